package com.ralnoro.prompts.datatypes.values;

/**
 * A persisted Integer, written in decimal.
 */
public class IntegerValue extends BasePersistedValue {

	/**
	 * @return "IntegerValue".
	 */
	public String getDefinitionElementName() {
		return "IntegerValue";
	}

	protected String valueToText(Object value) {
		return value.toString();
	}

	/**
	 * @throws NumberFormatException (IllegalArgumentException) for text that is no integer.
	 */
	protected Object textToValue(String text) {
		return Integer.valueOf(text.trim());
	}
}
