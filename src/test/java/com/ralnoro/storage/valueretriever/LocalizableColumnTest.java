/*
 * Tests a column whose name, data type, label and row values are kept per locale as
 * ColumnValueItem objects. twoLocales builds a column from a US item and adds a French one. Each
 * test reads items back by Locale after changing the column through a resource bundle delegate,
 * configureAttributes, localizable properties, cloning or an XML round trip. The item helper fills
 * every field of a ColumnValueItem, so each case states only the name, type, locale tag, label and
 * rows it needs.
 */
package com.ralnoro.storage.valueretriever;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.vr.dto.ColumnValueItem;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.uiconfig.ApplicationContext;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class LocalizableColumnTest {

	private static final Locale FR = Locale.FRANCE;

	/**
	 * Builds an item from the given fields and adds the varargs rows to its row list, so passing
	 * no rows leaves that list empty.
	 */
	private static ColumnValueItem item(String name, ValueDataTypeEnum type, String locale, String label, Object... rows) {
		ColumnValueItem item = new ColumnValueItem();
		item.setName(name);
		item.setDataType(type);
		item.setLocale(locale);
		item.setLabel(label);
		item.getRowData().addAll(Arrays.asList(rows));
		return item;
	}

	/**
	 * Locale tags are given as en-US and fr-FR strings, while items are later fetched by Locale.US
	 * and Locale.FRANCE. fr's rows are cleared after it is added, and the French item still
	 * reports nord and sud, which shows the column keeps its own copy.
	 */
	private static LocalizableColumn twoLocales() {
		ColumnValueItem us = item("Region", ValueDataTypeEnum.STRING, "en-US", "Region", "north", "south");
		us.setVRConfigId("cfg1");
		LocalizableColumn col = LocalizableColumn.newColumn(us);
		ColumnValueItem fr = item("Region", ValueDataTypeEnum.STRING, "fr-FR", "Zone", "nord", "sud");
		col.addColumnValueItem(fr);
		fr.getRowData().clear(); // the column keeps its own copy
		return col;
	}

	@Test
	void columnItemsPerLocaleAndConfigureAttributes() {
		LocalizableColumn col = twoLocales();
		// The French item shares the column's name and data type but has its own label and rows.
		ColumnValueItem fr = col.getColumnValueItem(FR);
		assertEquals("Zone", fr.getLabel());
		assertEquals("Region", fr.getName());
		assertEquals(ValueDataTypeEnum.STRING, fr.getDataType());
		assertEquals(Arrays.asList("nord", "sud"), fr.getRowData());
		assertEquals(Arrays.asList("north", "south"), col.getColumnValueItem(Locale.US).getRowData());

		// The delegate returns a translation for a key or null. The column uses the translation
		// where one exists and the stored text otherwise, so nord becomes NORD while sud stays.
		// Resetting the delegate to null restores the stored values for the later checks.
		col.setResourceBundleDelegate((key, locale) -> key.startsWith("n") ? key.toUpperCase() : null);
		assertEquals(Arrays.asList("NORD", "sud"), col.getColumnValueItem(FR).getRowData());
		col.setResourceBundleDelegate(null);

		// matchesMe compares name and data type. A null locale and label still match, while a
		// different type or name does not.
		assertTrue(col.matchesMe(item("Region", ValueDataTypeEnum.STRING, null, null)));
		assertFalse(col.matchesMe(item("Region", ValueDataTypeEnum.DOUBLE, null, null)));
		assertFalse(LocalizableColumn.matches(item("A", ValueDataTypeEnum.STRING, null, null),
				item("B", ValueDataTypeEnum.STRING, null, null)));

		// The context's __SAS_Locale picks which locale's item the Column option updates. Here the
		// French label and rows are replaced and the US item is unchanged.
		Map<String, Object> options = new HashMap<String, Object>();
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("__SAS_Locale", "fr-FR");
		options.put("Column", item("Region", ValueDataTypeEnum.STRING, null, "Secteur", "ouest"));
		col.configureAttributes(options, context);
		assertEquals("Secteur", col.getColumnValueItem(FR).getLabel());
		assertEquals(Arrays.asList("ouest"), col.getColumnValueItem(FR).getRowData());
		assertEquals("Region", col.getColumnValueItem(Locale.US).getLabel());

		// A Column option with a different name and type resets the column instead of merging into
		// it. The name becomes Sales, the US item takes the new rows, and the French item is left
		// with no rows and no label.
		options.put("Column", item("Sales", ValueDataTypeEnum.DOUBLE, "en-US", "Sales", 3.0));
		col.configureAttributes(options, context);
		assertEquals("Sales", col.getColumnName());
		assertEquals(Arrays.asList(3.0), col.getColumnValueItem(Locale.US).getRowData());
		assertTrue(col.getColumnValueItem(FR).getRowData().isEmpty());
		assertNull(col.getColumnValueItem(FR).getLabel());
	}

	@Test
	void persistedColumnKeepsEveryLocaleAndTakesDelegateFromContext() throws Exception {
		// Reading back without a context restores each locale's name, type, label and rows.
		String xml = toXml(twoLocales());
		LocalizableColumn col = (LocalizableColumn) PersistenceFactory.newObjectFromXML(new StringReader(xml), null, null);
		ColumnValueItem us = col.getColumnValueItem(Locale.US);
		assertEquals("Region", us.getName());
		assertEquals(ValueDataTypeEnum.STRING, us.getDataType());
		assertEquals(Arrays.asList("north", "south"), us.getRowData());
		assertEquals("Zone", col.getColumnValueItem(FR).getLabel());
		assertEquals(Arrays.asList("nord", "sud"), col.getColumnValueItem(FR).getRowData());

		// ApplicationContext is used as a functional interface whose method yields a delegate that
		// brackets each key. Placed in the reading options under its class name, it is attached to
		// the column while reading, so the French label and rows come back bracketed.
		ApplicationContext app = () -> (key, locale) -> "[" + key + "]";
		Map<String, Object> options = new HashMap<String, Object>();
		options.put(ApplicationContext.class.getName(), app);
		PromptsReadingContext reading = PersistenceFactory.newReadingContext(null);
		reading.setOptionsMap(options);
		col = (LocalizableColumn) PersistenceFactory.newObjectFromXML(new StringReader(xml), null, reading);
		assertNotNull(col.getResourceBundleDelegate());
		assertEquals("[Zone]", col.getColumnValueItem(FR).getLabel());
		assertEquals(Arrays.asList("[nord]", "[sud]"), col.getColumnValueItem(FR).getRowData());

		// A DOUBLE column keeps its type and numeric rows through XML, so 1.5 and 2.0 come back as
		// numbers.
		LocalizableColumn dbl = LocalizableColumn.newColumn(item("Sales", ValueDataTypeEnum.DOUBLE, "en-US", "Sales", 1.5, 2.0));
		dbl = (LocalizableColumn) PersistenceFactory.newObjectFromXML(new StringReader(toXml(dbl)), null, null);
		assertEquals(ValueDataTypeEnum.DOUBLE, dbl.getColumnValueItem(Locale.US).getDataType());
		assertEquals(Arrays.asList(1.5, 2.0), dbl.getColumnValueItem(Locale.US).getRowData());
	}

	@Test
	void localizablePropertiesAndClone() throws Exception {
		LocalizableColumn col = twoLocales();
		// The localizable properties expose the label under value and each row under rowLabel with
		// an index. Index 1 is the second row, south.
		PropertyMap props = col.getLocalizableProperties(Locale.US).getMap();
		assertEquals("Region", props.getProperty("value"));
		assertEquals("south", props.getProperty("rowLabel", 1));

		// When setting, indexed keys are written as rowLabel[0] and rowLabel[1]. Together with
		// value, they replace the French label and both rows.
		PropertyMap in = new PropertyMap();
		in.setProperty("value", "Secteur");
		in.setProperty("rowLabel[0]", "N");
		in.setProperty("rowLabel[1]", "S");
		col.setLocalizableProperties(FR, in);
		assertEquals("Secteur", col.getColumnValueItem(FR).getLabel());
		assertEquals(Arrays.asList("N", "S"), col.getColumnValueItem(FR).getRowData());

		// The clone has its own per-locale items, so changing the copy's French label leaves the
		// original at Secteur. Setting only value on the copy keeps its rows N and S.
		LocalizableColumn copy = (LocalizableColumn) col.clone();
		assertEquals("Secteur", copy.getColumnValueItem(FR).getLabel());
		PropertyMap label = new PropertyMap();
		label.setProperty("value", "Autre");
		copy.setLocalizableProperties(FR, label);
		assertEquals("Secteur", col.getColumnValueItem(FR).getLabel());
		assertEquals(Arrays.asList("N", "S"), copy.getColumnValueItem(FR).getRowData());
	}

	@Test
	void invalidItemsAreRejected() {
		// newColumn refuses a null item, a blank name, a null data type or a null locale.
		// addColumnValueItem refuses an empty locale tag, and configureAttributes refuses null
		// options.
		assertThrows(IllegalArgumentException.class, () -> LocalizableColumn.newColumn(null));
		assertThrows(IllegalArgumentException.class,
				() -> LocalizableColumn.newColumn(item(" ", ValueDataTypeEnum.STRING, "en-US", null)));
		assertThrows(IllegalArgumentException.class,
				() -> LocalizableColumn.newColumn(item("A", null, "en-US", null)));
		assertThrows(IllegalArgumentException.class,
				() -> LocalizableColumn.newColumn(item("A", ValueDataTypeEnum.STRING, null, null)));
		LocalizableColumn col = twoLocales();
		assertThrows(IllegalArgumentException.class,
				() -> col.addColumnValueItem(item("Region", ValueDataTypeEnum.STRING, "", "x")));
		assertThrows(IllegalArgumentException.class, () -> col.configureAttributes(null, new HashMap<String, Object>()));
	}

	private static String toXml(LocalizableColumn col) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		col.write(doc);
		return XmlUtil.documentToString(doc);
	}
}
