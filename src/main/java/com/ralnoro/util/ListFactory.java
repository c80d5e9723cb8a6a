/*
 * Static helpers that build ArrayList instances, either empty with a capacity hint or holding a
 * copy of a collection's elements in its iteration order.
 */
package com.ralnoro.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Creates lists.
 */
public final class ListFactory {
	private ListFactory() {
	}

	public static <T> List<T> newList(int initialCapacity) {
		return new ArrayList<T>(initialCapacity);
	}

	public static <T> List<T> newList(Collection<? extends T> source) {
		return new ArrayList<T>(source);
	}
}
