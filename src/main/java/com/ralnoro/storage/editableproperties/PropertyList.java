package com.ralnoro.storage.editableproperties;

import com.ralnoro.text.Message;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository2;
import com.ralnoro.util.log.log4j.Log4JFactory2;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of property names and Comment lines, with values held in a PropertyMap; save writes
 * in list order. Every non-Comment entry is a String key of map, and save casts it as such.
 */
public class PropertyList implements Serializable
{
    private static final long serialVersionUID = 0x0000000000000001L;
    private static final String RB_KEY = "PropertyList.";

    List<CharSequence> list;
    PropertyMap map;

    protected String sectionName = null;

    /**
     * Loggers are transient and rebuilt lazily by getLogger2 after deserialization.
     */
    private transient LoggerFactoryInterface loggerFactory = null;
    private transient CommonLoggerInterface logger = null;

    public PropertyList()
    {
        map = new PropertyMap();
        list = new ArrayList<CharSequence>(5);
    }

    /**
     * Save properties to a text stream.
     * <p>
     * Parameters and syntax follow the conventions of java.Properties, though
     * multi-line properties are not supported.
     *
     * @param writer Writer to store properties to.
     * @throws IOException If a problem occurs writing to the stream.
     */
    public void save(Writer writer) throws IOException
    {
        save(writer, null);
    }

    /**
     * Save properties to an output stream.
     * <p>
     * Parameters and syntax follow the conventions of java.Properties, though
     * multi-line properties are not supported.
     * <p>
     * In addition to escaping the standard java properties characters, this
     * method will also escape any non-printable characters. This method uses
     * the platform default character set for the writer, and escapes all
     * non-ASCII characters.
     *
     * @param os Outputstream to store properties to.
     * @throws IOException If a problem occurs writing to the stream.
     */
    public void save(OutputStream os) throws IOException
    {
        Writer writer = new BufferedWriter(new OutputStreamWriter(os));
        save(writer, null);
    }

    /**
     * Save properties to an output stream. The character set parameter specifies the set to
     * be used to encode (and therefore to escape) values stored to the output
     * stream.
     * <p>
     * Parameters and syntax follow the conventions of java.Properties, though
     * multi-line properties are not supported.
     * <p>
     * In addition to escaping the standard java properties characters, and any
     * specific to the main set, this method will also escape all non-printable
     * characters.
     *
     * @param os Outputstream to store properties to.
     * @param cs Character set to use to encode property strings.
     * @throws IOException If a problem occurs writing to the stream.
     */
    public void save(OutputStream os, Charset cs) throws IOException
    {
        Writer writer = new BufferedWriter(new OutputStreamWriter(os, cs));
        save(writer, cs);
    }

    /**
     * Save properties to a text stream.
     * <p>
     * Parameters and syntax follow the conventions of java.Properties, though
     * multi-line properties are not supported.
     * <p>In addition to escaping the standard java properties characters, this
     * method will also escape all non-printable characters.
     *
     * @param writer Writer to store properties to.
     * @param cs charset to escape symbols.
     * @throws IOException If a problem occurs writing to the stream.
     */
    protected void save(Writer writer, Charset cs) throws IOException
    {
        // The writer is flushed but never closed; the caller owns it.
        String newline = System.getProperty("line.separator");
        CharsetEncoder encoder = null;

        // A charset that cannot encode leaves encoder null, which falls back to escaping
        // everything above 127.
        if (cs != null && cs.canEncode())
            encoder = cs.newEncoder();

        // Write each entry
        for (CharSequence entry : list)
        {
            if (entry instanceof PropertyList.Comment)
            {
                // Comments go through the same escaping, so a backslash or non-ASCII character in
                // one is escaped too. A blank-line Comment writes only the newline.
                writer.append(escapeString(null, encoder, entry, COMMENT));
            }
            else
            {
                StringBuffer buffer = new StringBuffer();

                escapeString(buffer, encoder, entry, PROPERTY_NAME);
                buffer.append("=");

                // A name whose value is null is written as "name=" with nothing after it.
                escapeString(buffer, encoder, map.getProperty((String)entry), PROPERTY_VALUE);
                writer.append(buffer);
            }

            // Add a newline to terminate the line
            writer.append(newline);
        }

        // Flush the writer to finish the write action.
        writer.flush();
    }

