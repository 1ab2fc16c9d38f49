/*
 * the editor is played through the harness as a player would. Each test waits for the main screen
 * and taps its hidden editor button. pick opens the Elements panel and taps one element in it. put
 * taps a map cell through its shadow and reads back the region on one of four layers. The tests
 * check the recent slots, the panel offsets, leaving from a panel, and how putting on the same
 * cell again cycles variants or turns an element into its partner.
 */
package ixbevik.magicpotion;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;

/** the editor, played from the main screen's hidden button */
public class EditorTest {
	GameHarness h = new GameHarness();
	PoGame g = h.game;

	@Before
	public void open() {
		// at most 300 frames of 1/60 s; the editor button is tapped only once the round is
		// mainscreen.
		for (int i = 0; i < 300 && !"mainscreen".equals(g.round); i++) h.frames(1);
		h.clickSpecial("_editorbutton");
		assertEquals("editor", g.round);
	}

	@After
	public void close() {
		h.close();
	}

	/** the Elements panel, then its element of that region */
	void pick(String region) {
		h.click("maker-select");
		// the Elements panel slides the first group 2400 left; choosing an element slides it back
		// to 0.
		assertEquals(-2400, g.groups.get(0).getX(), 0.1f);
		h.run(() -> {
			// toArray loops over a copy of the children, so a touch that changes the group cannot
			// disturb the loop.
			for (Actor a : g.groups.get(0).getChildren().toArray())
				if (a instanceof MaInImage && "maker-elementselect".equals(((MaInImage) a).click) && region.equals(a.getName())) h.touch(a);
		});
		assertEquals(0, g.groups.get(0).getX(), 0.1f);
		assertEquals(region, g.maker.selected);
	}

	/** taps cell x,y; what it then shows on the layer */
	String put(int x, int y, int layer) {
		h.run(() -> h.touch(g.maker.map[0].getFromMap(x, y).shadow));
		ixbevik.stoneheart.Stone s = g.maker.map[0].getFromMap(x, y);
		// 0 is the stone, 1 above, 2 below, and any other layer the item image.
		MaImage m = layer == 0 ? s.stone : layer == 1 ? s.above : layer == 2 ? s.below : s.itemimage;
		return m.region == null ? null : m.region.toString();
	}

	@Test
	public void putsIntoCellAndRecent() {
		// four level actors per cell, for a 9 by 9 map.
		assertEquals(81, g.grLevel.getChildren().size / 4);
		pick("gemRed");
		assertSame(g.getRegion("gemRed"), g.specialImage("_selecteditem").region);
		assertEquals("gemRed", put(4, 4, 0));
		assertEquals("gemRed", g.specialImage("_put0").getName());
		pick("backSand1");
		assertEquals("backSand1", put(0, 8, 2));
		// an empty recent slot picks nothing; a filled one picks its element
		h.clickSpecial("_put5");
		assertEquals("backSand1", g.maker.selected);
		h.clickSpecial("_put0");
		assertEquals("gemRed", g.maker.selected);
		pick("itemBomb");
		assertEquals("itemBomb", put(1, 8, 3));
		assertEquals("itemBomb", g.specialImage("_put2").getName());
		h.click("maker-options1");
		// Options 1 sits at -1200; Options 2 brings the group back to 0.
		assertEquals(-1200, g.groups.get(0).getX(), 0.1f);
		h.click("maker-options2");
		assertEquals(0, g.groups.get(0).getX(), 0.1f);
	}

	@Test
	public void leavingFromAPanelShowsTheTitleScreenInPlace() {
		h.click("maker-options1");
		// back is called while a panel is slid out.
		h.run(() -> g.back());
		assertEquals("mainscreen", g.round);
		assertEquals(0, g.groups.get(0).getX(), 0.1f);
	}

	@Test
	public void puttingAgainCyclesVariants() {
		pick("gemRed");
		put(0, 0, 0);
		// gemRed put again becomes gemGreen; Cloud4 steps to 5 and then wraps to 1; Stone6 wraps
		// to 1.
		assertEquals("gemGreen", put(0, 0, 0));
		pick("blockerCloud4");
		put(1, 1, 1);
		assertEquals("blockerCloud5", put(1, 1, 1));
		assertEquals("blockerCloud1", put(1, 1, 1));
		pick("gemStone6");
		put(2, 2, 0);
		assertEquals("gemStone1", put(2, 2, 0));
		pick("gemChest1");
		put(3, 3, 0);
		// a chest put again becomes its key, and swap then selects the next chest.
		assertEquals("itemKey1", put(3, 3, 0));
		h.click("maker-swap");
		assertEquals("gemChest2", g.maker.selected);
		pick("gemBee");
		put(5, 5, 0);
		put(5, 5, 0);
		assertEquals("itemHornet", g.maker.selected);
		h.click("maker-swap");
		assertEquals("gemBee", g.maker.selected);
	}
}
