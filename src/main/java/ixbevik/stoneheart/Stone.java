package ixbevik.stoneheart;

import ixbevik.lib.simple.Animage;
import ixbevik.lib.MaImage;

/** one cell's stone: its kind, what it carries and the images drawn for it */
public class Stone {
	public StoneType type = StoneType.Random;
	public int posx;
	public int posy;
	public Animage stone;
	public MaImage above;
	public MaImage below;
	public MaImage shadow;
	public MaImage mask;
	public Animage itemimage;
	public StoneItemType blocker = StoneItemType.None;
	public StoneItemType uberblocker = StoneItemType.None;
	public StoneItemType item = StoneItemType.None;
	public StoneItemType subitem = StoneItemType.None;
	public int lives;
	public int itemlives;
	public Stone insidechest;
	public boolean isProtected;
	// removed from the board, waiting for the refill
	public boolean isSpent;
	public boolean isUsed;
	public int boundGroup = -1;
	// rows a new stone drops in from (StoneAnimation.Fall)
	public int fall;

	public Stone() {}

	public Stone(StoneType type) {
		this.type = type;
	}

	public float getX() { return getStoneX(posx); }
	public float getY() { return getStoneY(posy); }

	public boolean hasBlocker() {
		return blocker != null && blocker != StoneItemType.None;
	}

	/** a stone the player may move: a falling kind, not covered and still on the board */
	public boolean isSwappable(StoneState state) {
		return !isSpent && type.isDroppable() && !hasBlocker() && state.insideGrid(posx, posy);
	}

	public boolean isVisible() {
		return stone != null && stone.isVisible() && stone.getColor().a > 0;
	}

	public static float getStoneX(int x) {
		return StoneSetup.gridLeft + x * StoneSetup.stoneWidth;
	}

	public static float getStoneY(int y) {
		return StoneSetup.gridBottom + y * StoneSetup.stoneHeight;
	}
}
