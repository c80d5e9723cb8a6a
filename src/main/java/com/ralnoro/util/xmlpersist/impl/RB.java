package com.ralnoro.util.xmlpersist.impl;

import java.util.ResourceBundle;

/**
 * Gives access to the messages of this package, kept in the Resources bundle beside this class.
 */
final class RB {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ralnoro.util.xmlpersist.impl.Resources");

	private RB() {
	}

	static String getStringResource(String key) {
		return BUNDLE.getString(key);
	}
}
