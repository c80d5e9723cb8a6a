package com.ralnoro.datatypes;

/**
 * The data type of a true or false value.
 */
public final class BooleanType implements DataTypeInterface {

	/**
	 * The shared instance; the type holds no state, so every caller can use this one.
	 */
	public static final BooleanType DEFAULT_INSTANCE = new BooleanType();

	/*
	 * Only DEFAULT_INSTANCE exists.
	 */
	private BooleanType() {
	}
}
