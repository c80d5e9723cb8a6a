package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.ListFactory;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository2;
import com.ralnoro.util.log.log4j.Log4JFactory2;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.RelatedObjectList;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Utility class for ObjectPersistence
 *
 */
final class DefaultRelatedObjectList implements RelatedObjectList {

  //================[ Instance Variable definitions ]=========================

  private String            _relationshipName;
  /**
   * Holds the related objects in insertion order. trustedGetObjects hands out this very list, so
   * it is only ever emptied with clear() and never reassigned.
   */
  private ArrayList         _relatedObjects = new ArrayList();
  
//================[ Constructors ]==========================================
   private LoggerFactoryInterface factory;/**
   * Constructor requires a relationshipName
   *
   * @param aRelationshipName required relationshipName
   */
  public DefaultRelatedObjectList(String aRelationshipName, LoggerFactoryInterface factory)
  {
    _relationshipName = aRelationshipName;
  }   

  //================[ Instance Methods ]======================================
  
  /**
   * Reinitializes this object for the given relationship
   *
   */
  public void reinitializeForAdditionOfRelatedObjects(String aRelationshipName)
  {
    // Lets one instance be reused for a new relationship; objects added for the previous one are
    // dropped.
    _relationshipName = aRelationshipName;
    _relatedObjects.clear();
  }
  
  /**
   * Returns the relationshipName value of this instance
   *
   * @return _relationshipName value of this instance
   */
  public String getRelationshipName() {
    getLogger().debug("RelationshipName is", _relationshipName);
    return _relationshipName;
  }

  /**
   * Add a related object to this list
   *
   * @param aRelatedObject reference to PersistenceInterface
   *     object being added
   */
  public void add(PersistenceInterface aRelatedObject) {
    _relatedObjects.add(aRelatedObject);
  }

  /**
   * A relationship has 0 or 1 objects
   *
   * @return The PersistenceInterface which is this instance's related object
   *     or null if there is none
   * @throws SAXException If there is more than one related object
   *     on this instance
   */
  public PersistenceInterface getObject() throws SAXException {
    PersistenceInterface out = null;
    // Zero objects yields null, exactly one yields that element (which may itself be null), and
    // more than one is an error.
    int size = _relatedObjects.size();
    if (size == 1) {
      out = (PersistenceInterface) _relatedObjects.get(0);
      if (null != out)
        getLogger().debug("getObject returns", out.toString());
    }
    else {
      if (size > 1) {
        String msg = "More than one related object was found. Name is: "+_relationshipName;
        throw new SAXException(msg);
      }
    }
    return out;
  }

  /**
   * Get A List of Objects associated with this list.  
   * WARNING: DO NOT CHANGE the List returned!
   * The ONLY way to change this list is by calling add() or
   * reinitializeForAdditionOfRelatedObjects().
   * @return This Instances related objects as List which <b>MUST NOT be 
   * modified</b>. If the list must be changed use
   * {@link #getObjectsReturningDefensibleList()}
   */
  public List trustedGetObjects() {
    // Returns the internal list itself. Any change made through it bypasses add() and shows up in
    // every later call.
    return _relatedObjects;
  }

  /**
   * Get an ArrayList of Objects associated with this list.  
   * The list returned is NOT equal to this objectlist's internal 
   * storage list so this method returns a new list every time.
   * If that behaviour is not desired {@link #trustedGetObjects()} saves the
   * construction of another list
   * @return This Instances related objects as ArrayList. The returned Array 
   * List is a new List with the same content.
   */
  public ArrayList getObjects() {
    // A fresh copy on every call, so callers may modify it without affecting this list.
    return new ArrayList(_relatedObjects);
  }

  /**
   * Get a List of Objects associated with this list, created by
   * {@link ListFactory#newList(java.util.List)} from the internal storage.
   * If that behaviour is not desired {@link #trustedGetObjects()} saves the
   * construction of another list.
   * @return This Instances related objects as a new List.
   */
  public List getObjectsReturningDefensibleList() {
    return ListFactory.newList(_relatedObjects);
  }

	private CommonLoggerInterface logger = null;

	private CommonLoggerInterface getLogger() {
		// The logger is created on first use and kept for the life of this instance.
		if(null == logger){
		  logger = LoggerRepository2.getLogger(this.getClass().getName(),new Log4JFactory2());
		}
		return logger;
	}

}
