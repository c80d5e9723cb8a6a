package com.ralnoro.datatypes;

/**
 * The data type of a color value.
 */
public final class ColorType implements DataTypeInterface {

	/**
	 * The shared instance; the type holds no state, so every caller can use this one.
	 */
	public static final ColorType DEFAULT_INSTANCE = new ColorType();

	/*
	 * Only DEFAULT_INSTANCE exists.
	 */
	private ColorType() {
	}
}
