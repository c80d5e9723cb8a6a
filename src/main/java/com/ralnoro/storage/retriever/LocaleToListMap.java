package com.ralnoro.storage.retriever;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Row lists by locale, kept in the order the locales were first put. put stores its own copy of
 * the list, since callers clear or reuse their list right after putting it; putAll copies the
 * entries as they are, so the lists are then shared with the other map.
 */
public class LocaleToListMap extends LinkedHashMap<Locale, List<Object>> {

	private static final long serialVersionUID = 1L;

	/**
	 * Stores a copy of the list under the locale, replacing any list already held for it.
	 * 
	 * @return the list previously held for the locale, or null.
	 */
	@Override
	public List<Object> put(final Locale locale, final List<Object> list) {
		return super.put(locale, new ArrayList<Object>(list));
	}
}
