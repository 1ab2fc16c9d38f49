/*
 * Runs a StoneGame inside the libGDX life cycle. create stores the instance, resets the static
 * screen size and the skeleton cache, then gets the game from the subclass through createGame.
 * Each render clears the per-frame sound set and hands the frame's delta to the game. While a
 * message timer runs, render draws that message on top. Sounds load lazily from sounds/ into a
 * static map kept until dispose, at most one looping Music is open at a time, and orders are
 * strings routed by prefix.
 */
package ixbevik.libese;

import java.util.HashMap;
import java.util.HashSet;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import ixbevik.lib.MaText;
import ixbevik.newton.NeAnimated;
import ixbevik.stoneheart.StoneGame;
import ixbevik.stubs.AdsStandIn;
import ixbevik.stubs.BillingStandIn;

/** platform side of the game: window life cycle, sounds, music, messages, orders */
public abstract class App implements ApplicationListener {
	public static Games game;
	public static String prefix = "mp";
	public static String locale = "en";
	public static float width = 1280;
	public static float height = 800;
	public static float px;
	public static float py;
	public static MaSystem system;
	public static MaSystem subsystem;
	public static boolean premium = false;
	public static boolean isMusicOn = true;
	public static boolean isSoundOn = true;
	/** the running app (Mm and the stand-ins reach the game through it) */
	public static App instance;

	public StoneGame stonegame;
	/** last ":" message and how long it still shows (seconds) */
	public String message;
	float messageTime;
	SpriteBatch batch;
	BitmapFont font;
	int iAnswer;
	String sAnswer;

	/**
	 * Loaded sounds by name, shared across instances and emptied only by dispose.
	 */
	static HashMap<String,Sound> sounds = new HashMap<String,Sound>();
	/**
	 * Names played since the current render began; only consulted once dontDuplicate is set.
	 */
	static HashSet<String> playedThisFrame = new HashSet<String>();
	static boolean dontDuplicate;
	static Music music;
	static String musicPath;

	protected abstract StoneGame createGame();

	@Override
	public void create() {
		instance = this;
		// Catching BACK keeps the system's default back handling from acting, so the key reaches
		// the game's input.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		width = 1280;
		height = 800;
		px = 0;
		py = 0;
		// Emptied so the new game loads its skeleton data again instead of reusing data from an
		// earlier create.
		NeAnimated.sdatacache.clear();
		stonegame = createGame();
	}

	@Override
	public void render() {
		// Cleared before the game renders so the once-per-frame limit counts only this frame's
		// sounds.
		playedThisFrame.clear();
		float delta = Gdx.graphics.getDeltaTime();
		stonegame.render(delta);
		// Drawn after the game so it lies on top; at 60 fps the 2 seconds set by order last about
		// 120 frames.
		if (messageTime > 0) {
			messageTime -= delta;
			drawMessage();
		}
	}

	void drawMessage() {
		if (batch == null) {
			batch = new SpriteBatch();
			// Built on first use with MaText's font if one exists, otherwise libGDX's default
			// font.
			font = MaText.font != null ? MaText.font : new BitmapFont();
		}
		int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		// Projection in window pixels, so the text sits centred at a fifth of the height whatever
		// the stage's viewport does.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, w, h);
		GlyphLayout gl = new GlyphLayout(font, message);
		batch.begin();
		// A black copy offset 2 px right and down gives the white text a drop shadow.
		font.setColor(0, 0, 0, 1);
		font.draw(batch, gl, (w - gl.width) / 2 + 2, h / 5f - 2);
		font.setColor(1, 1, 1, 1);
		font.draw(batch, gl, (w - gl.width) / 2, h / 5f);
		batch.end();
	}

