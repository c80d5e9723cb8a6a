package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class used to contain static helper routines for the persistence scenario.
 */
public final class PersistHelper {

    /*
        Prevent instantiation
    */
    private PersistHelper() {
    }


    /**
      * Utility method.  We want to write these persistence objects
      * under a new element <i>relationshipName</i> under <i>parentNode</i>.
      *
      * @param objsToWrite The objects to be written to 
      * @param parentNode parent under which relatedObjects will be written
      * @param writingContext context in which the objects will be written
      * @param relationshipName the name which should be used as part of
      *      the element under which these objects will be written.
    */
    static void writeRelatedObjects
        (List<PersistenceInterface> objsToWrite, Node parentNode, PromptsWritingContext writingContext, String relationshipName) throws BackingStoreException {

        // A null or empty list creates no wrapper element, so the relationship element only ever
        // appears with at least one child.
        if (objsToWrite != null) {
            int size = objsToWrite.size();
            if( size > 0 )
            {
            	Element newSubelement = newSubelement(parentNode, relationshipName);

                for(int i=0; i<size; i++)
                {
                	// Every object is written under the same wrapper, in list order.
                	PersistenceInterface obj = objsToWrite.get(i);
                    obj.write(newSubelement, writingContext);
                }
            }
        }

    }

    /**
     * Method that recurses through elements written during a persistence session
     * and removes obj attributes for any persistence objects that are no longer
     * referenced anywhere.
     *
     * <p>If the obj attribute hasn't been referenced then the persistence attribute
     * is not written out.   Since the attribute is only valid when paired with 
     * a ref attribute on a reference and some part of the code won't reference 
     * an object if it has already been persisted.  This this method must be called
     * once the entire persistence of a session is complete otherwise references
     * may be removed from persisted objects that are still needed by persisted 
     * objects that have not yet be persisted as part of the same session.</p>
     *
     * <p>This method should only be called once per document since it throws out
     * all of the reference information that was collected from the calls to
     * either: com.ralnoro.util.xmlpersist.impl.AbstractPersistence.write() or 
     * com.ralnoro.util.xmlpersist.PersistenceInterface.write().<p>
     */
    public static void removeUnreferencedPersistenceIDs(Element thisElement, PromptsWritingContext writingContext)
    {
        // Removing an attribute that is absent does nothing, so elements without obj pass through
        // unchanged.
        String persistenceID = thisElement.getAttribute("obj");
        if(persistenceID != null && !writingContext.wasPersistenceIDReferenced(persistenceID))
        {
            thisElement.removeAttribute("obj");
        }
        
        // Visits the whole subtree depth-first; the recursion depth equals the element nesting
        // depth.
        List subelements = XmlUtil.getSubelements(thisElement);
        int count = subelements.size();
        for(int i=0; i<count; i++)
        {
            Element subelement = (Element)subelements.get(i);
            removeUnreferencedPersistenceIDs(subelement, writingContext);
        }
    }

    /**
     * Write out an element under the <i>parentNode</i> indicated that contains
     * a reference to <i>model</i> instead of writing out the entire definition.
     *
     * <p>The use element will look similar to:
     * <pre>
     * &lt;Use ref="ID_NUMBER"/&gt;
     *
     * where "ID_NUMBER" is replaced with the ID that can be used to find the 
     * definition in a previous section of the file/stream.
     * </pre>
        */
    static void writeReferenceUnder(Node parentNode, PromptsWritingContext writingContext, PersistenceInterface model)
    {
        // create a new subelement 
        Element refElement = newSubelement(parentNode, writingContext.getWriteUseElementName( model.getDefinitionElementName() ) );
        
        // determine the persistence ID for this object so it can be referenced
        // and get something to map the reference ID against when it gets replaced
        // on read
        String idValue = writingContext.getPersistenceID(model);
        // mark that we have a reference to this persistence ID
        writingContext.noteReferenceToPersistenceID(idValue);

        // The reference is noted even when no ID exists. In that case the use element is written
        // without a ref attribute.
        if (idValue != null) {
            refElement.setAttribute("ref", idValue);
        }
    }
    
    /**
     * convenience method to simplify creating an XML Element.
     * 
     * @param parentNode the parent of the new element
     * @param newElementName the name of the new element to add
     * @return the newly created subelement
    */
    static Element newSubelement(Node parentNode, String newElementName) {
        Document doc = null;
        // A Document has no owner document of its own, so it must be used directly to create the
        // element.
        if (parentNode instanceof Document) 
            doc = (Document)parentNode;
        else
            doc = parentNode.getOwnerDocument();
            
        Element element = doc.createElement(newElementName);
        parentNode.appendChild(element);
        return element;
        
    }

    
    /**
     * Convenience method to transform a LocalizableString into a List of LocalizedText objects.  This List of LocalizedText objects is appropriate for persisting a LocalizableString that might be internationalized to all supported locales.  
     * 
     * @param localizableString  A LocalizableString.
     * @param factory  A Common Logging Factory; not used.
     * @return A List of LocalizedText objects, one per locale for which the localizableString has non-empty text.
     */
    public static List getAllText(LocalizableString localizableString, LoggerFactoryInterface factory) {
    	List list = new LinkedList();
        List locales = localizableString.getLocales();

        if (locales != null) {
            for (Iterator iter = locales.iterator(); iter.hasNext();) {
                Locale locale = (Locale) iter.next();
                String text = localizableString.getText(locale);
                // Skips null and empty text, so locales without a real label are not persisted.
                if (null != text && !"".equals(text)) {
					LocalizedText t = new LocalizedText();
					t.setLocale(locale);
					t.setText(text);
					list.add(t);
                }
            }
        }
        return list;
    }


    /**
     * Utility method used in parsing SBIP URLs or old-style URL:: references.
     * @param url The url as read from an external file
     * @return the URL with any SBIP or URL indicator removed.
     */
    public static String parseSBIPUrl(String url) {
        //  host_name/context_root
        String retVal = null;
        if (null != url) {
            String upUrl = url;
            
            // The prefix match ignores case, but substrings are taken from the original url, so
            // the rest keeps its case.
            upUrl = upUrl.toUpperCase();
            String temp = null;
            if (upUrl.startsWith("SBIP://")) {
                temp = url.substring("SBIP://".length());
                /* now, we should have something like host_name/context_root.  If it is NOT
                    then _NOT_ a valid SBIP or URL expression! */
                int index = temp.indexOf("/");
                if (index < 0) {
                    //  must be a "/" because that is the SBIP convention. 
                    String msg = MessageFormat.format(RB.getStringResource("PersistHelper.illegalSBIP.fmt.log"), url); 
                    throw new IllegalArgumentException(msg);
                }
                retVal = temp.substring(index);
                
            }
            else if (upUrl.startsWith("URL::")) {
                temp = url.substring("URL::".length());
                /* now, we should have something like "/context_root".  If it is NOT
                    then _NOT_ a valid SBIP or URL expression! */
                int index = temp.indexOf("/");
                // index != 0 rejects both a missing slash (-1) and one that is not first. For
                // example, "URL::/ctx" returns "/ctx", and "URL::ctx/a" throws.
                if (index != 0) {
                    //  must start with a "/" 
                    String msg = MessageFormat.format(RB.getStringResource("PersistHelper.illegalURL.fmt.log"), url);
                    throw new IllegalArgumentException(msg);
                }
                retVal = temp;
            }
            else {
                //  it isn't a SBIP path!  Just return the contents of 'url':
                retVal = url;
            }
        }
        return retVal;
    }
}
