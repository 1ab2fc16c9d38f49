package ixbevik.magicpotion;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Random;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;

import ixbevik.libese.App;
import ixbevik.stoneheart.StoneGame;

/** the cauldron, played: potions brew from stars, boxes unlock them (two a day), swaps stay */
public class CauldronTest {
	GameHarness h = new GameHarness();
	PoGame g = h.game;

	@After
	public void close() {
		h.close();
	}

	/** stars in the forest, unlocked potions; the cauldron from the episode screen */
	PoCauldron open(int stars, int... unlocked) {
		for (int i = 0; i < 300 && !"mainscreen".equals(g.round); i++) h.frames(1);
		h.run(() -> {
			for (int n = 1; n <= stars / 3; n++) g.leveldata.saveLevelStatus('l', n, 3);
			for (int u : unlocked) prefs().putBoolean("u" + u, true).flush();
		});
		h.click("screen-selectepisode");
		h.click("screen-cauldron");
		return g.cauldron;
	}

	Preferences prefs() {
		return Gdx.app.getPreferences(App.prefix + "cauldron");
	}

	String text(String id) {
		return g.specialText(id).label.getText().toString();
	}

	void assertRegion(String region, String id) {
		assertSame(id, g.getRegion(region), g.specialImage(id).region);
	}

	@Test
	public void boxesUnlockTwoADay() {
		PoCauldron c = open(6);
		// 6 stars: the potions for 1, 3 and 5 stars brew, the one for 8 is locked
		assertRegion("citem-hidden2", "_potion0");
		assertRegion("citem-hidden3", "_potion3");
		h.click("cauldron-touched-3");
		assertEquals("Requires ©8 to unlock.", text("_description"));
		h.clickSpecial("_thecauldron");
		assertEquals("Choose 2 boxes", text("_instruction"));
		// the offered boxes grow in where the player sees them
		h.frames(100);
		assertEquals(1, g.specialImage("_item0box").getColor().a, 0.01f);
		// every draw takes its highest value: the last brewing potion, then the last of the rest
		Random random = MathUtils.random;
		MathUtils.random = new RandomXS128() {
			public int nextInt(int n) { return n - 1; }
		};
		try {
			h.clickSpecial("_item0box");
			h.frames(10);
			h.clickSpecial("_item1box");
		} finally {
			MathUtils.random = random;
		}
		h.frames(600);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		assertEquals(day, prefs().getInteger("da", 0));
		assertEquals(day, prefs().getInteger("da2", 0));
		assertEquals("Get back tomorrow to unlock another box!", text("_blurb"));
		assertFalse(c.allpotions[0].unlocked);
		for (int i = 1; i < 3; i++) {
			assertTrue(c.allpotions[i].unlocked);
			assertRegion(c.allpotions[i].region, "_potion" + i);
		}
		// the same day again: the cauldron gives nothing
		h.action("screen-cauldron");
		h.clickSpecial("_thecauldron");
		assertEquals("Return tomorrow for more!", text("_instruction"));
		assertEquals(0, g.specialImage("_item0box").getColor().a, 0.01f);
	}

	@Test
	public void hiddenBoxTakesNoTap() {
		PoCauldron c = open(0);
		h.clickSpecial("_thecauldron");
		h.clickSpecial("_item0");
		h.clickSpecial("_item0box");
		assertFalse(c.allpotions[0].unlocked);
		assertEquals(0, prefs().getInteger("da", 0));
	}

	@Test
	public void doubleTapSwapsAndMusicPlays() throws Exception {
		open(0, 0, 2);
		h.click("cauldron-touched-2");
		assertEquals("Buzzing Tune", text("_description"));
		java.lang.reflect.Field music = App.class.getDeclaredField("musicPath");
		music.setAccessible(true);
		assertEquals("music/mp-bee.ogg", music.get(null));
		h.click("cauldron-touched-2");
		h.click("cauldron-touched-0");
		h.frames(70);
		h.action("screen-cauldron");
		assertEquals(2, g.cauldron.shelf[0]);
		assertRegion("music-bee", "_potion0");
		assertRegion("potion-dew", "_potion2");
		// the arrows turn the shelf by a page of 16 slots
		h.click("moveright");
		h.frames(70);
		assertEquals(-800, g.levelmap.group.getX(), 0.1f);
	}

	@Test
	public void countCollectedRules() {
		PoCauldron c = open(0);
		PoPotion[] p = c.allpotions;
		h.run(() -> {
			g.leveldata.saveLevelStatus('l', 1, 3);
			g.leveldata.saveLevelStatus('l', 2, 2);
			g.leveldata.saveLevelStatus('l', 31, 3);
			g.cstate.allboosterunlocked[0] = 9;
			g.cstate.savePersistent(g);
			StoneGame.stats.intInc("Chainsaw", 4);
			p[0].unlocked = p[1].unlocked = true;
			g.cstate.coins = 78;
			g.countStars(-1);
			c.findUnlockableStatic();
		});
		assertEquals(5, c.countCollected(p[9])); // stars of chapter 1 only
		assertEquals(2, c.countCollected(p[10])); // unlocked potions
		assertEquals(78, c.countCollected(p[4])); // coins
		assertEquals(9, c.countCollected(p[7])); // boosters owned
		assertEquals(4, c.countCollected(p[8])); // Chainsaw uses
		// potions by all stars (8), "exactly" only at its number
		assertTrue(p[3].brewing);
		assertFalse(p[6].brewing);
		assertFalse(p[5].brewing);
		h.run(() -> {
			g.cstate.coins = 77;
			c.findUnlockableStatic();
		});
		assertTrue(p[5].brewing);
	}
}
