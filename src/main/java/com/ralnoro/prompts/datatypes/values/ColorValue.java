package com.ralnoro.prompts.datatypes.values;

import java.awt.Color;

/**
 * A persisted <code>java.awt.Color</code>, written as "#RRGGBB" in hexadecimal, or "#AARRGGBB"
 * when the color is not opaque.
 */
public class ColorValue extends BasePersistedValue {

	/**
	 * @return "ColorValue".
	 */
	public String getDefinitionElementName() {
		return "ColorValue";
	}

	protected String valueToText(Object value) {
		Color color = (Color) value;
		String text;
		if (color.getAlpha() == 255) {
			text = String.format("#%06X", color.getRGB() & 0xFFFFFF);
		}
		else {
			text = String.format("#%08X", color.getRGB());
		}
		return text;
	}

	/**
	 * @throws NumberFormatException (IllegalArgumentException) for text that is no color.
	 */
	protected Object textToValue(String text) {
		String hex = text.trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		// Parsed as a long, since "#AARRGGBB" with an alpha of 0x80 or more overflows an int.
		int argb = (int) Long.parseLong(hex, 16);
		// Six digits carry no alpha, so the color is opaque.
		return new Color(argb, hex.length() > 6);
	}
}
