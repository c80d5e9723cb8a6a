package com.ralnoro.storage.vr.dto;

/**
 * The data types of a column's row values. toString gives the constant's name, which is what is
 * written and read back with valueOf; value gives the lower-case type name.
 */
public enum ValueDataTypeEnum {
	STRING("string"),
	DOUBLE("double");

	private final String value;

	private ValueDataTypeEnum(final String value) {
		this.value = value;
	}

	/**
	 * @return "string" or "double".
	 */
	public String value() {
		return value;
	}
}
