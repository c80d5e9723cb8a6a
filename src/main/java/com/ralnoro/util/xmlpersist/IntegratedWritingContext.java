package com.ralnoro.util.xmlpersist;

/**
 * A writing context of an outer framework that a prompts writing context can be integrated in.
 */
public interface IntegratedWritingContext {
}
