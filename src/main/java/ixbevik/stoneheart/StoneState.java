/*
 * Holds one level's play state and the player's lasting progress. reset puts the level part back
 * to its defaults; the constructor calls it, and so does the loader before each parse. It leaves
 * coins, bonuses, dates, owned boosters, episode and level alone. The lasting part goes through a
 * libGDX Preferences store: savePersistent writes it and flushes, and loadPersistent reads it back
 * with defaults, then reloads owned boosters.
 */
package ixbevik.stoneheart;

import com.badlogic.gdx.utils.Array;
import ixbevik.lib.MaImage;
import ixbevik.lib.simple.MsiStatus;
public class StoneState {
	/**
	 * Board size in cells; StoneMap sizes its arrays from these, and the loader reads this many
	 * rows and words per block.
	 */
	public static int maxmapx = 9;
	public static int maxmapy = 9;
	// one map for the whole game: the loader refills it, PoGame keeps references to it
	public StoneMap map = new StoneMap();
	public float waterlevelInPixels;
	// [x][y], bottom row y=0; heatmap[0][0]==-1 means none
	public int[][] heatmap = new int[9][9];
	/**
	 * Three star slots, indexed alike in these three arrays; reset sets all of them to -1.
	 */
	public int[] starCount = new int[3];
	public int[] starX = new int[3];
	public int[] starY = new int[3];
	public int moves;
	public StoneGoal goal;
	public char episode;
	public int level;
	public MsiStatus status;
	public long timeEnd;
	public long timePaused;
	public long timePauseStarted;
	public boolean slowScore;
	/**
	 * reset brings back the full Booster.values() set; a level's boosters line can narrow it.
	 */
	public Booster[] boosters = Booster.values();
	public int stars;
	public int starDifference;
	public long score;
	public int goaltotal;
	public int goalmax;
	public int goaltotaltemporary;
	public int colors;
	public boolean darkblue;
	public boolean darkpink;
	public boolean yellowtogold;
	public int[] keys = new int[3];
	/**
	 * Image actors per cell, indexed [x][y] like the map.
	 */
	public MaImage[][] gridbacks = new MaImage[9][9];
	public MaImage[][] gridaboves = new MaImage[9][9];
	public MaImage[][] gridfire = new MaImage[9][9];
	public MaImage[][] grid = new MaImage[9][9];
	public Array<StoneBound> bounds = new Array<StoneBound>();
	public int ghostsStep;
	// percent of new stones that come as flowers
	public int flowerchance;
	public int bonusLevelCounter;
	public int bonuses;
	public long coins;
	public long bought;
	public int day;
	public int year;
	public int daynr;
	public long nextreviewtime;
	/**
	 * Owned count per booster slot, stored under the keys booster0 to booster4.
	 */
	public int[] allboosterunlocked = new int[5];
	public StoneState() {
		reset();
	}

	/** a fresh level: no goal progress, score, stars or presets */
	public void reset() {
		map.clear();
		// Only this cell is cleared; the other heatmap cells keep a previous level's values until
		// a heatmap block overwrites them.
		heatmap[0][0] = -1;
		for (int i = 0; i < 3; i++) {
			starCount[i] = -1;
			starX[i] = -1;
			starY[i] = -1;
			keys[i] = 0;
		}
		goal = StoneGoal.Flowers;
		goaltotal = goalmax = goaltotaltemporary = 0;
		// Defaults for levels that leave these keys out: 20 moves and 5 colours.
		moves = 20;
		colors = 5;
		score = 0;
		stars = starDifference = 0;
		darkblue = darkpink = yellowtogold = false;
		waterlevelInPixels = 0;
		ghostsStep = 0;
		flowerchance = 0;
		boosters = Booster.values();
		bounds.clear();
		status = MsiStatus.NotStarted;
	}

	public static float getMapCenterX() {
		// Example: with stoneWidth 83 the centre lies 9*83/2 = 373.5 pixels right of gridLeft.
		return StoneSetup.gridLeft + maxmapx * StoneSetup.stoneWidth / 2f;
	}

	public static float getMapCenterY() {
		return StoneSetup.gridBottom + maxmapy * StoneSetup.stoneHeight / 2f;
	}

	public Stone getFromMap(int x, int y) {
		return map.getFromMap(x, y);
	}

	/** by cell number x+y*9, as the grid's clicks send it */
	public Stone getFromMap(int nr) {
		// Negative numbers give null; nr=40 gives x=4, y=4, the middle cell. 81 or more gives y=9
		// or above, which the map answers with null.
		if (nr < 0) return null;
		return map.getFromMap(nr % maxmapx, nr / maxmapx);
	}

	public boolean insideGrid(int x, int y) {
		return x >= 0 && y >= 0 && x < maxmapx && y < maxmapy;
	}
	// Coins, bonuses, the daily-reward date and owned boosters survive restarts.
	public void savePersistent(StoneGame game) {
		com.badlogic.gdx.Preferences p = persistent();
		p.putLong("coins", coins);
		p.putLong("bought", bought);
		p.putInteger("bonuses", bonuses);
		p.putInteger("bonusLevelCounter", bonusLevelCounter);
		p.putInteger("day", day);
		p.putInteger("year", year);
		p.putInteger("daynr", daynr);
		p.putLong("nextreviewtime", nextreviewtime);
		for (int i = 0; i < allboosterunlocked.length; i++) p.putInteger("booster" + i, allboosterunlocked[i]);
		// flush writes the stored values out; values that are put but not flushed may stay only in
		// memory.
		p.flush();
	}
	public void loadPersistent(StoneGame game) {
		com.badlogic.gdx.Preferences p = persistent();
		coins = p.getLong("coins", 0);
		bought = p.getLong("bought", 0);
		bonuses = p.getInteger("bonuses", 0);
		bonusLevelCounter = p.getInteger("bonusLevelCounter", 0);
		day = p.getInteger("day", 0);
		year = p.getInteger("year", 0);
		daynr = p.getInteger("daynr", 0);
		// Above 1 the episode screen may ask for a review; rating sets it to 0.
		nextreviewtime = p.getLong("nextreviewtime", 2);
		loadBoosters(game);
	}
	public void loadBoosters(StoneGame game) {
		com.badlogic.gdx.Preferences p = persistent();
		// A new array replaces the old one, so a reference to the previous array no longer sees
		// updates.
		allboosterunlocked = new int[5];
		for (int i = 0; i < allboosterunlocked.length; i++) allboosterunlocked[i] = p.getInteger("booster" + i, 0);
	}
	// Today is the day of the last daily reward.
	public void updateGameDate(StoneGame game) {
		// Uses the default calendar and time zone; only the day of the year and the year are
		// taken, and daynr is left unchanged.
		java.util.Calendar c = java.util.Calendar.getInstance();
		day = c.get(java.util.Calendar.DAY_OF_YEAR);
		year = c.get(java.util.Calendar.YEAR);
	}
	com.badlogic.gdx.Preferences persistent() {
		// The store name is App.prefix followed by "state", so each prefix keeps its own
		// preferences.
		return com.badlogic.gdx.Gdx.app.getPreferences(ixbevik.libese.App.prefix + "state");
	}
}
