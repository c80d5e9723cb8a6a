package com.ralnoro.storage.editableproperties;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class PropertyListTest
{
	private static List<String> names(PropertyMap map)
	{
		List<String> names = new ArrayList<String>();
		for (Iterator<String> it = map.getPropertyIterator(); it.hasNext();)
			names.add(it.next());
		return names;
	}

	private static void assertLoadsBack(PropertyList list, Reader reader) throws Exception
	{
		PropertyMap loaded = new PropertyMap();
		assertEquals(0, loaded.load(reader));
		assertEquals(List.of("a=b", " lead", "ctl", "uni", "items[0]", "grp.x", "grp.y", "rows[1].x", "rows[1].y"), names(loaded));
		for (String name : names(loaded))
			assertEquals(list.getMap().getProperty(name), loaded.getProperty(name), name);
	}

	@Test
	void savedListLoadsBackWithEscapes() throws Exception
	{
		PropertyList nested = new PropertyList();
		nested.addProperty("x", "1");
		nested.addComment("inner");
		nested.addProperty("y", "2=two");
		PropertyList list = new PropertyList();
		list.addComment("header");
		list.addProperty("a=b", "back\\slash");
		list.addBlankLine();
		list.addProperty(" lead", "trail ");
		list.addProperty("ctl", "tab\tnl\nbell\u0007");
		list.addProperty("uni", "caf\u00e9 \u20ac");
		list.addProperty("items", 0, "zero");
		list.addProperty("grp", nested);
		list.addProperty("rows", 1, nested);

		StringWriter writer = new StringWriter();
		list.save(writer);
		String text = writer.toString();
		assertTrue(text.startsWith("# header"), text);
		assertTrue(text.contains("a\\=b=back\\\\slash"), text);
		assertTrue(text.contains("\\u0020lead=trail\\u0020"), text);
		assertTrue(text.contains("caf\\u00e9 \\u20ac"), text);
		assertTrue(text.contains("bell\\u0007"), text);
		assertLoadsBack(list, new StringReader(text));

		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		list.save(plain);
		assertLoadsBack(list, new InputStreamReader(new ByteArrayInputStream(plain.toByteArray()), Charset.defaultCharset()));

		ByteArrayOutputStream latin = new ByteArrayOutputStream();
		list.save(latin, StandardCharsets.ISO_8859_1);
		String latinText = latin.toString(StandardCharsets.ISO_8859_1);
		assertTrue(latinText.contains("caf\u00e9 \\u20ac"), latinText);
		assertLoadsBack(list, new InputStreamReader(new ByteArrayInputStream(latin.toByteArray()), StandardCharsets.ISO_8859_1));

		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> list.addProperty("uni", "again"));
		assertEquals(LogCapture.msg("PropertyList.PropertyAlreadyDefined.fmt", "\"uni\""), e.getMessage());
		assertEquals("caf\u00e9 \u20ac", list.getMap().getProperty("uni"));
	}
}
