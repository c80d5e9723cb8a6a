package com.ralnoro.prompts.util;

import java.util.ArrayList;

/**
 * A stack without synchronization. get(0) is the bottom.
 */
public class UnsynchronizedStack {
	private final ArrayList<Object> items = new ArrayList<Object>();

	public void push(Object item) {
		items.add(item);
	}

	/**
	 * Removes and returns the top of the stack.
	 */
	public Object pop() {
		return items.remove(items.size() - 1);
	}

	/**
	 * @return the top of the stack, or null when it is empty
	 */
	public Object peek() {
		return items.isEmpty() ? null : items.get(items.size() - 1);
	}

	/**
	 * Removes the top of the stack.
	 */
	public void removeTOS() {
		pop();
	}

	public int size() {
		return items.size();
	}

	public Object get(int index) {
		return items.get(index);
	}
}
