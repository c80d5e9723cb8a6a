package com.ralnoro.datatypes;

/**
 * The data type of a timestamp (a date and a time of day).
 */
public final class TimeStampType implements DataTypeInterface {

	/**
	 * The shared instance; the type holds no state, so every caller can use this one.
	 */
	public static final TimeStampType DEFAULT_INSTANCE = new TimeStampType();

	/*
	 * Only DEFAULT_INSTANCE exists.
	 */
	private TimeStampType() {
	}
}
