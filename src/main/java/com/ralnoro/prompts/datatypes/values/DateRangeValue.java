package com.ralnoro.prompts.datatypes.values;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

/**
 * A persisted range of dates: <code>Object[] {minimum, maximum}</code> of
 * <code>java.util.Date</code>, each end written as its day in UTC, "yyyy-MM-dd", and read back as
 * the start of that day in UTC (as a {@link DateValue}).
 */
public class DateRangeValue extends BaseRangeValue {

	/**
	 * @return "DateRangeValue".
	 */
	public String getDefinitionElementName() {
		return "DateRangeValue";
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
