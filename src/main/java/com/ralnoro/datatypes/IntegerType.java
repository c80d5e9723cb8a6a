package com.ralnoro.datatypes;

/**
 * The data type of an integer number.
 */
public final class IntegerType implements DataTypeInterface {

	/**
	 * The shared instance; the type holds no state, so every caller can use this one.
	 */
	public static final IntegerType DEFAULT_INSTANCE = new IntegerType();

	/*
	 * Only DEFAULT_INSTANCE exists.
	 */
	private IntegerType() {
	}
}
