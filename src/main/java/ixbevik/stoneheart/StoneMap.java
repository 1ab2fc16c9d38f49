/*
 * Holds the 9x9 board as four parallel [x][y] arrays: the stones and, per cell, an item lying
 * under, a back and an above layer. Every setter and getFromMap checks bounds with inside, so
 * coordinates off the board are ignored or give null. setField also writes the cell into the
 * stone, keeping posx and posy in step with where it sits.
 */
package ixbevik.stoneheart;

/** the board: stones, and per cell the back, the item lying under it and the layer above it */
public class StoneMap {
	public Stone[][] map;
	public StoneItemType[][] backitems;
	public StoneItemType[][] backs;
	public StoneItemType[][] aboves;

	public StoneMap() {
		map = new Stone[StoneState.maxmapx][StoneState.maxmapy];
		backitems = new StoneItemType[StoneState.maxmapx][StoneState.maxmapy];
		backs = new StoneItemType[StoneState.maxmapx][StoneState.maxmapy];
		aboves = new StoneItemType[StoneState.maxmapx][StoneState.maxmapy];
		// Filled right away, so no stone cell starts as null.
		clear();
	}

	/** Random stones everywhere, nothing else */
	public void clear() {
		for (int x = 0; x < map.length; x++)
			for (int y = 0; y < map[x].length; y++) {
				setField(x, y, new Stone());
				// Empty is None for backitems but null for backs and aboves.
				backitems[x][y] = StoneItemType.None;
				backs[x][y] = null;
				aboves[x][y] = null;
			}
	}

	public boolean inside(int x, int y) {
		// Checks against the arrays' own sizes.
		return x >= 0 && y >= 0 && x < map.length && y < map[x].length;
	}

	public void setField(int x, int y, Stone stone) {
		if (!inside(x, y)) return;
		map[x][y] = stone;
		// A null stone empties the cell and leaves no position to update.
		if (stone != null) {
			stone.posx = x;
			stone.posy = y;
		}
	}

	public void setItem(int x, int y, StoneItemType item) {
		if (inside(x, y) && map[x][y] != null) map[x][y].item = item;
	}

	public void setBack(int x, int y, StoneItemType back) {
		if (inside(x, y)) backs[x][y] = back;
	}

	public void setBackItem(int x, int y, StoneItemType item) {
		if (inside(x, y)) backitems[x][y] = item;
	}

	public Stone getFromMap(int x, int y) {
		return inside(x, y) ? map[x][y] : null;
	}
}
