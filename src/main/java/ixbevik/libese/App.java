package ixbevik.libese;

public class App {
	public static Games game;
	public static String prefix;
	public static String locale;
	public static float width;
	public static float height;
	public static float px;
	public static float py;
	public static MaSystem system;
	public static MaSystem subsystem;
	public static boolean premium;
	public static boolean isMusicOn;
	public static void playSound(String a0) {}
	public static void playSound(String a0, float a1) {}
	public static void setDontDuplicateSounds() {}
	public static boolean isSystem(MaSystem a0) { return false; }
	public void musicPlay(String a0) {}
	public void musicStart(String a0) {}
	public void order(String a0) {}
	public void openUrl(String a0) {}
	public int getIAnswer() { return 0; }
	public String getSAnswer() { return null; }
}
