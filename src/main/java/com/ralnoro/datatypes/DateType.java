package com.ralnoro.datatypes;

/**
 * The data type of a date (a day, without a time of day).
 */
public final class DateType implements DataTypeInterface {

	/**
	 * The shared instance; the type holds no state, so every caller can use this one.
	 */
	public static final DateType DEFAULT_INSTANCE = new DateType();

	/*
	 * Only DEFAULT_INSTANCE exists.
	 */
	private DateType() {
	}
}
