package com.ralnoro.prompts.datatypes.values;

import java.time.LocalDate;
import java.time.temporal.IsoFields;

/**
 * A persisted quarter: a <code>java.util.Date</code> written as its quarter in UTC, "yyyy-Qn" (for
 * example "2024-Q3"), and read back as the start of the quarter's first day in UTC.
 */
public class QuarterValue extends BasePersistedValue {

	private static final String SEPARATOR = "-Q";

	/**
	 * @return "QuarterValue".
	 */
	public String getDefinitionElementName() {
		return "QuarterValue";
	}

	protected String valueToText(Object value) {
		LocalDate day = ValueUtil.toLocalDate(value);
		return day.getYear() + SEPARATOR + day.get(IsoFields.QUARTER_OF_YEAR);
	}

	/**
	 * @throws IllegalArgumentException for text that is no quarter.
	 */
	protected Object textToValue(String text) {
		String trimmed = text.trim();
		int index = trimmed.lastIndexOf(SEPARATOR);
		if (index < 0) {
			throw new IllegalArgumentException("Not a quarter: " + text);
		}
		int year = Integer.parseInt(trimmed.substring(0, index));
		int quarter = Integer.parseInt(trimmed.substring(index + SEPARATOR.length()));
		// LocalDate.of rejects a quarter outside 1 to 4, whose first month falls outside 1 to 12.
		return ValueUtil.toDate(LocalDate.of(year, (quarter - 1) * 3 + 1, 1));
	}
}
