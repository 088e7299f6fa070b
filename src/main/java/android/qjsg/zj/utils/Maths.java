package android.qjsg.zj.utils;

import java.util.Random;
import java.util.regex.Pattern;

/** Random numbers and the parsing of save strings and XML values. */
public class Maths {
	private static final Random random = new Random();

	/** Uniform in [0, n). */
	public static int nextInt(int n) {
		return random.nextInt(n);
	}

	/** Uniform between the two bounds, the larger one excluded: nextInt(29, 10) gives 10..28. */
	public static int nextInt(int a, int b) {
		int min = Math.min(a, b);
		return min + random.nextInt(Math.max(a, b) - min);
	}

	/** Literal split; empty tokens between delimiters are kept (trailing empty ones are dropped). */
	public static String[] split(String s, String delimiter) {
		return s.split(Pattern.quote(delimiter));
	}

	public static String[] spiltString(String s, String delimiter) {
		return split(s, delimiter);
	}

	public static int[] getIntArray(String[] tokens) {
		int[] a = new int[tokens.length];
		for (int i = 0; i < a.length; i++)
			a[i] = Integer.parseInt(tokens[i].trim());
		return a;
	}

	/** Reshapes the tokens row by row into rows of columns ints. */
	public static int[][] getIntArrayData(String[] tokens, int columns) {
		int[][] a = new int[tokens.length / columns][columns];
		for (int i = 0; i < a.length * columns; i++)
			a[i / columns][i % columns] = Integer.parseInt(tokens[i].trim());
		return a;
	}

	/** Element text as an int; empty text gives 0. */
	public static int getIntValue(String text) {
		text = text.trim();
		return text.length() == 0 ? 0 : Integer.parseInt(text);
	}
}
