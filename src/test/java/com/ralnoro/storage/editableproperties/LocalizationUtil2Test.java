/*
 * Checks how LocalizationUtil2 finds locale-specific property files beside a base file, by writing
 * small files into a JUnit temporary directory and switching the JVM default locale between calls.
 * The file lookup matches names made of the full base file name plus a _language or
 * _language_country suffix and .locprop. The URL lookup matches a name built from the URL with
 * .properties removed. LogCapture records which files were loaded, and in what order. The default
 * locale is restored after each test because Locale.setDefault changes state shared by the whole
 * JVM.
 */
package com.ralnoro.storage.editableproperties;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalizationUtil2Test
{
	static final Logger LOG = LogManager.getLogger(LogCapture.PACKAGE + ".test");
	/**
	 * Read when the instance is created, which JUnit does for each test method by default, so
	 * restoreLocale puts back the locale that was in force before this test.
	 */
	private final Locale saved = Locale.getDefault();

	@TempDir
	Path dir;

	@AfterEach
	void restoreLocale()
	{
		Locale.setDefault(saved);
	}

	/**
	 * Files.writeString writes UTF-8 and replaces any existing file of that name; the path is
	 * returned as a File for the File-based lookups.
	 */
	static File write(Path dir, String name, String text) throws Exception
	{
		return Files.writeString(dir.resolve(name), text).toFile();
	}

	/**
	 * Key k is read from the unnamed section, which holds the entries that come before any
	 * [section] header.
	 */
	private static String value(SectionedPropertyMap map)
	{
		return map.getSection("").getProperty("k");
	}

	@Test
	void findsLocaleFilesBesideBaseFileAndUrl() throws Exception
	{
		File base = write(dir, "app.properties", "k=base\n");
		File fr = write(dir, "app.properties_fr.locprop", "k=fr\n[s]\nt=1\n");
		File frCA = write(dir, "app.properties_fr_CA.locprop", "k=ca\n");
		write(dir, "app_fr.locprop", "k=url\n");
		write(dir, "other.properties_de.locprop", "k=de\n");
		LogCapture log = LogCapture.capture();

		// fr_CA has its own file, so that file wins. fr_BE has none and falls back to the
		// language-only fr file. de has no file for app.properties, because other.properties_de
		// belongs to another base, so the lookup gives null.
		Locale.setDefault(Locale.CANADA_FRENCH);
		assertEquals("ca", value(LocalizationUtil2.getLocalizableProperties(LOG, base)));
		Locale.setDefault(new Locale("fr", "BE"));
		assertEquals("fr", value(LocalizationUtil2.getLocalizableProperties(LOG, base)));
		Locale.setDefault(Locale.GERMANY);
		assertNull(LocalizationUtil2.getLocalizableProperties(LOG, base));
		// Each successful single-locale load logs the path it read, in call order; the German
		// lookup found nothing and adds no line.
		assertEquals(List.of(LogCapture.msg("LocalizationUtil.LoadLocalizableProperties.fmt.txt", frCA.getPath()),
				LogCapture.msg("LocalizationUtil.LoadLocalizableProperties.fmt.txt", fr.getPath())), log.lines);

		// Every locale with a file for this base is keyed by the locale taken from its file name
		// suffix, and the [s] section of the fr file is loaded too.
		Map<Locale, SectionedPropertyMap> all = LocalizationUtil2.getMultiLocaleProperties(LOG, base);
		assertEquals(Set.of(Locale.FRENCH, Locale.CANADA_FRENCH), all.keySet());
		assertEquals("ca", value(all.get(Locale.CANADA_FRENCH)));
		assertEquals("fr", value(all.get(Locale.FRENCH)));
		assertEquals("1", all.get(Locale.FRENCH).getSection("s").getProperty("t"));

		// Only app_fr.locprop matches the URL form, so the map holds one locale whose value is
		// url.
		Map<Locale, SectionedPropertyMap> fromUrl = LocalizationUtil2.getMultiLocalePropertiesFromURL(LOG, base.toURI().toURL());
		assertEquals(Set.of(Locale.FRENCH), fromUrl.keySet());
		assertEquals("url", value(fromUrl.get(Locale.FRENCH)));
	}

	@Test
	void defaultLocaleIsBestMatchOfSet()
	{
		// A default of de_DE with a variant still picks de_DE over plain de. It picks plain de
		// when no country matches, and gives null when the language is absent from the set.
		Locale.setDefault(new Locale("de", "DE", "EURO"));
		assertEquals(Locale.GERMANY, LocalizationUtil2.getDefaultLocale(Set.of(Locale.GERMANY, Locale.GERMAN)));
		assertEquals(Locale.GERMAN, LocalizationUtil2.getDefaultLocale(Set.of(Locale.FRENCH, Locale.GERMAN)));
		assertNull(LocalizationUtil2.getDefaultLocale(Set.of(Locale.FRENCH, Locale.US)));
		Locale.setDefault(Locale.CANADA_FRENCH);
		assertEquals(Locale.CANADA_FRENCH, LocalizationUtil2.getDefaultLocale(Set.of(Locale.FRENCH, Locale.CANADA_FRENCH)));
	}
}
