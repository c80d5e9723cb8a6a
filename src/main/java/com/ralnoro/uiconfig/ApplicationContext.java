package com.ralnoro.uiconfig;

/**
 * The application's context, put by the caller into the reading options under its class name.
 */
public interface ApplicationContext {
	ResourceBundleDelegate getResourceBundleDelegate();
}
