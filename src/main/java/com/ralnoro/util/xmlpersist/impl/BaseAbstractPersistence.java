package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.models.VersionInterface;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.util.Strings;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository2;
import com.ralnoro.util.log.log4j.Log4JFactory2;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.IntegratedWritingContext;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.List;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Provides a base implementation of <code>PersistenceInterface</code>, with version handling and the standard
 * write methods.
 * @see AbstractPersistence
 */
@SuppressWarnings("unchecked")
@SASScope
public abstract class BaseAbstractPersistence implements PersistenceInterface, VersionInterface, Serializable {
    /**
     * A fixed serialVersionUID; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -6484704496066612081L;
    /**
     * These fields are transient, so they are not serialized. factory is never assigned in this
     * class and stays null.
     */
    private transient LoggerFactoryInterface factory = null;
    private transient CommonLoggerInterface logger = null;

    @Override
	public void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException{}

    private String version;

    /**
     * Reads the "version" attribute; a missing or "9.2" version becomes the oldest supported version.
     */
    @Override
    public void consumeAttributes(AttributesProvider attrsProvider) {
        // A missing "version" attribute, or one equal to "9.2", is stored as the oldest supported
        // version.
        String sv = attrsProvider.consumeAttr("version");
        if (sv == null || Strings.equal(sv, "9.2", true, false))
            sv = PromptContentHandler.oldestVersion.toString();
        this.version = sv;
    }

    @Override
    public void consumeElementText(String textWithInsignificantWhitespaceStripped) {}

    /**
     * Called from <code>writeDefinitionUnder</code> right after the <code>Element</code> to persist this object is
     * created.
     * <p>
     * The default implementation writes the "version" attribute, if neither the element nor any of its ancestors
     * has one.
     */
    protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException {
        // Nothing is written for a null element or one that already has a version. An element with
        // no parent also gets no version.
        if (element == null || element.hasAttribute("version"))
            return;
        //WRITE VERSION ONLY IF NONE OF THE ANCESTORS OF THIS NODE HAS A VERSION
        Node pNode = element.getParentNode();
        if (pNode == null)
            return;
        String nodeVersion = null;
        // Walks every ancestor up to the root, stopping at the first "version" attribute found.
        while (pNode != null) {
            if (pNode.hasAttributes()) {
                Node vNode = pNode.getAttributes().getNamedItem("version");
                if (vNode != null) {
                    nodeVersion = vNode.getNodeValue();
                    break;
                }
            }
            pNode = pNode.getParentNode();
        }

        // A version is written only when no ancestor has one, so nested objects inherit the
        // version of the nearest enclosing element that has one.
        if (null == nodeVersion) {
            String tempVersion = getVersion();
            XmlUtil.setAttr(element, "version", tempVersion);
            this.getLogger2().debug("Writing objects's version:", tempVersion);
        }
    }

    /**
     * The version is lazily defaulted to the oldest supported version, so this never returns a
     * null field value.
     */
    public String getVersion() {
        if (this.version == null)
            this.version = PromptContentHandler.oldestVersion.toString();
        return this.version;
    }

    // --------------------------------------------------
    //                      Required
    // --------------------------------------------------

    /**
     * Always throws <code>IllegalStateException</code>; classes that are persisted must override this method.
     */
    @Override
    public String getDefinitionElementName() {
        throw new java.lang.IllegalStateException("This class has no defined element name and cannot be persisted: " + this.getClass().getName());
    }

    protected CommonLoggerInterface getLogger2() {
        if (null == logger) {
            logger = LoggerRepository2.getLogger(this.getClass().getName(), new Log4JFactory2());
        }

        return logger;
    }

    /**
     * Provides the "hook" for a standard write context.
     */
    @Override
    public final void write(Node nodeToWriteUnder) throws BackingStoreException {
        // factory is always null here, so the context is created without a logger factory.
        this.write(nodeToWriteUnder, PersistenceFactory.newWritingContext(this, factory));
    }

    /**
     *@param parentNode a Node that is probably a <code>org.w3c.dom.Element</code> or
     *        a <code>org.w3c.dom.Document</code>
     *        This is the Node that this method will add children to.
     *        If this Node is a Document, then the child to add is the <b>root</b> of that document.
     *
     *@param writingContext the writing context, which must be a <code>PromptsWritingContext</code>.
     *@return the written element, or null if this object had already been written and only a reference was written.
     */
    @Override
    public final Element write(Node parentNode, IntegratedWritingContext writingContext) throws BackingStoreException {
        // Any context that is not a PromptsWritingContext fails here with a ClassCastException.
        PromptsWritingContext promptsWritingContext = (PromptsWritingContext) writingContext;
        try {
            // The version is checked before anything is added to parentNode. An unparsable or
            // incompatible version aborts with BackingStoreException and leaves the tree
            // unchanged.
            UsageVersion uv = UsageVersion.parseVersion(getVersion());
            if (!uv.isCompatible(PromptContentHandler.oldestVersion, PromptContentHandler.currentVersion)) {
                throw new BackingStoreException("The version " + getVersion() + " is not supported. The currently supported version is " + PromptContentHandler.currentVersion);
            }
        } catch (ParseException e) {
            throw new BackingStoreException("Error parsing the version " + getVersion() + ". The currently supported version is " + PromptContentHandler.currentVersion);
        }
        // An object that was already written gets only a reference element, so each object is
        // defined once per context.
        if (promptsWritingContext.hasBeenWritten(this)) {
            PersistHelper.writeReferenceUnder(parentNode, promptsWritingContext, this);
            return null;
        }

        return writeDefinitionUnder(parentNode, promptsWritingContext);
    }

    protected static final void writeRelatedObjects(List<PersistenceInterface> objsToWrite, Node parentNode, PromptsWritingContext writingContext, String relationshipName)
            throws BackingStoreException {
        PersistHelper.writeRelatedObjects(objsToWrite, parentNode, writingContext, relationshipName);
    }

    /**
     * Uses the persistence ID the context assigns to this object.
     */
    final Element writeDefinitionUnder(Node parentNode, PromptsWritingContext writingContext) throws BackingStoreException {
        // Get the persistenceID for this object
        String persistenceID = writingContext.getPersistenceID(this);
        return this.writeDefinitionUnder(parentNode, writingContext, persistenceID);
    }

    /**
     * Write the definition of this object as an element in the document, under <code>parentNode</code>, using the specified
     * persistence ID for this object.
     */
    @Override
    public final Element writeDefinitionUnder(Node parentNode, PromptsWritingContext writingContext, String persistenceID)
            throws BackingStoreException {
        Element thisElement = PersistHelper.newSubelement(parentNode, this.getDefinitionElementName());

        // The object is marked before writeDefinition runs, so a cyclic or self reference met
        // while writing children is written as a reference instead of recursing again.
        writingContext.markObjAsWritten(this);

        // Add an "obj" attribute, if we have a ID String
        if (persistenceID != null)
            thisElement.setAttribute("obj", persistenceID);

        // Let the implementing class write whatever it needs to write
        this.writeDefinition(thisElement, writingContext);

        return thisElement;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void replace(final Object referencedObject, final Object replacementObject){
    }
}
