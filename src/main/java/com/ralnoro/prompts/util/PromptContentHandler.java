package com.ralnoro.prompts.util;

import com.ralnoro.util.Strings;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository2;
import com.ralnoro.util.log.log4j.Log4JFactory2;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectList;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;
import com.ralnoro.util.xmlpersist.impl.PromptObjectFactory;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * class PromptContentHandler 
 */
public class PromptContentHandler extends DefaultHandler  {
    
    //////////////////////////////////
    ///  Instance Variables
    //////////////////////////////////

    private PromptsReadingContext readingContext;

    private CommonLoggerInterface logger;

    /**
     * True only until SAX notifies this handler program that the first
     * element has been 'started'.
     */
    private boolean firstElement = true;

    /**
     * True while the next nested start tag must be a relationship element, meaning the innermost
     * open element is an Object or ObjectUse. Every startElement and endElement flips it, so the
     * document must keep object and relationship levels strictly alternating.
     */
    private boolean _processingObjectOrObjectUseElement = false;

    private AttributesProvider _attributesProvider;

    private PersistenceInterface masterObject = null;

    /**
     * Names of all open elements from the root down, used for depth checks and
     * getElementLocation(). It is pushed in startElement and popped in endElement, so its size is
     * the current nesting depth.
     */
    private UnsynchronizedStack _elementLocationStack = new UnsynchronizedStack();

    /**
     * One holder per open Object element, collecting that object's relationship lists until the
     * object's end tag.
     */
    private UnsynchronizedStack _relatedItemHoldersStack = new UnsynchronizedStack();

    /**
     * Relationship lists whose end tag has not yet been seen. The top entry is the list that newly
     * started objects are added to.
     */
    private UnsynchronizedStack _relatedItemListsStack = new UnsynchronizedStack();

    private LoggerFactoryInterface factory;

    /**
     * Text content since the most recent start tag. It is cleared on every startElement, so text
     * that comes before a nested child element never reaches the object.
     */
    private StringBuffer charsBuf = new StringBuffer();

    //////////////////////////////////
    /// Constants
    //////////////////////////////////

    private static final String RB_KEY = "PromptContentHandler.";

    /**
     * A document's version must fall between oldestVersion and currentVersion to be read.
     */
    public static final UsageVersion oldestVersion = new UsageVersion(1,0);

    public static final UsageVersion currentVersion = new UsageVersion(2,2);

    //////////////////////////////////
    ///  Constructors
    //////////////////////////////////
    
    PromptContentHandler(LoggerFactoryInterface factory, PromptsReadingContext readingContext)   {
        this.readingContext = readingContext;
        this.factory = factory;
        this.logger = LoggerRepository2.getLogger(this.getClass().getName()
                                                 ,factory);
        // One provider is built here and reinitialized for each element's attributes, rather than
        // creating a new one per element.
        this._attributesProvider = PersistenceFactory.newAttributesProvider(readingContext
                                                                           ,1
                                                                           ,null
                                                                           ,factory);
    }

    //////////////////////////////////
    ///  Static Factories
    //////////////////////////////////

    /**
     * Returns a new handler if the element is recognized by the
     * prompt object factory, otherwise null.
     */
    public static PromptContentHandler newHandlerForElement2(String elementName
                                                       ,LoggerFactoryInterface factory
                                                       ,PromptsReadingContext readingContext) {
        // Returns null, not a handler, when the factory does not recognize the element name.
        ValidateArg.notNull(elementName,"elementName");
        PromptContentHandler handler = null;
        boolean recognized = PromptObjectFactory.getInstance().isElementRecognized(elementName);

        if (recognized == true)
            handler = newHandler2(factory,readingContext);
        return handler;
    }

    public static PromptContentHandler newHandler2(LoggerFactoryInterface factory
                                                  ,PromptsReadingContext readingContext)   {
        ValidateArg.notNull(readingContext,"readingContext");
        // A null logger factory falls back to Log4JFactory2. A null readingContext is rejected by
        // the check above.
        if (factory == null)
            factory = new Log4JFactory2();
        return new PromptContentHandler(factory,readingContext);
    }

