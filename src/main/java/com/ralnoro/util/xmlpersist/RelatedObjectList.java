/*
 * Declares a named list of the objects read under one relationship element; it can be reset for a
 * new relationship and offers several ways to hand back the single object or the whole list.
 */
package com.ralnoro.util.xmlpersist;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * The objects read under one relationship element.
 */
public interface RelatedObjectList {
	void reinitializeForAdditionOfRelatedObjects(String aRelationshipName);

	String getRelationshipName();

	void add(PersistenceInterface aRelatedObject);

	PersistenceInterface getObject() throws SAXException;

	List trustedGetObjects();

	ArrayList getObjects();

	List getObjectsReturningDefensibleList();
}
