package com.ralnoro.datatypes;

/**
 * The data type of a range of integer numbers, from a minimum to a maximum.
 */
public final class IntegerRangeType implements DataTypeInterface {

	/**
	 * The shared instance; the type holds no state, so every caller can use this one.
	 */
	public static final IntegerRangeType DEFAULT_INSTANCE = new IntegerRangeType();

	/*
	 * Only DEFAULT_INSTANCE exists.
	 */
	private IntegerRangeType() {
	}
}
