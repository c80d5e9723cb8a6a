/*
 * Saves a SectionedPropertyList and reads the text back with SectionedPropertyMap. It checks that
 * names needing escapes survive the round trip, and that a section repeated later in the text is
 * dropped with a logged message.
 */
package com.ralnoro.storage.editableproperties;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SectionedPropertiesTest
{
	/**
	 * Arguments are read two at a time as a name then a value, so they must come in even numbers.
	 */
	private static PropertyList props(String... pairs)
	{
		PropertyList list = new PropertyList();
		for (int i = 0; i < pairs.length; i += 2)
			list.addProperty(pairs[i], pairs[i + 1]);
		return list;
	}

	@Test
	void savedSectionsLoadBackAndRepeatsAreIgnored() throws Exception
	{
		SectionedPropertyList sections = new SectionedPropertyList();
		sections.addSection("", props("top", "0"));
		sections.addSection("first", props("x", "1", "[y", "2"));
		sections.addSection(" odd]name", props("z", "3"));
		StringWriter writer = new StringWriter();
		sections.save(writer);
		String saved = writer.toString();
		assertTrue(saved.contains("[first]"), saved);
		// A leading space and a closing bracket inside a section name are escaped so that the
		// header still parses.
		assertTrue(saved.contains("[\\u0020odd\\]name]"), saved);
		ByteArrayOutputStream unencoded = new ByteArrayOutputStream();
		// Saving to a stream with a null charset gives the same text as the writer form, once
		// decoded with the platform default charset.
		sections.save(unencoded, null);
		assertEquals(saved, unencoded.toString(Charset.defaultCharset()));

		LogCapture log = LogCapture.capture();
		String text = saved + "[first]\nx=9\n";
		SectionedPropertyMap loaded = new SectionedPropertyMap();
		// The repeated [first] section is the one error, so load returns 1 and its x=9 does not
		// replace x=1. The logged line number is one past the saved text's line count.
		assertEquals(1, loaded.load(new StringReader(text)));
		assertEquals(List.of("", "first", " odd]name"), new ArrayList<String>(loaded.getSections()));
		assertEquals("0", loaded.getSection("").getProperty("top"));
		assertEquals("1", loaded.getSection("first").getProperty("x"));
		assertEquals("2", loaded.getSection("first").getProperty("[y"));
		assertEquals("3", loaded.getSection(" odd]name").getProperty("z"));
		assertEquals(List.of(LogCapture.msg("SectionedPropertyMap.DuplicateSectionIgnored.fmt.log",
				"[first]", (int) saved.lines().count() + 1)), log.lines);
	}
}
