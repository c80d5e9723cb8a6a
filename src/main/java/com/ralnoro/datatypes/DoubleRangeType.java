package com.ralnoro.datatypes;

/**
 * The data type of a range of floating point numbers, from a minimum to a maximum.
 */
public final class DoubleRangeType implements DataTypeInterface {

	/**
	 * The shared instance; the type holds no state, so every caller can use this one.
	 */
	public static final DoubleRangeType DEFAULT_INSTANCE = new DoubleRangeType();

	/*
	 * Only DEFAULT_INSTANCE exists.
	 */
	private DoubleRangeType() {
	}
}
