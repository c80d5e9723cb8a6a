package com.ralnoro.util.xmlpersist;

import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * An object that can be written to and read from XML. On read, the object is created from its
 * definition element name, then given its attributes, its element text and its related objects.
 */
public interface PersistenceInterface {
	/**
	 * Takes the related objects read under this object's relationship elements.
	 */
	void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException;

	/**
	 * Takes this object's attributes; the ones not consumed are reported as unknown.
	 */
	void consumeAttributes(AttributesProvider provider);

	void consumeElementText(String text);

	/**
	 * @return the name of the element that holds this object's definition
	 */
	String getDefinitionElementName();

	/**
	 * Writes this object under the node with a new writing context.
	 */
	void write(Node nodeToWriteUnder) throws BackingStoreException;

	/**
	 * Writes this object under the node; an object already written in the context is written as a
	 * reference and null is returned.
	 */
	Element write(Node parentNode, IntegratedWritingContext writingContext) throws BackingStoreException;

	Element writeDefinitionUnder(Node parentNode, PromptsWritingContext writingContext, String persistenceID)
			throws BackingStoreException;

	/**
	 * Replaces a referenced object by another one.
	 */
	void replace(Object referencedObject, Object replacementObject);
}
