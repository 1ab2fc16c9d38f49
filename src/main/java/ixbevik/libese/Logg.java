package ixbevik.libese;

public class Logg {
	public static void list(Object... a0) {}
	public static void log(Object... a0) {}
	public static void debug(Object... a0) {}
}
