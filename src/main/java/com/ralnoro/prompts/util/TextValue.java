/*
 * Holds a text value and an optional type that are read from and written to XML. On reading,
 * consumeAttributes takes the type from the element's attributes and consumeElementText stores the
 * element's text. On writing, writeDefinition puts the type back as an attribute and the text as a
 * child text node. Each of these methods calls the superclass version first.
 */
package com.ralnoro.prompts.util;

import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.prefs.BackingStoreException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Persistent object for a text value with an optional type.
 */
public final class TextValue extends AbstractPersistence { 

    public static final String MINIMUM = "minimum";
    public static final String MAXIMUM = "maximum";

    /**
     * @inheritDoc
     */
    public String getDefinitionElementName()    {
        // The content handler compares this name with an ending element to decide that this
        // object's definition is complete.
        return "TextValue";
    }

    //////////////////////////////////
    ///  Instance Variables
    //////////////////////////////////

    private String type;

    private String text;

    //////////////////////////////////
    ///  Properties
    //////////////////////////////////

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    //////////////////////////////////
    ///  Persistence
    //////////////////////////////////

    public void consumeAttributes(AttributesProvider provider) {
        super.consumeAttributes(provider);

        // Taking "type" through the provider marks it consumed, so it is not reported as an
        // unknown attribute.
        setType(provider.consumeAttr("type"));
        getLogger2().debug("consumeAttributes(),type was set to:",getType());
    }

    /**
     * Writes the type attribute and the text content, only when
     * text is present.
     */
    protected  void writeDefinition(Element element, PromptsWritingContext writingContext) 
		throws BackingStoreException {
        super.writeDefinition(element,writingContext);

	// With null text neither the type nor the text is written, so a type set without text is not
	// saved.
	if (null != getText()) {
	   XmlUtil.setAttr(element,"type",this.getType());
	   Document doc = element.getOwnerDocument ();
           Text theText = doc.createTextNode ( 
			this.getText());
	   element.appendChild(theText);
	}
    }

    /**
     * @inheritDoc
     */
    public void consumeElementText(String text)   {
        super.consumeElementText(text);
        // The handler only calls this with non-empty text.
        setText(text);
        getLogger2().debug("consumeElementText(),text is:",text);
    }
}
