package com.ralnoro.datatypes;

/**
 * The data type of a range of dates, from a minimum to a maximum.
 */
public final class DateRangeType implements DataTypeInterface {

	/**
	 * A range whose two ends are dates (days). This is the type PersistenceFactory gives for the
	 * name "DateRangeType".
	 */
	public static final DateRangeType DEFAULT_INSTANCE_DATE = new DateRangeType();

	/*
	 * Only DEFAULT_INSTANCE_DATE exists.
	 */
	private DateRangeType() {
	}
}
