/*
 * Each constant builds a fresh scene2d action tree on every call, timed by t, which divides frame
 * counts by the static speed; once, remove, forever and repeat then attach it to an actor, usually
 * behind a delay. Because speed is read at build time, changing it affects only animations started
 * afterwards, and restore sets it back to 1.
 */
package ixbevik.lib.simple;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ixbevik.lib.MaImage;

/** ready-made animations; durations in frames, divided by the speed factor */
public enum MaAnims {
	ScalePulse, ScalePulseHide, Spark, PopUp, Blink, FadeOut, Shake, ScalePulseAndRotate, JumpAndShake, Finish, FlashText, AlphaPulse;

	static float speed = 1;

	float t(float frames) {
		// At speed 0.5, t(10) gives 20, so the animation runs twice as long.
		return frames / speed;
	}

	/** the actions of one run of this animation */
	Action build() {
		switch (this) {
		case ScalePulse: return sequence(scaleTo(1.2f, 1.2f, t(10)), scaleTo(1, 1, t(10)));
		case ScalePulseHide: return sequence(scaleTo(1.3f, 1.3f, t(10)), parallel(scaleTo(1, 1, t(10)), alpha(0, t(10))));
		case Spark: return parallel(scaleTo(0, 0, t(20)), alpha(0, t(20)));
		// The scaleTo without a duration snaps to 0 at once, then swingOut overshoots past 1
		// before settling.
		case PopUp: return sequence(scaleTo(0, 0), scaleTo(1, 1, t(20), Interpolation.swingOut));
		case Blink: return sequence(alpha(0), alpha(1, t(5)), alpha(0, t(5)), alpha(1, t(5)), alpha(0, t(5)));
		case FadeOut: return alpha(0, t(30));
		case Shake: return sequence(rotateTo(-10, t(4)), rotateTo(10, t(8)), rotateTo(-10, t(8)), rotateTo(0, t(4)));
		// The pulse and the sway each take 20 frames, so both halves of the parallel end together.
		case ScalePulseAndRotate: return parallel(ScalePulse.build(), sequence(rotateTo(-5, t(10)), rotateTo(5, t(10))));
		case JumpAndShake: return parallel(sequence(moveBy(0, 20, t(8), Interpolation.pow2Out), moveBy(0, -20, t(8), Interpolation.pow2In)), Shake.build());
		case Finish: return sequence(scaleTo(1, 1), rotateTo(0));
		case FlashText: return sequence(alpha(0.3f, t(5)), alpha(1, t(5)), alpha(0.3f, t(5)), alpha(1, t(5)));
		// Only AlphaPulse reaches here: a 30-frame dip to half alpha and back.
		default: return sequence(alpha(0.5f, t(30)), alpha(1, t(30)));
		}
	}

	public void once(Actor a) {
		once(a, 0);
	}

	public void once(Actor a, int delay) {
		// Finish first settles the running actions (a MaImage plays its finite ones out, other
		// actors just drop theirs), then snaps scale and rotation back.
		if (this == Finish) {
			if (a instanceof MaImage) ((MaImage) a).finishActions();
			else a.clearActions();
		}
		a.addAction(sequence(delay(delay), build()));
	}

	/** runs once after delay, then takes the actor off the stage */
	public void remove(MaImage a, int delay) {
		a.addAction(sequence(delay(delay), build(), removeActor()));
	}

	public void forever(Actor a) {
		forever(a, 0);
	}

	/** endless; the pulses also fade a hidden actor back in, as they present it */
	public void forever(Actor a, int delay) {
		Action in = this == ScalePulse || this == ScalePulseAndRotate ? alpha(1, t(10)) : delay(0);
		a.addAction(sequence(delay(delay), in, Actions.forever(build())));
	}

	public void repeat(Actor a, int times) {
		a.addAction(Actions.repeat(times, build()));
	}

	public void delayed(Actor a, int delay, boolean endless) {
		if (endless) forever(a, delay);
		else once(a, delay);
	}

	/** slows (below 1) or speeds up the animations built from now on */
	public static void speed(float s) {
		speed = s;
	}

	public static void restore() {
		speed = 1;
	}
}
