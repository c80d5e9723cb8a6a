package com.ralnoro.datatypes;

/**
 * The data type of a month of a year.
 */
public final class MonthType implements DataTypeInterface {

	/**
	 * The shared instance; the type holds no state, so every caller can use this one.
	 */
	public static final MonthType DEFAULT_INSTANCE = new MonthType();

	/*
	 * Only DEFAULT_INSTANCE exists.
	 */
	private MonthType() {
	}
}
