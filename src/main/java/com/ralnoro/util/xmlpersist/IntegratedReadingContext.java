package com.ralnoro.util.xmlpersist;

/**
 * A reading context of an outer framework that a prompts reading context can be integrated in.
 */
public interface IntegratedReadingContext {
	/**
	 * @param reference a string that identifies the object, typically its persistence ID
	 * @return the object, or null when there is none
	 */
	Object getObject(String reference);
}
