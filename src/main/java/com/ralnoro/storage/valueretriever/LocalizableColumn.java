package com.ralnoro.storage.valueretriever;

import com.ralnoro.PublicClonable;
import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.storage.editableproperties.MultiLocaleProperties;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.editableproperties.UnexpectedLocalizationException;
import com.ralnoro.storage.retriever.LocaleToListMap;
import com.ralnoro.storage.vr.dto.ColumnValueItem;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.uiconfig.ApplicationContext;
import com.ralnoro.uiconfig.ResourceBundleDelegate;
import com.ralnoro.util.AttributeConfigurationInterface;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.anno.NotNull;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import com.ralnoro.util.xmlpersist.impl.LocalizablePersistableString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A column that allows each column in a data set to support multiLocale data.
 */
public final class LocalizableColumn extends AbstractPersistence implements PublicClonable, 
																MultiLocaleProperties, AttributeConfigurationInterface
{

	private static final long serialVersionUID = 1L;
	
	/** The attribute that holds the vrConfigId. */
	private static final String VR_CONFIG_ID = "vrConfigID";
	
	/** Column header label. */
	private LocalizablePersistableString columnHeader = new LocalizablePersistableString();
	
	/** Row data by locale key. */
	private LocaleToListMap rowData = new LocaleToListMap();
	
	/** The current column item. */
	private ColumnValueItem item = new ColumnValueItem();
	
	/** The related object list name for the language sets. */
	private static final String LanguageSets = "LanguageSets";
	
	/**
	 * This field is not serialized. After deserialization it is null until set again, and labels
	 * and rows are then returned as stored.
	 */
	private transient ResourceBundleDelegate resourceBundleDelegate;
	
	/**
	 * Will add a column definition or merge this ColumnValueItem to the current one. If this instance has a different 
	 * column label or row data for the supplied locale than the current one it overrides it.
	 * @param item cannot be null.
	 * @exception IllegalArgumentException if the column value item does not contain a valid locale.
	 */
	public void addColumnValueItem(@NotNull final ColumnValueItem item)
	{
		// This merges into the existing column. The stored name and data type are left alone; only
		// the header and rows for this item's locale change.
		validate(item);
		ValidateArg.notBlank(item.getLocale(), "item.getLocale");
		
		final Locale locale = XmlUtil.xmlToLocale(item.getLocale());

		// A null label leaves any existing header text for that locale unchanged.
		if(null != item.getLabel() && null != locale)
		{
							
			columnHeader.setText(item.getLabel(), locale);
		
		}
		
		if(null != locale)
		{
			// This replaces the rows for this locale only. Other locales keep their data.
			rowData.put(locale, item.getRowData());
		}
		else
		{
			throw new IllegalArgumentException("This item must contain a valid locale.");
		}
	}
	
	/**
	 * Will replace the current column item with a copy of this one.
	 * @param item cannot be null.
	 * @exception IllegalArgumentException if the column value item does not contain a valid locale.
	 */
	public void setColumnValueItem(@NotNull final ColumnValueItem item)
	{
		validate(item);
		ValidateArg.notBlank(item.getLocale(), "item.getLocale");
		// The item is copied so that later changes to the caller's object do not alter the stored
		// name, type or config id.
		this.item = copyInColumnValueItem(item);
		
		// All header locales are cleared, so afterwards only the new item's locale has a label.
		columnHeader.clearAll();
		if(null != this.item.getLabel())
		{	
			final Locale locale = XmlUtil.xmlToLocale(this.item.getLocale());
			
			if(null != locale)
			{
				columnHeader.setText(item.getLabel(), locale);
			}
		}
		// Rows for every locale are dropped; the column then holds only the new item's locale.
		rowData.clear();
		
		final Locale locale = XmlUtil.xmlToLocale(item.getLocale());
		
		if(null != locale)
		{
			rowData.put(locale, this.item.getRowData());
			this.item.getRowData().clear();
		}
		else
		{
			throw new IllegalArgumentException("This item must contain a valid locale.");
		}
	}
	
	/**
	 * returns the column for the requested locale with the data strings for that locale. 
	 * The data type will be the same as the column's.
	 * @param locale cannot be null.
	 * @return a new column instance for the requested locale. Will not return null.
	 */
	public ColumnValueItem getColumnValueItem(@NotNull final Locale locale)
	{
		ValidateArg.notNull(locale, "locale");
		
		final ColumnValueItem retVal = copyOutColumnValueItem(locale);

		// A locale with no stored rows still returns a column with its header, name and type, but
		// with empty row data.
		final List<Object> list = rowData.get(locale);
		
		if(null != list)
		{
			// if we have a resource bundle delegate then localize, at this point string only
			// support.
 			if(null != getResourceBundleDelegate() && isString(retVal))
			{
				if(!list.isEmpty())
				{
					final List<Object> modifiedText = new ArrayList<Object>();
					
					for(final Object text : list)
					{
						// When the delegate returns null for a row, the stored text is kept for
						// that row.
						final String delText = getResourceBundleDelegate().getText((String)text, locale);

						if(null != delText)
						{
							modifiedText.add(delText);
						}
						else
						{
							modifiedText.add(text);
						}
					}
					retVal.getRowData().addAll(modifiedText);
					
					getLogger2().debug("returning all localized rows using resource bundle delegate");
				}
			}
			else
			{
				final List<Object> rowList = rowData.get(locale);
				
				if(null != rowList)
				{
					retVal.getRowData().addAll(rowList);
				}
				getLogger2().debug("returning all localized rows, if any.");
			}
		}

		return retVal;
	}
	
	private final ColumnValueItem copyOutColumnValueItem(final Locale locale)
	{
		ValidateArg.notNull(locale, "locale");
		final ColumnValueItem retVal = new ColumnValueItem();
		// The delegate may replace the stored header text. If it returns null, the stored text is
		// kept.
		String text = columnHeader.getText(locale);
		
		if(null != getResourceBundleDelegate())
		{
			final String delText = getResourceBundleDelegate().getText(text, locale);
			
			if(null != delText)
			{
				text = delText;
			}
		}
		
		retVal.setLabel(text);
		retVal.setName(item.getName());
		// The locale is stored in Locale.toString form, e.g. en_US, which is the underscore form
		// that consumeAttributes also produces.
		retVal.setLocale(locale.toString());
		retVal.setDataType(item.getDataType());
		
		return retVal;
	}
	
	@Override
	public String toString()
	{
		// This text appears in the configureAttributes debug logs.
		return item.getName() + " " +   item.getDataType();
	}

	
	/**
	 * 
	 * @param first a valid object
	 * @param second a valid object
	 * @return true if the data type and name of the {@link ColumnValueItem} objects
	 * are the same.
	 */
	public static boolean matches(
			final ColumnValueItem first,
			final ColumnValueItem second)
	{
		validate(first);
		validate(second);
		
		String firstDataType=null, firstName=null, firstString = null;
		
		firstName = first.getName();
		firstDataType = first.getDataType().value();
		// Two items match when their names and data type values, joined in that order, are equal.
		// Both items must first pass validate.
		firstString = firstName + firstDataType; 
		
		String secondDataType=null, secondName=null, secondString = null;
		
		secondName = second.getName();
		secondDataType = second.getDataType().value();
		secondString = secondName + secondDataType; 	
		
		if(firstString.equals(secondString))
		{
			return true;
		}
		return false;
	}

	/**
	 * Throws through ValidateArg if the item or its data type is null, or if the name is blank.
	 * The locale is not checked here.
	 */
	private static void validate(final ColumnValueItem item)
	{
		ValidateArg.notNull(item, "ColumnValueItem");
		ValidateArg.notNull(item.getDataType(), "ColumnValueItem.getDataType()");
		ValidateArg.notBlank(item.getName(), "ColumnValueItem.getName()");
	}
	
	
	public String getColumnName()
	{
		return item.getName();
	}
	
	
	/* (non-Javadoc)
	 * @see com.ralnoro.util.xmlpersist.impl.AbstractPersistence#consumeAttributes(com.ralnoro.util.xmlpersist.AttributesProvider)
	 */
	@Override
	public void consumeAttributes(final AttributesProvider provider) {
		
		super.consumeAttributes(provider);
		
		final String nameString = provider.consumeAttr("columnName");
		if (null != nameString)
		{
			getLogger2().debug("consumeAttributes(), ", nameString);
			item.setName(nameString);
		}
		
		final String dtString = provider.consumeAttr("dataType");
		if(null != dtString)
		{
			getLogger2().debug("consumeAttributes(), make dataType:", dtString);
			// This reads back the attribute written with toString in writeDefinition, so the two
			// forms must stay in step. An unknown name throws IllegalArgumentException.
			item.setDataType(ValueDataTypeEnum.valueOf(dtString));
		}
		
		final String locString = provider.consumeAttr("xml:lang");
		if(null != locString)
		{
			getLogger2().debug("locale is: ", locString);
			// the locale is kept as a free string, so convert the xml
			// form to the underscore form.
			item.setLocale(locString.replace("-", "_"));
		}
		
		// This always assigns the id, so a missing attribute sets it to null.
		item.setVRConfigId(provider.consumeAttr(VR_CONFIG_ID));
		
		final PromptsReadingContext prContext = provider.getReadingContext();
		
		if(null != prContext && null != prContext.getOptionsMap())
		{
			final Map<String, Object> map = prContext.getOptionsMap();
			// The delegate is taken only from an ApplicationContext in the reading options.
			// Otherwise the current delegate is kept.
			if(map.containsKey("com.ralnoro.uiconfig.ApplicationContext"))
			{
				final ApplicationContext context = (ApplicationContext) map.get("com.ralnoro.uiconfig.ApplicationContext");
				if(null != context)
				{
					resourceBundleDelegate = context.getResourceBundleDelegate();
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.util.xmlpersist.impl.AbstractPersistence#consumeRelatedObjects(com.ralnoro.util.xmlpersist.RelatedObjectListsHolder)
	 */
	@Override
	public void consumeRelatedObjects(final RelatedObjectListsHolder roHolder) throws SAXException {
		super.consumeRelatedObjects(roHolder);
		
		final List msgList = roHolder.consumeObjects("HeaderText");
		
		if(!msgList.isEmpty())
		{
			// Only the first HeaderText object is used, and it replaces the current header
			// outright.
			columnHeader = (LocalizablePersistableString) msgList.get(0);
			getLogger2().debug("consumeRelatedObjects() for columnLabel");
		}

		final List valuesList = roHolder.consumeObjects(LanguageSets);
		
		if(!valuesList.isEmpty())
		{
			getLogger2().debug("consumeRelatedObjects() for LanguageSets");
			final List<Object> rows = new LinkedList<Object>();
			
			Iterator iterator = valuesList.iterator();
			
			while(iterator.hasNext())
			{
				// Each LanguageSet carries one locale's rows. Its persisted wrappers are unwrapped
				// to raw values before they are stored.
				final LanguageSet element = (LanguageSet) iterator.next();
				final Locale locale = element.getLocale();
				
				final List<BasePersistedValue> valueList = element.getRows();
				
				for(final BasePersistedValue value : valueList)
				{
					rows.add(value.getValue());
				}
				rowData.put(locale, rows);
				rows.clear();
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	protected void writeDefinition(final Element element, final PromptsWritingContext writingContext)
			throws BackingStoreException {

		super.writeDefinition(element, writingContext);
		
		getLogger2().debug("writeDefinition for item named", item.getName());
		XmlUtil.setAttr(element, "columnName", item.getName());
		
		if(null != item.getDataType())
		{
			XmlUtil.setAttr(element, "dataType", item.getDataType().toString());
		}
		
		if(null != item.getVRConfigId())
		{
			XmlUtil.setAttr(element, VR_CONFIG_ID, item.getVRConfigId());
		}
		
		// When no locale has a label, no HeaderText element is written.
		if(!columnHeader.getLocales().isEmpty())
		{
			//write out the localizable label now.
			final List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();
			list.add(columnHeader);
			getLogger2().debug("Writing header text.");
			writeRelatedObjects(list, element, writingContext, "HeaderText");
		}
		
		// The LanguageSets list is passed even when rowData is empty.
		final List<PersistenceInterface> listValues = new ArrayList<PersistenceInterface>();
		final Set<Map.Entry<Locale, List<Object>>> set = rowData.entrySet();
		
		final Iterator<Map.Entry<Locale, List<Object>>> it = set.iterator();
		
		while(it.hasNext())
		{
			final Map.Entry<Locale, List<Object>> entry = it.next();
			final LanguageSet lSet = new LanguageSet();
			lSet.setLocale(entry.getKey());
		
			for(final Object o : entry.getValue())
			{
				// A value with no BasePersistedValue wrapper is left out of the written output.
				final PersistenceInterface p = ValueUtil.getPersistableValue(o);
				if(p instanceof BasePersistedValue)
				{
					BasePersistedValue t = (BasePersistedValue) p;
					t.setValue(o);
					lSet.getRows().add(t);
				}
			}
			listValues.add(lSet);
		}
		writeRelatedObjects(listValues, element, writingContext, LanguageSets);

	}
	
	

	/**
	 * A shallow clone.
	 * 
	 * {@inheritDoc}
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
			
		// The header is cloned and rowData is a new map, but the row lists themselves are shared
		// with this instance.
		final LocalizableColumn retVal = (LocalizableColumn) super.clone();
		
		retVal.columnHeader = (LocalizablePersistableString) this.columnHeader.clone();
		
		final LocaleToListMap rowDataCopy = new LocaleToListMap();
		
		rowDataCopy.putAll(rowData);
		
		retVal.rowData = rowDataCopy;
		
		return retVal;
	}
	
	/**{@inheritDoc}*/
	@Override
	public void beginLocalization() throws UnexpectedLocalizationException {

		// this object doesn't do anything with this information.
	}

	/**{@inheritDoc}*/
	@Override
	public void endLocalization() throws UnexpectedLocalizationException {
		
		// this object doesn't do anything with this information.
	}

	/**{@inheritDoc}*/
	@Override
	public void setLocalizableProperties(
			final Locale locale,
			final PropertyMap map) throws UnexpectedLocalizationException {

		ValidateArg.notNull(locale, "locale");
		ValidateArg.notNull(map, "property map");
		
		getLogger2().debug("setLocalizableProperties on :", item.getName());
		
		columnHeader.setLocalizableProperties(locale, map);
		
		// The rowLabel indexes present are read in ascending order; for example, indexes {5,3}
		// read rowLabel 3 and 5 as the first and second rows.
		final int[] indexes = map.getPropertyIndexes("rowLabel");
		
		if(null != indexes && indexes.length > 0)
		{
			final List<Object> input = new ArrayList<Object>();
			Arrays.sort(indexes);

			for(int i = 0; i < indexes.length; i++)
			{
				input.add(map.getProperty("rowLabel", indexes[i]));
			}
			
			// This replaces the rows for this locale. If no rowLabel property exists, the existing
			// rows are kept.
			rowData.put(locale, input);
			getLogger2().debug("setting row labels for locale", locale.toString());
		}
	}

	/**{@inheritDoc}*/
	@Override
	public Collection getLocales() throws UnexpectedLocalizationException {
		// Locales come from the header only, so a locale that has rows but no label is not listed.
		return columnHeader.getLocales();
	}

	/**{@inheritDoc}*/
	@Override
	public PropertyList getLocalizableProperties(final Locale locale)
			throws UnexpectedLocalizationException {
		
		final PropertyList list = columnHeader.getLocalizableProperties(locale);
		
		// if the data type is a string then write the rows out.
		if(ValueDataTypeEnum.STRING.equals(item.getDataType()))
		{
			if(!rowData.containsKey(locale))
			{
				getLogger2().warn("getLocalizableProperties(), row data does not contain an exact locale match for ", locale.toString());
			}
			final List<Object> rowLabels = rowData.get(locale);
			
			if(null != rowLabels && !rowLabels.isEmpty())
			{
				int i = 0;
				
				for(final Object label : rowLabels)
				{
					// The index is the row's position in the list, which matches how
					// setLocalizableProperties reads rows back.
					list.addProperty("rowLabel", i, (String) label);
					i++;
				}
				getLogger2().debug("getLocalizableProperties(), added row labels for ", item.getName());
			}
		}

		return list;
	}

	/**{@inheritDoc}*/
	@Override
	public PropertyList getLocalizableProperties()
			throws UnexpectedLocalizationException {
		// The no-argument forms use the JVM default locale.
		return getLocalizableProperties(Locale.getDefault());
	}

	/**{@inheritDoc}*/
	@Override
	public void setLocalizableProperties(final PropertyMap map)
			throws UnexpectedLocalizationException {
		setLocalizableProperties(Locale.getDefault(), map);
	}
	
	
	public final ResourceBundleDelegate getResourceBundleDelegate()
	{
		return resourceBundleDelegate;
	}
	
	public final void setResourceBundleDelegate(final ResourceBundleDelegate resourceBundleDelegate)
	{
		this.resourceBundleDelegate = resourceBundleDelegate;
	}
	
	/**
	 * Returns null for a null item. Row data is copied into the new item's own list.
	 */
	private static ColumnValueItem copyInColumnValueItem(final ColumnValueItem item)
	{
		ColumnValueItem retVal = null;
		
		if(null != item)
		{
			retVal = new ColumnValueItem();
			
			retVal.setDataType(item.getDataType());
			retVal.setLabel(item.getLabel());
			retVal.setLocale(item.getLocale());
			retVal.setName(item.getName());
			retVal.setVRConfigId(item.getVRConfigId());
			if(!item.getRowData().isEmpty())
			{
				retVal.getRowData().addAll(item.getRowData());
			}
		}
		
		return retVal;
	}
	
	private static boolean isString(final ColumnValueItem cvi)
	{
		boolean retVal = false;
		validate(cvi);
		if(ValueDataTypeEnum.STRING.equals(cvi.getDataType()))
		{
			retVal = true;
		}
		return retVal;
	}

	/** {@inheritDoc} */
	@Override
	public String getVersion() {
		return new UsageVersion(2,0).toString();
	}
	
	/**
	 * Creates a new column from the supplied item.
	 * @param item cannot be null.
	 * @return the new column.
	 */
	public static LocalizableColumn newColumn(@NotNull final ColumnValueItem item)
	{
		validate(item);
		final LocalizableColumn retVal = new LocalizableColumn();
		retVal.setColumnValueItem(item);
		return retVal;
	}

	/**{@inheritDoc}*/
	public void configureAttributes(final Map<String, ?> options, final Map<String, ?> context) {
		
		ValidateArg.notNull(options, "options");
		
		getLogger2().debug("configureAttributes starting");
		
		// With a null context, or with no "Column" entry in the options, nothing changes.
		if(null != context){
			
			final ColumnValueItem input = (ColumnValueItem) options.get("Column");
			if(null != input)
			{
				// A matching column updates only the header and rows for the context locale. A
				// different name or type replaces the whole column, which requires a valid locale
				// in the input.
				if(matches(item, input))
				{
					// "__SAS_Locale" must be a String in xml form. Any other type throws
					// ClassCastException.
					final Locale locale = XmlUtil.xmlToLocale((String) context.get("__SAS_Locale"));
					if(null != locale)
					{
						configure(locale, input);
					}
					else
					{
						getLogger2().warn("No locale was in the context passed to configureAttributes() yet the"+
										" supplied column matches. The method will do nothing.");		
					}
				}
				else
				{
					getLogger2().debug("The supplied column does not match this instance so it will replace this instance.");
					getLogger2().debug("This column is", toString());
					getLogger2().debug("The supplied column is", input.getName() + input.getDataType());
					setColumnValueItem(input);
				}
			}
		}
		else
		{
			getLogger2().warn("No column item was in the options passed to configureAttributes(). The method will do nothing.");		
		}
	}

	private void configure(final Locale locale, final ColumnValueItem input) {
		
		// The header is set even when the input has no row data.
		columnHeader.setText(input.getLabel(), locale);
		
		if(null != input.getRowData())
		{
			if(rowData.containsKey(locale))
			{
				rowData.remove(locale);
			}
			rowData.put(locale, input.getRowData());			
			getLogger2().debug("configured row labels for", item.getName() + " locale: " + locale.toString());		
		}
	}
	
	/**
	 * @param input a valid object
	 * @return true if the supplied item has the same name and data type as this column.
	 */
	public boolean matchesMe(final ColumnValueItem input) {
		return LocalizableColumn.matches(item, input);
	}
	
	/** For tracking purposes. */
	@Override
	public String getDefinitionElementName()
	{
		return "LocalizableColumn";
	}
}
