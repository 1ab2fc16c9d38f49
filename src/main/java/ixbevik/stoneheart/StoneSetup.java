package ixbevik.stoneheart;

/** sizes of the board on screen: a cell's size and the grid's bottom left corner */
public class StoneSetup {
	public static float stoneWidth = 83;
	public static float stoneHeight = 83;
	public static float gridLeft;
	public static float gridBottom;
}
