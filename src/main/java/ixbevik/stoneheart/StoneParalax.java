package ixbevik.stoneheart;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A layer that follows the map's sideways scroll at its own factor: 1.25 moves it a quarter
 * faster than the map, so it seems nearer.
 */
public class StoneParalax {
	Actor actor;
	float factor;
	float offset;
	float baseX;
	float mapX;
	boolean started = false;

	public StoneParalax(Actor actor, float factor, float offset) {
		this.actor = actor;
		this.factor = factor;
		this.offset = offset;
	}

	// Called every frame with the map group.
	public void update(Group map) {
		if (actor == null || map == null) return;
		if (!started) {
			started = true;
			baseX = actor.getX();
			mapX = map.getX();
		}
		float moved = (map.getX() - mapX) * factor;
		// A layer inside the map already moves with it, in the map's scale.
		if (actor.isDescendantOf(map)) moved = (moved - (map.getX() - mapX)) / map.getScaleX();
		actor.setX(baseX + moved + offset);
	}
}
