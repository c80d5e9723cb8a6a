package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.prompts.util.TextValue;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A persisted range: the value is an <code>Object[] {minimum, maximum}</code>, either end may be
 * null. Each non-null end is written as a {@link TextValue} of type {@link TextValue#MINIMUM} or
 * {@link TextValue#MAXIMUM} under the "Range" relationship, its text made by
 * {@link #valueToText(Object)}. A range with no end set writes nothing and reads back as null.
 */
abstract class BaseRangeValue extends BasePersistedValue {

	private static final String RANGE = "Range";

	/**
	 * Reads the two ends back from their TextValues.
	 */
	public void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException {
		super.consumeRelatedObjects(roHolder);
		List list = roHolder.consumeObjects(RANGE, TextValue.class);
		if (!list.isEmpty()) {
			Object[] range = new Object[2];
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				TextValue end = (TextValue) iter.next();
				// An end without text stays null.
				if (null != end.getText()) {
					if (TextValue.MINIMUM.equals(end.getType())) {
						range[0] = textToValue(end.getText());
					}
					else if (TextValue.MAXIMUM.equals(end.getType())) {
						range[1] = textToValue(end.getText());
					}
				}
			}
			setValue(range);
		}
	}

	/**
	 * The ends come as related objects; text around them is not part of the value.
	 */
	public void consumeElementText(String text) {
		getLogger2().debug("consumeElementText(), text outside the range ends is ignored:", text);
	}

	/**
	 * Writes each non-null end as a TextValue under "Range".
	 */
	protected void writeValue(Element element, PromptsWritingContext writingContext) throws BackingStoreException {
		Object[] range = (Object[]) getValue();
		if (null != range) {
			List<PersistenceInterface> list = new ArrayList<PersistenceInterface>(2);
			addEnd(list, TextValue.MINIMUM, range[0]);
			addEnd(list, TextValue.MAXIMUM, range[1]);
			writeRelatedObjects(list, element, writingContext, RANGE);
		}
	}

	private void addEnd(List<PersistenceInterface> list, String type, Object end) {
		if (null != end) {
			TextValue text = new TextValue();
			text.setType(type);
			text.setText(valueToText(end));
			list.add(text);
		}
	}
}
