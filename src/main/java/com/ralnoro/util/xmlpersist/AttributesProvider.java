package com.ralnoro.util.xmlpersist;

import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Hands the attributes of one element to the object read from it. Each attribute can be consumed
 * once; the ones left are reported as unknown.
 */
public interface AttributesProvider {
	void reinitializeForConsumptionOfAttributes(Attributes saxAttrs) throws SAXException;

	List getUnconsumedAttrNames();

	boolean hasAttrsRemainingToBeConsumed();

	/**
	 * @return the value, or null when the attribute is absent
	 */
	String consumeAttr(String attrName);

	String consumeAttrEmptyDefault(String attrName);

	boolean consumeBooleanAttr(String attrName, boolean defaultValue);

	int consumeIntAttr(String attrName, int defaultValue);

	Double consumeDoubleAttr(String attrName, Double defaultValue);

	Long consumeLongAttr(String attrName, Long defaultValue);

	Date consumeTimestampAttr(String attrName, Date defaultValue) throws SAXException;

	PromptsReadingContext getReadingContext();
}
