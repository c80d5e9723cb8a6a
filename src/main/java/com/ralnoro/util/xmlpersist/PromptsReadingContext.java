/*
 * Declares the reading side of the XML persistence. It resolves objects by persistence ID or by
 * element name, and it can be integrated in an outer framework's reading context. It carries an
 * options map and a server object. It also collects missing resources, unknown attributes and
 * unknown elements so they can be inspected after the read.
 */
package com.ralnoro.util.xmlpersist;

import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.xml.sax.SAXException;

/**
 * Finds and creates the objects read from one document, by persistence ID, and records what the
 * reader did not know.
 */
public interface PromptsReadingContext extends IntegratedReadingContext {
	PersistenceInterface getObjectForUsedObjectElement(String useOfType, String persistenceID) throws SAXException;

	void notePersistenceIDOfModelBeingRead(PersistenceInterface model, String persistenceID);

	PersistenceInterface getObjectForNewObjectElement(String persistenceID, String elementName) throws SAXException;

	PersistenceInterface getObjectFromMetadata(String type, String sbipUrl) throws BackingStoreException;

	/**
	 * An overload of IntegratedReadingContext.getObject that also takes the class the caller
	 * expects.
	 */
	Object getObject(String reference, Class type);

	void setOptionsMap(Map<String, Object> map);

	Map<String, Object> getOptionsMap();

	IntegratedReadingContext getReadingContext();

	void setReadingContext(IntegratedReadingContext foreignContext);

	PersistenceInterface getModel();

	String modifySbipURL(String input);

	Map<Object, Object> getMissingResources();

	void addMissingResource(Object key, Object value);

	void addUnknownAttribute(Object key, Object value);

	/**
	 * Each key maps to a list, so several values can be recorded under one key by repeated
	 * addUnknownAttribute calls.
	 */
	Map<Object, List<Object>> getUnknownAttributes();

	void addUnknownElement(Object elementName);

	List<Object> getUnknownElements();

	Object getServer();

	void setServer(Object server);

	void destroy();
}
