package ixbevik.lib;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import ixbevik.lib.simple.Animage;
import ixbevik.libese.App;

/** one-shot actions the game puts into its sequences */
public class MaActions {
	/** the animated image this runs on switches to anim (replacing the current one) */
	public static Action swapAnimation(final String anim, final boolean loop) {
		return new Action() {
			public boolean act(float delta) {
				if (actor instanceof Animage && ((Animage) actor).animated != null) ((Animage) actor).animated.pushAnimation(anim, false, loop);
				return true;
			}
		};
	}

	public static Action swapRegion(final TextureRegion region) {
		return new Action() {
			public boolean act(float delta) {
				if (actor instanceof MaImage) ((MaImage) actor).region = region;
				return true;
			}
		};
	}

	/** takes the image off the stage, drops its actions and gives it back to the pool */
	public static Action returnToPool(final Pool<MaImage> images, final MaImage image) {
		return new Action() {
			public boolean act(float delta) {
				image.remove();
				image.clearActions();
				images.free(image);
				return true;
			}
		};
	}

	public static Action addToGroup(final Group group) {
		return new Action() {
			public boolean act(float delta) {
				group.addActor(actor);
				return true;
			}
		};
	}

	public static Action playSound(final String name, final float volume) {
		return new Action() {
			public boolean act(float delta) {
				App.playSound(name, volume);
				return true;
			}
		};
	}

	/** runs the finite actions of a to their end (endless ones are skipped), then clears them */
	static void finish(Actor a) {
		for (Action act : new Array<Action>(a.getActions())) {
			if (act instanceof RepeatAction && ((RepeatAction) act).getCount() == RepeatAction.FOREVER) continue;
			for (int i = 0; i < 100 && a.getActions().contains(act, true); i++) {
				if (act.act(100000)) break;
			}
		}
		a.clearActions();
	}
}