    //////////////////////////////////
    ///  Object
    //////////////////////////////////

    public PersistenceInterface getObject() {
        return this.masterObject;
    }

    //////////////////////////////////
    ///  DefaultHandler 
    //////////////////////////////////

    /**
     * This is our startElement().  
     * @inheritDoc
     */
    public void startElement(String namespaceURI,String localName
                            ,String elementName,Attributes atts) 
                                                 throws SAXException      {
        logger.debug("<<startElement>>",elementName);

        //
        //  Reset the collection of characters that is used to accumulate
        //  all characters encountered until the next element is encountered.
        //
        charsBuf.setLength(0);

        // The name is pushed before any handling, so at the root element the stack size is already
        // 1.
        _elementLocationStack.push(elementName);

        if (_processingObjectOrObjectUseElement) {
            //
            //  The current element is one of an Object or ObjectUse.  The
            //  new element must be a relationship element (i.e. <DpInfos>
            //
            handleNewRelationshipElement(elementName);
            //
            //
        } else {
            //
            //  Object and relationship elements alternate by nesting
            //  level, so this element is an Object or an ObjectUse.
            //
            String versionString = atts.getValue("version");
            if (versionString != null) {
                try {
                    UsageVersion version = UsageVersion.parseVersion(versionString);
                    // version 9.2 is treated as the oldestVersion
                    if (version.getMajorVersion() == 9 && version.getMinorVersion() == 2 ) {
                        version = oldestVersion;
                        }
                    // Any version is checked here, including 9.2 after it has been mapped to
                    // oldestVersion. A version outside the range aborts the parse.
                    if (!version.isReadCompatible(oldestVersion,currentVersion)) {
                            String msg = MessageFormat.format
                                (RB.getStringResource(RB_KEY,"IncompatibleVersion.fmt")
                                ,version,currentVersion,elementName);
                            throw new SAXException(msg);
                    }
                } catch(ParseException e) {
                   logger.error("startElement(), error parsing version: "+versionString);
                   // An unparsable version attribute is fatal, even on a nested element.
                   throw new SAXException(e);
                }    
            }
                
            // This must come before the Use/Object dispatch, because both branches consume
            // attributes from this provider.
            this._attributesProvider.reinitializeForConsumptionOfAttributes(atts);

            PersistenceInterface obj= null;
            try {
                // Use elements only reference an existing object. No holder is pushed for them,
                // which is why endElement skips handleEndObjectElement for names ending in "Use".
                if (elementName.endsWith("Use")) {
                    obj = handleNewObjectUseElement(elementName);
                } else {
                    obj = handleNewObjectElement(elementName);
                }
            } catch (SAXException ex) {
                if (firstElement) {
                    // if we didnt know how to handle the very first element
                    //  then reject the input
                    throw ex;
                } else {
                    logger.warn("startElement() unknown element: "+elementName);
                    this.readingContext.addUnknownElement(elementName);
                }
            }

            // The root object is never added to a list, since no relationship element is open yet.
            // Every later object goes into the list of its enclosing relationship element.
            if (this.firstElement) {
                this.firstElement = false;
            } else if (obj != null) {
                // add to currently open relationship list if
                //  not processing first element
                // note that object can be null if we skip holders creation 
                //  on unrecognized elements
                RelatedObjectList referencedItems = (RelatedObjectList)this._relatedItemListsStack.peek();
                referencedItems.add(obj);
            }
        }
        //
        //  The next nested element switches between object and
        //  relationship level.
        //
        this._processingObjectOrObjectUseElement = !this._processingObjectOrObjectUseElement;
    }

