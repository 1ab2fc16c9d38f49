/*
 * the game is booted headless, and the test waits up to 300 frames for the main screen. It then
 * reads the private static musicPath by reflection to check that the theme music is playing.
 */
package ixbevik.magicpotion;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

import ixbevik.libese.App;

/** the game starts as PoDesktop starts it and shows the main screen */
public class MainScreenTest {

	@Test
	public void startsOnTheMainScreen() throws Exception {
		GameHarness h = new GameHarness();
		try {
			for (int i = 0; i < 300 && !"mainscreen".equals(h.game.round); i++) h.frames(1);
			assertEquals("mainscreen", h.game.round);
			Field music = App.class.getDeclaredField("musicPath");
			music.setAccessible(true);
			assertEquals("music/mp-theme.ogg", music.get(null));
		} finally {
			h.close();
		}
	}
}
