/*
 * Declares the writing side of the XML persistence. It records which objects are already written
 * so that a repeat can be written as a reference, and it hands out persistence IDs and notes which
 * IDs were referenced. It also carries metadata descriptors and an options map alongside the model
 * being written.
 */
package com.ralnoro.util.xmlpersist;

import java.util.List;
import java.util.Map;

/**
 * Keeps track of the objects written to one document and of their persistence IDs.
 */
public interface PromptsWritingContext extends IntegratedWritingContext {
	PersistenceInterface getModel();

	/**
	 * Together with markObjAsWritten, this lets a write tell a first occurrence from a repeat.
	 */
	boolean hasBeenWritten(PersistenceInterface object);

	void markObjAsWritten(PersistenceInterface object);

	void noteReferenceToPersistenceID(String persistenceID);

	boolean wasPersistenceIDReferenced(String persistenceID);

	String getPersistenceID(PersistenceInterface object);

	String getPersistenceIDOfExternalObject(PersistenceInterface object);

	String getWriteUseElementName(String elementName);

	void addMetadataDescriptor(MetadataDescriptor descriptor);

	void removeMetadataDescriptor(MetadataDescriptor descriptor);

	List<MetadataDescriptor> getMetadataDescriptors();

	void setOptionsMap(Map map);

	Map getOptionsMap();
}
