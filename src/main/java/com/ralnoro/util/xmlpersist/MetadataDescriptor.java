package com.ralnoro.util.xmlpersist;

/**
 * Describes metadata that a writing context carries along with the model it writes.
 */
public interface MetadataDescriptor {
}
