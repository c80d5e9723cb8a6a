package com.ralnoro.datatypes;

/**
 * The data type of a time of day.
 */
public final class TimeType implements DataTypeInterface {

	/**
	 * The shared instance; the type holds no state, so every caller can use this one.
	 */
	public static final TimeType DEFAULT_INSTANCE = new TimeType();

	/*
	 * Only DEFAULT_INSTANCE exists.
	 */
	private TimeType() {
	}
}
