package ixbevik.stoneheart;

public enum StoneGoal {
	Coins, Chests, Rings, Fire, Ghosts, Sand, ChestnutAbove, ChestnutBelow, AcornsAbove, AcornsBelow, Bees, Flowers, Auto;
	public boolean isNut() { return false; }
}
