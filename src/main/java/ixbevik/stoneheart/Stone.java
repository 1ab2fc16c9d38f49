package ixbevik.stoneheart;

import ixbevik.lib.simple.Animage;
import ixbevik.lib.MaImage;
public class Stone {
	public StoneType type;
	public int posx;
	public int posy;
	public Animage stone;
	public MaImage above;
	public MaImage below;
	public MaImage shadow;
	public MaImage mask;
	public Animage itemimage;
	public StoneItemType blocker;
	public StoneItemType uberblocker;
	public StoneItemType item;
	public StoneItemType subitem;
	public int lives;
	public int itemlives;
	public Stone insidechest;
	public boolean isProtected;
	public boolean isSpent;
	public boolean isUsed;
	public int boundGroup;
	public Stone() {}
	public float getX() { return 0; }
	public float getY() { return 0; }
	public boolean isSwappable(StoneState a0) { return false; }
	public boolean isVisible() { return false; }
	public static float getStoneX(int a0) { return 0; }
	public static float getStoneY(int a0) { return 0; }
}
