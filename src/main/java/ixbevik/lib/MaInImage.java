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
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (click != null && game != null) game.action(MaInImage.this, click, value);
				return true;
			}

			// a swipe: released over another image of the same click, that one is touched too
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Actor over = event.getStage() == null ? null : event.getStage().hit(event.getStageX(), event.getStageY(), true);
				if (over instanceof MaInImage && over != MaInImage.this && click != null && click.equals(((MaInImage) over).click))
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
