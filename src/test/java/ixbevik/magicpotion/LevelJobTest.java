package ixbevik.magicpotion;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import ixbevik.lib.MaInImage;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.stoneheart.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** level 1 played as a player: from the forest map, taps on grid cells, the end dialogs */
public class LevelJobTest {
	GameHarness h;
	PoGame g;

	@Before
	public void openLevelOne() {
		h = new GameHarness();
		g = h.game;
		// the main screen comes once loading is done
		for (int i = 0; i < 100 && !"mainscreen".equals(g.round); i++) h.frames(5);
		h.action("screen-map-forest");
		h.frames(5);
		h.click("level-l1");
		h.frames(5);
		assertEquals("level", g.round);
		// level 1 opens with its help; its button starts the play
		assertNotNull(g.specialText("_info"));
		assertEquals(MsiStatus.NotStarted, g.cstate.status);
		h.click("lvl-start");
		h.frames(2);
		assertEquals(MsiStatus.InGame, g.cstate.status);
	}

	@After
	public void close() {
		h.close();
	}

	/** the cells of the line through x,y: {x0, y0, dx, dy, length} */
	static int[] line(StoneState st, int x, int y) {
		int c = st.getFromMap(x, y).type.color;
		for (int d = 0; d < 2; d++) {
			int dx = 1 - d, dy = d, a = 0, b = 0;
			while (same(st, x - dx * (a + 1), y - dy * (a + 1), c)) a++;
			while (same(st, x + dx * (b + 1), y + dy * (b + 1), c)) b++;
			if (a + b >= 2) return new int[]{x - dx * a, y - dy * a, dx, dy, a + b + 1};
		}
		return null;
	}

	static boolean same(StoneState st, int x, int y, int c) {
		Stone s = st.getFromMap(x, y);
		return s != null && !s.isSpent && s.type.color == c;
	}

	static void exchange(StoneState st, Stone a, Stone b) {
		int ax = a.posx, ay = a.posy;
		st.map.setField(b.posx, b.posy, a);
		st.map.setField(ax, ay, b);
	}

	/** finds a swap that makes a line, makes one other stone of it a flower with a star */
	int[] findSwap() {
		int[] found = new int[4];
		h.run(() -> {
			StoneState st = g.cstate;
			for (int n = 0; n < 162; n++) {
				Stone a = st.getFromMap(n % 81), b = st.getFromMap(n % 81 % 9 + (n < 81 ? 1 : 0), n % 81 / 9 + (n < 81 ? 0 : 1));
				if (b == null || !a.isSwappable(st) || !b.isSwappable(st) || a.type.color < 0 || b.type.color < 0) continue;
				exchange(st, a, b);
				int[] l = line(st, a.posx, a.posy);
				Stone moved = a;
				if (l == null) {
					l = line(st, b.posx, b.posy);
					moved = b;
				}
				exchange(st, a, b);
				if (l == null) continue;
				for (int i = 0; i < l[4]; i++) {
					Stone s = st.getFromMap(l[0] + l[2] * i, l[1] + l[3] * i);
					if (s == moved || s == a || s == b) continue;
					s.type = StoneType.getFlower(s.type.color, s.type);
					st.starX[0] = s.posx;
					st.starY[0] = s.posy;
					st.starCount[0] = 1;
					// the other stars leave the board, so a cascade can't take them
					st.starCount[1] = st.starCount[2] = 0;
					break;
				}
				found[0] = a.posx + a.posy * 9;
				found[1] = b.posx + b.posy * 9;
				found[2] = 1;
				return;
			}
		});
		assertEquals("a move exists", 1, found[2]);
		return found;
	}

	/** makes that swap with two taps */
	int[] swapToLine() {
		int[] found = findSwap();
		tap(found[0]);
		tap(found[1]);
		return found;
	}

	void tap(int nr) {
		h.run(() -> h.touch(g.cstate.grid[nr % 9][nr / 9]));
	}

