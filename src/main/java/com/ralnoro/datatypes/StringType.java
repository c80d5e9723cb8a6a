package com.ralnoro.datatypes;

/**
 * The data type of a text value.
 */
public final class StringType implements DataTypeInterface {

	/**
	 * The shared instance; the type holds no state, so every caller can use this one.
	 */
	public static final StringType DEFAULT_INSTANCE = new StringType();

	/*
	 * Only DEFAULT_INSTANCE exists.
	 */
	private StringType() {
	}
}
