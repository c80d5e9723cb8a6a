package com.ralnoro.storage.editableproperties;

import com.ralnoro.text.Message;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository2;

import java.io.Reader;

/**
 * This class contains a set of PropertyMaps - a set of attribute-value pairs 
 * arranged into named sections. 
 * Within the set of sections, the order is agnostic, section names must be
 * distinct, and the inclusion of a default section for properties without a
 * section name is agnostic.
 */
public class SectionedPropertyMap implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
    
    protected java.util.Map<String,PropertyMap> sections = null;
    
    public SectionedPropertyMap() {
    	super();
    	this.sections = new java.util.LinkedHashMap<String,PropertyMap>();
    }

    private static final String RB_KEY = "SectionedPropertyMap.";
    
    /**
     * Reads sections one after another until the input is exhausted. Returns the total of errors:
     * those reported by each section load, plus one per whole section dropped for reusing a
     * name.
     */
    public int load(Reader reader) throws java.io.IOException {
        int errorCount = 0;
        java.io.LineNumberReader myreader = null;
		// An existing LineNumberReader is reused, so line numbers continue from what the caller
		// has already read.
		if(reader instanceof java.io.LineNumberReader) {
			myreader = (java.io.LineNumberReader) reader;
		}
		else {
			myreader = new java.io.LineNumberReader(reader);
		}
		int firstLine = -1;
		while(true) {
			// getLineNumber counts lines already read, so this is the 1-based line where the
			// section starts. For example, after 10 lines it is 11.
			firstLine = myreader.getLineNumber() + 1;
			PropertyMap section = new PropertyMap();
			// -1 means no more input, and the empty section is discarded.
			int sectionErrors = section.load(myreader, true);
			if(sectionErrors == -1)
				break;
			errorCount+= sectionErrors;
			/* if no section is found, we put it in the section named "" */
			String sectionName = section.sectionName;
			if(sectionName == null)
				sectionName = "";
			// The first section with a name wins. A later one is dropped, counted, and logged with
			// its starting line.
			if(this.containsSection(sectionName)) {
				errorCount++;
				getLogger2().error(
	                    Message.format(RB.getStringResource(RB_KEY, "DuplicateSectionIgnored.fmt.log"),
	                    		PropertyList.escapeString(null, null, sectionName, PropertyList.SECTION_NAME),
	                    		firstLine));
				continue;
			}
			this.sections.put(sectionName, section);
		}
		return errorCount;
    }
    
    public boolean containsSection(String name) {
    	return sections.containsKey(name);
    }
    
    public PropertyMap getSection(String name) {
    	return sections.get(name);
    }
    public void removeSection(String name) {
    	sections.remove(name);
    }
    public void setSection(String name, PropertyMap map) {
    	// Unlike SectionedPropertyList.addSection, this replaces an existing section and checks
    	// neither length nor duplicates.
    	sections.put(name, map);
    }
    public java.util.Collection<String> getSections() {
    	return sections.keySet();
    }

    // Commons logging from com.ralnoro.util.log
    private transient LoggerFactoryInterface loggerFactory = null;
    private transient CommonLoggerInterface logger = null;
 
    protected CommonLoggerInterface getLogger2() {
        if(null == logger) {
        	logger = LoggerRepository2.getLogger(this.getClass().getName(),
                                    new com.ralnoro.util.log.log4j.Log4JFactory2());
        }           
        return logger;
    }

}
