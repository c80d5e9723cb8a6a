package com.ralnoro.storage.editableproperties;

import com.ralnoro.text.Message;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository2;
import com.ralnoro.util.log.log4j.Log4JFactory2;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Properties keyed by name in insertion (file) order. Nested groups use "name.sub" keys and arrays
 * use "name[i]". Loggers are transient and recreated lazily.
 */
public class PropertyMap  implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private static final String RB_KEY = "PropertyMap.";
    
    Map<String, String> map;
    
    private transient LoggerFactoryInterface loggerFactory = null;
    private transient CommonLoggerInterface logger = null;
    

    protected String sectionName = null;

    public PropertyMap()
    {
        // Insertion order is kept, so getPropertyIterator and nested maps follow file order.
        map = new LinkedHashMap<String, String>();
    }

    /**
     * Load properties from a text stream, returning the number of errors detected.
     * <p>
     * Parameters and syntax follow the conventions of java.Properties, though multi-line
     * values are supported via \n (or \r or \r\n) escapes in the property value.
     * <p>
     * Loading a properties file will cause duplicate properties to be detected. In the event of
     * duplicates only the first value of the property will be saved.
     *
     * @param reader Reader to read properties from.
     * @return Number of errors encountered during load, zero if no errors, or -1 if nothing was read.
     * @throws IOException If a problem occurs reading from the stream.
     */
    public int load(Reader reader) throws IOException
    {
        return load(reader, false);
    }

    /**
     * Load properties from a text stream, returning the number of errors detected. When section
     * parsing is enabled, a section header such as "[name]" on the first line sets the section
     * name, and loading stops before the next section header.
     * <p>
     * Parameters and syntax follow the conventions of java.Properties, though multi-line values
     * are supported via \n (or \r or \r\n) escapes in the property value.
     * <p>
     * Loading a properties file will cause duplicate properties to be detected. In the event of
     * duplicates only the first value of the property will be saved.
     *
     * @param reader Reader to read properties from.
     * @param parseSection True to recognize section headers and stop at the next section.
     * @return Number of errors encountered during load, or zero if no errors, or -1 if nothing
     *         was read.
     * @throws IOException If a problem occurs reading from the stream.
     */
    protected int load(Reader reader, boolean parseSection) throws IOException
    {
        int errorCount = 0;
        boolean firstPass = true;
        LineNumberReader myreader;
        
        // An existing LineNumberReader is used directly so its line count and mark carry over. The
        // reader is never closed here.
        if (reader instanceof LineNumberReader)
            myreader = (LineNumberReader)reader;
        else
            myreader = new LineNumberReader(reader);
        
        while (true)
        {
            // reset can only return to the mark if no more than 1028 characters were read since,
            // so a header line must fit within that limit.
            if (parseSection)
            {
                // Remember where we are in the stream, so that we can reset when we find the next
                // section.
                myreader.mark(1028);
            }

            // readLine strips "\r", "\n" or "\r\n", so multi-line values exist only through
            // escapes.
            String line = myreader.readLine();
            if (line == null)
                break;
            
            int i = 0;
            char c = 0;
            
            // Find the start of the property name, if any
            for (; i < line.length(); i++)
            {
                c = line.charAt(i);
                if ((c != ' ') && (c != '\t'))
                {
                    break;
                }
            }
            
            // Leading spaces and tabs are skipped, and only this first non-blank character decides
            // the line type. An escaped '#' or '[' therefore starts a property name.
            int state = PROPERTY_NAME;
            if (i >= line.length())
            {
                // Blank line, skip it
                state = BLANK_LINE;
            }
            else if ((c == '!') || (c == '#'))
            {
                // Comment, ignore it
                state = COMMENT;
            }
            else if (parseSection && (c == '['))
            {
                // firstPass turns false after any line, blank ones included, so a header only
                // names the section on the very first line. Any later '[' line ends the load with
                // the reader reset to it.
                if (firstPass)
                {
                    // Go on, we might not know yet
                    state = SECTION_NAME;
                }
                else
                {
                    // New section reached, bump back to before it
                    myreader.reset();
                    return errorCount;
                }
            }

            // Now start reading the rest of the line
            StringBuffer buffer = new StringBuffer();
            String propname = null;
            
            // The name ends at the first unescaped '='; ':' is ordinary and nothing is trimmed, so
            // "a = b" stores name "a " and value " b". A line with no '=' that is not blank,
            // comment or header counts as an error.
            for (; i < line.length(); i++)
            {
                c = line.charAt(i);
                if (c ==  '\\')
                {
                    i++;
                    if (i <  line.length())
                        c = line.charAt(i);
                    else
                    {
                        // A trailing backslash counts as an error; c still holds the backslash, so
                        // it is appended as itself below.
                        errorCount++;
                        getLogger2().error(Message.format(RB.getStringResource(RB_KEY, "IncompleteEscape.fmt.log"), Integer.valueOf(myreader.getLineNumber())));
                    }

                    if (c == 'r')
                    {
                        buffer.append('\r');
                    }
                    else if (c == 'n')
                    {
                        buffer.append('\n');
                    }
                    else if (c == 't')
                    {
                        buffer.append('\t');
                    }
                    else if (c == 'u')
                    {
                        // Convert Unicode escape back into character
                        if ((i + 4) < line.length())
                        {
                            int cval = 0;
                            for (int j = 0; j < 4; j++)
                            {
                                i++;
                                int d = Character.digit(line.charAt(i), 16);
                                if (d >= 0)
                                {
                                    cval = (cval * 16) + d;
                                }
                                else
                                {
                                    errorCount++;
                                    // Invalid Unicode, add the original characters
                                    cval = -1;
                                    String badEscape = line.substring(i - j - 2, i);
                                    i--;    // Backup to process next character
                                    buffer.append(badEscape);
                                    getLogger2().error(Message.format(RB.getStringResource(RB_KEY, "IncompleteUnicodeEscape.fmt.log"), Integer.valueOf(myreader.getLineNumber()), badEscape));
                                    break;
                                }
                            }

                            if (cval >= 0)
                                buffer.append((char)cval);
                        }
                        else
                        {
                            errorCount++;
                            // Invalid Unicode, add the original characters
                            String badEscape = line.substring(i - 1);
                            i = line.length() - 1;    // Fast forward to process next line
                            buffer.append(badEscape);
                            getLogger2().error(Message.format(RB.getStringResource(RB_KEY, "IncompleteUnicodeEscape.fmt.log"), Integer.valueOf(myreader.getLineNumber()), badEscape));
                        }
                    }    
                    else
                    {
                        // Any other escaped character stands for itself, which is how "\=", "\\",
                        // "\"" and "\#" from PropertyList.escapeString read back.
                        buffer.append(c);
                    }
                }
                else if ((state == PROPERTY_NAME) && (c == '='))
                {
                    propname = buffer.toString();
                    state = PROPERTY_VALUE;
                    buffer.setLength(0);        // Start property value after name and '='
                }
                else if ((state == SECTION_NAME)  && (c == ']'))
                {
                    break;
                }
                else
                {
                    buffer.append(c);
                }
            }

            // Save property data to map
            if ((state != BLANK_LINE) && (state != COMMENT))
            {
                if (state == PROPERTY_VALUE)
                {
                    // The first value wins; later duplicates are counted and logged, not stored.
                    if (containsProperty(propname))
                    {
                        // Duplicate property, log error and continue
                        errorCount++;
                        getLogger2().error(Message.format(RB.getStringResource(RB_KEY, "DuplicatePropertyIgnored.fmt.log"), 
                                                         PropertyList.escapeString(null, null, propname, PropertyList.QUOTED_VALUE),
                                                         Integer.valueOf(myreader.getLineNumber())));
                    }
                    else
                    {
                        setProperty(propname, buffer.toString());
                    }
                }
                else if (state == SECTION_NAME)
                {
                    // The buffer starts with the '[' itself, so "[main]" yields "main". Text after
                    // ']' is dropped, and with no ']' the rest of the line is used.
                    sectionName = buffer.substring(1);
                }
                else
                {
                    // Invalid value, log it and continue
                    errorCount++;
                    getLogger2().error(Message.format(RB.getStringResource(RB_KEY, "InvalidLineIgnored.fmt.log"), Integer.valueOf(myreader.getLineNumber())));
                }
            }
            
            firstPass = false;
        }

        // -1 only for a stream with no lines at all; a stream of blank or comment lines returns 0.
        if (firstPass)
        {
            // Nothing was read from the stream.
            errorCount = -1;
        }

        return errorCount;
    }

    /**
     * Get a property value with the specified name, if it exists.
     *
     * @param name Name of the property whose value is needed.
     * @return The property value as a string.
     */
    public String getProperty(String name)
    {
        return map.get(name);
    }

    /**
     * Get the specified indexed property value with the specified name and index, if it exists.
     * <p>
     * Properties are stored internally by appending an '[<i>index</i>]' to the property key.
     *
     * @param name Name of the array property whose value is needed.
     * @param index Index of the array element whose value is needed (0-based).
     * @return The property value at the specified index, as a string.
     */
    public String getProperty(String name, int index)
    {
        return map.get(makeIndexedPropertyName(name, index));
    }

    /**
     * Get any properties starting with the provided prefix. The property name will have this prefix
     * removed and be used as the name in the new property map.
     * <p>
     * Compared to getProperty(), getNestedProperties() will return a new PropertyMap containing all
     * properties that start with the provided name. This supports using a property name to specify a
     * group of nested properties, e.g. <code>name.value1, name.value2, ...</code>
     *
     * @param name Name of the property (or nested group of properties) whose value is needed (note
     *            that this will be appended with a '.', so do not add one!).
     * @return A property map contain only the matching properties (without the original property
     *         name). Note that if no properties match, then null will be returned.
     */
    public PropertyMap getNestedProperties(String name)
    {
        // Build the prefix, so that we don't reparse it on every call of startsWith().
        String prefix = name + ".";
        // The prefix includes the dot, so "a" matches "a.b.c" (stored as "b.c") but not "ab.c".
        int prefixLength = prefix.length();

        PropertyMap nested = new PropertyMap();
        for (String propname : map.keySet())
        {
            if (propname.startsWith(prefix))
            {
                nested.setProperty(propname.substring(prefixLength), map.get(propname));
            }
        }

        // Return all or nothing: if no properties were found, then just return null
        if (nested.map.isEmpty())
            return null;

        return nested;
    }

    /**
     * Get any properties starting with the provided prefix. The property name will have this plus the
     * array index removed and be used as the name in the new property map. <p> Compared to getProperty(),
     * getNestedProperties() will return a new PropertyMap containing all properties that start with the
     * provided name plus the array index number. This supports using a property name to specify a group
     * of nested properties, e.g. <code>name[0].value1, name[0].value2, ...</code>
     *
     * @param name Name of the property (or nested group of properties) whose value is needed (note
     *            that this will be appended with a '.', so do not add one!).
     * @param index Array index to append onto the property name.
     * @return A property map contain only the matching properties (without the original property
     *         name). Note that if no properties match, then null will be returned.
     */
    public PropertyMap getNestedProperties(String name, int index)
    {
        if (index < 0)
        {
            throw new IllegalArgumentException();
        }

        return getNestedProperties(makeIndexedPropertyName(name, index));
    }

    /**
     * Get the indexes for properties that start with the provided name. This method returns an array
     * of indexes (as integers) that correspond to the sequence of existing properties that begin with
     * the provided name. As a result, the return value can be much simpler than the list of index
     * properties that matched, but an application can quickly determine the range of values for which
     * getProperty(name, index) will return valid values.
     *
     * @param name Name of the property (or array) whose indexes are needed.
     * @return An array of indexes, as integers, that match the property name and can be used with the
     *         getProperty(name, index) method, or null if none match.
     */
    public int[] getPropertyIndexes(String name)
    {
        // Only "name[i]" with nothing after it and no leading zero matches: "x[0]" and "x[12]"
        // count, "x[01]" and "x[0].y" do not. Indexes come back in map order, not sorted. An index
        // beyond int range makes parseInt throw NumberFormatException.
        int[] indexes = new int[100];
        Pattern p = Pattern.compile("\\Q" + name + "\\E\\[(0|[1-9][0-9]*)\\]");
        int count = 0;

        for (String propname : map.keySet())
        {
            Matcher m = p.matcher(propname);
            if (m.matches())
            {
                if (count >= indexes.length)
                {
                    int newIndexes[] = new int[indexes.length + 100];
                    for (int i = 0; i < count; i++)
                    {
                        newIndexes[i] = indexes[i];
                    }

                    indexes = newIndexes;
                }

                indexes[count++] = Integer.parseInt(m.group(1));
            }
        }

        // Make sure we found something first
        if (count == 0)
        {
            return null;
        }

        // Resize the array to match the number found, if they don't match
        if (count != indexes.length)
        {
            int newIndexes[] = new int[count];
            for (int i = 0; i < count; i++)
            {
                newIndexes[i] = indexes[i];
            }

            indexes = newIndexes;
        }

        return indexes;
    }

    /**
     * Get the indexes for properties that start with the provided name and include nested properties
     * (properties that continue the property name past the array index). This method returns an
     * array of indexes (as integers) that correspond to the sequence of existing properties that begin
     * with the provided name followed by the array index pattern.
     * <p>
     * As a result, the return value can be much simpler than the list of index properties that
     * matched, but an application can quickly determine the range of values for which
     * getNestedProperties(name, index) will return valid values.
     *
     * @param name Name of the property (or array) whose indexes are needed.
     * @return An array of indexes, as integers, that match the property name, or null if none match.
     */
    public int[] getNestedPropertyIndexes(String name)
    {
        // At least one character must follow "].", so "x[0]." alone does not count. The set merges
        // repeats ("x[0].a" and "x[0].b" give one 0), and the result is in set order, not sorted.
        Pattern p = Pattern.compile("\\Q" + name + "\\E\\[(0|[1-9][0-9]*)\\]\\..+");
        Set<Integer> indexSet = new HashSet<Integer>();

        // Loop through the properties, and collect any matching indexes
        for (String propname : map.keySet())
        {
            Matcher m = p.matcher(propname);
            if (m.matches())
            {
                // Add the index to the set. A name, index combination will only add a single entry
                // to the set.
                indexSet.add(Integer.valueOf(m.group(1)));
            }
        }

        if (indexSet.size() == 0)
        {
            // No matches found, return null to distinguish from empty array.
            return null;
        }

        // Convert the set into an integer array, and return it.
        int[] indexes = new int[indexSet.size()];
        int i = 0;
        for (Integer index : indexSet)
        {
            indexes[i++] = index.intValue();
        }

        return indexes;
    }

    /**
     * Return true if the property name exactly matches.
     *
     * @param name Name of the property to look up. Specify, for example, "Value" to match only
     *             "Value".
     * @return True if property exists in the list, false otherwise.
     */
    public boolean containsProperty(String name)
    {
        return map.containsKey(name);
    }

    /**
     * Return true if any array property name (as <i>name</i>[<i>index</i>]) exists in the list.
     *
     * @param name Name of the property array for which any entry exists. Specify, for example,
     *            "Value" to match "Value[0]", "Value[1]", etc.
     * @return True if named array has any element in the list, false if none are found.
     * @see PropertyMap#containsIndexedProperty(String name, int index)
     */
    public boolean containsIndexedProperty(String name)
    {
        Pattern p = Pattern.compile("\\Q" + name + "\\E\\[(0|[1-9][0-9]*)\\]");

        for (String propname : map.keySet())
        {
            Matcher m = p.matcher(propname);
            if (m.matches())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Return true if the array property name (as <i>name</i>[<i>index</i>]) exists in the list.
     *
     * @param name Name of the property array to match. Specify, for example, "Value" to match
     *            "Value[0]".
     * @param index Array index whose entry exists.
     * @return True if named array element is in the list, false if not.
     * @see PropertyMap#containsIndexedProperty(String name)
     */
    public boolean containsIndexedProperty(String name, int index)
    {
        return map.containsKey(name + "[" + Integer.toString(index) + "]");
    }

    /**
     * Return true if any nested properties of the name provided exist in the list.
     *
     * @param name Name of the property that contains nested properties.
     * @return True if a nested property is in the list, false if not.
     * @see PropertyMap#containsProperty(String name)
     */
    public boolean containsNestedProperty(String name)
    {
        String prefix = name + ".";

        for (String propname : map.keySet())
        {
            if (propname.startsWith(prefix))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Return true if any indexed nested properties of the name provided exist in the list.
     * <p>
     * Properties are stored internally as &lt;name&gt;[&lt;index&gt;].&lt;nestedproperty&gt;.
     *
     * @param name Name of the property that contains nested properties.
     * @return True if a nested property is in the list, false if not.
     * @see PropertyMap#containsProperty(String name)
     */
    public boolean containsIndexedNestedProperty(String name)
    {
        Pattern p = Pattern.compile("\\Q" + name + "\\E\\[(0|[1-9][0-9]*)\\]\\..+");

        for (String propname : map.keySet())
        {
            Matcher m = p.matcher(propname);
            if (m.matches())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Return true if any nested properties of the name and index provided exist in the list.
     * <p>
     * Properties are stored internally as &lt;name&gt;[&lt;index&gt;].&lt;nestedproperty&gt;.
     *
     * @param name Name of the property that contains nested properties.
     * @param index Index of the array containing nested properties.
     * @return True if a nested property is in the list, false if not.
     * @see PropertyMap#containsProperty(String name)
     */
    public boolean containsIndexedNestedProperty(String name, int index)
    {
        return this.containsNestedProperty(makeIndexedPropertyName(name, index));
    }

    /**
     * Indicate whether the map contains any entries.
     *
     * @return True if the map contains no entries, false otherwise.
     */
    public boolean isEmpty()
    {
        return map.isEmpty();
    }

    /**
     * Find all of the properties in the map that use the suffix provided. If the suffix is simply
     * 'Name', for example, and 'Name' and 'Nested.Name' exist in the list, then both names would be
     * returned.
     * <p>
     * The suffix may be provided as an array name (without an index) as well. I.e., if
     * the properties in the list use arrays, the suffix may be 'Nested.Name', and the result may
     * include indexes, as 'Nested.Name[0]'.
     *
     * @param suffix Property name (suffix) for which all matches should be returned.
     * @return An array of the property names that match the suffix provided, or null if none match.
     */
    public String[] getPropertiesBySuffix(String suffix)
    {
        // First, build a regular expression for the suffix
        String pattern = "((.*\\.)?\\Q" + suffix + "\\E(\\[[0-9]+\\])?)";
        // Matches the suffix alone or after any dotted prefix, with an optional index. For "Name",
        // the keys "Name", "Nested.Name" and "Nested.Name[0]" match but "FirstName" does not.
        // Group 1 is the whole key, so full names come back, in no set order.
        Pattern p = Pattern.compile(pattern);
        Set<String> nameSet = new HashSet<String>();

        // Loop through the properties, and collect any matching names
        for (String propname : map.keySet())
        {
            Matcher m = p.matcher(propname);
            if (m.matches())
            {
                nameSet.add(m.group(1));
            }
        }

        if (nameSet.size() == 0)
        {
            // No matches found, return null to distinguish from empty array.
            return null;
        }

        // Convert the set into a string array, and return it.
        String[] names = new String[nameSet.size()];
        int i = 0;
        Iterator<String> iter = nameSet.iterator();
        while (iter.hasNext())
        {
            names[i++] = iter.next();
        }

        return names;
    }

    /**
     * Find the most appropriate suffix for a given property name.
     * @param name Name of the property for which the suffix is needed
     * @return The last name segment of the property, without any index
     */
    public String getPropertySuffix(String name)
    {
        // Special case names without leading paths
        int index = name.lastIndexOf('.');
        // Only the last dotted segment is kept, then a trailing bracket index is removed:
        // "a[0].b[2]" gives "b", and "x[]" gives "x".
        if (index > -1)
            name = name.substring(index + 1);

        // Clip off the index
        String pattern = "(.*)(\\[[0-9]*\\])";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(name);

        if (m.matches())
        {
            return m.group(1);
        }

        return name;
    }

    /**
     * Convert a property name and index into a property name + index string.
     * @param name Name of the property to create name for
     * @param index Index to use in constructing the property name
     * @return Property name, including converted index
     */
    public static String makeIndexedPropertyName(String name, int index)
    {
        // ("items", 3) gives "items[3]".
        return name + "[" + Integer.toString(index) + "]";
    }

    /**
     * Get an iterator for all of the keys in the map.
     *
     * @return Iterator object to iterate through the PropertyMap's property name keys.
     */
    public Iterator<String> getPropertyIterator()
    {
        // The iterator is over the live key set. Adding a new name or removing one while iterating
        // makes it throw ConcurrentModificationException.
        return map.keySet().iterator();
    }

    /**
     * Get a logger object, creating it if necessary.
     *
     * @return Logger object based on the log4j library.
     */
    protected CommonLoggerInterface getLogger2()
    {
        if (null == logger)
            logger = LoggerRepository2.getLogger(getClass().getName(), new Log4JFactory2());
        return logger;
    }

    /**
     * Remove any properties named <i>name</i>.
     */
    public void removeProperty(String name)
    {
        map.remove(name);
    }

    /**
     * Set or modify a single property.
     *
     * @param name String name of the property to set or modify.
     * @param value String value of the property to use.
     */
    public void setProperty(String name, String value)
    {
        // Replacing an existing name keeps its place in the order; a new name goes last.
        map.put(name, value);
    }
    
    /**
     * States used by load. The numbers match PropertyList's escape types; 4 (QUOTED_VALUE there)
     * has no state here.
     */
    protected static final int COMMENT = 1;
    protected static final int PROPERTY_NAME = 2;
    protected static final int PROPERTY_VALUE = 3;
    protected static final int SECTION_NAME = 5;
    protected static final int BLANK_LINE = 6;
}
