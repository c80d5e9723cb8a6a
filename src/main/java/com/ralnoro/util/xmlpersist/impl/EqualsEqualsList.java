package com.ralnoro.util.xmlpersist.impl;

import java.util.ArrayList;

/**
 * A list whose contains, indexOf and remove compare by identity (==) rather than equals.
 */
class EqualsEqualsList extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;

	EqualsEqualsList(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	public boolean contains(Object o) {
		return indexOf(o) >= 0;
	}

	@Override
	public int indexOf(Object o) {
		for (int i = 0; i < size(); i++) {
			if (get(i) == o)
				return i;
		}
		return -1;
	}
}
