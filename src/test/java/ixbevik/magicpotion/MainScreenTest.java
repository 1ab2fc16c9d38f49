package ixbevik.magicpotion;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

import ixbevik.libese.App;

/** issue 2: the game starts as PoDesktop starts it and shows the main screen */
public class MainScreenTest {

	@Test
	public void startsOnTheMainScreenWithItsButtons() throws Exception {
		GameHarness h = new GameHarness();
		try {
			for (int i = 0; i < 300 && !"mainscreen".equals(h.game.round); i++) h.frames(1);
			assertEquals("mainscreen", h.game.round);
			assertNotNull(h.game.getRegion("levellock"));
			assertNotNull(h.game.specialImage("_editorbutton"));
			assertNotNull(h.game.specialImage("_flipscreen"));
			Field music = App.class.getDeclaredField("musicPath");
			music.setAccessible(true);
			assertEquals("music/mp-theme.ogg", music.get(null));
			// the play button reaches PoGame.action, which opens the chapters
			h.click("screen-selectepisode");
			assertEquals("selectepisode", h.game.round);
			// the hidden editor hot spot still takes its click
			h.action("screen-mainscreen");
			h.clickSpecial("_editorbutton");
			assertEquals("editor", h.game.round);
		} finally {
			h.close();
		}
	}
}
