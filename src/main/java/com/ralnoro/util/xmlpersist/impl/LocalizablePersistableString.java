/*
 * A string holding text per locale that writes itself into an XML DOM tree, reads itself back from
 * parsed XML, and exposes each locale's text as one "value" property. Writing runs from
 * write(Node, context) through writeDefinitionUnder into writeDefinition, which sets a
 * defaultLocale attribute and hands the collected localized texts to PersistHelper under a
 * "Labels" relationship. Reading runs the other way: consumeAttributes restores the default locale
 * and consumeRelatedObjects turns each "Labels" entry back into a setText call. The writing
 * context is shared state: it assigns the persistence ID, records what was written and so decides
 * when only a reference is emitted.
 */
package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.storage.editableproperties.MultiLocaleProperties;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.editableproperties.UnexpectedLocalizationException;
import com.ralnoro.util.LocalizableString;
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

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * <p>A LocalizableString that can be persisted to XML.</p>
 */
public class LocalizablePersistableString extends LocalizableString
  implements PersistenceInterface, MultiLocaleProperties {

  /**
   * Passed only to the new writing context built in write(Node); it stays null unless
   * setLoggerFactory is called, and getLogger2 does not use it.
   */
  private LoggerFactoryInterface factory = null;
  private CommonLoggerInterface logger = null;
  
  public LocalizablePersistableString(String text, Locale defaultLocale) {
    super(text, defaultLocale);
  }
  
  public LocalizablePersistableString() {
    super();
  }
  
  /**
   * Copies the text of each locale the source reports, one setText call per locale, then takes
   * over its default locale.
   */
  public LocalizablePersistableString(LocalizableString localizableString) {
    for ( Locale locale: localizableString.getLocales() ) {
      setText(localizableString.getText(locale), locale);
    }
    setDefaultLocale(localizableString.getDefaultLocale());
  }

  //=====[ PersistenceInterface Methods ]====================================== 

  public void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException {

    // When no "Labels" relationship exists this yields an empty list, and otherwise it marks the
    // relationship consumed; each entry is cast to LocalizedText, so any other type throws
    // ClassCastException.
    List list = roHolder.consumeObjects("Labels");
    if(!list.isEmpty()) {
      Iterator iter = list.iterator();
      getLogger2().debug("consumeRelObjects()");
      while(iter.hasNext()) {
        LocalizedText text = (LocalizedText)iter.next();
        setText(text.getText(), text.getLocale());
        getLogger2().debug("consumeRelObjects, text is:",text.getText());
      }
    }
  }

  public void consumeAttributes(AttributesProvider provider) {
    // When consumeAttr returns null the current default locale is kept.
    String locString = provider.consumeAttr("defaultLocale");
    if(null != locString) {
      getLogger2().debug("consumeAttr, defaultLocale is: ",locString);
      setDefaultLocale(XmlUtil.xmlToLocale(locString));
    }
  }

  public void consumeElementText(String text) {
    //element text is not used
  }

  protected void writeDefinition(Element element, PromptsWritingContext writingContext)
    throws BackingStoreException {

    // The attribute is written only when a default locale is set, which matches consumeAttributes
    // reading it only when present.
    if ( null != getDefaultLocale() ) {
      String localeValue = XmlUtil.localeToXml(getDefaultLocale());
      element.setAttribute("defaultLocale", localeValue);
    }
    //Add a new element 'Labels' to hold the localized parts
    List list = PersistHelper.getAllText(this,null);
    // With no text in any locale no "Labels" element is written at all.
    if(!list.isEmpty()){
      getLogger2().debug("Writing persistable strings of size:", Integer.toString(list.size()));
      PersistHelper.writeRelatedObjects(list, element,
                                 writingContext,
                                 "Labels");
      
    }
  }
    
  public String getDefinitionElementName() {
    return "LocalizablePersistableString";
  }

  public void replace(Object referencedObject, Object replacementObject) {
  }
  
  public Element write(Node parentNode, IntegratedWritingContext writingContext)
    throws BackingStoreException {
    PromptsWritingContext promptsWritingContext = (PromptsWritingContext)writingContext;
    // A second write of the same object within one context emits only a reference and returns
    // null, so callers must allow for a null element.
    if ( promptsWritingContext.hasBeenWritten(this) ) {
      PersistHelper.writeReferenceUnder(parentNode, promptsWritingContext, this);
      return null;
    }
    Element element = writeDefinitionUnder(parentNode, promptsWritingContext);
    Map writingContextOptionsMap = promptsWritingContext.getOptionsMap();
    // Only the presence of this key matters; its mapped value is never read.
    if ( writingContextOptionsMap != null && writingContextOptionsMap.containsKey("removeUnreferencedPersistenceIDs") )
    {
        PersistHelper.removeUnreferencedPersistenceIDs(element, promptsWritingContext);
    }
    return element;
  }
  
  final Element writeDefinitionUnder(Node parentNode, PromptsWritingContext writingContext)
      throws BackingStoreException {
    // The first call assigns a new ID from the context's counter, for example "p1" and then "p2"
    // for the next object; later calls for this same object return the stored ID.
    String persistenceID = writingContext.getPersistenceID(this);
    return writeDefinitionUnder(parentNode, writingContext, persistenceID);
  }
  final public Element writeDefinitionUnder(Node parentNode,
                                            PromptsWritingContext writingContext, 
                                            String persistenceID)
    throws BackingStoreException {

    Element thisElement = PersistHelper.newSubelement(parentNode,
                                               getDefinitionElementName());
    // markObjAsWritten throws a RuntimeException if this object was already marked; marking before
    // the body is written means any write of this object reached while writing the body sees
    // hasBeenWritten as true.
    writingContext.markObjAsWritten(this);
    // With a null ID the element carries no obj attribute.
    if (persistenceID != null)
      thisElement.setAttribute("obj", persistenceID);

    writeDefinition(thisElement, writingContext);

    return thisElement;
  }

  //-----------------------[ Our local implementations ]----------------
  /**
   * Write this PersistenceInterface into a standalone XML document.
   *
   * @param nodeToWriteUnder The object containing the definition of this
   *     PersistenceInterface object generated into its own document.
   */
  final public void write(Node nodeToWriteUnder) throws BackingStoreException {
    // A fresh context starts its ID counters at 1 and has nothing recorded as written.
    write(nodeToWriteUnder, PersistenceFactory.newWritingContext(this, factory));
  }
    
  protected CommonLoggerInterface getLogger2()
  {
    if(null == logger)
    {
      logger = LoggerRepository2.getLogger(this.getClass().getName(), new Log4JFactory2());
    }
    return logger;
  }
  
	 /**
   * Sets the logger factory passed on when write(Node) creates
   * a new writing context.
   */
  @Deprecated
  final public void setLoggerFactory(LoggerFactoryInterface factoryInterface )
  {
    factory = factoryInterface;
  }

  protected final static void writeRelatedObjects(List objsToWrite,
                                                  Node parentNode,
                                                  PromptsWritingContext writingContext,
                                                  String relationshipName)
      throws BackingStoreException {

    PersistHelper.writeRelatedObjects(objsToWrite, parentNode, writingContext,
                               relationshipName);
  }

  //-------Implement the MultiLocaleProperties interface-------------

public void beginLocalization() throws UnexpectedLocalizationException {
  //nothing to do
}

public void endLocalization() throws UnexpectedLocalizationException {
  //nothing to do
}

public PropertyList getLocalizableProperties(Locale locale)
  throws UnexpectedLocalizationException {

  PropertyList propertyList = new PropertyList();
  // The property is added even when getText returns null.
  String text = getText(locale);
  if(null != text)
    getLogger2().debug("getLocalizableProperties for:",text);
  propertyList.addProperty("value",text);
  return propertyList;
}

public void setLocalizableProperties(Locale locale, PropertyMap map)
  throws UnexpectedLocalizationException {

  // A null map, or one without "value", leaves the text for that locale unchanged.
  if((null != map) && (map.containsProperty("value"))) {
    String text = map.getProperty("value");
    setText(text, locale);
    if(null != text)
      getLogger2().debug("setLocalizableProperties for:",text);
  }
}

public PropertyList getLocalizableProperties() throws UnexpectedLocalizationException {
  // Both no-locale variants use the current default locale, so changing it changes which text they
  // read and write.
  return getLocalizableProperties(getDefaultLocale());
}

public void setLocalizableProperties(PropertyMap map)
  throws UnexpectedLocalizationException {
  setLocalizableProperties(getDefaultLocale(), map);
}

} //end LocalizablePersistableString.java
