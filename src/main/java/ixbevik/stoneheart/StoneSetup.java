package ixbevik.stoneheart;

public class StoneSetup {
	public static float stoneWidth;
	public static float stoneHeight;
	public static float gridLeft;
	public static float gridBottom;
}
