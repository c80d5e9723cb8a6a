package com.ralnoro.storage.editableproperties;

/**
 * Thrown by a MultiLocaleProperties object when its localizable properties cannot be read or
 * applied for a locale.
 */
public class UnexpectedLocalizationException extends Exception
{
    private static final long serialVersionUID = 0x0000000000000001L;

    /**
     * @param message Description of the problem.
     */
    public UnexpectedLocalizationException(String message)
    {
        super(message);
    }
}
