package com.ralnoro.prompts.datatypes.values;

import java.time.LocalDate;

/**
 * A persisted year: a <code>java.util.Date</code> written as its year in UTC, "yyyy", and read back
 * as the start of January 1st of that year in UTC.
 */
public class YearValue extends BasePersistedValue {

	/**
	 * @return "YearValue".
	 */
	public String getDefinitionElementName() {
		return "YearValue";
	}

	protected String valueToText(Object value) {
		return Integer.toString(ValueUtil.toLocalDate(value).getYear());
	}

	/**
	 * @throws NumberFormatException (IllegalArgumentException) for text that is no year.
	 */
	protected Object textToValue(String text) {
		return ValueUtil.toDate(LocalDate.of(Integer.parseInt(text.trim()), 1, 1));
	}
}
