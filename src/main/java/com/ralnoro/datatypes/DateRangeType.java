package com.ralnoro.datatypes;

/**
 * The data type of a range of dates, from a minimum to a maximum. The type of the two ends tells
 * how fine the range is.
 */
public final class DateRangeType implements DataTypeInterface {

	/**
	 * A range whose two ends are timestamps (a date and a time of day).
	 */
	public static final DateRangeType DEFAULT_INSTANCE = new DateRangeType(TimeStampType.DEFAULT_INSTANCE);

	/**
	 * A range whose two ends are dates (days). This is the type PersistenceFactory gives for the
	 * name "DateRangeType".
	 */
	public static final DateRangeType DEFAULT_INSTANCE_DATE = new DateRangeType(DateType.DEFAULT_INSTANCE);

	private final DataTypeInterface endType;

	/*
	 * Only the shared instances exist.
	 */
	private DateRangeType(DataTypeInterface endType) {
		this.endType = endType;
	}

	/**
	 * @return the data type of the range's minimum and maximum.
	 */
	public DataTypeInterface getEndType() {
		return endType;
	}
}
