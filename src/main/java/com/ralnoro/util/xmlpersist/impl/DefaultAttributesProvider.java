package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.CalendarUtil;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository2;
import com.ralnoro.util.log.log4j.Log4JFactory2;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This implementation of AttributesProvider presumes that the caller does not care about uri, local name, or qName during the
 * consumption of attributes. Only those values valid under qNames are supported.
 */
class DefaultAttributesProvider implements AttributesProvider {
    /**
     * Slots in _attrNames are set to null once consumed. _attrCountRemaining counts the non-null
     * slots among the first _attrCount entries.
     */
    private Attributes _saxAttrs;
    private String[] _attrNames;
    private int _attrCount;
    private int _attrCountRemaining;
    private boolean _parserIsInterningStrings = false;
    private PromptsReadingContext readingContext;
    private String datePattern;
    private static final String BOOLEAN_FALSE = "false";
    private static final String BOOLEAN_TRUE = "true";

    /**
     * @param initialCapacity used to initialize the array of qName to use. This array will be expanded as needed to make room for
     * attributes beyond this count, if any.
     */
    DefaultAttributesProvider(PromptsReadingContext readingContext, int initialCapacity, String pattern) {
        this.setReadingContext(readingContext);
        // A negative initialCapacity throws NegativeArraySizeException.
        _attrNames = new String[initialCapacity];
        if (null == pattern) {
            datePattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'";
        } else {
            datePattern = pattern;
        }
    }

    /**
     * This implementation only gives access to the attributes specified by qName.
     */
    @Override
	public final void reinitializeForConsumptionOfAttributes(Attributes saxAttrs) throws SAXException {
        _saxAttrs = saxAttrs;
        _attrCount = _saxAttrs.getLength();
        _attrCountRemaining = _attrCount;
        this.getLogger().debug("Reinitializing for consuming attrs:", Integer.toString(_attrCount));
        // The array only grows, never shrinks. Stale names past _attrCount are ignored, because
        // every loop stops at _attrCount.
        if (_attrNames.length < _attrCount)
            _attrNames = new String[_attrCount];
        // validate and compile an array of the names
        for (int i = 0; i < _attrCount; i++) {
            String attrName = _saxAttrs.getQName(i);
            _attrNames[i] = attrName;

            // ensure attribute names are lower case!
            if ((attrName != null) && (attrName.length() > 0)) {
                char firstChar = attrName.charAt(0);
                if ((firstChar < 'a') || (firstChar > 'z')) {
                    throw new SAXException("Attribute name \"" + attrName + "\" does not start with a lower case character (an industry standard)");
                }
            }
        }
    }

    void setParserIsInterningStrings(boolean parserIsInterningStrings) {
        _parserIsInterningStrings = parserIsInterningStrings;
    }

    /*
     *  Trying to use '==' where possible since the parser should be interning these strings and those values
     * '==' with the SAX parser, though no one else should ever rely on that rule!  
     * If the parser being used does not intern qname string attribute values, we fall back to .equals
     */
    protected String consumeAttr(String attrName, String defaultValue) {
        String outValue = defaultValue;
        if (_attrCountRemaining > 0) {
            for (int i = 0; i < _attrCount; i++) {
                String slotName = _attrNames[i];
                // When interning is on, only identity matches, so an attrName that is equal but
                // not the same String instance is not found.
                if ((slotName == attrName) || ((slotName != null) && (!_parserIsInterningStrings) && (slotName.equals(attrName)))) {
                    outValue = _saxAttrs.getValue(i);
                    _attrNames[i] = null;
                    _attrCountRemaining--;
                    return outValue;
                }
            }
        }
        return outValue;
    }

    @Override
	public final List getUnconsumedAttrNames() {
        // When nothing remains, this returns the shared immutable empty list, so callers must not
        // add to it.
        List out = Collections.EMPTY_LIST;
        if (_attrCountRemaining > 0) {
            out = new ArrayList();
            for (int i = 0; i < _attrCount; i++) {
                if (_attrNames[i] != null) {
                    out.add(_attrNames[i]);
                    this.getLogger().debug("unconsumed attr name is", _attrNames[i]);
                }
            }
        }
        return out;
    }

