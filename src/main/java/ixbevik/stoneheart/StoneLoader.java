/*
 * Turns level text files into the game's StoneState. load reads the file through read, clears the
 * game's named stones and hands the text to parse. parse resets the state, then sends each
 * key=value line to value and each block row to cell. Rows are mapped so the file's first row
 * becomes y=8 and its last y=0, matching the bottom-up board. getLastLevel probes files with
 * exists and keeps the count per episode, so it looks at the files only once per episode.
 */
package ixbevik.stoneheart;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

/**
 * Reads levels/<episode><n>.txt into the state. key=value lines; a line "heatmap", "grid",
 * "backs", "backitems" or "aboves" starts a block of 9 rows of 9 words, top row first.
 * Grid words are StoneType names, each with optional /StoneItemType parts (a blocker kind
 * goes over the stone, anything else is carried). '#' starts a comment.
 */
public class StoneLoader {
	/**
	 * The game whose cstate and named map load fills.
	 */
	StoneGame game;
	/**
	 * Cache for getLastLevel, one entry per episode letter, filled on the first request.
	 */
	HashMap<Character, Integer> lastLevels = new HashMap<Character, Integer>();

	public StoneLoader(StoneGame game) {
		this.game = game;
	}

	public static String path(char episode, int level) {
		return "levels/" + episode + level + ".txt";
	}

	/** the file's text, null when there is none */
	public static String read(String path) {
		// Any exception while reading is reported as a missing file, so callers cannot tell a read
		// error from an absent file.
		try {
			// With a libGDX backend running, the internal file store is used; otherwise the
			// classpath is searched for the same path.
			if (Gdx.files != null) {
				FileHandle f = Gdx.files.internal(path);
				return f.exists() ? f.readString("UTF-8") : null;
			}
			InputStream in = StoneLoader.class.getResourceAsStream("/" + path);
			if (in == null) return null;
			try (Scanner sc = new Scanner(in, "UTF-8")) {
				// The \A delimiter makes the scanner return the whole stream as one token; an
				// empty file has no token and gives an empty string, not null.
				return sc.useDelimiter("\\A").hasNext() ? sc.next() : "";
			}
		} catch (Exception e) {
			return null;
		}
	}

	public boolean exists(char episode, int level) {
		return read(path(episode, level)) != null;
	}

	/** the highest n for which levels 1..n of the episode all exist */
	public int getLastLevel(char episode) {
		Integer last = lastLevels.get(episode);
		if (last == null) {
			// Counts up from level 1 until the first missing file, so a gap ends the count: with
			// files 1, 2 and 4 the result is 2.
			last = 0;
			while (exists(episode, last + 1)) last++;
			lastLevels.put(episode, last);
		}
		return last;
	}

	/** loads a level into the game's state; false when the file is missing */
	public boolean load(char episode, int level) {
		String text = read(path(episode, level));
		if (text == null) return false;
		// Chest entries from the previous level are dropped before parsing, so the map holds only
		// this level's stones.
		game.named.clear();
		parse(text, game.cstate, game.named);
		// The level text does not name its episode or level, so both are taken from the arguments.
		game.cstate.episode = episode;
		game.cstate.level = level;
		return true;
	}

