package ixbevik.stoneheart;

import com.badlogic.gdx.utils.Array;
import ixbevik.lib.MaImage;
import ixbevik.lib.simple.MsiStatus;
public class StoneState {
	public static int maxmapx;
	public static int maxmapy;
	public StoneMap map;
	public float waterlevelInPixels;
	public int[][] heatmap;
	public int[] starCount;
	public int[] starX;
	public int[] starY;
	public int moves;
	public StoneGoal goal;
	public char episode;
	public int level;
	public MsiStatus status;
	public long timeEnd;
	public long timePaused;
	public long timePauseStarted;
	public boolean slowScore;
	public Booster[] boosters;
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
	public int[] keys;
	public MaImage[][] gridbacks;
	public MaImage[][] gridaboves;
	public MaImage[][] gridfire;
	public MaImage[][] grid;
	public Array<StoneBound> bounds;
	public int ghostsStep;
	public int bonusLevelCounter;
	public int bonuses;
	public long coins;
	public long bought;
	public int day;
	public int year;
	public int daynr;
	public long nextreviewtime;
	public int[] allboosterunlocked;
	public StoneState() {}
	public static float getMapCenterX() { return 0; }
	public static float getMapCenterY() { return 0; }
	public Stone getFromMap(int a0, int a1) { return null; }
	public Stone getFromMap(int a0) { return null; }
	public boolean insideGrid(int a0, int a1) { return false; }
	public void savePersistent(StoneGame a0) {}
	public void loadPersistent(StoneGame a0) {}
	public void loadBoosters(StoneGame a0) {}
	public void updateGameDate(StoneGame a0) {}
}
