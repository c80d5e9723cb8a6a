package com.ralnoro.util;

/**
 * String helpers.
 */
public final class Strings {
	private Strings() {
	}

	/**
	 * Compares two strings, either of which may be null, optionally ignoring case and trimming
	 * them first.
	 */
	public static boolean equal(String a, String b, boolean caseSensitive, boolean trim) {
		if (a == null || b == null)
			return a == b;
		if (trim) {
			a = a.trim();
			b = b.trim();
		}
		return caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b);
	}

	/**
	 * True when the name holds whitespace or a quote character; false for null.
	 */
	public static boolean needsQuoting(String name) {
		if (name == null)
			return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isWhitespace(c) || c == '\'' || c == '"')
				return true;
		}
		return false;
	}
}
