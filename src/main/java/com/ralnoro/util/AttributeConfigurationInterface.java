package com.ralnoro.util;

import java.util.Map;

/**
 * An object whose attributes can be configured from a map of options and a context map.
 */
public interface AttributeConfigurationInterface {
	void configureAttributes(Map<String, ?> options, Map<String, ?> context);
}
