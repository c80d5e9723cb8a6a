package com.ralnoro.prompts.datatypes.values;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * A persisted time of day: a <code>java.util.Date</code> written as its time of day in UTC,
 * "HH:mm:ss.SSS", and read back as that time on 1970-01-01 UTC.
 */
public class TimeValue extends BasePersistedValue {

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

	/**
	 * @return "TimeValue".
	 */
	public String getDefinitionElementName() {
		return "TimeValue";
	}

	protected String valueToText(Object value) {
		LocalTime time = ((Date) value).toInstant().atZone(ZoneOffset.UTC).toLocalTime();
		return FORMAT.format(time);
	}

	/**
	 * @throws DateTimeParseException (a RuntimeException) for text that is no time of day.
	 */
	protected Object textToValue(String text) {
		LocalTime time = LocalTime.parse(text.trim());
		return Date.from(time.atDate(LocalDate.of(1970, 1, 1)).toInstant(ZoneOffset.UTC));
	}
}
