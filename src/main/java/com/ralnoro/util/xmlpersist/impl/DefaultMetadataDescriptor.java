/*
 * A marker MetadataDescriptor with no fields or methods; its constructor takes a logger factory
 * and stores nothing.
 */
package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.xmlpersist.MetadataDescriptor;

/**
 * The default MetadataDescriptor.
 */
class DefaultMetadataDescriptor implements MetadataDescriptor {
	DefaultMetadataDescriptor(LoggerFactoryInterface factory) {
	}
}
