package com.ralnoro.prompts.datatypes.values;

import java.time.YearMonth;
import java.time.format.DateTimeParseException;

/**
 * A persisted month: a <code>java.util.Date</code> written as its month in UTC, "yyyy-MM", and read
 * back as the start of the month's first day in UTC.
 */
public class MonthValue extends BasePersistedValue {

	/**
	 * @return "MonthValue".
	 */
	public String getDefinitionElementName() {
		return "MonthValue";
	}

	protected String valueToText(Object value) {
		return YearMonth.from(ValueUtil.toLocalDate(value)).toString();
	}

	/**
	 * @throws DateTimeParseException (a RuntimeException) for text that is no month.
	 */
	protected Object textToValue(String text) {
		return ValueUtil.toDate(YearMonth.parse(text.trim()).atDay(1));
	}
}
