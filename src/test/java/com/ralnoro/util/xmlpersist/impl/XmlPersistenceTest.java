/*
 * Round-trips the prompt persistence types through XML and checks the details the text must keep:
 * locale order, escaped markup characters, shared instances, and each data type's value. roundTrip
 * writes an object as the root of a new DOM document, turns it into text with XmlUtil and reads it
 * back with PersistenceFactory, so every round-trip test checks write and read together. Other
 * tests cover Java serialization of labels, the name-to-instance lookup for data types, and how
 * SBIP and URL strings are parsed into paths.
 */
package com.ralnoro.util.xmlpersist.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.datatypes.BooleanType;
import com.ralnoro.datatypes.ColorType;
import com.ralnoro.datatypes.DateRangeType;
import com.ralnoro.datatypes.DateType;
import com.ralnoro.datatypes.DoubleRangeType;
import com.ralnoro.datatypes.DoubleType;
import com.ralnoro.datatypes.IntegerRangeType;
import com.ralnoro.datatypes.IntegerType;
import com.ralnoro.datatypes.MonthType;
import com.ralnoro.datatypes.QuarterType;
import com.ralnoro.datatypes.StringType;
import com.ralnoro.datatypes.TimeStampType;
import com.ralnoro.datatypes.TimeType;
import com.ralnoro.datatypes.WeekType;
import com.ralnoro.datatypes.YearType;
import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.util.TextValue;
import com.ralnoro.storage.simplesqlmodel.DoubleOperand;
import com.ralnoro.storage.simplesqlmodel.Expression;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The XML persistence: round trips, shared objects, serialization, data types and
 * persisted values, SBIP URLs.
 */
class XmlPersistenceTest {

	/**
	 * Each call gives a fresh empty document, so the written object is always the root.
	 */
	static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	static PersistenceInterface read(String xml) throws Exception {
		return PersistenceFactory.newObjectFromXML(new StringReader(xml), null, null);
	}

	/** Writes the object as the root of a new document and reads that document back. */
	static PersistenceInterface roundTrip(PersistenceInterface obj) throws Exception {
		Document document = newDocument();
		obj.write(document);
		return read(XmlUtil.documentToString(document));
	}

	/**
	 * Builds a Date from UTC wall-clock fields with months counted from 1, so the values do not
	 * depend on the machine's time zone.
	 */
	static Date utc(int year, int month, int day, int hour, int minute, int second) {
		return Date.from(LocalDateTime.of(year, month, day, hour, minute, second).toInstant(ZoneOffset.UTC));
	}

	@Test
	void localizablePersistableStringRoundTrip() throws Exception {
		// The constructor's locale becomes the default locale and comes first. getLocales keeps
		// the order in which texts were added.
		LocalizablePersistableString s = new LocalizablePersistableString("colour", Locale.UK);
		s.setText("Farbe", Locale.GERMANY);
		LocalizablePersistableString back = (LocalizablePersistableString) roundTrip(s);
		assertEquals(Arrays.asList(Locale.UK, Locale.GERMANY), back.getLocales());
		assertEquals("colour", back.getText(Locale.UK));
		assertEquals("Farbe", back.getText(Locale.GERMANY));
		assertEquals(Locale.UK, back.getDefaultLocale());
	}

	@Test
	void supportedSpecialValuesRoundTrip() throws Exception {
		PersistableSupportedSpecialValues v = new PersistableSupportedSpecialValues();
		v.setAllSupported(true);
		v.setMissingValuesHiddenIfSupported(true);
		PersistableSupportedSpecialValues back = (PersistableSupportedSpecialValues) roundTrip(v);
		assertTrue(back.isAllSupported());
		assertFalse(back.isNoneSupported());
		assertFalse(back.isOtherSupported());
		assertFalse(back.isMissingValuesSupported());
		assertTrue(back.isMissingValuesHiddenIfSupported());
	}

	@Test
	void textValueRoundTrip() throws Exception {
		TextValue v = new TextValue();
		v.setType(TextValue.MAXIMUM);
		// The < and & must be escaped when written and restored when read for the text to compare
		// equal.
		v.setText("a < 10 & b");
		TextValue back = (TextValue) roundTrip(v);
		assertEquals(TextValue.MAXIMUM, back.getType());
		assertEquals("a < 10 & b", back.getText());
	}

