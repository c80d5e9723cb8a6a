package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository2;
import com.ralnoro.util.log.log4j.Log4JFactory2;
import com.ralnoro.util.xmlpersist.IntegratedReadingContext;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.xml.sax.SAXException;

/**
 * Helps with objects persisted to XML that refer to each other by persistence ID.
 * 
 */

class DefaultReadingContext implements PromptsReadingContext, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The collections below are created lazily by their getters and adders, so those methods never
     * return null.
     */
    private Map<String, Object> optionsMap = null;

    private Map<Object, Object> missingResources = null;

    private Map<Object, List<Object>> unknownAttributes = null;

    private List<Object> unknownElements = null;

    private IntegratedReadingContext foreignContext;

    /*
     * Objects that have been read, indexed by persistence ID.
     */
    private HashMap<String, PersistenceInterface> _regularItemsRefdByPersistenceID = new HashMap<String, PersistenceInterface>();

    /*
     * Objects created for references to persistence IDs whose definitions have not been read yet.
     * When the definition is read, the object moves to _regularItemsRefdByPersistenceID.
     */
    private HashMap<String, PersistenceInterface> _unresolvedForwardReferencesWithinModel = new HashMap<String, PersistenceInterface>(
            40);

    /**
     * Prefix for resource keys looked up through RB.
     */
    private static final String RB_KEY = "DefaultReadingContext.";

    private transient LoggerFactoryInterface factory;

    private PersistenceInterface model;

    private transient CommonLoggerInterface logger = null;

    /**
     * The factory is static and shared, and it is reassigned by every constructor call.
     */
    private static transient PromptObjectFactory objectFactory = null;

    DefaultReadingContext() {
        this(null);
    }

    /**
     *@param factory a repository to get Loggers from.
     */
    DefaultReadingContext(LoggerFactoryInterface factory) {
        this.factory = factory;
        try {
            objectFactory = PromptObjectFactory.getInstance();
        } catch (ExceptionInInitializerError e) {
            this.getLogger2().error("Error occurred while initializing the PromptObjectFactory singleton.", e);
            // The error is rethrown after logging, so construction fails and the caller sees the
            // initializer error.
            throw e; // throw up to the consumer to handle
        }

    } // Constructor

    /**
     *@param model the object representing the model which this context is for.
     */
    DefaultReadingContext(LoggerFactoryInterface factory, PersistenceInterface model) {
        this(factory);
        this.model = model;

    }

    protected final CommonLoggerInterface getLogger2() {
        if (null == logger) {
            logger = LoggerRepository2.getLogger(this.getClass().getName(), new Log4JFactory2());
        }

        return logger;
    }

    /**
     * @param persistenceID the persistence ID of an object that may not have been created yet.
     */
    @Override
	public final PersistenceInterface getObjectForUsedObjectElement(String useOfType, String persistenceID) throws SAXException {
        PersistenceInterface out;

        // Lookup order is defined objects, then pending forward references, then a new
        // placeholder. Repeated references to a not-yet-defined ID therefore return the same
        // instance.
        out = _regularItemsRefdByPersistenceID.get(persistenceID);

        if (out == null) {
            out = this._unresolvedForwardReferencesWithinModel.get(persistenceID);
            if (out == null) {
                out = newForwardReferenceObject(useOfType, persistenceID);

            }
        }

        if (null != out) {
            this.getLogger2().debug("getObjectForUsedObjectElement()", out.toString());
        } else
            this.getLogger2().debug("getObjectForUsedObjectElement()", "object is null");

        return out;
    }

    /**
     *@param persistenceID could be null for objects in a model that are not referenced; then the object is not indexed.
     */
    private PersistenceInterface getNewRegularObject(String type, String persistenceID) throws SAXException {
        PersistenceInterface out;

        out = newObject(type);

        // A null ID leaves the object unindexed, so it cannot be found later by reference.
        if (persistenceID != null) {
            if (out != null) {
                _regularItemsRefdByPersistenceID.put(persistenceID, out);
            }
        }

        return out;
    }

    private PersistenceInterface newForwardReferenceObject(String type, String persistenceID) throws SAXException {
        PersistenceInterface out;

        out = this.newObject(type);

        this._unresolvedForwardReferencesWithinModel.put(persistenceID, out);

        return out;
    }

    private PersistenceInterface newObject(String type) throws SAXException {
        Object o = null;

        try {
            o = objectFactory.newObject(type);
            this.getLogger2().debug("Making object of: ", type);

        } catch (ClassNotFoundException e) {
            throw new SAXException(e);
        } catch (InstantiationException e) {
            throw new SAXException(e);
        } catch (IllegalAccessException e) {
            throw new SAXException(e);
        }

        return (PersistenceInterface) o;
    }

    /**
     * @return null if none already exists.
     */
    private PersistenceInterface findAndUseForwardReferenceAsRegularObject(String persistenceID) {
        PersistenceInterface out = null;

        // The placeholder handed out for earlier references becomes the defined object, so objects
        // that already hold it see the filled-in definition.
        out = this._unresolvedForwardReferencesWithinModel.remove(persistenceID);
        if (out != null)
            _regularItemsRefdByPersistenceID.put(persistenceID, out);

        return out;
    }

    /**
     * @param model the model that is beginning to be read.
     */
    @Override
	public final void notePersistenceIDOfModelBeingRead(PersistenceInterface model, String persistenceID) {
        if (persistenceID != null) {
            // Registers the model under its ID, so references to that ID inside the model resolve
            // to the model itself.
            _regularItemsRefdByPersistenceID.put(persistenceID, model);
        }
    }

    /**
     * @param persistenceID may be null if object being read is not explicitly referenced within model being read. Otherwise
     *                      an earlier forward reference object for it is used, if one exists.
     */
    @Override
	public final PersistenceInterface getObjectForNewObjectElement(String persistenceID, String elementName) throws SAXException {
        PersistenceInterface obj = null;
        // A null ID never matches a forward reference, so a fresh object is always made for it.
        if (persistenceID != null)
            obj = findAndUseForwardReferenceAsRegularObject(persistenceID);

        if (obj == null)
            obj = getNewRegularObject(elementName, persistenceID);

        // The isDebugEnabled check avoids the toString calls when debug logging is off.
        if (null != obj && getLogger2().isDebugEnabled()) {
            this.getLogger2().debug("getObjectForNewObjectElement() was passed:", persistenceID);
            this.getLogger2().debug("Found obj for that ID,", obj.toString());
        }

        return obj;
    }

    /**
     * This is only usable after a DefaultReadingContext has been constructed; before that,
     * objectFactory is null.
     */
    public static final boolean isElementRecognized(String elementName) {
        return objectFactory.isElementRecognized(elementName);
    }

    /**
     * Logs a message and returns null.
     */
    @Override
	public PersistenceInterface getObjectFromMetadata(String type, String sbipUrl) throws BackingStoreException {
        this.getLogger2().info(RB.getStringResource(RB_KEY + "returnNull.log"));
        return null;
    }

    /**
     * The reference should be a String that can identify the object. Typically the <code>persistenceID</code> value.
     */
    @Override
	public Object getObject(String reference, Class type) {
        Object out;

        // Only defined objects are searched here; pending forward references are not returned.
        out = _regularItemsRefdByPersistenceID.get(reference);
        if (null != out) {
            this.getLogger2().debug("getObject() returns:", out.toString());
            
            //if type was not passed in or if the type was passed in and it is an instance of the type we return out 
            //otherwise just return null
            if( (null == type) || type.isInstance(out) ){
                //the object is of the type 
            }else{
                //the passed obj does not resolve to the processors object type
                out = null;
                this.getLogger2().debug("Returning null because object was not an instance of the type.");
            }
              
        } else {
            this.getLogger2().info("getObject() could not find an object for this reference: {0}", reference);
        }

        return out;
    }
    
    /**
     * The reference should be a String that can identify the object. Typically the <code>persistenceID</code> value.
     */
    @Override
	public Object getObject(String reference) {
        // This overload looks only in the foreign context, never in this context's own map, and
        // returns null when no foreign context is set.
        if( null != getReadingContext() )
            return this.getReadingContext().getObject(reference);
        else
            return null;
    }
    
    protected final LoggerFactoryInterface getFactory() {
        return factory;
    }

    // for the context map
    @Override
	public void setOptionsMap(Map<String, Object> map) {
        optionsMap = map;
    }

    @Override
	public Map<String, Object> getOptionsMap() {
        return optionsMap;
    }

    @Override
    public final IntegratedReadingContext getReadingContext() {
        return foreignContext;
    }

    @Override
    public final void setReadingContext(IntegratedReadingContext foreignContext) {
        this.foreignContext = foreignContext;
    }

    /**
     * @return the object representing the model which this context is for.
     */
    @Override
	public PersistenceInterface getModel() {
        return this.model;
    }

    @Override
	public String modifySbipURL(String input) {
        // The URL is returned unchanged.
        return input;
    }

    @Override
	public Map<Object, Object> getMissingResources() {
        if (null == missingResources) {
            missingResources = new HashMap<Object, Object>();
        }
        return missingResources;
    }

    @Override
	public void addMissingResource(Object key, Object value) {
        if (null == missingResources) {
            missingResources = new HashMap<Object, Object>();
        }
        missingResources.put(key, value);
    }

    @Override
	public void addUnknownAttribute(Object key, Object value) {
        if (null == unknownAttributes) {
            unknownAttributes = new HashMap<Object, List<Object>>();
        }
        List<Object> mapList = null;
        // Values accumulate per key in insertion order; the put re-stores the same list for an
        // existing key.
        if (unknownAttributes.containsKey(key)) {
            mapList = unknownAttributes.get(key);
        } else {
            mapList = new ArrayList<Object>();
        }
        mapList.add(value);
        unknownAttributes.put(key, mapList);
    }

    @Override
	public Map<Object, List<Object>> getUnknownAttributes() {
        // The maps and lists are returned live, not as copies.
        if (null == unknownAttributes) {
            unknownAttributes = new HashMap<Object, List<Object>>();
        }
        return unknownAttributes;
    }

    @Override
	public void addUnknownElement(Object elementName) {
        if (null == unknownElements) {
            unknownElements = new ArrayList<Object>();
        }
        unknownElements.add(elementName);
    }

    @Override
	public List<Object> getUnknownElements() {
        if (null == unknownElements) {
            unknownElements = new ArrayList<Object>();
        }
        return unknownElements;
    }

    @Override
	public Object getServer() {
        return null;
    }

    @Override
	public void setServer(Object server) {
    }

    @Override
	public void destroy() {
    }

}
