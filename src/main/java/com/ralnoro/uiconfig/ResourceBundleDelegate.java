package com.ralnoro.uiconfig;

import java.util.Locale;

/**
 * Supplies localized texts by key. The caller hands it in.
 */
public interface ResourceBundleDelegate {
	/**
	 * @return the text for the key in the locale, or null when there is none
	 */
	String getText(String key, Locale locale);
}
