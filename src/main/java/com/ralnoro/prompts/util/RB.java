package com.ralnoro.prompts.util;

import java.util.ResourceBundle;

/**
 * Gives access to the messages of this package, kept in the Resources bundle beside this class.
 */
final class RB {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ralnoro.prompts.util.Resources");

	private RB() {
	}

	static String getStringResource(String prefix, String key) {
		return BUNDLE.getString(prefix + key);
	}
}
