/*
 * Checks which bad XML input PersistenceFactory reading rejects and which it tolerates. read
 * parses a string with an optional reading context. message builds the expected error text from
 * the bundle's PromptContentHandler keys, so tests compare whole messages rather than fragments.
 * Faults at the root element throw, while unknown nested elements and attributes are recorded in
 * the reading context and parsing goes on.
 */
package com.ralnoro.util.xmlpersist.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.util.xmlpersist.PromptsReadingContext;

import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The rules and error paths of reading XML.
 */
class XmlPersistenceRulesTest {

	private static Object read(String xml, PromptsReadingContext context) throws Exception {
		return PersistenceFactory.newObjectFromXML(new StringReader(xml), null, context);
	}

	/**
	 * Loads the bundle by base name for the default locale and fills the pattern with
	 * MessageFormat, so args replace {0}, {1} and so on in order.
	 */
	private static String message(String key, Object... args) {
		return MessageFormat.format(ResourceBundle.getBundle("com.ralnoro.prompts.util.Resources")
				.getString("PromptContentHandler." + key), args);
	}

	@Test
	void badRootElementsAreRefused() {
		// An element name the factory does not know is refused.
		assertThrows(SAXException.class, () -> read("<NoSuchElement/>", null));
		// a Use element at the root needs a ref attribute and no other
		SAXException e = assertThrows(SAXException.class, () -> read("<TextUse/>", null));
		// The expected message names the missing attribute first, then the element.
		assertEquals(message("MissingAttributeOnElement.fmt.log", "ref", "TextUse"), e.getMessage());
		e = assertThrows(SAXException.class, () -> read("<TextUse ref=\"p1\" other=\"x\"/>", null));
		assertEquals(message("AttributeNamesOtherThanAreNotDefinedForElement.fmt.log", "ref", "TextUse"),
				e.getMessage());
		// attribute names start with a lower-case letter
		assertThrows(SAXException.class, () -> read("<Text Lang=\"en\">x</Text>", null));
		// a boolean attribute is true or false
		assertThrows(IllegalArgumentException.class,
				() -> read("<PersistableSupportedSpecialValues allSupported=\"yes\"/>", null));
	}

	@Test
	void badTimestampAttributeIsRefusedWithItsValue() throws Exception {
		// The provider is driven directly: attributes are loaded with
		// reinitializeForConsumptionOfAttributes first, then consumed. An unparsable timestamp
		// makes the exception message the raw value itself.
		DefaultAttributesProvider provider = new DefaultAttributesProvider(null, 1, null);
		AttributesImpl attributes = new AttributesImpl();
		attributes.addAttribute("", "when", "when", "CDATA", "yesterday");
		provider.reinitializeForConsumptionOfAttributes(attributes);
		SAXException e = assertThrows(SAXException.class, () -> provider.consumeTimestampAttr("when", null));
		assertEquals("yesterday", e.getMessage());
	}

	@Test
	void versionsOutsideTheSupportedRangeAreRefused() throws Exception {
		// Each of these versions is refused for Text, and each message carries the given version,
		// 2.2 and the element name. The two reads below show that 2.2 is kept, while 9.2 is read
		// and reported as 1.0.
		for (String version : Arrays.asList("2.3", "0.9", "3.0")) {
			SAXException e = assertThrows(SAXException.class,
					() -> read("<Text version=\"" + version + "\">x</Text>", null));
			assertEquals(message("IncompatibleVersion.fmt", version, "2.2", "Text"), e.getMessage());
		}
		assertEquals("2.2", ((LocalizedText) read("<Text version=\"2.2\">x</Text>", null)).getVersion());
		assertEquals("1.0", ((LocalizedText) read("<Text version=\"9.2\">x</Text>", null)).getVersion());
	}

	@Test
	void unknownNestedContentIsRecordedAndReadingGoesOn() throws Exception {
		// A reading context collects what the parser skips. Unknown, a StringValueUse without ref
		// and one with an extra attribute are each listed by element name. The colour attribute is
		// listed against the labels object, and the one valid StringValue still becomes the only
		// label.
		PromptsReadingContext context = PersistenceFactory.newReadingContext(null);
		LocalizedLabels labels = (LocalizedLabels) read("<Language xml:lang=\"de\" colour=\"red\"><LabelSet>"
				+ "<Unknown/><StringValueUse/><StringValueUse ref=\"p9\" extra=\"1\"/>"
				+ "<StringValue index=\"0\">eins</StringValue></LabelSet></Language>", context);
		assertEquals(List.of("eins"), List.copyOf(labels.getLabelsMap().keySet()));
		assertEquals(Arrays.asList("Unknown", "StringValueUse", "StringValueUse"), context.getUnknownElements());
		assertEquals(Map.of(labels, List.of("colour")), context.getUnknownAttributes());
	}
}
