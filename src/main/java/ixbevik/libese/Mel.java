package ixbevik.libese;

import com.badlogic.gdx.math.MathUtils;

/** small random and parsing helpers */
public class Mel {
	/** random int from a to b, both included; an empty range (b below a) gives a */
	public static int rand(int a, int b) {
		return a <= b ? MathUtils.random(a, b) : a;
	}

	/** random float between a and b, cut to int */
	public static int rand(float a, float b) {
		return (int) randF(a, b);
	}

	public static float randF(float a, float b) {
		return MathUtils.random(a, b);
	}

	public static Object randFrom(Object... items) {
		return items.length == 0 ? null : items[MathUtils.random(items.length - 1)];
	}

	/** leading integer of s ("12", " 3x"), 0 when there is none */
	public static int getInt(String s) {
		if (s == null) return 0;
		s = s.trim();
		int i = (s.startsWith("-") || s.startsWith("+")) ? 1 : 0;
		while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
		try {
			return Integer.parseInt(s.substring(0, i));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** a scaled like b to c: a*b/c (e.g. width for a height, keeping the aspect) */
	public static float getProportional(float a, float b, float c) {
		return c == 0 ? a : a * b / c;
	}
}
