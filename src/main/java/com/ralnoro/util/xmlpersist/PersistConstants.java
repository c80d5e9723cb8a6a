package com.ralnoro.util.xmlpersist;

import java.util.Locale;

/**
 * Constants of the XML persistence.
 */
public final class PersistConstants {
	/**
	 * The locale of a localized text that names none.
	 */
	public static final Locale DEFAULT_LOCALE = Locale.ROOT;

	private PersistConstants() {
	}
}
