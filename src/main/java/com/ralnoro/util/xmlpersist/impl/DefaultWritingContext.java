package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.ListFactory;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository2;
import com.ralnoro.util.xmlpersist.IntegratedWritingContext;
import com.ralnoro.util.xmlpersist.MetadataDescriptor;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Utility class for ObjectPersistence
 */
public class DefaultWritingContext extends BaseIntegratedWritingContext implements PromptsWritingContext {
   private LoggerFactoryInterface factory;

   private CommonLoggerInterface logger = null;
   private List<MetadataDescriptor> metadataList = ListFactory.<MetadataDescriptor>newList(3);
   private Map optionsMap = null;
  private PersistenceInterface _modelBeingWritten;

  private EqualsEqualsList         _objsWritten;
  /**
   * Keyed by object identity, so two distinct but equal objects get separate IDs. Internal and
   * external IDs share this one map.
   */
  private IdentityHashMap _persistenceIDAssignments;
  private HashMap _persistenceIDsReferenced;

  private ArrayList _writeOnlyWhenUsed = new ArrayList();

  private static final char OBJ_PREFIX_CHAR = 'p';
  static final char EXTERNAL_OBJ_PREFIX_CHAR = 'x';

  // ----- methods -----------------------------------------------
  
  DefaultWritingContext(PersistenceInterface modelBeingWritten, LoggerFactoryInterface factory, IntegratedWritingContext outerContext) {
  	super(outerContext);
    _modelBeingWritten = modelBeingWritten;
    this.factory = factory;
    allocateStorage();
  }

  private void allocateStorage() {
    //initial capacity hint for the number of objects
    final int objCountHint = 50;

    //objects already written
    _objsWritten              = new EqualsEqualsList(objCountHint);

    //persistence ID assigned to each object
    _persistenceIDAssignments = new IdentityHashMap(objCountHint);

    //persistence IDs that have been referenced
    _persistenceIDsReferenced = new HashMap(objCountHint / 5);
  }
    
  /**
   * Returns the model being written.
   */
  public PersistenceInterface getModel() {
    return _modelBeingWritten;
  }

  /**
   * @return boolean whether or not this Object
   *         has already been written by this writing context.
   */
  public boolean hasBeenWritten(PersistenceInterface object) {
    return _objsWritten.contains(object);
  }
    
  /**
   * Marks the given object as written by this writing context.
   * Throws a RuntimeException if it has already been written.
   */
  public void markObjAsWritten(PersistenceInterface object) {
    // A second mark of the same object throws, so each definition is written at most once per
    // context.
    if (_objsWritten.contains(object)) {
      String errMsg = "WritingContext wrote this twice: " + object.getClass().getName();
      throw new RuntimeException(errMsg);
    }
      
    _objsWritten.add(object);
  }
    
  /**
   * Records that the given persistenceID has been referenced.
   */
  public void noteReferenceToPersistenceID(String persistenceID) {
    //key == value, this map is being used like a set
    _persistenceIDsReferenced.put(persistenceID, persistenceID);
  }

  /**
   * Whether the given persistenceID has been referenced.
   */
  public boolean wasPersistenceIDReferenced(String persistenceID) {
    return _persistenceIDsReferenced.containsKey(persistenceID);
  }

  /**
   * Get the persistenceID of an object within an
   * XML persistence file.
   *
   * @return The persistenceID of the object provided;
   *         a new one is assigned if there is none yet.
   */
  public String getPersistenceID(PersistenceInterface object) {
    // An object keeps the first ID it is given; later calls return that ID unchanged.
    String persistenceID = (String) _persistenceIDAssignments.get(object);
    if (persistenceID == null) {
      persistenceID = generateNewPersistenceID();
      _persistenceIDAssignments.put(object, persistenceID);
    }
    return persistenceID;
  }
  /**
   * Get the persistenceID of an externally defined object within an
   * XML persistence file.
   *
   * @return The persistenceID of the object provided;
   *         a new one is assigned if there is none yet.
   */
  public String getPersistenceIDOfExternalObject(PersistenceInterface object) {
    // If the object already received a "p" ID through getPersistenceID, that ID is returned
    // instead of a new "x" one, and the same holds the other way round.
    String persistenceID = (String) _persistenceIDAssignments.get(object);
    if (persistenceID == null) {
      persistenceID = generateNewPersistenceIDforExternalObjects();
      _persistenceIDAssignments.put(object, persistenceID);
    }
    return persistenceID;
  }
    
  /**
   * Both counters start at 1, so the first IDs are "p1" and "x1"; the two sequences advance
   * independently.
   */
  private int _nextGeneratedPersistenceNumber = 1;
  private int _nextGeneratedPersistenceNumberForExternalObjects = 1;

  private String generateNewPersistenceID() {
    return OBJ_PREFIX_CHAR + Integer.toString(_nextGeneratedPersistenceNumber++);  // "p5" -> "p6" ... etc
  }
  private String generateNewPersistenceIDforExternalObjects() {
    return EXTERNAL_OBJ_PREFIX_CHAR + Integer.toString(_nextGeneratedPersistenceNumberForExternalObjects++);  // "x1" -> "x2" ... etc
  }

