package ixbevik.lib.tools;

import java.util.HashMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import ixbevik.libese.App;
import ixbevik.lib.simple.MsiBorder;
import ixbevik.stoneheart.StoneGame;

/**
 * The scrollable group of the map screens. The group's position is kept between minX..maxX and
 * minY..maxY; a locked axis does not move.
 */
public class MaLevelMap {
	public MaLevelMapEffect specialEffect = MaLevelMapEffect.None;
	public Group group;
	public boolean lockx;
	public boolean locky;

	public float minX, maxX, minY, maxY;
	StoneGame game;
	HashMap<String, Vector2> positions = new HashMap<String, Vector2>();

	// Drags anywhere on the stage scroll the map of a scrollable screen.
	final InputListener dragger = new InputListener() {
		float lastX, lastY;
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			if (pointer != 0) return false;
			lastX = event.getStageX();
			lastY = event.getStageY();
			return true;
		}
		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
			if (group == null || group.getStage() == null || game == null || !game.isScrollable()) return;
			scrollBy(event.getStageX() - lastX, event.getStageY() - lastY);
			lastX = event.getStageX();
			lastY = event.getStageY();
		}
	};

	// lockx/locky: the axis that does not scroll (maps scroll sideways, help up and down).
	public void init(StoneGame game, boolean lockx, boolean locky) {
		this.game = game;
		this.lockx |= lockx;
		this.locky |= locky;
		minX = maxX = minY = maxY = 0;
		Stage st = game.stage;
		if (!st.getRoot().getListeners().contains(dragger, true)) st.addListener(dragger);
		if (!st.getRoot().getActions().contains(follower, true)) st.getRoot().addAction(follower);
	}

	// Off the level, grLevel carries no stones: a move given to it (the cauldron's arrows) scrolls
	// the map instead, inside its limits.
	final Action follower = new Action() {
		@Override
		public boolean act(float delta) {
			Group g = game == null ? null : game.grLevel;
			if (g == null || g.getStage() != null || !game.isScrollable()) return false;
			g.act(delta);
			scrollBy(g.getX(), g.getY());
			g.setPosition(0, 0);
			return false;
		}
	};

	// The zone is the map's extent in the group's coordinates.
	public void setMinMax(MsiBorder zone) {
		if (zone == null) return;
		minX = -(zone.x + zone.width);
		maxX = -zone.x;
		minY = -(zone.y + zone.height);
		maxY = -zone.y;
	}

	// The map spans from one marker actor to the other.
	public void setMinMax(Actor a, Actor b) {
		if (a == null || b == null) return;
		float left = Math.min(a.getX(), b.getX());
		float right = Math.max(a.getX() + a.getWidth(), b.getX() + b.getWidth());
		float bottom = Math.min(a.getY(), b.getY());
		float top = Math.max(a.getY() + a.getHeight(), b.getY() + b.getHeight());
		maxX = -left;
		minX = Math.min(App.width - right, maxX);
		maxY = -bottom;
		minY = Math.min(App.height - top, maxY);
	}

	// The right (and top) edge of the map stops at the screen's edge, not at its left side.
	public void takeRightBorderIntoAccount() {
		minX = Math.min(minX + App.width, maxX);
		minY = Math.min(minY + App.height, maxY);
	}

	// Moves the view over the map: -10000 goes to its start, +10000 to its end (a chapter entered
	// going forward shows its start, one entered going back its end).
	public void moveMapBy(int dx, int dy) {
		scrollBy(-dx, -dy);
	}

	void scrollBy(float dx, float dy) {
		if (group == null) return;
		if (!lockx) group.setX(clamp(group.getX() + dx, minX, maxX));
		if (!locky) group.setY(clamp(group.getY() + dy, minY, maxY));
	}

	// cx 0 shows the left edge, 1 the right; cy 0 the bottom, 1 the top.
	public void moveToCorner(int cx, int cy) {
		if (group == null) return;
		if (!lockx) group.setX(cx == 0 ? maxX : minX);
		if (!locky) group.setY(cy == 0 ? maxY : minY);
	}

	// The scroll bar stands where the map stands between its limits: along its back where the
	// layout has one, else along the screen. A bar inside the map keeps its place on screen.
	public void updateScroller(Actor scroller, Actor back) {
		if (group == null || scroller == null || maxX <= minX) return;
		float x = back != null ? back.getX() : 0;
		float w = (back != null ? back.getWidth() : App.width) - scroller.getWidth();
		x += (maxX - group.getX()) / (maxX - minX) * w;
		scroller.setX(scroller.getParent() == group ? x - group.getX() : x);
	}

	public void savePosition(String round) {
		// only a scrollable screen's map (it may already be off the stage when a level opens)
		if (round == null || group == null || game == null || !game.isScrollable()) return;
		positions.put(round, new Vector2(group.getX(), group.getY()));
	}

	// The last position of the round, or the default one; both kept inside the limits.
	public void restorePosition(String round, int defX, int defY) {
		if (group == null) return;
		Vector2 p = positions.get(round);
		float x = p != null ? p.x : defX;
		float y = p != null ? p.y : defY;
		group.clearActions();
		if (!lockx) group.setX(clamp(x, minX, maxX));
		if (!locky) group.setY(clamp(y, minY, maxY));
	}

	static float clamp(float v, float min, float max) {
		return v < min ? min : (v > max ? max : v);
	}
}
