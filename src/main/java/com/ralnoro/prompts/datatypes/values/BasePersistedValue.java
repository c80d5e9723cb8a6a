package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.prefs.BackingStoreException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * A persistable value of one data type, with an optional index that places it in a list (a label
 * set, the rows of a column). The index is written as the "index" attribute and the value as the
 * element text; each subclass turns its value into text and parses that text back.
 * @see com.ralnoro.util.xmlpersist.impl.PersistenceFactory#newPersistedValue(String, com.ralnoro.util.log.LoggerFactoryInterface)
 */
public abstract class BasePersistedValue extends AbstractPersistence {

	/* -------  instance data  ---------------------------------- */

	private Object value = null;
	private String index = null;

	/*-------  methods   ------------------------------------  */

	/**
	 * @return the value, or null if none is set.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @param value the value to set, of the Java class the subclass holds.
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * @return the index of this value in its list, or null if it has none.
	 */
	public String getIndex() {
		return index;
	}

	/**
	 * @param index the index of this value in its list; null writes no index.
	 */
	public void setIndex(String index) {
		this.index = index;
	}

	/**
	 * Reads the "index" attribute; it stays null when absent.
	 */
	public void consumeAttributes(AttributesProvider provider) {
		super.consumeAttributes(provider);
		setIndex(provider.consumeAttr("index"));
	}

	/**
	 * Parses the element text into the value. The reader passes no empty text, so an element
	 * without text leaves the value null.
	 */
	public void consumeElementText(String text) {
		super.consumeElementText(text);
		setValue(textToValue(text));
		getLogger2().debug("consumeElementText(), text is:", text);
	}

	/**
	 * Write into 'element' the index and the value of this object.
	 */
	protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException {
		super.writeDefinition(element, writingContext);
		XmlUtil.setAttr(element, "index", getIndex());
		writeValue(element, writingContext);
	}

	/**
	 * Writes the value as the element's text. A null value writes no text and reads back as null.
	 */
	protected void writeValue(Element element, PromptsWritingContext writingContext) throws BackingStoreException {
		if (null != getValue()) {
			Document doc = element.getOwnerDocument();
			// A text node is used so the DOM serializer escapes markup characters in the value.
			Text theText = doc.createTextNode(valueToText(getValue()));
			element.appendChild(theText);
		}
	}

	/**
	 * @param value a non-null value (one end of the range, for a range value).
	 * @return the text that {@link #textToValue(String)} parses back into the same value.
	 */
	protected abstract String valueToText(Object value);

	/**
	 * @param text text written by {@link #valueToText(Object)}.
	 * @return the value the text stands for.
	 * @throws IllegalArgumentException if the text is not of this value's form.
	 */
	protected abstract Object textToValue(String text);
}
