package com.ralnoro.storage.editableproperties;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.text.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;

/**
 * Static helpers that read .locprop files named after a base properties file: one for the JVM
 * default locale, one per locale file found on disk, or one per installed locale at a URL.
 */
@SASScope
public class LocalizationUtil2
{

    // Useful constants for strings and such
    static final String LOCPROP_EXTENSION = ".locprop";



    /**
     * Parse locale-appropriate .locprop file for a base properties file and return the properties
     * from the locale-specific file.
     *
     * @param logger Logger to log messages to
     * @param baseFile File that points at a .properties file in the local filesystem
     * @return SectionedPropertyMap parsed from locale-specific file, or null if none was found or read
     */
    public static SectionedPropertyMap getLocalizableProperties(Logger logger, File baseFile)
    {
        SectionedPropertyMap properties = new SectionedPropertyMap();

        // Check for a location-appropriate properties file
        File baseDir = baseFile.getParentFile();
        File propFile = null;
        String baseName = baseFile.getName();
        Locale locale = Locale.getDefault();

        // No language, it can't be helped
        if (locale.getLanguage().length() == 0)
        {
            return null;
        }

        // Look for one specific to the country
        if (locale.getCountry().length() > 0)
        {
            // The base name keeps its extension. For "app.properties" and default locale fr_CA
            // this is "app.properties_fr_CA.locprop", and the fallback below is
            // "app.properties_fr.locprop". The variant is never used.
            String propFilename = baseName + "_" + locale.getLanguage() + "_" + locale.getCountry() + LOCPROP_EXTENSION;
            if (baseDir != null)
            {
                propFile = new File(baseDir, propFilename);
            }
            else
            {
                propFile = new File(propFilename);
            }
            // A missing country file is not an error; clearing propFile sends the search on to the
            // language-only name.
            if (!propFile.exists())
            {
                propFile = null;
            }
        }

        // Then for one based on the language
        if (propFile == null)
        {
            String propFilename = baseName + "_" + locale.getLanguage() + LOCPROP_EXTENSION;
            if (baseDir != null)
            {
                propFile = new File(baseDir, propFilename);
            }
            else
            {
                propFile = new File(propFilename);
            }
            if (!propFile.exists())
            {
                // Give up, no locale-specific file exists
                return null;
            }
        }

        // Parse the properties
        //TODO Can we make sure the file is in ASCII format?
        try (Reader rdr = new InputStreamReader(new FileInputStream(propFile), Charset.forName("US-ASCII")))
        {
            properties = new SectionedPropertyMap();
            properties.load(rdr);
            // logger is used without a null check, so it must be non-null whenever a locale file
            // exists. Whatever load returns is discarded; only an IOException or SecurityException
            // makes the result null.
            logger.info(Message.format(RB.getResources(), "LocalizationUtil.LoadLocalizableProperties.fmt.txt", propFile.getPath()));
        }
        catch (IOException e)
        {
            properties = null;
            logger.warn(Message.format(RB.getResources(), "LocalizationUtil.ReadError.fmt.txt", propFile.getPath()));
        }
        catch (SecurityException e)
        {
            properties = null;
            logger.warn(Message.format(RB.getResources(), "LocalizationUtil.ReadError.fmt.txt", propFile.getPath()));
        }

        return properties;
    }



