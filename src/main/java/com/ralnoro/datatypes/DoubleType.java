package com.ralnoro.datatypes;

/**
 * The data type of a floating point number.
 */
public final class DoubleType implements DataTypeInterface {

	/**
	 * The shared instance; the type holds no state, so every caller can use this one.
	 */
	public static final DoubleType DEFAULT_INSTANCE = new DoubleType();

	/*
	 * Only DEFAULT_INSTANCE exists.
	 */
	private DoubleType() {
	}
}
