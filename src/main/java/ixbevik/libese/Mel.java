package ixbevik.libese;

public class Mel {
	public static int rand(int a0, int a1) { return 0; }
	public static int rand(float a0, float a1) { return 0; }
	public static float randF(float a0, float a1) { return 0; }
	public static Object randFrom(Object... a0) { return null; }
	public static int getInt(String a0) { return 0; }
	public static float getProportional(float a0, float a1, float a2) { return 0; }
}
