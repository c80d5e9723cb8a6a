package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.SupportedSpecialValues;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository2;
import com.ralnoro.util.log.log4j.Log4JFactory2;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.IntegratedWritingContext;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Persistence form of SupportedSpecialValues: five boolean flags stored as attributes of one
 * element, with no related objects or text.
 */
public class PersistableSupportedSpecialValues extends SupportedSpecialValues implements PersistenceInterface
{
    private LoggerFactoryInterface factory = null;
    private CommonLoggerInterface logger = null;

    public void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException
    {
    	// nothing
    }

    public void consumeAttributes(AttributesProvider provider)
    {
		// Each flag reads as false when its attribute is absent. The attribute names must stay
		// identical to those in writeDefinition for a round trip.
		setAllSupported( provider.consumeBooleanAttr("allSupported", false) );
		setNoneSupported( provider.consumeBooleanAttr("noneSupported", false) );
		setOtherSupported( provider.consumeBooleanAttr("otherSupported", false) );
		setMissingValuesSupported( provider.consumeBooleanAttr("missingSupported", false) );
		setMissingValuesHiddenIfSupported( provider.consumeBooleanAttr("missingHiddenIfSupported", false) );
    }

    public void consumeElementText(String text)
    {
    	// nothing
    }
////////////////////////////////////////////////////////

    /**
      * Write into 'element' the definition of this object
      *
      * Derived classes must write this definition under 'element'
      */
    protected void writeDefinition(Element element, PromptsWritingContext writingContext)
    {
		// Same attribute names and defaults as consumeAttributes, so a written element reads back
		// to the same flags.
		XmlUtil.setBooleanAttr( element, "allSupported", isAllSupported(), false);
		XmlUtil.setBooleanAttr( element, "noneSupported", isNoneSupported(), false);
		XmlUtil.setBooleanAttr( element, "otherSupported", isOtherSupported(), false);
		XmlUtil.setBooleanAttr( element, "missingSupported", isMissingValuesSupported(), false);
		XmlUtil.setBooleanAttr( element, "missingHiddenIfSupported", isMissingValuesHiddenIfSupported(), false);
    }

    public String getDefinitionElementName()
    {
        return "PersistableSupportedSpecialValues";
    }

    //////////////////////////////////////////////////////////////////////////////////////
    /**
     * Writes the receiver under nodeToWriteUnder using a new writing context,
     * so library users don't need to supply a factory.
     */
    public final void write(Node nodeToWriteUnder) {
        // Builds a fresh writing context on every call, so objects written in earlier calls are
        // not treated as already written.
        write(nodeToWriteUnder, PersistenceFactory.newWritingContext(this, factory));    	
    }

    // Lazily obtains the logger for this class.
    protected CommonLoggerInterface getLogger2() {
        if (null == logger) {
            // Created on first use and kept afterwards; it is named after the runtime class, so
            // subclasses log under their own name.
            logger = LoggerRepository2.getLogger(this.getClass().getName(), new Log4JFactory2(  ));
        }
        return logger;
    }

	// simple utility method used by subclasses to cut to the chase and use PersistHelper
    protected final static void writeRelatedObjects(List objsToWrite, Node parentNode, PromptsWritingContext writingContext, String relationshipName)
        throws BackingStoreException
    {
        PersistHelper.writeRelatedObjects(objsToWrite, parentNode, writingContext, relationshipName);
    }
    // NOTE: This method does NOT call super.replace() because super does not
    // contain any replaceable elements.
    public void replace(Object referencedObject, Object replacementObject) {
        //  nothing to replace.
    }
    /**
     * Persists the receiver to <b>parentNode</b>, or creates a <i>use</i> element
     * under parentNode pointing to a previously written ref attribute with the
     * same value as the .equals value of the receiver.
     * <p>If the returned value is null, the object has already been written and
     * only a reference was created.  Otherwise it is the definition element
     * that was created.</p>
     * 
     * @param parentNode The node in the DOM [document object model] under which we are writing the receiver
     * @param writingContext the context in which the receiver is being written.  This allows unique tags
     *  and references that will be possible to consume when persisting back to this application or its
     *  remote equiv.  
     */
    public Element  write(Node parentNode, IntegratedWritingContext writingContext) {

        // If this object was already written in this persistence session,
        // only write a "use" element referencing it; otherwise write the
        // full definition.
        PromptsWritingContext promptsWritingContext = (PromptsWritingContext) writingContext;
        // The cast requires a PromptsWritingContext; any other IntegratedWritingContext throws
        // ClassCastException.
        if (promptsWritingContext.hasBeenWritten(this)) {
            PersistHelper.writeReferenceUnder(parentNode, promptsWritingContext, this);
			// A null return tells the caller that only a reference was written.
			return null; //  do NOT create the definition element!
        }
        else {
            Element element  = writeDefinitionUnder(parentNode, promptsWritingContext);
    		//  if requested, drop obj attributes that nothing references.
            Map writingContextOptionsMap = promptsWritingContext.getOptionsMap();
            if (null != writingContextOptionsMap) {
                // Only the presence of the key matters, not its value. Pruning covers only this
                // element's subtree, right after it is written.
                if (writingContextOptionsMap.containsKey("removeUnreferencedPersistenceIDs")) {
                    PersistHelper.removeUnreferencedPersistenceIDs(element, promptsWritingContext);
                }
            }
            return element;
        }
    }
    
    /**
     * The persistence ID is obtained from the writing context's getPersistenceID() method.
     * 
     * This method calls 
     * @see #writeDefinitionUnder(Node, PromptsWritingContext, String)
     * with that ID.
     * 
     */
    final Element writeDefinitionUnder(Node parentNode, PromptsWritingContext writingContext) {
        String persistenceID = writingContext.getPersistenceID(this);
        return writeDefinitionUnder(parentNode, writingContext, persistenceID);
    }
    /**
     * Write the definition of the receiver under parentNode.
     * @see #writeDefinition(Element, PromptsWritingContext) which may be 
	 * overridden by subclasses to write the definition of the subclass.  
     */
    public final Element writeDefinitionUnder(Node parentNode, PromptsWritingContext writingContext, String persistenceID) {
        Element thisElement = PersistHelper.newSubelement(parentNode, getDefinitionElementName());
        // Marked before writeDefinition runs, so a nested write of this same object produces a use
        // reference instead of recursing.
        writingContext.markObjAsWritten(this);

        // set the obj attribute based on the persistence ID
        if (persistenceID != null) {
        	// With no persistence ID, the element has no obj attribute and cannot be referenced.
        	thisElement.setAttribute("obj", persistenceID);
        }
        writeDefinition(thisElement, writingContext);
        return thisElement;
    }

}
