package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistConstants;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * A simple utility class to allow persisting arrays and lists of localized messages.
 * @noextend  This class is not intended to be subclassed by clients.
 * @noinstantiate  This class is not intended to be instantiated by clients.
 */
public final class LocalizedText extends AbstractPersistence  {

    /* -------  instance data  ---------------------------------- */

    private Locale locale = null;
    private String text = null;

    /*-------  methods   ------------------------------------  */

    /**
     * @return the locale. 
     */
    public Locale getLocale() {
        return locale;
    }
    /**
     * @param l. The locale to set.
     */
    public void setLocale(Locale l) {
        locale = l;
    }
    /**
     * @return the text.
     */
    public String getText() {
        return text;
    }
    /**
     * @param s. The text to set.
     */
    public void setText(String s) {
        text = s;
    }

    /**
     * @see com.ralnoro.util.xmlpersist.impl.AbstractPersistence#consumeAttributes(com.ralnoro.util.xmlpersist.AttributesProvider)
     */
    public void consumeAttributes(AttributesProvider provider) {
        super.consumeAttributes(provider);
        //  now that we have consumed provider, we know we are dealing with an object.
        //  what we really want is the locale
        String locString = provider.consumeAttr("xml:lang");
        // When xml:lang is missing, the locale is set to PersistConstants.DEFAULT_LOCALE instead
        // of being left unset.
        if (null != locString) {
            getLogger2().debug("locale is: ", locString);
            setLocale(XmlUtil.xmlToLocale(locString));
        }
        else {
            //  this is a not a localized string
            setLocale(PersistConstants.DEFAULT_LOCALE);
    }
    }

    /**
     * @return  "Text".
     */
    public String getDefinitionElementName() {
        return "Text";
    }

    /**
      * Write into 'element' the definition of this object.
      */
        protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException {
            
        super.writeDefinition(element, writingContext);
        // With null text, neither xml:lang nor a text node is written; the element holds only what
        // super wrote.
        if (null != getText()) {
            if (null != getLocale()) {
                //  append attribute 'xml:lang' with value of this.locale
                String localeValue = XmlUtil.localeToXml(getLocale());
                element.setAttribute("xml:lang", localeValue);
            }
            Document doc = element.getOwnerDocument();
            // A text node is used so the DOM serializer escapes markup characters in the label.
            Text theText = doc.createTextNode(getText());
            element.appendChild(theText);
            
        }
    }

    public void consumeElementText(String text) {
        super.consumeElementText(text);
        // Each call replaces the stored text rather than appending to it.
        setText(text);  //  set the value of this.text with 'text'
        getLogger2().debug("consumeElementText(),text is:" , text);
    }

    
    /**
     * For very early debugging purposes
     */
    public String toString() {
        String loc = null;
        if (null != locale) {
         loc = locale.toString();
        }

        // A null locale prints as "null".
        return "Locale= " + loc 
        + " text= " + text;
    }
    /**
     * Convenience method to transform a LocalizableString into an equivalent list of LocalizedText objects that can be persisted.
     * @param localizableString.  A LocalizableString we want to persist.
     * @param factory  A Factory Interface; not used.
     * @return A List of one LocalizedText object per locale supported by the localizableString.
     */
    public static List getPersistableList(LocalizableString localizableString, LoggerFactoryInterface factory) {
        List list = new ArrayList();
        List locales = localizableString.getLocales();
        
        // A null locale list gives an empty list. Unlike PersistHelper.getAllText, entries with
        // null or empty text are kept.
        if (locales != null) {
            for (Iterator iter = locales.iterator(); iter.hasNext();) {
                Locale locale = (Locale) iter.next();
                String text = localizableString.getText(locale);
                LocalizedText t = new LocalizedText();
                t.setLocale(locale);
                t.setText(text);
                list.add(t);
            }
        }
        return list;
    }
    
    /**
     * Convenience method to transform a List of persisted LocalizedText objects into a LocalizableString.
     * @param list  A List of LocalizedText objects.  
     * @return A LocalizableString representing the different locales for which LocalizedText objects exist.
     */
    public static LocalizableString fromPersistableList(List list) {
        LocalizableString label = new LocalizableString();
        // Every entry must be a LocalizedText, otherwise the cast throws ClassCastException.
        // Entries are applied in list order.
        int n = list.size();
        for (int i = 0; i < n; i++) {
            LocalizedText text = (LocalizedText) list.get(i);
            label.setText(text.getText(), text.getLocale());
        }
        return label;
    }
}
