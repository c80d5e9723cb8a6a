package com.ralnoro.storage.editableproperties;

import java.util.ResourceBundle;

/**
 * Gives access to the localized messages of this package, kept in the Resources bundle beside
 * this class.
 */
class RB
{
    /* Base name of the properties bundle */
    private static final String BUNDLE_NAME = "com.ralnoro.storage.editableproperties.Resources";

    private RB()
    {
    }

    /**
     * Returns the bundle of this package, for Message.format(bundle, key, args).
     * 
     * @return the resource bundle for the default locale
     */
    static ResourceBundle getResources()
    {
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }

    /**
     * Returns the message stored under <CODE>prefix + key</CODE>.
     * 
     * @param prefix
     *            key prefix, usually the RB_KEY of the calling class
     * @param key
     *            rest of the key
     * @return the message text
     */
    static String getStringResource(String prefix, String key)
    {
        return getResources().getString(prefix + key);
    }
}
