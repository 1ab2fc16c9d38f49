package ixbevik.lib.simple;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import ixbevik.lib.MaText;
import ixbevik.stoneheart.StoneGame;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
public class MsiLevelData {
	public String gamecode;
	public Color color;
	public Color colorshadow;
	public Color colorshadownotactive;
	public Color colornotactive;
	public float yshadow;
	public int digits;
	public boolean paused;
	public Array<MaText> levellabels;
	public MsiLevelData() {}
	public int loadLevelStatus(char a0, int a1) { return 0; }
	public void saveLevelStatus(char a0, int a1, int a2) {}
	public void addLevelType(char a0, String a1, String a2) {}
	public void setLevelRegions(TextureRegion a0, TextureRegion a1, TextureRegion a2, TextureRegion a3, TextureRegion a4, TextureRegion a5, TextureRegion a6, TextureRegion a7) {}
	public void afterLoading(StoneGame a0, Group a1) {}
}
