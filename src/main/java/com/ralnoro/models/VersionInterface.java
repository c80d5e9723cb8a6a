package com.ralnoro.models;

/**
 * An object that knows the version of its model.
 */
public interface VersionInterface {
	String getVersion();
}