	@Test
	void localizedLabelsRoundTrip() throws Exception {
		// A LinkedHashMap fixes insertion order, and the key order read back is checked against
		// it, including a key with markup characters.
		LinkedHashMap<String, String> labels = new LinkedHashMap<String, String>();
		labels.put("north", "0");
		labels.put("south", "1");
		labels.put("a < b & c", "2");
		LocalizedLabels l = new LocalizedLabels();
		l.setLocale(Locale.CANADA_FRENCH);
		l.setLabelsMap(labels);
		LocalizedLabels back = (LocalizedLabels) roundTrip(l);
		assertEquals(Locale.CANADA_FRENCH, back.getLocale());
		assertEquals(Arrays.asList("north", "south", "a < b & c"), List.copyOf(back.getLabelsMap().keySet()));
		assertEquals(labels, back.getLabelsMap());
		// an edited copy set back replaces the labels
		LinkedHashMap<String, String> edited = new LinkedHashMap<String, String>(back.getLabelsMap());
		// Removing south from a copy and setting the copy back drops that label from what is
		// written.
		edited.remove("south");
		back.setLabelsMap(edited);
		assertEquals(edited, ((LocalizedLabels) roundTrip(back)).getLabelsMap());
	}

	@Test
	void localizedTextRoundTrip() throws Exception {
		LocalizedText t = new LocalizedText();
		t.setLocale(Locale.JAPAN);
		// Markup in the text is kept as text, not turned into child elements.
		t.setText("<b>bold</b>");
		LocalizedText back = (LocalizedText) roundTrip(t);
		assertEquals(Locale.JAPAN, back.getLocale());
		assertEquals("<b>bold</b>", back.getText());
	}

	@Test
	void sharedObjectIsWrittenOnceAndReadAsOneInstance() throws Exception {
		DoubleOperand shared = new DoubleOperand(2.5);
		// The same operand object is given twice, with a null operator.
		Expression expression = new Expression(null, shared, shared);
		Document document = newDocument();
		// A writing context created for the root tracks written objects, so the second use can
		// point at the first. removeUnreferencedPersistenceIDs then drops every obj id that no ref
		// names, which leaves the root without one.
		PromptsWritingContext context = PersistenceFactory.newWritingContext(expression);
		Element root = expression.write(document, context);
		PersistHelper.removeUnreferencedPersistenceIDs(root, context);
		String xml = XmlUtil.documentToString(document);

		// Only the operand is referenced, so it alone keeps its obj id; the second use is a reference.
		Element operands = (Element) XmlUtil.getSubelements(root).get(0);
		List children = XmlUtil.getSubelements(operands);
		Element definition = (Element) children.get(0);
		Element use = (Element) children.get(1);
		assertEquals("DoubleOperandUse", use.getTagName());
		assertEquals(definition.getAttribute("obj"), use.getAttribute("ref"));
		assertFalse(definition.getAttribute("obj").isEmpty());
		assertFalse(root.hasAttribute("obj"));
		// Splitting on obj= gives two pieces only when the text holds exactly one obj attribute.
		// The xml is the failure message.
		assertEquals(2, xml.split(" obj=").length, xml);

		// Reading resolves the ref to the same instance, so both list entries are one object.
		List back = ((Expression) read(xml)).getOperands();
		assertEquals(2, back.size());
		assertSame(back.get(0), back.get(1));
		assertEquals(2.5, ((DoubleOperand) back.get(0)).getValueAsDouble());
	}