    @Override
	public final boolean hasAttrsRemainingToBeConsumed() {
        return _attrCountRemaining > 0;
    }

    @Override
	public String consumeAttr(String attrName) {
        return this.consumeAttr(attrName, null);
    }

    @Override
	public String consumeAttrEmptyDefault(String attrName) {
        String out;
        out = this.consumeAttr(attrName, null);
        // Absent and empty are swapped: a missing attribute gives "", and attribute="" gives null.
        if (out == null)
            out = "";
        else if (out.length() == 0)
            out = null;
        this.getLogger().debug("consume attr empty default:", out);
        return out;
    }

    @Override
	public boolean consumeBooleanAttr(String attrName, boolean defaultValue) {
        String value;
        boolean out;

        value = this.consumeAttr(attrName);

        // The comparison ignores case, so "TRUE" is accepted. Values such as "yes" or "1" throw,
        // and the attribute is already consumed by then.
        if (value == null)
            out = defaultValue;
        else if (BOOLEAN_TRUE.equalsIgnoreCase(value))
            out = true;
        else if (BOOLEAN_FALSE.equalsIgnoreCase(value))
            out = false;
        else
            throw new IllegalArgumentException("Invalid boolean value:" + value);

        return out;
    }

    /**
     * @throws NumberFormatException
     *             (IllegalArgumentException).
     */
    @Override
	public int consumeIntAttr(String attrName, int defaultValue) {
        String value;
        int out;

        value = this.consumeAttr(attrName);

        if (value == null)
            out = defaultValue;
        else
            out = Integer.parseInt(value);

        return out;
    }

    /**
     * @throws NumberFormatException
     *             (IllegalArgumentException).
     */
    @Override
	public Double consumeDoubleAttr(String attrName, Double defaultValue) {
        String value;
        Double out;

        value = this.consumeAttr(attrName);

        if (value == null)
            out = defaultValue;
        else
            out = Double.valueOf(value);

        return out;
    }

    /**
     * @throws NumberFormatException
     *             (IllegalArgumentException).
     */
    @Override
	public Long consumeLongAttr(String attrName, Long defaultValue) {
        String value;
        Long out;

        value = this.consumeAttr(attrName);

        if (value == null)
            out = defaultValue;
        else
            out = Long.valueOf(value);

        return out;
    }

    @Override
	public Date consumeTimestampAttr(String attrName, Date defaultValue) throws SAXException {
        String value;
        Date out;

        value = this.consumeAttr(attrName);

        if (value == null)
            out = defaultValue;
        else
            try {
                // With the default pattern, a value such as "2024-01-31T12:00:00Z" is expected;
                // the 'Z' is matched as a literal character.
                out = CalendarUtil.parseDateString(value, datePattern);
            } catch (ParseException e) {
                // A parse failure is reported as a SAXException whose message is the raw attribute
                // value.
                SAXException se = new SAXException(value);
                se.initCause(e);
                throw se;
            }
        return out;
    }

    private LoggerFactoryInterface factory = null;
    private CommonLoggerInterface logger = null;

    private CommonLoggerInterface getLogger() {
        if (null == logger) {
            logger = LoggerRepository2.getLogger(this.getClass().getName(), new Log4JFactory2());
        }
        return logger;
    }

    /**
     * Return the ReadingContext we can use to find persisted objects indexed by <code>persistenceIDs</code>. A new
     * reading context is created if none has been set.
     */
    @Override
	public final PromptsReadingContext getReadingContext() {
        // The context is created lazily. factory is never assigned, so it is created with a null
        // logger factory.
        if (null == readingContext) {
            readingContext = PersistenceFactory.newReadingContext(factory);
        }
        return readingContext;
    }

    public final void setReadingContext(PromptsReadingContext readingContext) {
        this.readingContext = readingContext;
    }
}
