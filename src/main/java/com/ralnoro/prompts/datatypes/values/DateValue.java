package com.ralnoro.prompts.datatypes.values;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

/**
 * A persisted date: a <code>java.util.Date</code> written as its day in UTC, "yyyy-MM-dd", and read
 * back as the start of that day in UTC.
 */
public class DateValue extends BasePersistedValue {

	/**
	 * @return "DateValue".
	 */
	public String getDefinitionElementName() {
		return "DateValue";
	}

	protected String valueToText(Object value) {
		return ValueUtil.toLocalDate(value).toString();
	}

	/**
	 * @throws DateTimeParseException (a RuntimeException) for text that is no date.
	 */
	protected Object textToValue(String text) {
		return ValueUtil.toDate(LocalDate.parse(text.trim()));
	}
}
