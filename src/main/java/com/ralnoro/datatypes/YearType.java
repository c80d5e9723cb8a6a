package com.ralnoro.datatypes;

/**
 * The data type of a year.
 */
public final class YearType implements DataTypeInterface {

	/**
	 * The shared instance; the type holds no state, so every caller can use this one.
	 */
	public static final YearType DEFAULT_INSTANCE = new YearType();

	/*
	 * Only DEFAULT_INSTANCE exists.
	 */
	private YearType() {
	}
}
