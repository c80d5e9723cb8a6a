package com.ralnoro.storage.editableproperties;

import java.util.Collection;
import java.util.Locale;

/**
 * An object whose localizable texts can be read and written per locale as properties, for
 * example to write them to the .locprop files read by LocalizationUtil2 and to apply what is read
 * back from them.
 */
public interface MultiLocaleProperties
{
    /**
     * Called before a series of get/setLocalizableProperties calls.
     *
     * @throws UnexpectedLocalizationException If the object cannot be localized.
     */
    public void beginLocalization() throws UnexpectedLocalizationException;

    /**
     * Called after a series of get/setLocalizableProperties calls.
     *
     * @throws UnexpectedLocalizationException If the localization cannot be completed.
     */
    public void endLocalization() throws UnexpectedLocalizationException;

    /**
     * Get the localizable properties of this object for a locale.
     *
     * @param locale Locale whose texts are needed.
     * @return A new PropertyList holding the texts for the locale.
     * @throws UnexpectedLocalizationException If the properties cannot be built.
     */
    public PropertyList getLocalizableProperties(Locale locale) throws UnexpectedLocalizationException;

    /**
     * Apply the localizable properties for a locale to this object.
     *
     * @param locale Locale the texts belong to.
     * @param map Properties, as read from the locale's file.
     * @throws UnexpectedLocalizationException If the properties cannot be applied.
     */
    public void setLocalizableProperties(Locale locale, PropertyMap map) throws UnexpectedLocalizationException;

    /**
     * Get the localizable properties of this object for the default locale.
     *
     * @return A new PropertyList holding the texts for the default locale.
     * @throws UnexpectedLocalizationException If the properties cannot be built.
     */
    public PropertyList getLocalizableProperties() throws UnexpectedLocalizationException;

    /**
     * Apply the localizable properties for the default locale to this object.
     *
     * @param map Properties, as read from the default locale's file.
     * @throws UnexpectedLocalizationException If the properties cannot be applied.
     */
    public void setLocalizableProperties(PropertyMap map) throws UnexpectedLocalizationException;

    /**
     * Get the locales this object holds texts for.
     *
     * @return Collection of Locale objects.
     * @throws UnexpectedLocalizationException If the locales cannot be determined.
     */
    public Collection getLocales() throws UnexpectedLocalizationException;
}
