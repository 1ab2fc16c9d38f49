/*
 * Drives the potion game's menus through a GameHarness: each test waits for the main screen, then
 * clicks buttons or fires actions by id and checks which screen h.game.round names, along with
 * labels, regions, coins and map offsets. JUnit creates a new instance for each test, so each test
 * gets its own harness, which close releases.
 */
package ixbevik.magicpotion;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import ixbevik.lib.MaInImage;
import ixbevik.libese.App;

/** moving between screens, played: episode screen, chapter maps, back, options, help */
public class NavigationTest {
	GameHarness h = new GameHarness();

	@Before
	public void start() {
		// Runs one frame at a time until the main screen is up, capped at 300, so a start that
		// never arrives fails at the assert below instead of looping forever.
		for (int i = 0; i < 300 && !"mainscreen".equals(h.game.round); i++) h.frames(1);
		assertEquals("mainscreen", h.game.round);
	}

	@After
	public void close() {
		h.close();
	}

	String text(String id) {
		return h.game.specialText(id).label.getText().toString();
	}

	MaInImage level(int n) {
		// Level buttons are named "level-l" plus their number, e.g. "level-l7", and are searched
		// inside the current map's group.
		return GameHarness.find(h.game.levelmap.group, "level-l" + n);
	}

	@Test
	public void episodeScreenShowsStarsAndDailyReward() {
		h.click("screen-selectepisode");
		assertEquals("selectepisode", h.game.round);
		// On a fresh start no stars are earned, and the first visit to this screen pays the day 1
		// reward of one coin.
		assertEquals("© 0/90", text("_starcount0"));
		assertEquals(1, h.game.cstate.coins);
		assertEquals("Day 1 reward: +1 coins!", text("_information"));
		// The coin label is read only after 300 frames, so the check does not depend on when it
		// picks up the new total.
		h.frames(300);
		assertEquals("1", text("_coincount"));
		// same day again: a tip, no second reward
		h.action("screen-selectepisode");
		assertEquals(1, h.game.cstate.coins);
		// Alpha 0 on the information label means no message is shown on the second visit.
		assertEquals(0, h.game.specialText("_information").getColor().a, 0.01f);
	}

	@Test
	public void nextDayGivesDayTwo() {
		h.action("screen-selectepisode");
		// the first reward was yesterday (one day back is last year on 1 January, so skip that day)
		org.junit.Assume.assumeTrue(h.game.cstate.day > 1);
		// Moving the stored day back one makes the last visit count as yesterday, so this visit
		// pays day 2: one coin earlier plus two now gives 3.
		h.run(() -> h.game.cstate.day--);
		h.action("screen-selectepisode");
		assertEquals("Day 2 reward: +2 coins!", text("_information"));
		assertEquals(3, h.game.cstate.coins);
	}

	@Test
	public void forestMapHasSixOpenLevels() {
		h.action("screen-selectepisode");
		h.click("map-1");
		assertEquals("map-forest", h.game.round);
		for (int n = 1; n <= 30; n++) {
			MaInImage b = level(n);
			assertEquals(n, b.type);
			// Levels 1 to 6 use the open region and 7 to 30 the closed one, so the click on level
			// 7 below leaves the forest map showing.
			assertSame("level " + n, h.game.getRegion(n <= 6 ? "level-open" : "level-closed"), b.region);
		}
		assertEquals(30, h.game.leveldata.levellabels.size);
		h.click("level-l7");
		assertEquals("map-forest", h.game.round);
	}

	@Test
	public void chapterLinksAndLockedArrow() {
		h.action("map-1");
		h.clickSpecial("_nextimage");
		assertEquals("map-desert", h.game.round);
		assertEquals("Dreamy Desert", text("_title_episode"));
		assertNotNull(level(31));
		assertSame(h.game.getRegion("level-open"), level(31).region);
		// A map entered forward starts at x 0, while one reached by going back sits at its minX
		// offset.
		assertEquals(0, h.game.levelmap.group.getX(), 0.1f);
		h.clickSpecial("_currentimage");
		assertEquals("map-forest", h.game.round);
		// back from the next chapter: the map shows its end
		assertEquals(h.game.levelmap.minX, h.game.levelmap.group.getX(), 0.1f);
		assertTrue(h.game.levelmap.minX < -1000);
		h.action("map-3");
		assertSame(h.game.getRegion("lock"), h.game.specialImage("_arrownext").region);
		assertEquals(Touchable.disabled, h.game.specialImage("_nextimage").getTouchable());
	}

	@Test
	public void levelWithoutFileKeepsTheMap() {
		h.action("map-2");
		h.click("level-l31");
		// Level 31 has no level file, so the click only posts this message and the desert map
		// stays on the stage.
		assertEquals("More levels soon!", h.app.message);
		assertEquals("map-desert", h.game.round);
		assertNotNull(level(31).getStage());
	}

	@Test
	public void escapeGoesBackScreenByScreen() {
		h.action("screen-selectepisode");
		h.action("map-2");
		h.run(() -> h.game.back());
		assertEquals("selectepisode", h.game.round);
		h.action("screen-help");
		h.run(() -> h.game.back());
		assertEquals("selectepisode", h.game.round);
		h.run(() -> h.game.back());
		assertEquals("mainscreen", h.game.round);
	}

	@Test
	public void oneTapOnBackGoesUpOneScreen() {
		h.action("map-1");
		h.clickSpecial("_optionexit");
		assertEquals("selectepisode", h.game.round);
		h.clickSpecial("_optionexit");
		assertEquals("mainscreen", h.game.round);
	}

	@Test
	public void optionsPanelTogglesMusic() {
		h.action("screen-selectepisode");
		h.clickSpecial("_showoptions");
		// The twenty frames let the panel come up before its alpha is checked at 1.
		h.frames(20);
		assertFalse(h.game.options.visible());
		assertEquals(1, h.game.specialImage("_optpanel").getColor().a, 0.01f);
		h.clickSpecial("_optmusic");
		assertFalse(App.isMusicOn);
		// Reading with a default of true shows that a false was actually stored under "music".
		assertFalse(Gdx.app.getPreferences(App.prefix + "options").getBoolean("music", true));
		h.clickSpecial("_optmusic");
		assertTrue(App.isMusicOn);
		// back closes the panel and stays on the screen
		h.run(() -> h.game.back());
		assertTrue(h.game.options.visible());
		assertEquals("selectepisode", h.game.round);
	}

	@Test
	public void helpOpensAndScrolls() {
		h.action("screen-selectepisode");
		h.click("screen-help");
		assertEquals("help", h.game.round);
		Actor map = h.game.levelmap.group;
		assertEquals(0, map.getY(), 0.1f);
		// A 300 drag moves the page by 300, a 5000 drag stops at 800, and x stays 0, so help
		// scrolls only vertically and within a limit.
		drag(300);
		assertEquals(300, map.getY(), 0.1f);
		drag(5000);
		assertEquals(800, map.getY(), 0.1f);
		assertEquals(0, map.getX(), 0.1f);
	}

	void drag(float dy) {
		// Each drag is one gesture at x 640: down at y 100, then dragged and released at 100 plus
		// dy.
		h.run(() -> {
			fire(InputEvent.Type.touchDown, 0);
			fire(InputEvent.Type.touchDragged, dy);
			fire(InputEvent.Type.touchUp, dy);
		});
	}

	void fire(InputEvent.Type type, float y) {
		h.fire(h.game.stage.getRoot(), type, 640, 100 + y);
	}
}
