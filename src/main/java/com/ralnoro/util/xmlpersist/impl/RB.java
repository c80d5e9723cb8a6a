package com.ralnoro.util.xmlpersist.impl;

import java.util.ResourceBundle;

/**
 * The messages of this package.
 */
final class RB {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(RB.class.getName());

	private RB() {
	}

	static String getStringResource(String key) {
		return BUNDLE.getString(key);
	}
}
