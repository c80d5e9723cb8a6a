package com.ralnoro.storage.editableproperties;

import com.ralnoro.text.Message;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository2;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * This class contains a set of PropertyLists - a set of attribute-value pairs 
 * arranged into named sections. 
 * Within the set of sections, the order is agnostic, section names must be
 * distinct, and the inclusion of a default section for properties without a
 * section name is agnostic.
 */
public class SectionedPropertyList implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	private static final String RB_KEY = "SectionedPropertyList.";
	
	protected PropertyList.Comment _comment = null;
    
    protected java.util.Map<String,PropertyList> sections = null;
    
    public SectionedPropertyList() {
    	super();
    	// LinkedHashMap keeps insertion order, so save() writes sections in the order they were
    	// added.
    	this.sections = new java.util.LinkedHashMap<String,PropertyList>();
    }

    /**
     * Construct a new, empty property list with the provided comment. Although
     * not enforced, you should provide a comment, as we expect all property
     * lists to be tagged with some description.
     * @param comment may be null for no comment.
     */
    public SectionedPropertyList(String comment) {
    	super();
    	this.sections = new java.util.LinkedHashMap<String,PropertyList>();
    	this._comment = (comment == null) ? null : new PropertyList.Comment(comment);
    }

    /**
     * Write the property list to the specified Writer, with no character-set
     * encoding of values that may contain or consist of non-ASCII data.
     * 
     * @param writer The writer to which the property list will be written.
     * @throws IOException If an error occurs while writing the data to the writer.
     * @see #save(Writer, Charset)
     */
    public void save(Writer writer) throws IOException {
    	 // A null charset means no encoder is created and values are written unencoded.
    	 save(writer, null);
    }
    
    /**
     * Write the property list to the specified OutputStream, with no character-set
     * encoding of values that may contain or consist of non-ASCII data.
     * 
     * @param outstream The stream to which the property list will be written.
     * @throws IOException If an error occurs while writing the data to the stream.
     * @see #save(Writer, Charset)
     */
    public void save(OutputStream outstream) throws IOException {
    	// The OutputStreamWriter uses the platform default charset, and no charset is passed on
    	// for value encoding.
    	Writer writer = new BufferedWriter(new OutputStreamWriter(outstream));
    	save(writer, null);
    	// The flush is required because the BufferedWriter may still hold output. The stream
    	// itself is left open for the caller.
    	writer.flush();
    }
    
    /**
     * Write the property list to the specified OutputStream, with character 
     * encoding of values that may contain or consist of non-ASCII data.
     *    
     * @param outstream The stream to which the property list will be written.
     * @param cs The character set encoder to encode values, or null to write the
     *           values in their raw/unencoded form.
     * @throws IOException If an error occurs while writing the data to the stream.
     * @see #save(Writer, Charset)
     */
    public void save(OutputStream outstream, Charset cs) throws IOException {
    	// A null charset writes through the platform default charset, as save(OutputStream) does.
    	Writer writer = new BufferedWriter((cs == null) ? new OutputStreamWriter(outstream)
    			: new OutputStreamWriter(outstream, cs));
    	save(writer, cs);
    	// The flush pushes buffered text into the stream without closing it.
    	writer.flush();
    }

    private void save(Writer writer, Charset cs) throws IOException {
    	final String newline = System.getProperty("line.separator");
    	CharsetEncoder encoder = null;
    	// An encoder is made only for a charset that supports encoding. Otherwise values are
    	// escaped with no encoder.
    	if(cs != null && cs.canEncode()) {
    		encoder = cs.newEncoder();
    	}
    	if(_comment != null) {
			writer.append(PropertyList.escapeString(null, encoder, _comment, PropertyList.COMMENT));
			writer.append(System.getProperty("line.separator"));
		}
    	boolean firstSection = true;
    	for(String name : sections.keySet()) {
    		// Sections are separated by a blank line, with none before the first.
    		if(! firstSection) 
    			writer.append(newline);
    		// A heading is skipped only for an unnamed section that comes first, so it reads back
    		// as the "" section. An empty name in any later position still gets a heading line.
    		if(name.length() > 0 || (! firstSection)) {
    			writer.append(PropertyList.escapeString(null, encoder, name, PropertyList.SECTION_NAME));
    			writer.append(newline);
    		}
    		// Every stored list must be non-null; addSection does not check this.
    		sections.get(name).save(writer, cs);
    		firstSection = false;
    	}
    }
    
    /**
     * Add a new section to the sectioned property list. The section must have
     * a distinct name. Normally, you would use this method to build up
     * a collection of sections in an PropertyList.
     * @param name mustn't be longer than MAX_SECTION_NAME_LENGTH.
     * @param list must not be null.
     */
    public void addSection(String name, PropertyList list) {
    	// A null name throws NullPointerException here. A name of exactly MAX_SECTION_NAME_LENGTH
    	// characters is accepted.
    	if(name.length() > MAX_SECTION_NAME_LENGTH) {
    		throw new IllegalArgumentException(
    	    					Message.format(RB.getStringResource(RB_KEY, "SectionNameTooLong.fmt"),
    	    							PropertyList.escapeString(null, null, name.substring(0,49)+"...", PropertyList.SECTION_NAME)));
    	}
    	// Duplicate names are rejected rather than replacing the existing section.
    	if(sections.containsKey(name)) {
    	    throw new IllegalArgumentException(
                    Message.format(RB.getStringResource(RB_KEY, "SectionAlreadyDefined.fmt"),
                                    PropertyList.escapeString(null, null, name, PropertyList.SECTION_NAME)));
    	}
    	sections.put(name,list);
    }
    public boolean containsSection(String name) {
    	return sections.containsKey(name);
    }
    
    public PropertyList getSection(String name) {
    	return sections.get(name);
    }
    
    public java.util.Collection<String> getSections() {
    	// This is the live key view, so removing through it also removes the section.
    	return sections.keySet();
    }

    public static final int MAX_SECTION_NAME_LENGTH = 1024;

    // Commons logging from com.ralnoro.util.log
    private transient LoggerFactoryInterface loggerFactory = null;
    private transient CommonLoggerInterface logger = null;
    /**
     * The logger is created lazily. Because it is transient, it is null after deserialization and
     * is rebuilt on first use.
     */
    protected CommonLoggerInterface getLogger2() {
    	if(null == logger) {
    		logger = LoggerRepository2.getLogger(this.getClass().getName(),
    				new com.ralnoro.util.log.log4j.Log4JFactory2());
    	}
    	return logger;
    }

}
