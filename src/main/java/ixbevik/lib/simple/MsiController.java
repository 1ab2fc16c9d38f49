package ixbevik.lib.simple;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import ixbevik.lib.MaInImage;
import ixbevik.stoneheart.StoneGame;

// Keyboard focus: arrows move the selection among the clickable images, Enter clicks it.
public class MsiController {
	public Object selected;

	Array<MaInImage> found = new Array<MaInImage>();
	Vector2 tmp = new Vector2();

	// Picks the nearest clickable image lying in the direction dx,dy from the selected one.
	public void move(StoneGame game, int dx, int dy) {
		found.clear();
		collect(game.stage.getRoot());
		if (found.size == 0) return;

		Actor cur = (selected instanceof Actor) ? (Actor) selected : null;
		if (cur == null || cur.getStage() == null) {
			selected = found.first();
			return;
		}
		Vector2 from = center(cur, new Vector2());
		MaInImage best = null;
		float bestScore = Float.MAX_VALUE;
		for (MaInImage img : found) {
			if (img == cur) continue;
			Vector2 to = center(img, tmp);
			float ax = to.x - from.x, ay = to.y - from.y;
			float along = ax * dx + ay * dy;
			if (along <= 1) continue;
			// Sideways distance counts double, so the selection keeps its line.
			float side = Math.abs(ax * dy) + Math.abs(ay * dx);
			float score = along + side * 2;
			if (score < bestScore) { bestScore = score; best = img; }
		}
		if (best != null) selected = best;
	}

	// Enter: the selected image acts as if it was touched.
	public void click(StoneGame game) {
		if (!(selected instanceof MaInImage)) return;
		MaInImage img = (MaInImage) selected;
		if (img.click != null && img.getStage() != null) game.action(img, img.click, img.value);
	}

	void collect(Group g) {
		if (!g.isVisible() || g.getTouchable() == Touchable.disabled) return;
		for (Actor a : g.getChildren()) {
			if (a instanceof MaInImage) {
				MaInImage img = (MaInImage) a;
				if (img.click != null && img.isVisible() && img.getColor().a > 0.1f && img.getTouchable() == Touchable.enabled)
					found.add(img);
			} else if (a instanceof Group) collect((Group) a);
		}
	}

	static Vector2 center(Actor a, Vector2 out) {
		out.set(a.getWidth() / 2, a.getHeight() / 2);
		return a.localToStageCoordinates(out);
	}
}
