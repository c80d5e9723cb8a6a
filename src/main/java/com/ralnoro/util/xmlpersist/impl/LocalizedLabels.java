package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.datatypes.values.StringValue;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * @noextend This class is not intended to be subclassed by clients.
 * @noinstantiate This class is not intended to be instantiated by clients.
 */
public class LocalizedLabels extends AbstractPersistence {

    /* -------  instance data  ---------------------------------- */

    private Locale locale = null;
	//  ordered, because the persisted label indexes refer to positions in this map
	private LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();

    /*-------  methods   ------------------------------------  */

    /**
     * @return the locale. 
     */
    public final Locale getLocale() {
        return locale;
    }
    /**
     * @param l. The locale to set.
     */
    public final void setLocale(Locale l) {
        locale = l;
    }
    /**
     * @return  a new map with all the label/ID pairs.
     */
    public final Map<String,String> getLabelsMap() {
        // Returns a copy, so caller changes never reach this object's map; the LinkedHashMap keeps
        // the label order.
        LinkedHashMap<String,String> retVal = new LinkedHashMap<String,String> ();
        retVal.putAll(map);
    	return retVal;
    }
    /*
        In big situations, it might be good to just hand the LinkedHashMap directly to the application.  Let's not do that for now....
    */
    /**
     * @param labelsMap  The map of label names and label IDs. The LinkedHashMap presently has to be specifically a LinkedHashMap because the IDs (which are indexes into the map) are added in order.
     */
    public final void setLabelsMap(Map<String,String> labelsMap) {
    	// Replaces the current map, keeping the given order. Any other Map type is rejected, even
    	// a sorted one.
    	if (labelsMap instanceof LinkedHashMap) {
    		map.clear();
    		map.putAll(labelsMap);
    	}
    	else {
    		//  must be a LinkedHashMap, otherwise the indexes will be meaningless.  If this becomes a problem, then we will __have__ to keep track of the indexes, building up 
    		// the map one by one .... and using null indexes for each field.
    		throw new IllegalArgumentException("Must supply a LinkedHashMap");
    	}
    }

    /**
     *  Consume related objects.  For LocalizedLabels, just read LabelSet objects and add them to the map
     */
    public void consumeRelatedObjects(
        RelatedObjectListsHolder roHolder)
        throws SAXException {
    	super.consumeRelatedObjects(roHolder);
		//  first, consume the label set, if any
		List list  = roHolder.consumeObjects("LabelSet");
        if (!list.isEmpty()) {
            getLogger2().debug("consumeRelObjects, setLabelsMap() ");
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                BasePersistedValue text = (BasePersistedValue) iter.next();
                // The label text is the key and its index is the value. A repeated text overwrites
                // the earlier index but keeps its first position in the map.
                map.put((String)(text.getValue()), text.getIndex());  //  add the value and obtain the current ID
                if (null != text.getValue()) {
                    getLogger2().debug("consumeRelObjects, added label:", text.getValue().toString());
                    getLogger2().debug("consumeRelObjects, with index:", text.getIndex());
                }
            }
        }
    }

    /**
     * @see com.ralnoro.util.xmlpersist.impl.AbstractPersistence#consumeAttributes(com.ralnoro.util.xmlpersist.AttributesProvider)
     */
    public void consumeAttributes(AttributesProvider provider) {
        super.consumeAttributes(provider);
        //  now that we have consumed provider, we know we are dealing with an object.
        //  extract the locale, if any
        String locString = provider.consumeAttr("xml:lang");
        // xml:lang takes precedence. lang is consumed only when xml:lang is absent, so if both are
        // present, lang is left unconsumed.
        if (null == locString) {
            //  fall back to the plain lang attribute.
            locString= provider.consumeAttr("lang");
        }
        if (null != locString) {
            getLogger2().debug("consuming attribute- locale: ", locString);
            setLocale(XmlUtil.xmlToLocale(locString));
        }
    }

    /**
     * Write into 'element' the definition of this object.  For Labels,
     * write the Locale and the label set.  
     * 
     */
    protected void writeDefinition(
        Element element,
        PromptsWritingContext writingContext)
        throws BackingStoreException {
        super.writeDefinition(element, writingContext);
        if (null != getLocale()) {
            //  append attribute 'xml:lang' with value of this.locale
            String localeValue = XmlUtil.localeToXml(locale);
            element.setAttribute("xml:lang", localeValue);
            getLogger2().debug("Writing localized labels for locale", localeValue);
        }
        // No LabelSet element is written for an empty map.
        if (!map.isEmpty()) {
        	List list = getWritableLabels();
        	writeRelatedObjects(list, element, writingContext, "LabelSet");
        }

    }

    /**
     * Convenience method for writing out to XML.  Transforms the map 
     * into a List of StringValues.
     * @return a List of StringValues, one per label, in map order.
     */
    private List getWritableLabels() {
        List list = new ArrayList();
        // The list follows map order, so each label is written at the position its index refers
        // to.
        for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
            String text =  (String) iter.next();
            String index = map.get(text);
            StringValue sv = new StringValue();
            sv.setIndex(index);
            sv.setValue(text);
            list.add(sv);
        }
        return list;
    }

    /**
     * @return "Language".
     */
    public String getDefinitionElementName() {

        return "Language";
    }
    
    /*
     * Checks whether this label set applies to the given locale.
     * @param locale2Check  The locale to check against the label object.
     * @return  true if the locales are equal or share the same language, false otherwise.
     */
    public boolean isEquivalentLocale(Locale locale2Check) {
    	boolean retVal = false;
    	// A null on either side always gives false.
    	if (null != locale && null != locale2Check) {
			if (locale.equals(locale2Check)) {
				retVal = true;  //  exact match
			}
        else if (locale.getLanguage().equals(locale2Check.getLanguage())) {
			retVal = true;  //  better than nothing.
		}
    	}

    	return retVal;
    }
   
}
