package com.ralnoro.datatypes;

/**
 * The data type of a quarter of a year.
 */
public final class QuarterType implements DataTypeInterface {

	/**
	 * The shared instance; the type holds no state, so every caller can use this one.
	 */
	public static final QuarterType DEFAULT_INSTANCE = new QuarterType();

	/*
	 * Only DEFAULT_INSTANCE exists.
	 */
	private QuarterType() {
	}
}
