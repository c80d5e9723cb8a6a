package com.ralnoro.prompts.datatypes.values;

/**
 * A persisted Double, written as by <code>Double.toString</code>.
 */
public class DoubleValue extends BasePersistedValue {

	/**
	 * @return "DoubleValue".
	 */
	public String getDefinitionElementName() {
		return "DoubleValue";
	}

	protected String valueToText(Object value) {
		return value.toString();
	}

	/**
	 * @throws NumberFormatException (IllegalArgumentException) for text that is no number.
	 */
	protected Object textToValue(String text) {
		return Double.valueOf(text.trim());
	}
}
