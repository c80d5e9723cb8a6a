package com.ralnoro.util.xmlpersist;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers for the XML persistence.
 */
public final class XmlUtil {
	private XmlUtil() {
	}

	/**
	 * Sets the attribute; no attribute is written for a null value.
	 */
	public static void setAttr(Element element, String name, String value) {
		if (value != null)
			element.setAttribute(name, value);
	}

	/**
	 * Sets the attribute; none is written for a null or empty value.
	 */
	public static void setAttrWithEmptyAsNull(Element element, String name, String value) {
		if (value != null && value.length() > 0)
			element.setAttribute(name, value);
	}

	/**
	 * Writes the boolean attribute only when it differs from its default.
	 */
	public static void setBooleanAttr(Element element, String name, boolean value, boolean defaultValue) {
		if (value != defaultValue)
			element.setAttribute(name, String.valueOf(value));
	}

	/**
	 * @return the child elements of the element, in document order
	 */
	public static List getSubelements(Element element) {
		List out = new ArrayList();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE)
				out.add(child);
		}
		return out;
	}

	public static String documentToString(Document document) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads a locale written as "en-US" or "en_US"; null for null.
	 */
	public static Locale xmlToLocale(String text) {
		if (text == null)
			return null;
		return Locale.forLanguageTag(text.replace('_', '-'));
	}

	/**
	 * Writes a locale as "en-US".
	 */
	public static String localeToXml(Locale locale) {
		return locale.toLanguageTag();
	}
}
