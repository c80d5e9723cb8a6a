package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Base class for Persistence objects that are also <code>Externalizable</code>. The object is externalized as a
 * string of XML written with a writing context and read back with a reading context.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractPersistence extends BaseAbstractPersistence implements Externalizable {

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        //read in a string containing xml
        String xml = (String) in.readObject();
        //get a reading context (no LoggerFactoryInterface)
        PromptsReadingContext readingContext = PersistenceFactory.newReadingContext(null, this);

        //if an options map was not passed in - then create one; add the externalizable flag
        Map readingContextOptionsMap = readingContext.getOptionsMap();
        // The context may come back without an options map, so one is created and attached here;
        // otherwise the flag below would have nowhere to go.
        if (null == readingContextOptionsMap) {
            readingContextOptionsMap = new HashMap();
            readingContext.setOptionsMap(readingContextOptionsMap);
        }
        // This is the same key that writeExternal sets, so reading and writing both run with the
        // externalization flag. Only the key is set; its value is an empty string.
        readingContextOptionsMap.put("writeExternal", "");

        StringReader sr = new StringReader(xml);

        //parse the xml with a reading context whose model is this object;
        //the returned object is not used
        try {
            // The reading context's model is this object, so this parse fills in this instance.
            PersistenceFactory.newObjectFromXML(sr, null, readingContext);
        } catch (SAXException e) {
            // readExternal may only throw IOException or ClassNotFoundException, so parser
            // failures are rethrown as IOException. Only the message is kept; the original
            // exception is not attached as the cause.
            throw new IOException(e.getMessage());
        } catch (ParserConfigurationException e2) {
            throw new IOException(e2.getMessage());
        }

    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {

        //get a writing context (no LoggerFactoryInterface)
        PromptsWritingContext writingContext = PersistenceFactory.newWritingContext(this, null);

        //if an options map was not passed in - then create one; add the externalizable flag
        Map writingContextOptionsMap = writingContext.getOptionsMap();
        if (null == writingContextOptionsMap) {
            writingContextOptionsMap = new HashMap();
            writingContext.setOptionsMap(writingContextOptionsMap);
        }
        // Matches the key set in readExternal.
        writingContextOptionsMap.put("writeExternal", "");

        final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        try {
            final DocumentBuilder builder = dbFactory.newDocumentBuilder();
            final Document document = builder.newDocument();

            Element element;
            //serialize the obj
            element = write(document, writingContext);
            // This runs after the whole tree is written, because only then is it known which
            // persistence IDs are referenced.
            PersistHelper.removeUnreferencedPersistenceIDs(element, writingContext);

            // The whole document becomes a single String, which is the one object readExternal
            // reads back.
            final String xml = XmlUtil.documentToString(document);

            //write this obj to the output stream
            out.writeObject(xml);

            out.flush();
        } catch (final ParserConfigurationException e) {
            // Checked exceptions are mapped to IOException, keeping only the message.
            throw new IOException(e.getMessage());
        } catch (BackingStoreException e) {
            throw new IOException(e.getMessage());
        }

    }
}
