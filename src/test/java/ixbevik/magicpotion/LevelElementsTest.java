package ixbevik.magicpotion;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import ixbevik.lib.MaImage;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.stoneheart.*;
import java.util.function.BiPredicate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** the elements of levels 2-6 as a player meets them: two taps swap stones into a line by them */
public class LevelElementsTest {
	static GameHarness h;
	static PoGame g;

	@BeforeClass
	public static void boot() {
		h = new GameHarness();
		g = h.game;
		for (int i = 0; i < 100 && !"mainscreen".equals(g.round); i++) h.frames(5);
	}

	@AfterClass
	public static void close() {
		h.close();
	}

	void open(int level) {
		h.run(() -> g.openLevel('l', level));
		h.frames(3);
		// level 2 opens with its help
		if (g.cstate.status != MsiStatus.InGame) h.click("lvl-start");
		h.frames(2);
		assertEquals(MsiStatus.InGame, g.cstate.status);
	}

	Stone at(int x, int y) {
		return g.cstate.getFromMap(x, y);
	}

	/** colours x, x+1 of row y and the cell over x+2 in c, then taps x+2 and the one over it */
	void line(int x, int y, int c) {
		h.run(() -> {
			for (Stone s : new Stone[]{at(x, y), at(x + 1, y), at(x + 2, y + 1)})
				g.stonecontroller.applyColor(StoneType.getNormal(c), s, 0, false);
			if (at(x + 2, y).type.color == c) g.stonecontroller.applyColor(StoneType.getNormal(c + 1), at(x + 2, y), 0, false);
		});
		int moves = g.cstate.moves;
		for (int n : new int[]{x + 2 + y * 9, x + 2 + (y + 1) * 9}) h.run(() -> h.touch(g.cstate.grid[n % 9][n / 9]));
		assertEquals(moves - 1, g.cstate.moves);
	}

	void settle() {
		for (int w = 0; w < 100 && !(g.stonecontroller.idle() && !g.stonecontroller.checkEnd); w++) h.frames(10);
	}

	/** an item image the last move let free reaches x,y */
	void flies(TextureRegion r, float x, float y) {
		MaImage[] img = {null};
		h.run(() -> {
			for (Actor a : g.grBlinks.getChildren()) if (img[0] == null && a instanceof MaImage && ((MaImage) a).region == r) img[0] = (MaImage) a;
		});
		assertNotNull("released", img[0]);
		boolean there = false;
		for (int i = 0; i < 100 && !there; i++) {
			h.frames(3);
			there = Math.abs(img[0].getX() - x) < 1 && Math.abs(img[0].getY() - y) < 1;
		}
		assertTrue("arrived", there);
	}

	int count(BiPredicate<Integer, Integer> cell) {
		int n = 0;
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++) if (cell.test(x, y)) n++;
		return n;
	}

	@Test
	public void level2CloudsStepDownBesideALine() {
		open(2);
		// Cloud2, Cloud1, Cloud3 under the line
		Stone[] clouds = {at(2, 5), at(3, 5), at(4, 5)};
		MaImage gone = clouds[1].above;
		line(2, 6, 0);
		settle();
		int[] steps = {2, 1, 3};
		for (int i = 0; i < 3; i++) {
			Stone s = clouds[i];
			assertTrue("step " + i, s.blocker.getLives() < steps[i]);
			if (s.hasBlocker()) assertSame("image " + i, g.getRegion("blocker" + s.blocker + "Top"), s.above.region);
		}
		assertFalse(clouds[1].hasBlocker());
		assertNull(gone.getStage());
		// the stone is free (or went in a cascade)
		assertTrue(clouds[1].isSpent || clouds[1].isSwappable(g.cstate));
	}

	@Test
	public void level3KeysFlyToTheirChestThatOpensAtZero() {
		open(3);
		Stone chest = g.named.get("_chest1");
		assertEquals(2, g.cstate.keys[0]);
		assertSame(g.getRegion("aboveChest1"), chest.above.region);
		// Key1 lies under 1,4 and 4,1
		line(0, 4, 0);
		flies(g.getRegion("itemKey1"), Stone.getStoneX(chest.posx) + chest.stone.getWidth() / 4, Stone.getStoneY(chest.posy));
		settle();
		assertEquals(1, g.cstate.keys[0]);
		assertFalse(chest.isSpent);
		line(3, 1, 1);
		settle();
		assertEquals(0, g.cstate.keys[0]);
		assertTrue(chest.isSpent);
		assertNotSame(chest, at(1, 7));
		assertTrue(g.cstate.goaltotal >= 1);
	}

	@Test
	public void level4BombItemSendsRingsToTheGauge() {
		open(4);
		MaImage gauge = g.specialImage("_goalimage");
		// the Bomb under 1,4; no ring in the line
		line(0, 4, 0);
		flies(g.getRegion("itemRing"), gauge.getX() + gauge.getWidth() / 4, gauge.getY());
		settle();
		assertTrue("rings " + g.cstate.goaltotal, g.cstate.goaltotal >= 3);
		assertEquals(8 - g.cstate.goaltotal, count((x, y) -> g.cstate.map.backitems[x][y] == StoneItemType.Ring));
	}

	@Test
	public void level4SmallBombLeavesNoImageBehind() {
		open(4);
		// the BombSmall under 1,1 sends one of its three images; the other two go back to the pool
		line(0, 1, 0);
		settle();
		h.frames(200);
		int[] left = {0};
		h.run(() -> {
			for (Actor a : g.grBlinks.getChildren()) if (a instanceof MaImage && ((MaImage) a).region == g.getRegion("itemBombSmall")) left[0]++;
		});
		assertEquals(0, left[0]);
	}

	@Test
	public void level5FireGoesWhenItsStoneIsMatched() {
		open(5);
		Stone fire = at(2, 6);
		MaImage flame = fire.above;
		assertEquals(StoneItemType.Fire1, fire.blocker);
		assertFalse(fire.isSwappable(g.cstate));
		line(2, 6, fire.type.color);
		settle();
		assertEquals(StoneItemType.None, fire.blocker);
		assertNull(flame.getStage());
		assertEquals(7 - count((x, y) -> at(x, y).blocker.isFire()), g.cstate.goaltotal);
	}

	@Test
	public void level6BeesBesideALineAreCollected() {
		open(6);
		Stone bee = at(1, 7);
		assertNotNull(bee.stone.animated);
		line(0, 6, 0);
		settle();
		assertTrue(bee.isSpent);
		assertEquals(8 - count((x, y) -> at(x, y).type.isBee()), g.cstate.goaltotal);
	}
}
