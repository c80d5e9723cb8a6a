/*
 * Static helpers that fill MessageFormat patterns, given either directly or as a key that is first
 * looked up in a ResourceBundle.
 */
package com.ralnoro.text;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Formats messages with MessageFormat.
 */
public final class Message {
	private Message() {
	}

	public static String format(String pattern, Object... args) {
		return MessageFormat.format(pattern, args);
	}

	public static String format(ResourceBundle bundle, String key, Object... args) {
		// An unknown key makes getString throw MissingResourceException before any formatting.
		return format(bundle.getString(key), args);
	}
}
