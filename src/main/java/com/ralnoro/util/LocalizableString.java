/*
 * Holds one text per locale in an insertion-ordered map, plus a default locale stored on its own.
 * The two-argument constructor sets both and stores the text under that locale. getLocales returns
 * a fresh list in insertion order. setText on a locale that is already present replaces its text
 * without moving its position. clone gives the copy its own map, so later setText calls on either
 * object leave the other unchanged.
 */
package com.ralnoro.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * A text in several locales, kept in the order they were set, with a default locale.
 */
public class LocalizableString implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	private LinkedHashMap<Locale, String> texts = new LinkedHashMap<Locale, String>();
	private Locale defaultLocale;

	public LocalizableString() {
	}

	public LocalizableString(String text, Locale defaultLocale) {
		this.defaultLocale = defaultLocale;
		setText(text, defaultLocale);
	}

	public List<Locale> getLocales() {
		return new ArrayList<Locale>(texts.keySet());
	}

	/**
	 * Returns null when no text is set for the locale; there is no fallback to the default locale.
	 */
	public String getText(Locale locale) {
		return texts.get(locale);
	}

	public void setText(String text, Locale locale) {
		texts.put(locale, text);
	}

	public Locale getDefaultLocale() {
		return defaultLocale;
	}

	public void setDefaultLocale(Locale locale) {
		defaultLocale = locale;
	}

	/**
	 * Removes only the texts; the default locale stays as it was.
	 */
	public void clearAll() {
		texts.clear();
	}

	@SuppressWarnings("unchecked")
	public Object clone() {
		try {
			LocalizableString copy = (LocalizableString) super.clone();
			copy.texts = (LinkedHashMap<Locale, String>) texts.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