    /**
     * Escape a string for storage in a .properties file.
     *
     * @param buffer StringBuffer to append the resulting (escaped) string to, null if you want to create a new buffer
     * @param encoder Must be provided for escaping non-ASCII strings that will be written using a specific encoding
     * @param string String to escape
     * @param escapeType One of COMMENT, PROPERTY_NAME, PROPERTY_VALUE, QUOTED_VALUE or SECTION_NAME, as defined here
     * @return The string buffer passed in as a parameter, for chaining.
     */
    protected static StringBuffer escapeString(StringBuffer buffer, CharsetEncoder encoder, CharSequence string, int escapeType)
    {
        // Create a new buffer, if needed
        if (buffer == null)
        {
            buffer = new StringBuffer();
        }

        // A null string produces nothing, not even the quotes or brackets of QUOTED_VALUE or
        // SECTION_NAME.
        if (string == null)
        {
            return buffer;
        }

        if (escapeType == QUOTED_VALUE)
            buffer.append("\"");
        else if (escapeType == SECTION_NAME)
            buffer.append("[");

        // Add the escaped characters one at a time
        for (int i = 0; i < string.length(); i++)
        {
            char c = string.charAt(i);

            if (c == '\\')
            {
                buffer.append("\\\\");
            }
            else if (c == '\r')
            {
                buffer.append("\\r");
            }
            else if (c == '\n')
            {
                buffer.append("\\n");
            }
            else if (c == '\t')
            {
                buffer.append("\\t");
            }
            else if ((Character.getType(c) == Character.CONTROL)
                  || ((encoder != null) && !encoder.canEncode(c))
                  || ((encoder == null) && (c > 127)))
            {
                // Put out character values as Unicode escapes
                buffer.append("\\u");
                // Adding 0x10000 forces five hex digits, so dropping the first leaves exactly
                // four: 'é' (0xE9) gives "100e9", then "00e9".
                buffer.append(Integer.toHexString(c + 0x10000).substring(1));  // Force a leading zero if necessary.
            }
            else if ((escapeType == PROPERTY_NAME) && (c == '='))
            {
                // PropertyMap.load splits a line at the first unescaped '=', so an '=' in a name
                // must be escaped, while one in a value need not be.
                buffer.append("\\=");  // To avoid confusion with the separator...
            }
            else if ((escapeType == QUOTED_VALUE) && (c == '"'))
            {
                buffer.append("\\\"");
            }
            else if ((escapeType == SECTION_NAME) && (c == ']'))
            {
                buffer.append("\\]");  // To avoid confusion with the separator...
            }
            else if ((i == 0) && (escapeType == PROPERTY_NAME)
                  && ((c == '[') || (c == '#') || (c == '!')))
            {
                // A name starting with '[', '#' or '!' would reload as a section header or
                // comment, so its first character is escaped.
                buffer.append('\\');
                buffer.append(c);
            }
            else if ((escapeType != COMMENT) && ((i == 0) || (i == string.length() - 1)) && (c == ' '))
            {
                // PropertyMap.load skips blanks before a name, so an unescaped leading space there
                // would be lost.
                buffer.append("\\u0020");  // Preserve leading and trailing spaces
            }
            else
            {
                buffer.append(c);
            }
        }

        // Append the correct terminator
        if (escapeType == QUOTED_VALUE)
            buffer.append("\"");
        else if (escapeType == SECTION_NAME)
            buffer.append("]");

        return buffer;
    }

    /**
     * Add a blank line.
     */
    public void addBlankLine()
    {
        list.add(new Comment(""));
    }

    /**
     * Add a comment. These may be anywhere in the list.
     *
     * @param comment Comment text to add (a leading "# " is added if it does not
     *            already start with '#' or '!').
     */
    public void addComment(String comment)
    {
        list.add(new Comment(comment));
    }

    /**
     * Add a property. The property name will get appended to the resulted list,
     * and the property (name and value) will be added to the internal property
     * map. If the property name is duplicated, then an exception is thrown.
     *
     * @param name Name of the property (will not be escaped).
     * @param value Value to be stored with this property (will not be escaped).
     */
    public void addProperty(String name, String value)
    {
        // Only an exact name match counts as a duplicate; nothing is added when this throws.
        if (map.containsProperty(name))
        {
            throw new IllegalArgumentException(Message.format(RB.getStringResource(RB_KEY, "PropertyAlreadyDefined.fmt"), escapeString(null, null, name, QUOTED_VALUE)));
        }

        map.setProperty(name, value);
        list.add(name);
    }

