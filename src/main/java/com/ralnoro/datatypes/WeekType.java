package com.ralnoro.datatypes;

/**
 * The data type of a week of a year.
 */
public final class WeekType implements DataTypeInterface {

	/**
	 * The shared instance; the type holds no state, so every caller can use this one.
	 */
	public static final WeekType DEFAULT_INSTANCE = new WeekType();

	/*
	 * Only DEFAULT_INSTANCE exists.
	 */
	private WeekType() {
	}
}
