package com.ralnoro.storage.retriever.dto;

/**
 * The data types of a column's row values.
 */
public enum ValueDataType {
	STRING("StringType"),
	DOUBLE("DoubleType");

	/** The PersistenceFactory type name of the values of this type. */
	private final String persistedValue;

	private ValueDataType(final String persistedValue) {
		this.persistedValue = persistedValue;
	}

	/**
	 * @return the type name PersistenceFactory.newPersistedValue takes to make the persisted value
	 * of one row, "StringType" or "DoubleType".
	 */
	public String getEquivalentPersistedValue() {
		return persistedValue;
	}
}
