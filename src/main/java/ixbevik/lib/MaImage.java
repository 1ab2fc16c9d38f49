/*
 * An actor that draws one texture region, tinted and faded, with helpers for positioning,
 * aspect-kept sizing, copying another image and queuing actions. The public region, type and fx
 * fields are read by draw and clone, and finishActions hands the action list to MaActions.finish,
 * which plays finite actions out before clearing them.
 */
package ixbevik.lib;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

/** an actor drawing one region; type and fx are free slots for the game */
public class MaImage extends Actor {
	public TextureRegion region;
	public int type;
	public boolean fx;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (region == null) return;
		Color c = getColor();
		// Alpha is multiplied by the parent's, so fading an enclosing group fades this image too.
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}

	public void addForever(Action... actions) {
		addAction(Actions.forever(Actions.sequence(actions)));
	}

	public void addSequence(Action... actions) {
		addAction(Actions.sequence(actions));
	}

	/**
	 * The delay leads the same sequence, so the given actions start only after it has elapsed;
	 * with no actions it just waits.
	 */
	public void addDelayed(int delay, Action... actions) {
		SequenceAction s = Actions.sequence(Actions.delay(delay));
		for (Action a : actions) s.addAction(a);
		addAction(s);
	}

	/** invisible but still touchable */
	public void hide() {
		getColor().a = 0;
	}

	public void show() {
		getColor().a = 1;
	}

	public void finishandhide() {
		// Finishing first lets each action write its final values before hide zeroes alpha; in the
		// other order a finishing fade could bring the image back.
		finishActions();
		hide();
	}

	/** runs the running actions to their end, then drops them */
	public void finishActions() {
		MaActions.finish(this);
	}

	public void setOriginCenter() {
		setOrigin(getWidth() / 2, getHeight() / 2);
	}

	/** width w, height kept in the region's aspect */
	public void setProportionalWidth(float w) {
		setWidth(w);
		// A region 200 by 100 with w 50 gives height 25; a missing or zero-width region leaves the
		// height as it was.
		if (region != null && region.getRegionWidth() != 0) setHeight(w * region.getRegionHeight() / region.getRegionWidth());
	}

	public void setProportionalHeight(float h) {
		setHeight(h);
		if (region != null && region.getRegionHeight() != 0) setWidth(h * region.getRegionWidth() / region.getRegionHeight());
	}

	public void clonePositionOnly(MaImage o) {
		setPosition(o.getX(), o.getY());
	}

	/** copies o into this image and puts it beside o */
	public MaImage clone(MaImage o) {
		region = o.region;
		type = o.type;
		fx = o.fx;
		setName(o.getName());
		setBounds(o.getX(), o.getY(), o.getWidth(), o.getHeight());
		setOrigin(o.getOriginX(), o.getOriginY());
		setScale(o.getScaleX(), o.getScaleY());
		setRotation(o.getRotation());
		setColor(o.getColor());
		setTouchable(o.getTouchable());
		setVisible(o.isVisible());
		// The copy joins o's parent as its last child, so it is drawn above o.
		if (o.getParent() != null) o.getParent().addActor(this);
		return this;
	}

	public void addX(float d) {
		setX(getX() + d);
	}

	public void addY(float d) {
		setY(getY() + d);
	}

	public void setCenterX(float x) {
		setX(x - getWidth() / 2);
	}

	public void setCenterY(float y) {
		setY(y - getHeight() / 2);
	}

	public float getCenterX() {
		return getX() + getWidth() / 2;
	}

	public float getCenterY() {
		return getY() + getHeight() / 2;
	}

	public void setPosition(MaImage o) {
		setPosition(o.getX(), o.getY());
	}

	public void moveToFront() {
		toFront();
	}
}
