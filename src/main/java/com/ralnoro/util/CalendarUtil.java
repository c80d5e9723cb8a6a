package com.ralnoro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers.
 */
public final class CalendarUtil {
	private CalendarUtil() {
	}

	/**
	 * Parses a date with the given SimpleDateFormat pattern, in UTC.
	 */
	public static Date parseDateString(String text, String pattern) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(text);
	}
}
