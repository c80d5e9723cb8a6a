package com.ralnoro.prompts.datatypes.values;

/**
 * A persisted range of Doubles: <code>Object[] {minimum, maximum}</code>, each end written as by
 * <code>Double.toString</code>.
 */
public class DoubleRangeValue extends BaseRangeValue {

	/**
	 * @return "DoubleRangeValue".
	 */
	public String getDefinitionElementName() {
		return "DoubleRangeValue";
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
