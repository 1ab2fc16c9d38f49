package ixbevik.lib;

public class MaFileCache {
	public static void load(String a0) {}
	public static boolean has(String a0) { return false; }
	public static Object get(String a0) { return null; }
}