    /**
     * @inheritDoc
     */
    public void endElement(String namespaceURI,String localName, String elementName)  throws SAXException   {
        //
        //  The current element is one of an Object definition or an ObjectUse
        //  element.  
        //
        if (this._processingObjectOrObjectUseElement)  {
            //
            //  Process the end of an object definition.  
            if (!elementName.endsWith("Use"))  
                handleEndObjectElement(elementName);
            
        } else {
            //
            //  Process the end of a relationship list.
            //
            handleEndRelationshipElement(elementName);
        }  
        // The flag is flipped back to match the parent's level before the element name is popped.
        this._processingObjectOrObjectUseElement = !this._processingObjectOrObjectUseElement;
        //
        //  Remove the top of the element path
        //
        this._elementLocationStack.removeTOS();
        logger.debug("<<endElement>>",elementName);
    }

    /**
     * @inheritDoc
     */
    public void characters(char[] buf, int offset, int length) throws SAXException {
        // SAX may deliver one text node in several chunks, so chunks are appended rather than
        // replaced.
        if (length > 0)
            charsBuf.append(buf, offset, length);
    }

    /**
     * Returns the collected text and clears the buffer, so the same text cannot be given to two
     * objects.
     */
    private String getCharacters() {
        String retval = charsBuf.toString();
        //
        // Prepare the string buffer to collect the next segment
        // of characters
        //
        charsBuf.setLength(0);
        return retval;
    }

    private void handleNewRelationshipElement(String elementName)  {
        logger.debug("handleNewRelationshipElement():  elementName=",elementName);

        RelatedObjectList acquired = acquireRelatedItemList(elementName);
        //
        //   Add this list to the ones awaiting their end
        //
        this._relatedItemListsStack.push(acquired);
    }

    /**
     * Relationship lists returned by recache() and handed out again by acquireRelatedItemList().
     */
    private UnsynchronizedStack _unusedRelatedItemListsCache = new UnsynchronizedStack();

    private RelatedObjectList acquireRelatedItemList(String relationshipName) {
        RelatedObjectList acquired = null;
        // take an item from cache
        if (_unusedRelatedItemListsCache.size() > 0) {
            acquired = (RelatedObjectList)_unusedRelatedItemListsCache.pop();
            // A reused list is reinitialized under the new relationship name, so no contents from
            // its earlier use carry over.
            acquired.reinitializeForAdditionOfRelatedObjects(relationshipName);
        } else {
            // or create a new one
            acquired = PersistenceFactory.newRelatedObjectList(relationshipName,factory);
        }
        return acquired;
    }

    private PersistenceInterface handleNewObjectElement(String elementName) throws SAXException   {
        logger.debug("handleNewObjectElement():",elementName);

        //
        //  The object is obtained from the reading context using the
        //  value of the @obj attribute.
        //
        PersistenceInterface obj=null;

        // The reading context's model replaces a looked-up object only at the root, and only when
        // the element name matches the model's definition element.
        if (this._elementLocationStack.size() == 1
            && null != this.readingContext.getModel()
            && this.readingContext.getModel().getDefinitionElementName().equals(elementName)) {
            //
            //   If a non-null model was supplied, that object is to be used.
            //
            obj = this.readingContext.getModel();
            // The obj attribute is consumed even though it is unused here, so it is not reported
            // as unknown.
            this._attributesProvider.consumeAttr("obj");
            logger.debug("Using model from reading context");
        } else {
            String persistenceID = this._attributesProvider.consumeAttr("obj");
            try {
                    obj = this.readingContext.getObjectForNewObjectElement(persistenceID,elementName);
            } catch (SAXException e) {
                    // An unresolvable nested element is logged and skipped by returning null. Only
                    // at the root is the failure rethrown.
                    if (this._elementLocationStack.size() != 1) {
                        logger.warn("startElement() unknown element: "+elementName);
                        this.readingContext.addUnknownElement(elementName);
                        return null;
                    }
                    throw e;
            }

        }
        processObjectElement(obj);
        return obj;
    }

    private void processObjectElement(PersistenceInterface obj) throws SAXException {
        RelatedObjectList[] rolsFromAttrs = null;

        // Attributes other than obj are given to the object only when some remain. The object may
        // return relationship lists to start its holder with.
        if (this._attributesProvider.hasAttrsRemainingToBeConsumed() == true) 
            rolsFromAttrs = consumeAttrsCheckingForFullConsumption(obj);
        //
        //  Put a Holder on the stack to collect the object's related
        //  objects until its definition ends.
        //
        acquireAndPushRelatedItemsHolder(obj,rolsFromAttrs);
    }

