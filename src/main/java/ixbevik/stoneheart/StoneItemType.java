package ixbevik.stoneheart;

/**
 * Things on or around a stone: items it carries or releases, blockers over it (clouds, fire,
 * chains) and backs under it (sand, portals).
 */
public enum StoneItemType {
	None, Hornet, Key1, Key2, Key3, Cloud1, Cloud2, Cloud3, Cloud4, Cloud5, Bomb, BombSmall,
	Sand1, Sand2, Sand3, Sand4, Fire1, Fire2, Sun, Drop, Brush, NormalStone, Ring, Chainsaw, Chains,
	Ghost1, Ghost2, Ghost3, Portal1, Portal2, Butterfly;

	public boolean isFire() { return this == Fire1 || this == Fire2; }
	public boolean isCloud() { return name().startsWith("Cloud"); }
	public boolean isSand() { return name().startsWith("Sand"); }
	public boolean isKey() { return this == Key1 || this == Key2 || this == Key3; }
	public boolean isGhost() { return name().startsWith("Ghost"); }
	public boolean isPortal() { return name().startsWith("Portal"); }
	public boolean isButterfly() { return this == Butterfly; }

	/** sits over a stone and keeps it from swapping */
	public boolean isBlocker() { return isCloud() || isFire() || this == Chains; }

	/** slot in StoneGame.ghosts */
	public int getGhostColor() {
		return isGhost() ? name().charAt(5) - '1' : 0;
	}

	/** index of the chest a key opens, -1 for other items */
	public int getKeyIndex() {
		return isKey() ? name().charAt(3) - '1' : -1;
	}

	/** hits it takes: clouds and sand by their step, fire by its size, chains once */
	public int getLives() {
		if (isCloud() || isSand()) return name().charAt(name().length() - 1) - '0';
		if (isFire()) return name().charAt(4) - '0';
		if (this == Chains) return 1;
		return 0;
	}

	/** one step less: Cloud3 gives Cloud2, the last step gives None */
	public StoneItemType diminish() {
		int l = getLives();
		if (l <= 1 || this == Chains) return None;
		return valueOf(name().substring(0, name().length() - 1) + (l - 1));
	}
}
