package com.ralnoro.prompts.datatypes.values;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * A persisted timestamp: a <code>java.util.Date</code> written as its instant in UTC, for example
 * "2024-01-31T12:00:00.250Z", so it reads back to the same millisecond.
 */
public class TimestampValue extends BasePersistedValue {

	/**
	 * @return "TimestampValue".
	 */
	public String getDefinitionElementName() {
		return "TimestampValue";
	}

	protected String valueToText(Object value) {
		return ((Date) value).toInstant().toString();
	}

	/**
	 * @throws DateTimeParseException (a RuntimeException) for text that is no timestamp.
	 */
	protected Object textToValue(String text) {
		return Date.from(Instant.parse(text.trim()));
	}
}
