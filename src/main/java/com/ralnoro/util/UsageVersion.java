/*
 * An immutable major.minor version that is parsed from text and printed back as major.minor.
 * Versions are ordered by major number first and then by minor number. isCompatible and
 * isReadCompatible both test that the version lies between an oldest and a current version, with
 * both ends included.
 */
package com.ralnoro.util;

import java.text.ParseException;

/**
 * A major.minor version of a persisted model.
 */
public class UsageVersion implements Comparable<UsageVersion> {
	private final int major;
	private final int minor;

	public UsageVersion(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	/**
	 * Parses "major" or "major.minor".
	 */
	public static UsageVersion parseVersion(String text) throws ParseException {
		if (text == null)
			throw new ParseException("null version", 0);
		String s = text.trim();
		// Only the first dot splits the text, so "1.2.3" gives the minor text "2.3"; parseInt
		// rejects it and a ParseException is thrown at the dot's offset.
		int dot = s.indexOf('.');
		try {
			// A missing minor part means 0, so "3" compares equal to "3.0".
			if (dot < 0)
				return new UsageVersion(Integer.parseInt(s), 0);
			return new UsageVersion(Integer.parseInt(s.substring(0, dot)), Integer.parseInt(s.substring(dot + 1)));
		} catch (NumberFormatException e) {
			// The error offset is 0 when the text has no dot, and otherwise the index of the dot.
			throw new ParseException("bad version: " + text, dot < 0 ? 0 : dot);
		}
	}

	/**
	 * True when oldest <= this <= current.
	 */
	public boolean isCompatible(UsageVersion oldest, UsageVersion current) {
		// Example: with oldest 1.2 and current 2.0, version 1.5 passes both checks, while 2.1
		// fails the upper one.
		return compareTo(oldest) >= 0 && compareTo(current) <= 0;
	}

	public boolean isReadCompatible(UsageVersion oldest, UsageVersion current) {
		return isCompatible(oldest, current);
	}

	public int getMajorVersion() {
		return major;
	}

	public int getMinorVersion() {
		return minor;
	}

	public int compareTo(UsageVersion other) {
		if (major != other.major)
			return major < other.major ? -1 : 1;
		return Integer.compare(minor, other.minor);
	}

	public String toString() {
		return major + "." + minor;
	}
}