  /**
   * An identity map keyed by String instances. Equal names held in different String objects get
   * separate cache entries, though each maps to the same text, for example "Prompt" to
   * "PromptUse".
   */
  private IdentityHashMap elementNameToUseElementName = new IdentityHashMap(300);
    
  /**
   * For an element with the given name, get an element name used
   * to reference only "use"s of that element.
   */
  public String getWriteUseElementName(String elementName) {
    String out = (String) elementNameToUseElementName.get(elementName);
    if (out == null) {
      out = elementName + "Use";
      elementNameToUseElementName.put(elementName, out);
    }
    return out;
  }


  void queueToWriteRelatedItemsOnlyIfUsedWithinModel(List objs,
                                                     Element underElement,
                                                     String newSubelementName) {
    _writeOnlyWhenUsed.add(new LazyWriteRequest(objs, underElement, newSubelementName));
  }

  void processQueuedLazyWriteRequests() throws BackingStoreException {
    // The size is read once, so requests queued during processing are not handled in this pass.
    int size = _writeOnlyWhenUsed.size();
    for (int i = 0; i < size; i++) {
      LazyWriteRequest request = (LazyWriteRequest)_writeOnlyWhenUsed.get(i);
      processOneRequest(request);
    }
  }

  private void processOneRequest(LazyWriteRequest request) throws BackingStoreException {
    List objs = request.getObjects();
    Element underElement = request.getUnderElement();
    String newSubelementName = request.getNewSubelementName();
    Element newSubelement = null;
    PersistenceInterface base;
    String persistenceID;
    for (int i = 0, size = objs.size();  i < size;  i++) {
      base = (PersistenceInterface) objs.get(i);
      persistenceID = (String) _persistenceIDAssignments.get(base);

      // An object is written only if it has been assigned an ID and that ID was referenced.
      // Objects never given an ID are skipped.
      if ( persistenceID != null && _persistenceIDsReferenced.containsKey(persistenceID) ) {
	// The subelement is created on the first qualifying object. No empty element is added when
	// none qualify, and all qualifying objects share one subelement.
	if (newSubelement == null) {
	  newSubelement = newSubelement(underElement, newSubelementName);
	  getLogger2().debug(newSubelementName, persistenceID);
	}
	base.writeDefinitionUnder(newSubelement, this, persistenceID);
      }
    }
  }
    
  Element newSubelement(Node parentNode, String newElementName) {
    getLogger2().debug("newSubelement() for", newElementName);
    Document doc = null;
    // Under DOM, getOwnerDocument() on a Document returns null, so a Document parent is used
    // directly.
    if (parentNode instanceof Document)
      doc = (Document)parentNode;
    else 
      doc = parentNode.getOwnerDocument();
    Element element = doc.createElement(newElementName);
    parentNode.appendChild(element);
    return element;
  }
    
  //----------------------- Inner Classes -------------
  // batches up one writing request for later use
  static
  class LazyWriteRequest {
      
    List      _objs;
    Element   _underElement;
    String    _newSubelementName;
    
    LazyWriteRequest(List objs,
		     Element underElement,
		     String newSubelementName) {
      _objs                   = objs;
      _underElement           = underElement;
      _newSubelementName      = newSubelementName;
    }
      
    List      getObjects() { return _objs; }
    Element   getUnderElement() { return _underElement; }
    String    getNewSubelementName() { return _newSubelementName; }
      
  } // end Inner Class 'LazyWriteRequest' 
  
  /**
 * Get a Logger named similar to the implementing class
 *
 * @see com.ralnoro.util.log.LoggerFactoryInterface
 * @see com.ralnoro.util.log.CommonLoggerInterface
 * @return The CommonLoggerInterface object of the implementing class
 */
protected final CommonLoggerInterface getLogger2()
{
  if(null == logger)
  {
    logger = LoggerRepository2.getLogger(getClass().getName(), factory);
  }
  return logger;
}

/* (non-Javadoc)
 * @see com.ralnoro.util.xmlpersist.WritingContext#addMetadataDescriptor(com.ralnoro.util.xmlpersist.MetadataDescriptor)
 */
public void addMetadataDescriptor(MetadataDescriptor descriptor)
{
    metadataList.add(descriptor);
}

/* (non-Javadoc)
 * @see com.ralnoro.util.xmlpersist.WritingContext#removeMetadataDescriptor(com.ralnoro.util.xmlpersist.MetadataDescriptor)
 */
public void removeMetadataDescriptor(MetadataDescriptor descriptor)
{
    metadataList.remove(descriptor);
}

/* (non-Javadoc)
 * @see com.ralnoro.util.xmlpersist.WritingContext#getMetadataDescriptors()
 */
public List<MetadataDescriptor> getMetadataDescriptors()
{
    return ListFactory.<MetadataDescriptor>newList(metadataList);
}

/* (non-Javadoc)
 * @see com.ralnoro.util.xmlpersist.WritingContext#setOptionsMap(java.util.Map)
 */
public void setOptionsMap(Map map)
{
    optionsMap = map;
}

/* (non-Javadoc)
 * @see com.ralnoro.util.xmlpersist.WritingContext#getOptionsMap()
 */
public Map getOptionsMap()
{
    return optionsMap;
}
}