    private void handleEndRelationshipElement(String elementName) throws  SAXException {
        logger.debug("handleEndRelationshipElement():  elementName=",elementName);
        //
        //  Only process if there is a holder on the stack.
        //
        if (this._relatedItemHoldersStack.size() > 0) {
            //
            //  The list on top of the stack is only used if its name
            //  matches the ending element.
            //
            RelatedObjectList ril = (RelatedObjectList)this._relatedItemListsStack.peek();
            // The top list is closed only when its name matches the ending element. An end tag for
            // a skipped element leaves the stacks unchanged.
            if (null != ril
             && Strings.equal(ril.getRelationshipName(),elementName,true,true)) {
                //
                //   Get the relationship info from the TOS
                //
                ril = (RelatedObjectList)this._relatedItemListsStack.pop();
                //
                //   Find the holder to which the relationship is to be added.
                //
                RelatedObjectListsHolder rilsHolder = (RelatedObjectListsHolder)this._relatedItemHoldersStack.peek();
                //
                //  Add the completed relationship to the other object
                //   relationships of the object being parsed.
                //
                rilsHolder.add(ril);
            }
        }
    }
    
    private void handleEndObjectElement(String elementName) throws SAXException    {
        logger.debug("handleEndObjectElement()",elementName);
        //
        // If there is a related-obj-list Holder with a start that
        //  matches the end element name, then  consume the related objects
        //  onto the object.
        //
        if (this._relatedItemHoldersStack.size() > 0) {
            RelatedObjectListsHolder riHolder = (RelatedObjectListsHolder)this._relatedItemHoldersStack.peek();
            // The top holder is closed only when its object's definition element matches the
            // ending element. Skipped elements have no holder, so their end tags are ignored here.
            if (null != riHolder 
                && null != riHolder.getObject()
                && Strings.equal(riHolder.getObject().getDefinitionElementName(),elementName,true,true)) {
              //
              //   This element's definition is ending, so handle per defn
              //
              riHolder = (RelatedObjectListsHolder)this._relatedItemHoldersStack.pop();
              PersistenceInterface objectWhoseDefinitionHasEnded = riHolder.getObject();
              //
              //  Process the text of the element's definition, associating
              //  characters that have accumulated while processing the 
              //  source definition.
              //
              String input = getCharacters();
              // Empty or absent text is never passed to consumeElementText.
              if (null != input && input.length() > 0) {
                  objectWhoseDefinitionHasEnded.consumeElementText(input);
              }
              //
              //  Ask the object to transfer its contained related objects
              //  onto itself using the appropriate relationship functions.
              //
              if (riHolder.hasRelatedObjectsToBeConsumed()) 
                  objectWhoseDefinitionHasEnded.consumeRelatedObjects(riHolder);
              //
              //  If the stack of holders has reached zero(0), then this
              //  is the end of processing and the object is the master object.
              //
              if (this._relatedItemHoldersStack.size() < 1) {  
                  this.masterObject = objectWhoseDefinitionHasEnded;
                  logger.debug("Parsing is complete for", objectWhoseDefinitionHasEnded.toString());
              }
              // The holder and its lists are reused for later elements, so the object must not
              // keep using them after consumeRelatedObjects.
              recache(riHolder);
            }
        }
    }

    private void recache(RelatedObjectListsHolder riHolder) {
        int count = riHolder.getRelationshipsCount();
        if (count > 0) {
            // The count is used as the loop bound because the storage array may be longer than the
            // number of lists in use.
            RelatedObjectList[] rils = riHolder.trustedGetROLsStorage();
            //
            // Return each list to cache.
            //
            for (int i=0; i<count; ++i) {
                this._unusedRelatedItemListsCache.push(rils[i]);
            }
        }
        this._unusedRelatedItemsHoldersCache.push(riHolder);
    }

