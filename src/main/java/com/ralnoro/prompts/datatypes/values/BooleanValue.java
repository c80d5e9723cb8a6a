package com.ralnoro.prompts.datatypes.values;

/**
 * A persisted Boolean, written as "true" or "false".
 */
public class BooleanValue extends BasePersistedValue {

	/**
	 * @return "BooleanValue".
	 */
	public String getDefinitionElementName() {
		return "BooleanValue";
	}

	protected String valueToText(Object value) {
		return value.toString();
	}

	/**
	 * "true", in any case, gives TRUE; any other text gives FALSE.
	 */
	protected Object textToValue(String text) {
		return Boolean.valueOf(text.trim());
	}
}