	@Test
	void serializationRestoresState() throws Exception {
		LinkedHashMap<String, String> labels = new LinkedHashMap<String, String>();
		labels.put("yes", "0");
		labels.put("no", "1");
		LocalizedLabels l = new LocalizedLabels();
		l.setLocale(Locale.ITALY);
		l.setLabelsMap(labels);
		// LocalizedLabels goes through standard Java serialization to bytes and back, and the
		// locale and labels must both be restored.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(l);
		}
		LocalizedLabels back;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			back = (LocalizedLabels) in.readObject();
		}
		assertEquals(Locale.ITALY, back.getLocale());
		assertEquals(labels, back.getLabelsMap());
	}

	@Test
	void newDataTypeGivesTheSharedInstance() {
		// Each row pairs a type name with the shared instance newDataType must return. Both the
		// TimestampType and TimeStampType spellings give the same instance, and an unknown name
		// gives null.
		Object[][] types = { { "BooleanType", BooleanType.DEFAULT_INSTANCE }, { "ColorType", ColorType.DEFAULT_INSTANCE },
				{ "DateType", DateType.DEFAULT_INSTANCE }, { "DateRangeType", DateRangeType.DEFAULT_INSTANCE_DATE },
				{ "DoubleType", DoubleType.DEFAULT_INSTANCE }, { "DoubleRangeType", DoubleRangeType.DEFAULT_INSTANCE },
				{ "IntegerType", IntegerType.DEFAULT_INSTANCE }, { "IntegerRangeType", IntegerRangeType.DEFAULT_INSTANCE },
				{ "MonthType", MonthType.DEFAULT_INSTANCE }, { "QuarterType", QuarterType.DEFAULT_INSTANCE },
				{ "StringType", StringType.DEFAULT_INSTANCE }, { "TimestampType", TimeStampType.DEFAULT_INSTANCE },
				{ "TimeStampType", TimeStampType.DEFAULT_INSTANCE }, { "TimeType", TimeType.DEFAULT_INSTANCE },
				{ "WeekType", WeekType.DEFAULT_INSTANCE }, { "YearType", YearType.DEFAULT_INSTANCE } };
		for (Object[] type : types) {
			assertSame(type[1], PersistenceFactory.newDataType((String) type[0]), (String) type[0]);
		}
		assertNull(PersistenceFactory.newDataType("NoSuchType"));
	}

	@Test
	void eachPersistedValueWritesAndReadsBackItsValue() throws Exception {
		Date day = utc(2024, 2, 29, 0, 0, 0);
		// Each row gives a data type name, the simple class name of the persisted value it
		// creates, and a sample value. Ranges are Object arrays whose ends may be null. The time
		// value is ((13 * 60 + 5) * 60 + 9) * 1000 + 7 = 47109007 ms, that is 13:05:09.007, and
		// the timestamp adds 250 ms to test fractional seconds.
		Object[][] values = { { "ColorType", "ColorValue", new Color(0x12, 0x34, 0x56, 0x78) },
				{ "DateType", "DateValue", day },
				{ "DateRangeType", "DateRangeValue", new Object[] { day, utc(2024, 3, 5, 0, 0, 0) } },
				{ "DoubleType", "DoubleValue", -0.125 },
				{ "DoubleRangeType", "DoubleRangeValue", new Object[] { null, 1e20 } },
				{ "IntegerType", "IntegerValue", 42 },
				{ "IntegerRangeType", "IntegerRangeValue", new Object[] { -3, 7 } },
				{ "MonthType", "MonthValue", utc(2023, 11, 1, 0, 0, 0) },
				{ "QuarterType", "QuarterValue", utc(2023, 7, 1, 0, 0, 0) },
				{ "StringType", "StringValue", " two  words " },
				{ "TimestampType", "TimestampValue", new Date(utc(2024, 1, 31, 23, 59, 58).getTime() + 250) },
				{ "TimeStampType", "TimestampValue", utc(1999, 12, 31, 12, 0, 0) },
				{ "TimeType", "TimeValue", new Date(((13 * 60 + 5) * 60 + 9) * 1000L + 7) },
				// Monday 2024-12-30 starts ISO week 1 of 2025
				{ "WeekType", "WeekValue", utc(2024, 12, 30, 0, 0, 0) },
				{ "YearType", "YearValue", utc(1987, 1, 1, 0, 0, 0) },
				{ "BooleanType", "BooleanValue", Boolean.TRUE } };
		for (Object[] v : values) {
			// The second argument is null. The index is set to 7 and must come back as the string
			// 7 together with the value.
			BasePersistedValue value = PersistenceFactory.newPersistedValue((String) v[0], null);
			assertEquals("com.ralnoro.prompts.datatypes.values." + v[1], value.getClass().getName());
			value.setIndex("7");
			value.setValue(v[2]);
			BasePersistedValue back = (BasePersistedValue) roundTrip(value);
			assertSame(value.getClass(), back.getClass());
			assertEquals("7", back.getIndex());
			// Range values are arrays, so they are compared element by element; the others are
			// compared with equals.
			if (v[2] instanceof Object[]) {
				assertArrayEquals((Object[]) v[2], (Object[]) back.getValue(), (String) v[1]);
			} else {
				assertEquals(v[2], back.getValue(), (String) v[1]);
			}
		}
	}

	@Test
	void parseSBIPUrl() {
		// An SBIP URL loses its scheme and host and keeps the path from its first slash. A URL::
		// prefix is stripped when a path starting with / follows, and other text is returned
		// unchanged. Lowercase sbip is still treated as SBIP, so a host without a path is refused.
		assertEquals("/ctx/x", PersistHelper.parseSBIPUrl("SBIP://host/ctx/x"));
		assertEquals("/ctx", PersistHelper.parseSBIPUrl("URL::/ctx"));
		assertEquals("plain/text", PersistHelper.parseSBIPUrl("plain/text"));
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> PersistHelper.parseSBIPUrl("sbip://hostonly"));
		// Error messages are the PersistHelper format strings filled with the offending input.
		assertEquals(MessageFormat.format(RB.getStringResource("PersistHelper.illegalSBIP.fmt.log"), "sbip://hostonly"),
				e.getMessage());
		e = assertThrows(IllegalArgumentException.class, () -> PersistHelper.parseSBIPUrl("URL::ctx/a"));
		assertEquals(MessageFormat.format(RB.getStringResource("PersistHelper.illegalURL.fmt.log"), "URL::ctx/a"),
				e.getMessage());
	}
}
