package com.ralnoro.datatypes;

/**
 * The data type of a prompt value. Each implementation has one shared <code>DEFAULT_INSTANCE</code>,
 * which {@link com.ralnoro.util.xmlpersist.impl.PersistenceFactory#newDataType(String)} gives for
 * the type's name; the value itself is held by the matching
 * {@link com.ralnoro.prompts.datatypes.values.BasePersistedValue} class.
 */
public interface DataTypeInterface {
}
