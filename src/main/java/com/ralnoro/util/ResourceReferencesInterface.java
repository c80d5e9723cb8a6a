package com.ralnoro.util;

import java.util.List;

/**
 * An object that refers to resources of some type.
 */
public interface ResourceReferencesInterface {
	/**
	 * @param type the class of the resources wanted
	 * @param recurse whether nested objects are searched too
	 */
	List getReferencedResources(Class type, boolean recurse);
}
