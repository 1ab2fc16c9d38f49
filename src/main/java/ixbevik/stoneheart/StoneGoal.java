package ixbevik.stoneheart;

/** what a level asks for; goalmax of it ends the level */
public enum StoneGoal {
	Coins, Chests, Rings, Fire, Ghosts, Sand, ChestnutAbove, ChestnutBelow, AcornsAbove, AcornsBelow, Bees, Flowers, Auto;

	public boolean isNut() {
		return this == ChestnutAbove || this == ChestnutBelow || this == AcornsAbove || this == AcornsBelow;
	}
}