   /**
     * Grab the properties from all .locprop files that match the base name of the supplied properties
     * file.
     *
     * @param logger Logger to log errors to, or null
     * @param baseFile Base properties file that points to a file on the local filesystem
     * @return Map of locales to their SectionedPropertyMap objects, one entry per locale
     */
    public static Map<Locale, SectionedPropertyMap> getMultiLocaleProperties(Logger logger, File baseFile)
    {
        // Get a list of files
        HashMap<Locale, SectionedPropertyMap> properties = new HashMap<Locale, SectionedPropertyMap>();
        File baseDir = baseFile.getParentFile();
        String[] files;

        if (baseDir == null)
        {
            // With no parent directory, the working directory is listed, matching the relative
            // File built for each match below.
            files = new File(".").list();
        }
        else
        {
            files = baseDir.list();
        }

        // Only two-letter codes match, since \p{Alpha} covers ASCII letters only.
        // "app.properties_en.locprop" and "app.properties_en_US.locprop" match; a three-letter
        // code or a variant does not. The base name is quoted, so its dots are literal.
        Pattern pattern = Pattern.compile("\\Q" + baseFile.getName() + "\\E_(\\p{Alpha}{2})(_(\\p{Alpha}{2}))?\\Q" + LOCPROP_EXTENSION + "\\E");
        for (String file : files)
        {
            Matcher m = pattern.matcher(file);
            if (m.matches())
            {
                // Case is normalized, so "_EN_us" yields en_US. Two files differing only in case
                // map to the same Locale, and the one listed later replaces the earlier.
                String language = m.group(1).toLowerCase();
                String country = m.group(3);
                Locale fileLocale;

                if (country == null)
                {
                    fileLocale = new Locale(language);
                }
                else
                {
                    fileLocale = new Locale(language, country.toUpperCase());
                }

                File propFile;

                // Parse the properties
                if (baseDir != null)
                {
                    propFile = new File(baseDir, file);
                }
                else
                {
                    propFile = new File(file);
                }

                //TODO Can we make sure the file is in ASCII format?
                try (Reader rdr = new InputStreamReader(new FileInputStream(propFile), Charset.forName("US-ASCII")))
                {
                    SectionedPropertyMap localeMap = new SectionedPropertyMap();
                    localeMap.load(rdr);
                    properties.put(fileLocale, localeMap);
                    if (null != logger)
                    {
                        logger.info(Message.format(RB.getResources(), "LocalizationUtil.LoadLocalizableProperties.fmt.txt", propFile.getPath()));
                    }
                }
                catch (IOException e)
                {
                    // An unreadable file is skipped; the other locales are still returned.
                    if (null != logger)
                    {
                        logger.warn(Message.format(RB.getResources(), "LocalizationUtil.ReadError.fmt.txt", propFile.getPath()));
                    }
                }
                catch (SecurityException e)
                {
                    if (null != logger)
                    {
                        logger.warn(Message.format(RB.getResources(), "LocalizationUtil.ReadError.fmt.txt", propFile.getPath()));
                    }
                }
            }
        }

        return properties;
    }

    /**
     * Get the URL for all locales
     * @param logger Logger to use
     * @param baseURL URL that points at a base properties file
     * @return Map of locales to their respective file SectionedPropertyMap
     */
    public static Map<Locale, SectionedPropertyMap> getMultiLocalePropertiesFromURL(Logger logger, URL baseURL)
    {
        HashMap<Locale, SectionedPropertyMap> properties = new HashMap<Locale, SectionedPropertyMap>();

        // Assume the last "." past a "/" is the file extension
        String basePath = baseURL.getPath();
        // Unlike the File variants, the extension is removed first. For "/conf/app.properties"
        // this gives "/conf/app", so fr_CA is fetched as "/conf/app_fr_CA.locprop". A dot at
        // offset 0 is kept.
        int dotOffset = basePath.lastIndexOf('.');
        if ((dotOffset > 0) && (!basePath.contains("/") || (dotOffset > basePath.lastIndexOf("/"))))
        {
            basePath = basePath.substring(0, dotOffset);
        }

        try
        {
            // One fetch is tried per installed locale, with Locale.toString() as the suffix. A
            // missing or unreadable resource throws IOException and is skipped without logging.
            for (Locale locale: Locale.getAvailableLocales())
            {
                String path = basePath + "_" + locale.toString() + LOCPROP_EXTENSION;
                URL locpropURL = new URL(baseURL, path);

                try (InputStream stream = locpropURL.openStream())
                {
                    if (stream != null)
                    {
                        Reader rdr = new InputStreamReader(stream, Charset.forName("US-ASCII"));
                        SectionedPropertyMap localeMap = new SectionedPropertyMap();
                        localeMap.load(rdr);
                        properties.put(locale, localeMap);
                        // logger must be non-null here and in the MalformedURLException handler.
                        logger.info(Message.format(RB.getResources(), "LocalizationUtil.LoadLocalizableProperties.fmt.txt", path));
                    }
                }
                catch (IOException e)
                {
                    // Ignore if there's a problem accessing this locale's properties
                }
            }
        }
        catch (MalformedURLException e)
        {
            // The try encloses the whole loop, so one malformed URL stops the scan. Locales
            // already loaded are still returned.
            logger.error("Unexpected locprop URL error", e);
        }

        return properties;
    }

    /**
     * Determine which locale should be the default for the supplied locale set and the current
     * configured Java locale.
     *
     * @param locales Sequence of locale objects from a .locprop file
     * @return Most appropriate default locale to use out of the supplied locales
     */
    public static Locale getDefaultLocale(Set<Locale> locales)
    {
        // The order is default locale, then the same without variant, then language only. A
        // default of de_DE_EURO with the set {de} falls through to de.
        Locale locale;

        // Best match first
        locale = Locale.getDefault();
        if (locales.contains(locale))
        {
            return locale;
        }

        // Try without variant
        if ((locale.getVariant() != null) && (locale.getVariant().length() > 0))
        {
            locale = new Locale(locale.getLanguage(), locale.getCountry());
            if (locales.contains(locale))
            {
                return locale;
            }
        }

        // Try with just the language
        locale = new Locale(locale.getLanguage());
        if (locales.contains(locale))
        {
            return locale;
        }

        // No default determined, return null
        return null;
    }
}
