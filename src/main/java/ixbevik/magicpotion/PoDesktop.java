package ixbevik.magicpotion;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import ixbevik.libese.App;
import ixbevik.libese.MaSystem;
import ixbevik.stoneheart.StoneGame;

/** desktop start: a 1280x800 window running the game */
public class PoDesktop {
	public static void main(String[] args) {
		App.system = MaSystem.Desktop;
		App.subsystem = MaSystem.Desktop;
		App.locale = "en";
		App.prefix = "mp";
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("magicpotion");
		config.setWindowedMode(1280, 800);
		config.setForegroundFPS(60);
		new Lwjgl3Application(createApp(), config);
	}

	/** the App that builds PoGame (tests boot the same one) */
	public static App createApp() {
		return new App() {
			@Override
			protected StoneGame createGame() {
				return new PoGame(this);
			}
		};
	}
}
