/*
 * Tests LocalizableColumnLabel, a column that takes its name, label and rows from a
 * ColumnValueItem and keeps label and row texts per locale. setData supplies the first locale from
 * the item's locale string, and addLabels and setColumnLabel add others. getDataSubset builds a
 * ColumnValueItem for one locale and row range, passing texts through a resource bundle delegate
 * when one is set. Columns are also round-tripped through XML persistence, Java serialization,
 * clone, and the PropertyMap view of one locale. Only STRING columns keep rows per locale; a
 * DOUBLE column gives its own values for any locale.
 */
package com.ralnoro.storage.retriever;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.retriever.dto.ColumnValueItem;
import com.ralnoro.storage.retriever.dto.ValueDataType;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class LocalizableColumnLabelTest {

	private static final Locale FR = Locale.FRANCE;

	/**
	 * Name Region and label Head are fixed. The locale is a tag string such as en-US, which
	 * setData makes the column's first locale.
	 */
	private static ColumnValueItem item(ValueDataType type, String locale, Object... rows) {
		ColumnValueItem item = new ColumnValueItem();
		item.setName("Region");
		item.setLabel("Head");
		item.setLocale(locale);
		item.setDataType(type);
		item.setRowData(new ArrayList<Object>(Arrays.asList(rows)));
		return item;
	}

	/** A STRING column with en-US rows from setData and fr-FR rows from addLabels. */
	private static LocalizableColumnLabel twoLocales() {
		LocalizableColumnLabel col = new LocalizableColumnLabel();
		col.setData(item(ValueDataType.STRING, "en-US", "north", "south", "east"));
		List<Object> fr = new ArrayList<Object>(Arrays.asList("nord", "sud", "est"));
		// Three labels for three rows are accepted, so addLabels returns true.
		assertTrue(col.addLabels(FR, fr));
		fr.clear(); // the column keeps its own copy
		col.setColumnLabel(FR, "Tete");
		return col;
	}

	@Test
	void dataSubsetGivesRowsPerLocaleThroughDelegate() {
		LocalizableColumnLabel col = twoLocales();
		// Start 1 and count 2 give rows 1 and 2. The label set for FR replaces Head, while the
		// name is shared by all locales.
		ColumnValueItem fr = col.getDataSubset(FR, 1, 2);
		assertEquals(Arrays.asList("sud", "est"), fr.getRowData());
		assertEquals("Tete", fr.getLabel());
		assertEquals("Region", fr.getName());
		// A start of -1 with a count of 0 returns every row.
		ColumnValueItem us = col.getDataSubset(Locale.US, -1, 0);
		assertEquals(Arrays.asList("north", "south", "east"), us.getRowData());
		assertEquals("Head", us.getLabel());

		// The delegate maps a text and locale to a replacement or to null, and null keeps the
		// stored text. Here only south and the label Head change.
		col.setResourceBundleDelegate((key, locale) -> key != null && (key.startsWith("s") || key.equals("Head")) ? key.toUpperCase() : null);
		us = col.getDataSubset(Locale.US, -1, 0);
		assertEquals(Arrays.asList("north", "SOUTH", "east"), us.getRowData());
		assertEquals("HEAD", us.getLabel());
		// A STRING column with no rows for a locale returns an empty list, not another locale's
		// rows.
		assertTrue(col.getDataSubset(Locale.GERMANY, -1, 0).getRowData().isEmpty());

		LocalizableColumnLabel dbl = new LocalizableColumnLabel();
		dbl.setData(item(ValueDataType.DOUBLE, "en-US", 1.5, 2.5));
		// A DOUBLE column takes no labels, so addLabels returns false; it returns its own values
		// for any locale.
		assertFalse(dbl.addLabels(FR, new ArrayList<Object>()));
		assertEquals(Arrays.asList(1.5, 2.5), dbl.getDataSubset(FR, -1, 0).getRowData());
		// Start 1 and count 1 select the second value, 2.5.
		assertEquals(Arrays.asList(2.5), dbl.getDataSubset(Locale.GERMANY, 1, 1).getRowData());
	}

	@Test
	void persistedColumnsKeepEveryLocale() throws Exception {
		// roundTrip writes XML and reads a new object back, so each assertion below checks what
		// survived persistence.
		LocalizableColumnLabel col = (LocalizableColumnLabel) roundTrip(twoLocales());
		ColumnValueItem us = col.getDataSubset(Locale.US, -1, 0);
		assertEquals("Region", us.getName());
		assertEquals(ValueDataType.STRING, us.getDataType());
		assertEquals("Head", us.getLabel());
		assertEquals(Arrays.asList("north", "south", "east"), us.getRowData());
		assertEquals(Arrays.asList("nord", "sud", "est"), col.getDataSubset(FR, -1, 0).getRowData());
		assertEquals("Tete", col.getDataSubset(FR, -1, 0).getLabel());

		// rows that share their label text in a locale all come back, in order
		LocalizableColumnLabel dup = new LocalizableColumnLabel();
		dup.setData(item(ValueDataType.STRING, "en-US", "other", "north", "other"));
		// The French labels repeat at rows other than the English ones, so the rows have to match
		// up by position, not by text.
		assertTrue(dup.addLabels(FR, new ArrayList<Object>(Arrays.asList("autre", "autre", "nord"))));
		dup = (LocalizableColumnLabel) roundTrip(dup);
		assertEquals(Arrays.asList("other", "north", "other"), dup.getDataSubset(Locale.US, -1, 0).getRowData());
		assertEquals(Arrays.asList("autre", "autre", "nord"), dup.getDataSubset(FR, -1, 0).getRowData());

		LocalizableColumnLabel dbl = new LocalizableColumnLabel();
		dbl.setData(item(ValueDataType.DOUBLE, "en-US", 1.5, 2.5, 4.0));
		// A DOUBLE column comes back with its type and values, readable under any locale.
		dbl = (LocalizableColumnLabel) roundTrip(dbl);
		ColumnValueItem back = dbl.getDataSubset(FR, -1, 0);
		assertEquals(ValueDataType.DOUBLE, back.getDataType());
		assertEquals(Arrays.asList(1.5, 2.5, 4.0), back.getRowData());
	}

	@Test
	void localizablePropertiesReadAndSetLabelAndRows() throws Exception {
		LocalizableColumnLabel col = twoLocales();
		// The PropertyMap view holds the label as value and each row text as rowLabel[i].
		PropertyMap props = col.getLocalizableProperties(Locale.US).getMap();
		assertEquals("Head", props.getProperty("value"));
		assertEquals("south", props.getProperty("rowLabel", 1));

		PropertyMap in = new PropertyMap();
		in.setProperty("value", "Entete");
		in.setProperty("rowLabel[0]", "N");
		in.setProperty("rowLabel[1]", "S");
		in.setProperty("rowLabel[2]", "E");
		// Setting FR's properties replaces its label and all three row texts by index.
		col.setLocalizableProperties(FR, in);
		ColumnValueItem fr = col.getDataSubset(FR, -1, 0);
		assertEquals("Entete", fr.getLabel());
		assertEquals(Arrays.asList("N", "S", "E"), fr.getRowData());

		// the properties of a DOUBLE column hold no rowLabel
		LocalizableColumnLabel dbl = new LocalizableColumnLabel();
		dbl.setData(item(ValueDataType.DOUBLE, "en-US", 1.0));
		PropertyMap label = new PropertyMap();
		label.setProperty("value", "Amount");
		// A DOUBLE column's properties carry only value, so setting them changes just the label.
		dbl.setLocalizableProperties(FR, label);
		assertEquals("Amount", dbl.getDataSubset(FR, -1, 0).getLabel());

		// The clone keeps its own per-locale state: changing its FR label and adding GERMANY rows
		// leave the original unchanged.
		LocalizableColumnLabel copy = (LocalizableColumnLabel) col.clone();
		assertEquals("Entete", copy.getDataSubset(FR, -1, 0).getLabel());
		copy.setColumnLabel(FR, "Autre");
		assertTrue(copy.addLabels(Locale.GERMANY, new ArrayList<Object>(Arrays.asList("P", "L", "R"))));
		assertEquals("Entete", col.getDataSubset(FR, -1, 0).getLabel());
		assertEquals(Arrays.asList("P", "L", "R"), copy.getDataSubset(Locale.GERMANY, -1, 0).getRowData());
		assertTrue(col.getDataSubset(Locale.GERMANY, -1, 0).getRowData().isEmpty());
	}

	@Test
	void rejectedItemsAndSerialization() throws Exception {
		LocalizableColumnLabel col = new LocalizableColumnLabel();
		// setData rejects a null item, a null locale string and a null data type.
		assertThrows(IllegalArgumentException.class, () -> col.setData(null));
		assertThrows(IllegalArgumentException.class, () -> col.setData(item(ValueDataType.STRING, null, "a")));
		assertThrows(IllegalArgumentException.class, () -> col.setData(item(null, "en-US", "a")));
		col.setData(item(ValueDataType.STRING, "en-US", "a", "b"));
		// Labels must come one per row, so one label for two rows is rejected.
		assertThrows(IllegalArgumentException.class, () -> col.addLabels(FR, new ArrayList<Object>(Arrays.asList("x"))));

		// read back from XML, it takes labels for as many rows as it was written with
		col.setColumnLabel(Locale.US, "Head");
		// The row count written to XML still governs addLabels after reading back, so two labels
		// for two rows are accepted.
		assertTrue(((LocalizableColumnLabel) roundTrip(col)).addLabels(FR, new ArrayList<Object>(Arrays.asList("x", "y"))));
		// the delegate is transient; the rows of every locale and the label (whose logger is in use) survive
		col.setResourceBundleDelegate((key, locale) -> "X");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(col);
		}
		LocalizableColumnLabel back = (LocalizableColumnLabel) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The delegate is null after deserialization, so the stored texts come back rather than X.
		assertNull(back.getResourceBundleDelegate());
		assertEquals(Arrays.asList("a", "b"), back.getDataSubset(Locale.US, -1, 0).getRowData());
		assertEquals("Head", back.getDataSubset(Locale.US, -1, 0).getLabel());
	}

	private static Object roundTrip(LocalizableColumnLabel col) throws Exception {
		// The column writes itself into an empty DOM document, which is turned into text and
		// parsed back by PersistenceFactory into a new object.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		col.write(doc);
		String xml = XmlUtil.documentToString(doc);
		return PersistenceFactory.newObjectFromXML(new StringReader(xml), null, null);
	}
}