    private UnsynchronizedStack _unusedRelatedItemsHoldersCache = new UnsynchronizedStack();

    private void acquireAndPushRelatedItemsHolder(PersistenceInterface objWhoseDefinitionIsBeingRead
                                                  ,RelatedObjectList[] rolsToStartWith) throws SAXException {
        
        RelatedObjectListsHolder acquired = null;

        // Reuses a cached holder when one exists, reinitializing it for the new object and
        // starting lists. Otherwise a new holder is created.
        if (this._unusedRelatedItemsHoldersCache.size() > 0) {
            acquired = (RelatedObjectListsHolder)_unusedRelatedItemsHoldersCache.pop();
            acquired.reinitializeForAdditionOfRelatedItemLists(objWhoseDefinitionIsBeingRead
                                                               ,rolsToStartWith);
        } else {
            acquired = PersistenceFactory.newRelatedObjectListsHolder(objWhoseDefinitionIsBeingRead
                                                                  ,readingContext
                                                                  ,rolsToStartWith
                                                                  ,factory);
        }
        this._relatedItemHoldersStack.push(acquired);
        
    }

    private RelatedObjectList[] consumeAttrsCheckingForFullConsumption(PersistenceInterface obj) throws SAXException {
        RelatedObjectList[] rolsFromAttrs = null;

        // Attributes the object does not consume are recorded as unknown on the reading context
        // instead of failing the parse.
        obj.consumeAttributes(this._attributesProvider);

        List unconsumedAttrNames = this._attributesProvider.getUnconsumedAttrNames();

        if (unconsumedAttrNames != null) {
            Iterator iter = unconsumedAttrNames.iterator();
            while (iter.hasNext()) {
                Object attribute = iter.next();
                this.readingContext.addUnknownAttribute(obj, attribute);
            }
        }

        return rolsFromAttrs;
    }                


    public String getElementLocation() {
        int elementCount = this._elementLocationStack.size();
        //
        //  Preallocate a StringBuffer based on the number of chars
        //  per element pair(it just needs to be close).
        //
        StringBuffer buf = new StringBuffer(elementCount * 22);
        for (int i=0; i<elementCount; ++i) {
            buf.append('<');
            buf.append(this._elementLocationStack.get(i).toString());
            buf.append('>');
        }
        return buf.toString();
    }

    /**
     * Consume the attributes from an ObjectUse element(i.e. a JoinInfoUse).  
     * A missing @ref attribute, or any other attribute on the element,
     * results in a SAXException being thrown.
     *  
     */
    private PersistenceInterface handleNewObjectUseElement(String useElementName) throws SAXException   {
        // A missing ref attribute is fatal even on a nested element, because the SAXException
        // reaches startElement's handler.
        String persistenceID = this._attributesProvider.consumeAttr("ref");
        if (persistenceID == null)   {
            String msg = MessageFormat.format
                             (RB.getStringResource(RB_KEY,"MissingAttributeOnElement.fmt.log"),"ref",useElementName);
            throw new SAXException(msg);
        } 

        // ref is the only attribute allowed on a Use element. Any other attribute makes the
        // element fail.
        if (this._attributesProvider.hasAttrsRemainingToBeConsumed()) {
                //
                //  The only attr expected from an <xxxUse> 
                //  element is the @ref attribute.
                //
                String msg = MessageFormat.format
                                 (RB.getStringResource(RB_KEY
                                                      ,"AttributeNamesOtherThanAreNotDefinedForElement.fmt.log")
                                 ,"ref",useElementName);
                throw new SAXException(msg);
        }          

        logger.debug("handleNewObjectUseElement()",persistenceID);

        //
        // the ref object is of type 'xxx', where the element is 'xxxUse'
        //
        int lsize= useElementName.length();
        // Strips the three-character "Use" suffix, so "JoinInfoUse" (11 chars) yields
        // substring(0,8), "JoinInfo". Callers only pass names ending in "Use".
        String useOfType = useElementName.substring(0,lsize-3);

        return this.readingContext.getObjectForUsedObjectElement(useOfType,persistenceID);
    }
}
