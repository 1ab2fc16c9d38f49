/*
 * Moves an actor around a circle: actionCircle fills the fields and sets the duration, then
 * TemporalAction calls update with the elapsed fraction 0..1, which becomes an angle.
 */
package ixbevik.lib;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/** moves the actor around a centre */
public class ActionMoveCircular extends TemporalAction {
	float cx, cy, radius, turns;
	boolean clockwise;

	/** turns circles of radius around (cx,cy) in duration frames */
	public static Action actionCircle(float cx, float cy, float radius, float turns, boolean clockwise, float duration) {
		ActionMoveCircular a = new ActionMoveCircular();
		a.cx = cx;
		a.cy = cy;
		a.radius = radius;
		a.turns = turns;
		a.clockwise = clockwise;
		a.setDuration(duration);
		return a;
	}

	@Override
	protected void update(float percent) {
		// With turns 2, percent 0.5 gives angle 2π, back at (cx+radius, cy); the sign flip makes
		// clockwise run the other way round.
		float angle = percent * turns * MathUtils.PI2 * (clockwise ? -1 : 1);
		actor.setPosition(cx + radius * MathUtils.cos(angle), cy + radius * MathUtils.sin(angle));
	}
}
