package com.ralnoro.prompts.datatypes.values;

/**
 * A persisted String; the text is the value as it is.
 */
public class StringValue extends BasePersistedValue {

	/**
	 * @return "StringValue".
	 */
	public String getDefinitionElementName() {
		return "StringValue";
	}

	protected String valueToText(Object value) {
		return value.toString();
	}

	protected Object textToValue(String text) {
		return text;
	}
}
