package ixbevik.lib.simple;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ixbevik.lib.MaImage;
import ixbevik.libese.App;

/** screen change effects */
public enum MsiTransition {
	/** a spark in the middle of the screen grows towards the viewer and fades */
	FadeTowards;

	public void draw(MaImage spark) {
		if (spark.region == null && App.instance != null && App.instance.stonegame != null) spark.region = App.instance.stonegame.getRegion("spark");
		spark.setSize(100, 100);
		spark.setPosition(App.px + App.width / 2 - 50, App.py + App.height / 2 - 50);
		spark.setOriginCenter();
		spark.getColor().a = 1;
		spark.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(12, 12, 30), Actions.fadeOut(30)), Actions.removeActor()));
	}
}