	public static void parse(String text, StoneState st, HashMap<String, Stone> named) {
		// Resetting first means any key the file leaves out keeps reset's default, such as 20
		// moves and 5 colours.
		st.reset();
		String[] lines = text.split("\r?\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			// Everything from the first '#' on is cut, so no value can contain '#'.
			if (line.indexOf('#') >= 0) line = line.substring(0, line.indexOf('#'));
			line = line.trim();
			if (line.length() == 0) continue;
			int eq = line.indexOf('=');
			// eq > 0 needs a non-empty key; a line that starts with '=' is not a value and is
			// taken as a block header.
			if (eq > 0) {
				value(st, line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				continue;
			}
			// a block of rows, top row first
			for (int row = 0; row < StoneState.maxmapy && i + 1 < lines.length; row++) {
				// Any other line, known block name or not, is a header, and the next lines are
				// read as its rows. i moves forward here, so the outer loop carries on after the
				// block. A block cut short by the end of the text just stops. Words past the ninth
				// are ignored, and missing cells keep what reset gave them.
				String[] words = lines[++i].trim().split("\\s+");
				// Row 0 of the block is the top of the board: row 0 gives y=8, row 8 gives y=0.
				int y = StoneState.maxmapy - 1 - row;
				for (int x = 0; x < StoneState.maxmapx && x < words.length; x++) cell(st, named, line, x, y, words[x]);
			}
		}
	}

	/**
	 * Unknown keys are skipped; a bad number or enum name throws out of parse.
	 */
	static void value(StoneState st, String key, String v) {
		if (key.equals("goal")) st.goal = StoneGoal.valueOf(v);
		else if (key.equals("goalmax")) st.goalmax = Integer.parseInt(v);
		else if (key.equals("moves")) st.moves = Integer.parseInt(v);
		else if (key.equals("colors")) st.colors = Integer.parseInt(v);
		else if (key.equals("flowerchance")) st.flowerchance = Integer.parseInt(v);
		else if (key.equals("waterlevel")) st.waterlevelInPixels = Float.parseFloat(v);
		else if (key.equals("ghostsStep")) st.ghostsStep = Integer.parseInt(v);
		else if (key.equals("darkblue")) st.darkblue = Boolean.parseBoolean(v);
		else if (key.equals("darkpink")) st.darkpink = Boolean.parseBoolean(v);
		else if (key.equals("yellowtogold")) st.yellowtogold = Boolean.parseBoolean(v);
		else if (key.equals("keys")) ints(v, st.keys);
		else if (key.equals("starcount")) ints(v, st.starCount);
		else if (key.equals("starx")) ints(v, st.starX);
		else if (key.equals("stary")) ints(v, st.starY);
		else if (key.equals("boosters")) {
			// The comma list replaces the whole booster set, so a level can offer fewer than
			// Booster.values().
			String[] b = v.split(",");
			st.boosters = new Booster[b.length];
			for (int i = 0; i < b.length; i++) st.boosters[i] = Booster.valueOf(b[i].trim());
		}
	}

	/**
	 * Fills at most into.length entries; extra values are dropped, and slots with no value keep
	 * what they held.
	 */
	static void ints(String v, int[] into) {
		String[] p = v.split(",");
		for (int i = 0; i < p.length && i < into.length; i++) into[i] = Integer.parseInt(p[i].trim());
	}

	static void cell(StoneState st, HashMap<String, Stone> named, String block, int x, int y, String word) {
		if (block.equals("heatmap")) {
			st.heatmap[x][y] = Integer.parseInt(word);
			return;
		}
		// A block name other than these four and grid reads its rows but stores nothing.
		if (!block.equals("grid")) {
			// The word None means an empty slot: null in backs and aboves, StoneItemType.None in
			// backitems.
			StoneItemType t = word.equals("None") ? null : StoneItemType.valueOf(word);
			if (block.equals("backs")) st.map.setBack(x, y, t);
			else if (block.equals("backitems")) st.map.setBackItem(x, y, t == null ? StoneItemType.None : t);
			else if (block.equals("aboves")) st.map.aboves[x][y] = t;
			return;
		}
		// Example: "Red/Cloud2/Key1" gives a red stone with Cloud2 as blocker and Key1 as item; a
		// later part of the same kind overwrites an earlier one.
		String[] parts = word.split("/");
		Stone s = new Stone(StoneType.valueOf(parts[0]));
		for (int p = 1; p < parts.length; p++) {
			StoneItemType t = StoneItemType.valueOf(parts[p]);
			if (t.isBlocker()) s.blocker = t;
			else s.item = t;
		}
		// Lives come from the blocker when there is one, so Red/Cloud2 gets 2; a rock or mushroom
		// without a blocker uses its own count.
		s.lives = s.type.getLives(s.blocker);
		st.map.setField(x, y, s);
		// Stored as _chest1, _chest2 or _chest3, from the digit at index 5 of the type name.
		if (s.type.isChest() && named != null) named.put("_chest" + s.type.name().charAt(5), s);
	}
}
