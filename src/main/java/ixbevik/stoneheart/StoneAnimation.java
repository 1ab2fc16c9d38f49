package ixbevik.stoneheart;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** how a stone's images come to life; delays and durations are frames */
public enum StoneAnimation {
	Dancing, DancingSquish, Appear, Fall;

	public void animate(Stone s, int delay) {
		animate(s, null, delay);
	}

	public void animate(Stone s, Object from, int delay) {
		if (s == null || s.stone == null) return;
		switch (this) {
			case Dancing:
				s.stone.addAction(sequence(delay(delay), forever(sequence(rotateTo(-6, 25), rotateTo(6, 25)))));
				break;
			case DancingSquish:
				s.stone.addAction(sequence(delay(delay), forever(sequence(scaleTo(1.06f, 0.94f, 20), scaleTo(0.94f, 1.06f, 20)))));
				break;
			case Appear:
				// pop up in place
				pop(s.stone, delay);
				pop(s.shadow, delay);
				break;
			case Fall:
				// drop in from s.fall rows above, hidden until it starts
				float dy = s.fall * StoneSetup.stoneHeight;
				int time = fallTime(s.fall);
				for (Actor a : new Actor[]{s.stone, s.shadow, s.mask}) {
					if (a == null) continue;
					float alpha = a == s.mask ? a.getColor().a : 1;
					a.setY(a.getY() + dy);
					a.getColor().a = 0;
					a.addAction(sequence(delay(delay), alpha(alpha), moveBy(0, -dy, time, Interpolation.pow2In)));
				}
				break;
			default:
				break;
		}
	}

	static void pop(Actor a, int delay) {
		if (a == null) return;
		a.setScale(0);
		a.addAction(sequence(delay(delay), scaleTo(1, 1, 15, Interpolation.swingOut)));
	}

	/** frames a drop of n rows takes */
	public static int fallTime(int rows) {
		return rows <= 0 ? 0 : 4 + 4 * rows;
	}
}