	@Test
	public void swapMatchesScoresAndCollects() {
		int moves = g.cstate.moves;
		swapToLine();
		settle();
		assertEquals(moves - 1, g.cstate.moves);
		assertTrue(g.cstate.score > 0);
		assertTrue(g.cstate.goaltotal >= 1);
		assertEquals(1, g.cstate.stars);
		assertEquals("" + g.cstate.score, g.specialText("_score").label.getText().toString());
	}

	@Test
	public void swipeSwapsLikeTwoTaps() {
		int moves = g.cstate.moves;
		// one drag from the first cell of a swap to the second
		int[] s = findSwap();
		h.run(() -> {
			MaInImage a = (MaInImage) g.cstate.grid[s[0] % 9][s[0] / 9], b = (MaInImage) g.cstate.grid[s[1] % 9][s[1] / 9];
			h.fire(a, InputEvent.Type.touchDown, a.getX() + a.getWidth() / 2, a.getY() + a.getHeight() / 2);
			h.fire(a, InputEvent.Type.touchUp, b.getX() + b.getWidth() / 2, b.getY() + b.getHeight() / 2);
		});
		settle();
		assertEquals(moves - 1, g.cstate.moves);
	}

	void settle() {
		for (int w = 0; w < 100 && !(g.stonecontroller.idle() && !g.stonecontroller.checkEnd); w++) h.frames(10);
	}

	@Test
	public void stayDuringHelpShowsTheHelpAgain() {
		// level 1 anew: its help; back asks to leave, Stay brings the help back
		h.action("level-l1");
		h.frames(5);
		h.run(() -> g.back());
		h.click("lvl-stay");
		h.click("lvl-start");
		assertEquals(MsiStatus.InGame, g.cstate.status);
	}

	@Test
	public void featherBoosterRemovesTheTappedStone() {
		// slot 0 holds the feather; one is owned
		h.run(() -> {
			g.cstate.allboosterunlocked[0] = 1;
			g.showBoosters();
		});
		int moves = g.cstate.moves;
		Stone s = g.cstate.getFromMap(4, 4);
		h.click("booster0");
		assertEquals(0, g.boosterWaiting);
		assertEquals(0, g.cstate.allboosterunlocked[0]);
		tap(4 + 4 * 9);
		settle();
		assertTrue(s.isSpent);
		assertNotSame(s, g.cstate.getFromMap(4, 4));
		assertEquals(-1, g.boosterWaiting);
		assertEquals(moves, g.cstate.moves);
		assertTrue(g.cstate.score >= 10);
	}

	@Test
	public void goalReachedShowsSuccessAndOpensNextLevel() {
		h.run(() -> g.cstate.goalmax = g.cstate.goaltotal + 1);
		swapToLine();
		settle();
		assertEquals(MsiStatus.FinishedSuccess, g.cstate.status);
		assertNotNull(g.specialText("_finishtext"));
		assertEquals(1, g.leveldata.loadLevelStatus('l', 1));
		assertTrue(g.leveldata.loadLevelStatus('l', 2) >= -1);
		assertTrue(g.leveldata.loadLevelStatus('l', 7) < -1);
		assertEquals(StoneGame.STAR_COINS, g.cstate.coins);
		h.click("lvl-exit");
		h.frames(5);
		assertEquals("map-forest", g.round);
		h.run(() -> assertSame(g.getRegion("level-1"), GameHarness.find(g.stage.getRoot(), "level-l1").region));
	}

	@Test
	public void noMovesLeftShowsFailure() {
		h.run(() -> g.cstate.moves = 1);
		swapToLine();
		settle();
		assertNotNull(g.specialText("_bettertime"));
		assertNotEquals(MsiStatus.FinishedSuccess, g.cstate.status);
		assertTrue(g.leveldata.loadLevelStatus('l', 1) < 0);
		h.click("lvl-retry");
		h.frames(5);
		assertEquals("level", g.round);
		assertEquals(20, g.cstate.moves);
	}
}
