package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.util.xmlpersist.PersistenceInterface;

import java.awt.Color;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;

/**
 * Helpers for the persisted values.
 */
public final class ValueUtil {

	/*
	 * Prevent instantiation
	 */
	private ValueUtil() {
	}

	/**
	 * Wraps a Java value into the persisted value that writes it: a String in a StringValue, a
	 * Double in a DoubleValue, an Integer in an IntegerValue, a Boolean in a BooleanValue, a Color
	 * in a ColorValue and a Date in a TimestampValue (which keeps the whole instant). A null value
	 * gets a StringValue with no value, which writes no text and reads back as null.
	 *
	 * @param value the value to persist.
	 * @return a new persisted value holding <code>value</code>, or null for a value of any other
	 *         class.
	 */
	public static PersistenceInterface getPersistableValue(Object value) {
		BasePersistedValue out = null;
		if (null == value || value instanceof String) {
			out = new StringValue();
		}
		else if (value instanceof Double) {
			out = new DoubleValue();
		}
		else if (value instanceof Integer) {
			out = new IntegerValue();
		}
		else if (value instanceof Boolean) {
			out = new BooleanValue();
		}
		else if (value instanceof Color) {
			out = new ColorValue();
		}
		else if (value instanceof Date) {
			out = new TimestampValue();
		}
		if (null != out) {
			out.setValue(value);
		}
		return out;
	}

	/**
	 * @return the day (in UTC) of the date.
	 */
	static LocalDate toLocalDate(Object date) {
		return ((Date) date).toInstant().atZone(ZoneOffset.UTC).toLocalDate();
	}

	/**
	 * @return the start (in UTC) of the day.
	 */
	static Date toDate(LocalDate day) {
		return Date.from(day.atStartOfDay(ZoneOffset.UTC).toInstant());
	}
}
