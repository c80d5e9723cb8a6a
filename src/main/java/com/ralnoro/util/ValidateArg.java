/*
 * Static argument checks that throw IllegalArgumentException with the argument's name in the
 * message. One rejects null, and the other also rejects strings that are empty after trimming.
 */
package com.ralnoro.util;

/**
 * Argument checks that throw IllegalArgumentException naming the argument.
 */
public final class ValidateArg {
	private ValidateArg() {
	}

	public static void notNull(Object value, String name) {
		if (value == null)
			throw new IllegalArgumentException(name + " must not be null");
	}

	public static void notBlank(String value, String name) {
		if (value == null || value.trim().length() == 0)
			throw new IllegalArgumentException(name + " must not be null or blank");
	}
}
