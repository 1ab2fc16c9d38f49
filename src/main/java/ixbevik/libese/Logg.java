/*
 * Joins its arguments into one line and writes it under a tag naming the method called: list, log
 * or debug.
 */
package ixbevik.libese;

import com.badlogic.gdx.Gdx;

/** logging: Gdx log when running, System.out otherwise */
public class Logg {
	public static void list(Object... what) {
		out("list", what);
	}

	public static void log(Object... what) {
		out("log", what);
	}

	public static void debug(Object... what) {
		out("debug", what);
	}

	static void out(String tag, Object[] what) {
		StringBuilder sb = new StringBuilder();
		// A null array prints nothing after the tag, and null elements print as "null"; log("a",
		// 1) gives "a 1".
		if (what != null) for (Object o : what) sb.append(sb.length() > 0 ? " " : "").append(o);
		if (Gdx.app != null) Gdx.app.log(tag, sb.toString());
		else System.out.println(tag + ": " + sb);
	}
}
