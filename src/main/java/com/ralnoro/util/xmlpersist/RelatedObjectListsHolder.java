/*
 * Declares the holder of all relationship lists read under one object's element. The object
 * consumes the lists by relationship name, optionally restricted to an allowed type. The holder
 * can report whether any list is still unconsumed and name the first such one.
 */
package com.ralnoro.util.xmlpersist;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * The relationship lists read under one object's element, consumed by that object by
 * relationship name.
 */
public interface RelatedObjectListsHolder {
	/**
	 * Resets the holder for a new object, starting from the given lists, so one holder can be
	 * reused across elements.
	 */
	void reinitializeForAdditionOfRelatedItemLists(PersistenceInterface object, RelatedObjectList[] rolsToStartWith)
			throws SAXException;

	PromptsReadingContext getReadingContext();

	void add(RelatedObjectList rol) throws SAXException;

	boolean hasRelatedObjectsToBeConsumed();

	PersistenceInterface getObject();

	int getRelationshipsCount();

	RelatedObjectList[] trustedGetROLsStorage();

	List consumeObjects(String relationshipName);

	List consumeObjects(String relationshipName, Class allowedType);

	List consumeObjectsReturningDefensibleList(String relationshipName);

	PersistenceInterface consumeObject(String relationshipName) throws SAXException;

	String getFirstUnconsumedRelationshipName();
}