    /**
     * Add a nested property. Each property of the nested list is added under the
     * full name <i>name</i>.<i>property</i> so that they can be looked up again later.
     *
     * @param name Name for the property being added.
     * @param nestedList Another PropertyList that represents a nested property group
     * @see PropertyMap#getProperty(String)
     * @see PropertyMap#getNestedProperties(String)
     */
    public void addProperty(String name, PropertyList nestedList)
    {
        // Nested property lists don't care about a parent section name, so just iterate over the entries
        // and add them.
        if (map.containsNestedProperty(name))
        {
            throw new IllegalArgumentException(Message.format(RB.getStringResource(RB_KEY, "PropertyAlreadyDefined.fmt"), escapeString(null, null, name, QUOTED_VALUE)));
        }

        // Entries are copied in the nested list's order, comments included. Nested names are
        // already full, so nesting composes: "b.c" added under "a" becomes "a.b.c".
        for (CharSequence entry : nestedList.list)
        {
            if (entry instanceof Comment)
            {
                list.add(entry);
            }
            else
            {
                // A duplicate found partway through throws after the earlier entries were already
                // added.
                addProperty(name + "." + entry, nestedList.getMap().getProperty((String)entry));
            }
        }
    }

    /**
     * Add an indexed property. The name of the property will be constructed by appending an '[<i>index</i>]'
     * to the supplied name. <p>If the property name and index combination is duplicated, then an exception
     * is thrown.
     *
     * @param name Name of the property to add.
     * @param index Index of the property to add (0-based).
     * @param value Value to be stored with this property.
     * @see PropertyMap#getProperty(String, int)
     */
    public void addProperty(String name, int index, String value)
    {
        if (index < 0)
        {
            throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "InvalidPropertyIndex.log"));
        }

        // Name "items" with index 2 gives "items[2]", the same form as
        // PropertyMap.makeIndexedPropertyName.
        String propname = name + "[" + Integer.toString(index) + "]";
        addProperty(propname, value);
        return;
    }

    /**
     * Add an indexed nested property. The name of the property being added will be constructed
     * by appending the index number as an array at the end of the property name. The contents
     * of nestedList are then added as properties to the newly named property.
     * <p>If the property name and index combination is duplicated, then an exception is thrown.
     *
     * @param name Name of the property to add.
     * @param index Index of the property to add (0-based).
     * @param nestedList Another PropertyList that represents a nested property group
     * @see PropertyMap#getProperty(String)
     * @see PropertyMap#getProperty(String, int)
     * @see PropertyMap#getNestedProperties(String)
     * @see PropertyMap#getNestedProperties(String, int)
     */
    public void addProperty(String name, int index, PropertyList nestedList)
    {
        if (index < 0)
        {
            throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "InvalidPropertyIndex.log"));
        }

        // The nested entries then become "items[2].x" and so on.
        String propname = name + "[" + Integer.toString(index) + "]";
        if (map.containsNestedProperty(propname))
        {
            throw new IllegalArgumentException(Message.format(RB.getStringResource(RB_KEY, "PropertyAlreadyDefined.fmt"), escapeString(null, null, name, QUOTED_VALUE)));
        }

        addProperty(propname, nestedList);
        return;
    }

    public PropertyMap getMap()
    {
        return map;
    }

    public boolean isEmpty()
    {
        return list.isEmpty();
    }

    protected CommonLoggerInterface getLogger2()
    {
        if (null == logger)
            logger = LoggerRepository2.getLogger(getClass().getName(), new Log4JFactory2());
        return logger;
    }

    /**
     * Comment implements CharSequence so it can share the list with property names; save tells
     * them apart with instanceof.
     */
    protected static class Comment implements CharSequence, Serializable
    {
        private static final long serialVersionUID = 0x0000000000000001L;

        String comment;

        public Comment(String comment)
        {
            // Text starting with '#' or '!' is kept as is, and the empty string stays empty so it
            // writes a blank line; anything else gets "# " prepended. A null comment throws
            // NullPointerException here.
            if (comment.startsWith("#") || comment.startsWith("!") || (comment.length() == 0))
            {
                this.comment = comment;
            }
            else
            {
                this.comment = "# " + comment;
            }
        }

        public char charAt(int index)
        {
            return comment.charAt(index);
        }

        public int length()
        {
            return comment.length();
        }

        public CharSequence subSequence(int start, int end)
        {
            return comment.subSequence(start, end);
        }

        @Override
        public boolean equals(Object obj)
        {
            return comment.equals((obj instanceof Comment) ? ((Comment) obj).comment : obj);
        }

        @Override
        public int hashCode()
        {
            return comment.hashCode();
        }


        @Override
        public String toString()
        {
            return comment.toString();
        }
    }

    // Escape types
    protected static final int COMMENT = 1;
    protected static final int PROPERTY_NAME = 2;
    protected static final int PROPERTY_VALUE = 3;
    protected static final int QUOTED_VALUE = 4;
    protected static final int SECTION_NAME = 5;
    protected static final int BLANK_LINE = 6;
}
