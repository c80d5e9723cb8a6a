/*
 * A plain bean of five independent boolean flags. Four say which special values (all, none, other,
 * missing) a prompt supports, and one says whether missing values are hidden. Each flag starts
 * false and changes only through its own setter.
 */
package com.ralnoro.util;

import java.io.Serializable;

/**
 * Which special values (all, none, other, missing) a prompt supports.
 */
public class SupportedSpecialValues implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean allSupported;
	private boolean noneSupported;
	private boolean otherSupported;
	private boolean missingValuesSupported;
	/**
	 * Stored independently of missingValuesSupported; no setter checks or adjusts the other flag.
	 */
	private boolean missingValuesHiddenIfSupported;

	public boolean isAllSupported() {
		return allSupported;
	}

	public void setAllSupported(boolean value) {
		allSupported = value;
	}

	public boolean isNoneSupported() {
		return noneSupported;
	}

	public void setNoneSupported(boolean value) {
		noneSupported = value;
	}

	public boolean isOtherSupported() {
		return otherSupported;
	}

	public void setOtherSupported(boolean value) {
		otherSupported = value;
	}

	public boolean isMissingValuesSupported() {
		return missingValuesSupported;
	}

	public void setMissingValuesSupported(boolean value) {
		missingValuesSupported = value;
	}

	public boolean isMissingValuesHiddenIfSupported() {
		return missingValuesHiddenIfSupported;
	}

	public void setMissingValuesHiddenIfSupported(boolean value) {
		missingValuesHiddenIfSupported = value;
	}
}
