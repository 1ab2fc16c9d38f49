package ixbevik.lib.simple;

import com.badlogic.gdx.graphics.g2d.Batch;

import ixbevik.lib.MaImage;
import ixbevik.newton.NeAnimated;

/** an image that shows a Spine skeleton when it has one */
public class Animage extends MaImage {
	public NeAnimated animated;

	@Override
	public void act(float delta) {
		super.act(delta);
		if (animated != null) animated.updateAnimation(delta, false);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (animated != null) animated.draw(batch, parentAlpha);
		else super.draw(batch, parentAlpha);
	}
}
