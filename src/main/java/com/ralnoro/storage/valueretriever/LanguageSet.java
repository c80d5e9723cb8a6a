/*
 * Holds one locale and a list of persisted values, and stores them as a "LanguageSet" XML element.
 * On reading, consumeAttributes turns the xml:lang attribute into the locale and
 * consumeRelatedObjects appends the objects found under "Rows". On writing, writeDefinition emits
 * xml:lang and then the rows as related objects. LocalizableColumn builds one set per locale when
 * writing and reads the locale and rows back when loading.
 */
package com.ralnoro.storage.valueretriever;

import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.anno.NotNull;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 
 * @exclude
 */
public final class LanguageSet extends AbstractPersistence
{

	private static final long serialVersionUID = 1L;
	private static final String Rows = "Rows";
	/**
	 * Starts at the JVM default locale, so an element read without xml:lang keeps that default
	 * rather than null.
	 */
	private Locale locale = Locale.getDefault();
	private List<BasePersistedValue> _list = new ArrayList<BasePersistedValue>();
	
	/**
	 * {@link Locale}'s toString method is meaningless for persistence.
	 * @param locale cannot be null.
	 */
	void setLocale(@NotNull final Locale locale)
	{
		ValidateArg.notNull(locale, "locale");
		
		this.locale = locale;
	}
	
	Locale getLocale()
	{
		return locale;
	}
	
	/**
	 * A null list is ignored and the current rows stay. Otherwise the contents are copied into the
	 * owned list, so later changes to the caller's list do not reach this set.
	 */
	void setRows(final List<BasePersistedValue> list)
	{
		if(null != list)
		{
			_list.clear();
			_list.addAll(list);
		}
	}
	
	List<BasePersistedValue> getRows()
	{
		// Returns the live list, not a copy; the column writer adds rows to it directly.
		return _list;
	}
	
	
	/** {@inheritDoc} */
	@Override
	public void consumeAttributes(final AttributesProvider provider)
	{
		super.consumeAttributes(provider);
		
		final String locString = provider.consumeAttr("xml:lang");
		if(null != locString)
		{
			getLogger2().debug("consuming attribute- locale: ", locString);
			setLocale(XmlUtil.xmlToLocale(locString));
			
		}
	}

	/** {@inheritDoc} */
 	@Override
	public void consumeRelatedObjects(
			final RelatedObjectListsHolder roHolder)
			throws SAXException {

		super.consumeRelatedObjects(roHolder);
		
		final List list = roHolder.consumeObjects(Rows);
		// Rows are appended to any already held rather than replacing them. An entry that is not a
		// BasePersistedValue fails the cast with ClassCastException.
		if(!list.isEmpty())
		{
			final Iterator iter = list.iterator();
			getLogger2().debug("consumeRelObjects, for BasePersistedValues ");
			while(iter.hasNext())
			{
				final BasePersistedValue value = (BasePersistedValue) iter.next();
				_list.add(value);
			}
		}
	}
 	
 	/** {@inheritDoc} */
 	@Override
 	public String getDefinitionElementName()
 	{
 		return "LanguageSet";
 	}

	/**{@inheritDoc}*/
	@Override
	public String getVersion() {
	
		return new UsageVersion(2,0).toString();
	}
	
	/** {@inheritDoc} */
	@Override
	protected void writeDefinition(final Element element, final PromptsWritingContext writingContext)
			throws BackingStoreException {

		super.writeDefinition(element, writingContext);
		
		if(null != getLocale())
		{
			final String localeValue = XmlUtil.localeToXml(locale);
			element.setAttribute("xml:lang", localeValue);
			getLogger2().debug("Writing localized labels for locale", localeValue);
		}

		if(!_list.isEmpty())
		{
			// The rows are copied into a list of the interface type that writeRelatedObjects
			// accepts. When the list is empty, no Rows objects are written.
			final List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();
			list.addAll(_list);
			writeRelatedObjects(list, element, writingContext, Rows);
		}
		
	}
}
