package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.ListFactory;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository2;
import com.ralnoro.util.log.log4j.Log4JFactory2;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectList;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/*package*/ final class DefaultRelatedObjectListsHolder implements RelatedObjectListsHolder {
  
  //================[ Instance Variable definitions ]=========================

  private PromptsReadingContext readingContext;
  private PersistenceInterface            _object;

  /**
   * Both arrays start with one slot and grow by two when full, so capacities run 1, 3, 5, 7 and so
   * on.
   */
  private static final int INITIAL_RELATIONSHIP_COUNT = 1;
  private static final int ROL_COUNT_INCREMENT = 2;

  private String[]                       _relationshipNames = new String[INITIAL_RELATIONSHIP_COUNT];
  private RelatedObjectList[]           _relatedObjectLists =
                                                   new RelatedObjectList[INITIAL_RELATIONSHIP_COUNT];

  /**
   * _relationshipsCount is the number of filled slots. The remaining count drops by one per
   * consumed slot, so it counts lists, not objects.
   */
  private int _relationshipsCount;
  private int _relationshipsCountRemainingToBeConsumed;
  private boolean _parserIsInterningStrings;

  //================[ Constructors ]==========================================

  /**
   * Constructor takes a reference to the PersistenceInterface this
   * instance is managing the related objects for
   *
   * @param object Reference to a PersistenceInterface object this
   *     instance is holding the related objects for
   */
  public DefaultRelatedObjectListsHolder(PersistenceInterface object, PromptsReadingContext pRCtxt, boolean parserIsInterningStrings, RelatedObjectList[] rolsToStartWith) throws SAXException {
    readingContext = pRCtxt;
    _parserIsInterningStrings = parserIsInterningStrings;
    // Starting lists go through add(), so a name that fails the upper-case check makes
    // construction fail with SAXException.
    reinitializeForAdditionOfRelatedItemLists(object, rolsToStartWith);
  }

  //================[ Instance Methods ]======================================

  public void reinitializeForAdditionOfRelatedItemLists(
                                  PersistenceInterface object, 
                                  RelatedObjectList[] rolsToStartWith
                                                       ) throws SAXException {
    _object = object;
    // Old array slots are not cleared. Lookups scan only the first _relationshipsCount entries, so
    // stale ones are ignored until overwritten.
    _relationshipsCount = 0;
    _relationshipsCountRemainingToBeConsumed = 0;
    if (rolsToStartWith != null) {
      for (int i = 0; i < rolsToStartWith.length; i++) {
        add(rolsToStartWith[i]);
      }
    }
  }

  public PromptsReadingContext getReadingContext() { return readingContext; }

  /**
   * Storage hook-up
   *
   * @param rol A RelatedObjectList
   */
  public void add(RelatedObjectList rol) throws SAXException {
    // Both parallel arrays grow together so that index i always pairs a list with its name.
    if (_relatedObjectLists.length == _relationshipsCount) {
      int oldSize = _relatedObjectLists.length;
      int newSize = oldSize + ROL_COUNT_INCREMENT;
      RelatedObjectList[] newRol = new RelatedObjectList[newSize];
      System.arraycopy(_relatedObjectLists, 0, newRol, 0, oldSize);
      _relatedObjectLists = newRol;

      String[] newRelationshipNames = new String[newSize];
      System.arraycopy(_relationshipNames, 0, newRelationshipNames, 0, oldSize);
      _relationshipNames = newRelationshipNames;
    }

    _relatedObjectLists[_relationshipsCount] = rol;
    String relationshipName = rol.getRelationshipName();
    // The name is stored before it is validated, but the counts rise only after it passes. A
    // rejected list's slot is therefore overwritten by the next add.
    _relationshipNames[_relationshipsCount] = relationshipName;

    //check that first character of the relationshipname is upper case

    if (relationshipName.length() > 0) {
      char char0 = relationshipName.charAt(0);
      // Only ASCII A to Z count as upper case, so a name starting with "a" or "É" is rejected.
      if (char0 < 'A' || char0 > 'Z') {
        throw new SAXException(
                             "Invalid relationship name in XML: \"" +
                             relationshipName +
                             "\".  It must start with an upper case character."
                              );

      }
    }
    _relationshipsCount++;
    _relationshipsCountRemainingToBeConsumed++;
  }

  /**
   * Are there any related objects left to be consumed
   *
   * @return True if there are related objects that have
   *     not been handed back to the caller, Else false
   */
  public boolean hasRelatedObjectsToBeConsumed() {
    return _relationshipsCountRemainingToBeConsumed > 0;
  }

  /**
   * Get the object being managed by this instance
   *
   * @return Reference to the PersistenceInterface being
   *     managed by this instance
   */
  public PersistenceInterface getObject() {
    return _object;
  }

  public int getRelationshipsCount() { return _relationshipsCount; }

  public RelatedObjectList[] trustedGetROLsStorage() { return _relatedObjectLists; }

  /**
   * Given a relationship name, remove the related objects for that
   * relationship name from the holder, and give them to the caller.
   * No verification of the objects' type is done.
   *
   * @return Reference to ArrayList containing all objects related to
   *     this instance using the provided relationshipName.  An empty
   *     list is returned if there are none. This Array List is a copy of the 
   *     internal storage so that the caller can change it without
   *     problem.
   */
  public ArrayList consumeObjects(String relationshipName) {
    return consumeObjects(relationshipName, null);
  }

  /**
   * Given a relationship name, remove the related objects for that
   * relationship name from the holder, and give them to the caller.
   * Each object is type-checked against allowedType and a
   * ClassCastException is thrown if there are null values or if 
   * at least one object is a different type.
   *
   * @return Reference to ArrayList containing all objects related to
   *     this instance using the provided relationshipName.  An empty
   *     list is returned if there are none.
   */
  public ArrayList consumeObjects(String relationshipName, Class allowedType) {
    ArrayList out = null;
    int index = getIndexOfRelatedObjectList(relationshipName);
    if (index == -1) {
      out = new ArrayList(0);
    }
    else {
      out = _relatedObjectLists[index].getObjects();
      // A null name marks the slot consumed, so later lookups for this name return -1 and an empty
      // list. The marking happens before the type check, so the slot stays consumed even if that
      // check throws.
      _relationshipNames[index] = null;   //mark as consumed
      --_relationshipsCountRemainingToBeConsumed;
      if (allowedType != null) {
        typeCheckNoNulls(out, allowedType);
      }
    }
    return out;
  }

  /**
   * Stops at the first offending element. A null list passes.
   */
  private static void typeCheckNoNulls(List list, Class type) {
    if (list != null) {
      int size = list.size();
      for (int i = 0; i < size; i++) {
        Object obj = list.get(i);
        if (obj == null) {
          throw new ClassCastException("Null value not allowed in list of "+type.getName()+" objects");
        }
        else if (!type.isInstance(obj)) {
          throw new ClassCastException("An object of type "+obj.getClass().getName()+
                                       " is not of the required type "+type.getName());
        }
      }
    }
  }

  /**
   * Given a relationship name, remove the related objects for that
   * relationship name from the holder, and give them to the caller.
   *
   * @return Reference to List containing all objects related to
   *     this instance using the provided relationshipName.  This
   *     List is never null
   */
  public List consumeObjectsReturningDefensibleList(String relationshipName) {
    List out = null;
    int index = getIndexOfRelatedObjectList(relationshipName);
    if (index == -1) {
      out = ListFactory.newList(0);
    }
    else {
      out = _relatedObjectLists[index].getObjectsReturningDefensibleList();
      _relationshipNames[index] = null;   //mark as consumed
      --_relationshipsCountRemainingToBeConsumed;
    }
    return out;
  }

  /**
   * Given a relationship name, remove the related object for that
   * relationship name from the holder, and give the object to the
   * caller.
   *
   * @return Reference to an object related to this instance using
   *     the provided relationship. Null is returned if there is none
   */
  public PersistenceInterface consumeObject(String relationshipName) throws SAXException {
    PersistenceInterface out = null;
    int index = getIndexOfRelatedObjectList(relationshipName);
    if (index != -1) {
      // getObject throws SAXException when the relationship holds several objects. That happens
      // before the slot is marked, so it stays unconsumed.
      out = _relatedObjectLists[index].getObject();
      _relationshipNames[index] = null;   //mark as consumed
      --_relationshipsCountRemainingToBeConsumed;
    }
    if (null != out)
      getLogger().debug("consumeObject for", out.toString());
    return out;
  }

  private int getIndexOfRelatedObjectList(String relationshipName) {
    int index = -1;

    // Once everything is consumed the scan is skipped and -1 is returned at once.
    if (_relationshipsCountRemainingToBeConsumed > 0) {
      for (int i = 0; i < _relationshipsCount; i++) {
        String slotName = _relationshipNames[i];
        // Names always match by identity. equals() is tried only when the parser is not interning
        // strings, so with interning on, callers must pass an interned name such as a string
        // literal.
        if (slotName == relationshipName  ||
            slotName != null && !_parserIsInterningStrings && slotName.equals(relationshipName)
               ) {
          index = i;
          break;
        }
      }
    }
    return index;
  }

  public String getFirstUnconsumedRelationshipName() {
    String out = null;

    // Returns the name of the earliest added list not yet consumed, or null when none remain.
    if (_relationshipsCountRemainingToBeConsumed > 0) {
      for (int i = 0; i < _relationshipsCount; i++) {
        if (_relationshipNames[i] != null) {
          out = _relationshipNames[i];
          break;
        }
      }
    }
	if (null != out)
		getLogger().debug("FirstUnconsumedRelationshipName is", out);
    return out;
  }

	private LoggerFactoryInterface factory = null;
	private CommonLoggerInterface logger = null;

	private CommonLoggerInterface getLogger() {
		if(null == logger){
		  logger = LoggerRepository2.getLogger(this.getClass().getName(),new Log4JFactory2());
		}
		return logger;
	}
}
