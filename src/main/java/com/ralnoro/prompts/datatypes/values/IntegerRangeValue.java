package com.ralnoro.prompts.datatypes.values;

/**
 * A persisted range of Integers: <code>Object[] {minimum, maximum}</code>, each end written in
 * decimal.
 */
public class IntegerRangeValue extends BaseRangeValue {

	/**
	 * @return "IntegerRangeValue".
	 */
	public String getDefinitionElementName() {
		return "IntegerRangeValue";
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
