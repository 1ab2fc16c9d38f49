package ixbevik.stoneheart;

public enum StoneItemType {
	None, Hornet, Key1, Key2, Key3, Cloud1, Cloud2, Cloud3, Cloud4, Cloud5, Bomb, BombSmall, Sand1, Sand2, Sand3, Sand4, Fire1, Fire2, Sun, Drop, Brush, NormalStone, Ring, Chainsaw, Chains;
	public boolean isFire() { return false; }
	public boolean isButterfly() { return false; }
	public boolean isGhost() { return false; }
	public boolean isKey() { return false; }
	public boolean isPortal() { return false; }
	public int getGhostColor() { return 0; }
}
