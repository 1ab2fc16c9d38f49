package ixbevik.lib;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import ixbevik.stoneheart.StoneGame;

/** a clickable image: a touch sends click (with value) to the game */
public class MaInImage extends MaImage {
	public String click;
	public int value;
	public String title;
	public String focusin;
	/** drawn with additive blending (lights) */
	public boolean additive;
	public StoneGame game;

	public MaInImage() {
		addListener(new InputListener() {
			float downX, downY;
			boolean onUp;

			// on a scrolling screen the click waits for the release, so a drag only scrolls
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				downX = event.getStageX();
				downY = event.getStageY();
				onUp = game != null && game.isScrollable();
				if (click != null && game != null && !onUp) game.action(MaInImage.this, click, value);
				return true;
			}

			// a tap (released near where it began) clicks; a swipe over the grid touches the stone it ends on too
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (click == null || game == null) return;
				if (onUp) {
					if (Math.abs(event.getStageX() - downX) + Math.abs(event.getStageY() - downY) < 20) game.action(MaInImage.this, click, value);
					return;
				}
				Actor over = event.getStage() == null ? null : event.getStage().hit(event.getStageX(), event.getStageY(), true);
				if (over instanceof MaInImage && over != MaInImage.this && click.equals("stone_click") && click.equals(((MaInImage) over).click))
					game.action(over, click, ((MaInImage) over).value);
			}
		});
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!additive) {
			super.draw(batch, parentAlpha);
			return;
		}
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		super.draw(batch, parentAlpha);
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}
}
