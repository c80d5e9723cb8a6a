package com.ralnoro.prompts.datatypes.values;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;

/**
 * A persisted week: a <code>java.util.Date</code> written as its ISO week in UTC, "yyyy-Www" (for
 * example "2024-W05"), and read back as the start of that week's Monday in UTC.
 */
public class WeekValue extends BasePersistedValue {

	private static final String SEPARATOR = "-W";

	/**
	 * @return "WeekValue".
	 */
	public String getDefinitionElementName() {
		return "WeekValue";
	}

	protected String valueToText(Object value) {
		LocalDate day = ValueUtil.toLocalDate(value);
		// The week-based year, which differs from the calendar year near January 1st.
		return String.format("%04d%s%02d", day.get(IsoFields.WEEK_BASED_YEAR), SEPARATOR,
				day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
	}

	/**
	 * @throws IllegalArgumentException for text that is no week.
	 */
	protected Object textToValue(String text) {
		String trimmed = text.trim();
		int index = trimmed.lastIndexOf(SEPARATOR);
		if (index < 0) {
			throw new IllegalArgumentException("Not a week: " + text);
		}
		int year = Integer.parseInt(trimmed.substring(0, index));
		long week = Long.parseLong(trimmed.substring(index + SEPARATOR.length()));
		// January 4th always lies in week 1 of its week-based year.
		LocalDate day = LocalDate.of(year, 1, 4)
				.with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, week)
				.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		return ValueUtil.toDate(day);
	}
}
