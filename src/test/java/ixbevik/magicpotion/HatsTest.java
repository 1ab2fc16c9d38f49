/*
 * the hat shop is opened from the episode screen. Each test first checks the price images and that
 * the not-enough-coins text is hidden. The tests then buy a hat, choose hats again, drag the shop,
 * and tap a hat the coins cannot pay for. Coins and the current hat are read from the game state
 * after each tap.
 */
package ixbevik.magicpotion;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/** the hat shop, played from the episode screen */
public class HatsTest {
	GameHarness h = new GameHarness();
	PoGame g = h.game;

	@Before
	public void open() {
		// at most 300 frames for loading to reach the main screen.
		for (int i = 0; i < 300 && !"mainscreen".equals(g.round); i++) h.frames(1);
		h.click("screen-selectepisode");
		h.click("screen-hats");
		assertEquals("hats", g.round);
		// hat 1 costs 100 coins and hat 38 costs 1000.
		assertSame(g.getRegion("coin100"), g.specialImage("_hatprice1").region);
		assertSame(g.getRegion("coin1000"), g.specialImage("_hatprice38").region);
		assertEquals(0, g.specialText("_notenoughcoins0").getColor().a, 0.01f);
	}

	@After
	public void close() {
		h.close();
	}

	@Test
	public void buyReselectAndWear() {
		// coins are set on the game thread, like every change to game state.
		h.run(() -> g.cstate.coins = 250);
		h.click("hat1");
		// 250 minus a price of 100 leaves 150.
		assertEquals(150, g.cstate.coins);
		assertEquals(1, g.getCurrentHat());
		// a bought hat's price image fades out.
		assertEquals(0, g.specialImage("_hatprice1").getColor().a, 0.01f);
		assertSame(g.getRegion("witch-hat15"), g.specialImage("_currenthat").region);
		// the default hat and a bought one are chosen again for nothing
		h.click("hat0");
		assertEquals(0, g.getCurrentHat());
		h.click("hat1");
		assertEquals(1, g.getCurrentHat());
		assertEquals(150, g.cstate.coins);
		// the witch of the next level's end wears it
		h.action("screen-map-forest");
		h.click("level-l1");
		h.frames(5);
		h.click("lvl-start");
		h.run(() -> g.finishLevel(true));
		assertEquals("witch-hat15", g.witch.animated.skeleton.findSlot("witch-hat").getAttachment().getName());
	}

	@Test
	public void dragScrollsAndBuysNothing() {
		h.run(() -> g.cstate.coins = 250);
		h.run(() -> {
			Actor hat = GameHarness.find(g.stage.getRoot(), "hat1");
			// the centre is taken in stage coordinates because the hat sits inside the scrolled
			// group.
			Vector2 p = hat.localToStageCoordinates(new Vector2(hat.getWidth() / 2, hat.getHeight() / 2));
			h.fire(hat, InputEvent.Type.touchDown, p.x, p.y);
			// a drag of 200 to the left scrolls the group to -200, and the touch-up after the drag
			// buys nothing.
			h.fire(hat, InputEvent.Type.touchDragged, p.x - 200, p.y);
			h.fire(hat, InputEvent.Type.touchUp, p.x - 200, p.y);
		});
		assertEquals(-200, g.levelmap.group.getX(), 0.1f);
		assertEquals(250, g.cstate.coins);
		assertEquals(0, g.getCurrentHat());
	}

	@Test
	public void tooFewCoins() {
		long coins = g.cstate.coins;
		h.click("hat21");
		// 20 frames let the warning fade in.
		h.frames(20);
		assertEquals(1, g.specialText("_notenoughcoins0").getColor().a, 0.01f);
		assertEquals(coins, g.cstate.coins);
		assertEquals(0, g.getCurrentHat());
		assertEquals(1, g.specialImage("_hatprice21").getColor().a, 0.01f);
	}
}