	@Override
	public void resize(int w, int h) {
		if (stonegame != null && stonegame.stage != null) stonegame.stage.getViewport().update(w, h);
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {
		musicStop();
		// Releases every cached sound and the message batch so a later create starts with none.
		for (Sound s : sounds.values()) s.dispose();
		sounds.clear();
		if (batch != null) batch.dispose();
		batch = null;
	}

	// ---- sounds: sounds/<name>, missing files are skipped
	public static void playSound(String name) {
		playSound(name, 1f);
	}

	public static void playSound(String name, float volume) {
		if (!isSoundOn || name == null || name.isEmpty() || Gdx.audio == null) return;
		// Set.add returns false for a name already played this frame, so the duplicate is dropped.
		if (dontDuplicate && !playedThisFrame.add(name)) return;
		Sound s = sounds.get(name);
		if (s == null) {
			FileHandle f = Gdx.files.internal("sounds/" + name);
			if (!f.exists()) return;
			try {
				s = Gdx.audio.newSound(f);
			} catch (Exception e) {
				Logg.log("sound failed", name, e.getMessage());
				return;
			}
			// Only sounds that were created get cached; a missing file is checked again on every
			// call.
			sounds.put(name, s);
		}
		s.play(volume);
	}

	/** from now on a sound plays at most once per frame */
	public static void setDontDuplicateSounds() {
		dontDuplicate = true;
	}

	public static boolean isSystem(MaSystem s) {
		return system == s || subsystem == s;
	}

	// ---- music: looped, one at a time
	public void musicPlay(String path) {
		playMusic(path, false);
	}

	public void musicStart(String path) {
		playMusic(path, true);
	}

	static void playMusic(String path, boolean restart) {
		// Same track still open: restart rewinds it by stopping first, otherwise play resumes it;
		// nothing is reloaded.
		if (path.equals(musicPath) && music != null) {
			if (restart) music.stop();
			if (isMusicOn) music.play();
			return;
		}
		musicStop();
		// Remembered even with music off, so setMusic(true) can start this track later.
		musicPath = path;
		if (!isMusicOn) return;
		FileHandle f = Gdx.files.internal(path);
		if (!f.exists() || Gdx.audio == null) return;
		try {
			music = Gdx.audio.newMusic(f);
			music.setLooping(true);
			music.play();
		} catch (Exception e) {
			Logg.log("music failed", path, e.getMessage());
		}
	}

	public static void musicStop() {
		if (music != null) {
			music.stop();
			music.dispose();
		}
		music = null;
	}

	/** options panel switch: off stops the music, on plays the last one again */
	public static void setMusic(boolean on) {
		isMusicOn = on;
		// Kept because musicStop nulls music; with music null, playMusic reloads the file even
		// though the path matches.
		String path = musicPath;
		musicStop();
		if (on && path != null) playMusic(path, true);
	}

	// ---- platform channel
	public void order(String what) {
		// Reset before each order, so the getters report only setAnswer calls made from now on.
		iAnswer = 0;
		sAnswer = null;
		// A leading ":" makes the rest a two-second message. "ads:" (4 characters) and "billing:"
		// (8) are stripped before AdsStandIn or BillingStandIn gets the rest, so "billing:buy"
		// passes "buy". Anything else is only logged.
		if (what.startsWith(":")) {
			message = what.substring(1);
			messageTime = 2;
			Logg.log("message", message);
		}
		else if (what.startsWith("ads:")) AdsStandIn.order(this, what.substring(4));
		else if (what.startsWith("billing:")) BillingStandIn.order(this, what.substring(8));
		else Logg.log("order", what);
	}

	public void setAnswer(int i, String s) {
		iAnswer = i;
		sAnswer = s;
	}

	public int getIAnswer() {
		return iAnswer;
	}

	public String getSAnswer() {
		return sAnswer;
	}

	public void openUrl(String url) {
		Logg.log("openUrl", url);
		try {
			// A failure to open the link is logged and swallowed.
			Gdx.net.openURI(url);
		} catch (Exception e) {
			Logg.log("openUrl failed", e.getMessage());
		}
	}
}
