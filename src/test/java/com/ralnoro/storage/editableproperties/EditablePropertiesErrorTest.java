/*
 * Tests error paths of the property lists and of locale-specific property file loading. The first
 * test checks that a repeated indexed name, a negative index, an overlong section name and a
 * repeated section name each raise IllegalArgumentException with a resource-bundle message, and
 * that the entries already added stay in place. The second test checks that an unreadable locale
 * file is logged and skipped. It also checks that locale file names for a URL are built from its
 * last path segment only.
 */
package com.ralnoro.storage.editableproperties;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditablePropertiesErrorTest
{
	@Test
	void listsRejectBadIndexesAndRepeatedNames()
	{
		PropertyList nested = new PropertyList();
		nested.addProperty("x", "1");
		PropertyList list = new PropertyList();
		// "rows" at index 1 is added once; the identical second add must fail as a duplicate, with
		// the name quoted in the message.
		list.addProperty("rows", 1, nested);
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> list.addProperty("rows", 1, nested));
		assertEquals(LogCapture.msg("PropertyList.PropertyAlreadyDefined.fmt", "\"rows\""), e.getMessage());
		e = assertThrows(IllegalArgumentException.class, () -> list.addProperty("rows", -1, "v"));
		assertEquals(RB.getStringResource("PropertyList.", "InvalidPropertyIndex.log"), e.getMessage());
		// The rejected negative-index add must leave no entry behind.
		assertFalse(list.getMap().containsProperty("rows[-1]"));

		SectionedPropertyList sections = new SectionedPropertyList();
		// A name of exactly the maximum length is accepted. The 1025-character name must be
		// rejected, and its message shows only its first 49 characters followed by "...".
		sections.addSection("s".repeat(SectionedPropertyList.MAX_SECTION_NAME_LENGTH), new PropertyList());
		e = assertThrows(IllegalArgumentException.class, () -> sections.addSection("t".repeat(1025), new PropertyList()));
		assertEquals(LogCapture.msg("SectionedPropertyList.SectionNameTooLong.fmt", "[" + "t".repeat(49) + "...]"), e.getMessage());
		sections.addSection("a", list);
		e = assertThrows(IllegalArgumentException.class, () -> sections.addSection("a", new PropertyList()));
		assertEquals(LogCapture.msg("SectionedPropertyList.SectionAlreadyDefined.fmt", "[a]"), e.getMessage());
		// The rejected duplicate must not replace the section first added under "a".
		assertSame(list, sections.getSection("a"));
	}

	@Test
	void unreadableLocaleFilesAreSkippedAndUrlExtensionIsOnlyInLastSegment(@TempDir Path dir) throws Exception
	{
		// The default locale is changed below and restored in finally, so later tests see the
		// original one.
		Locale saved = Locale.getDefault();
		try
		{
			File base = LocalizationUtil2Test.write(dir, "app.properties", "k=base\n");
			// The Italian locale "file" is a directory, so reading it fails; this is how the
			// unreadable case is produced.
			File it = Files.createDirectory(dir.resolve("app.properties_it.locprop")).toFile();
			LocalizationUtil2Test.write(dir, "app.properties_fr.locprop", "k=fr\n");
			LogCapture log = LogCapture.capture();
			Locale.setDefault(Locale.ITALY);
			// With Italy as the default locale, whose file is the unreadable directory, this
			// lookup must return null.
			assertNull(LocalizationUtil2.getLocalizableProperties(LocalizationUtil2Test.LOG, base));
			Map<Locale, SectionedPropertyMap> all = LocalizationUtil2.getMultiLocaleProperties(null, base);
			// Only French may be loaded, and across both calls exactly one read-error line, naming
			// the Italian path, must be logged.
			assertEquals(List.of(Locale.FRENCH), List.copyOf(all.keySet()));
			assertEquals(List.of(LogCapture.msg("LocalizationUtil.ReadError.fmt.txt", it.getPath())), log.lines);

			// The directory name contains a dot while the file "app" has none, so the French file
			// must be found as app_fr.locprop beside it rather than being derived from the dot in
			// "v1.d".
			Path dotted = Files.createDirectory(dir.resolve("v1.d"));
			File noExtension = LocalizationUtil2Test.write(dotted, "app", "k=base\n");
			LocalizationUtil2Test.write(dotted, "app_fr.locprop", "k=dotted\n");
			all = LocalizationUtil2.getMultiLocalePropertiesFromURL(LocalizationUtil2Test.LOG, noExtension.toURI().toURL());
			assertEquals("dotted", all.get(Locale.FRENCH).getSection("").getProperty("k"));
		}
		finally
		{
			Locale.setDefault(saved);
		}
	}
}
