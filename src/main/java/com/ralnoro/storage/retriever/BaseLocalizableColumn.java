package com.ralnoro.storage.retriever;

import com.ralnoro.PublicClonable;
import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.storage.editableproperties.MultiLocaleProperties;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.editableproperties.UnexpectedLocalizationException;
import com.ralnoro.storage.retriever.dto.ColumnValueItem;
import com.ralnoro.storage.retriever.dto.ValueDataType;
import com.ralnoro.uiconfig.ResourceBundleDelegate;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.BaseAbstractPersistence;
import com.ralnoro.util.xmlpersist.impl.LocalizablePersistableString;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Base for one column: its name, locale, data type and row data live in item, while its label is
 * held per locale. Both parts are written to and read back from XML.
 */
public abstract class BaseLocalizableColumn 
		extends BaseAbstractPersistence
		implements PublicClonable, MultiLocaleProperties 
{
	private static final long serialVersionUID = 1L;


	// localizable properties
	private LocalizablePersistableString columnLabel = new LocalizablePersistableString();
	
	protected ColumnValueItem item = new ColumnValueItem();

	/**
	 * Transient, so a deserialized column has no delegate until one is set again, and labels are
	 * then returned as stored.
	 */
	private transient ResourceBundleDelegate resourceBundleDelegate; 
	
	

	/**
	 * Required public void constructor for building from Xml.
	 */
	public BaseLocalizableColumn()  {
	}



	/**
	 * Sets the column data from the specified item.
	 * 
	 * @param item values, this reference is retained by the new object and should never be modified
	 * outside of the context of the new object.
	 * 
	 * @throws IllegalArgumentException if the specified item is null; item.getColumnName
	 * is blank; item.getLocale is blank; item.getDataType is null;
	 */
	public void setData(ColumnValueItem item) {
		// All checks run before any state changes, so a rejected item leaves the previous item and
		// label in place.
		ValidateArg.notNull(item, "item");
		ValidateArg.notBlank(item.getName(), "item.getColumnName");
		ValidateArg.notBlank(item.getLocale(), "item.getLocale");
        ValidateArg.notNull(item.getDataType(), "item.getDataType");

		// grab a reference 
		this.item = item;
		
		// just in case
		columnLabel.clearAll();

		if(null != item.getLabel()) { // items without a label leave the column label empty
			// The label is stored under the locale parsed from the item's locale string.
			Locale locale = XmlUtil.xmlToLocale(item.getLocale());
			columnLabel.setText(item.getLabel(), locale);
		}
	} 
	
	public void setColumnLabel(final Locale locale, final String columnLabel){
		this.columnLabel.setText(columnLabel, locale);
	}

	/**
	 * @param locale the locale, must not be null.
	 * 
	 * @return a new columnValues instance without row data, column label set from the locale text
	 * (resolved through the resource bundle delegate if one is set).
	 */
	protected final ColumnValueItem copyColumnValueItem(final Locale locale) {

			ValidateArg.notNull(locale, "locale");
			// copy state from reference item into new item
			ColumnValueItem retVal = new ColumnValueItem();
			// The stored label text is the key given to the delegate; a null answer keeps the
			// stored text.
			String text = columnLabel.getText(locale);
			if(null != getResourceBundleDelegate()){
				String delText = getResourceBundleDelegate().getText(text,locale);
				if (null != delText){
					text = delText;
				}
			}
			retVal.setLabel(text);
			retVal.setName(item.getName());
			// The copy carries the requested locale, not the item's own, and gets no row data
			// here.
			retVal.setLocale(locale.toString());
			retVal.setDataType(item.getDataType());

			return retVal;
	}



	public String toString() { 
		return item.toString();
	}

	public boolean matches(ColumnValueItem obj) {
		return item.matches(obj);
	}
	
	String getColumnName(){
		return item.getName();
	}
	

	//---------------------------- STUFF FOR PERSISTENCE ---------------------------------------------

	/** 
	 * Consumes attributes
	 */
	public void consumeAttributes(final AttributesProvider provider) {
		super.consumeAttributes(provider);
		String nameString = provider.consumeAttr("columnName");
		if(null != nameString){
			getLogger2().debug("consumeAttributes(), ", nameString);
			item.setName(nameString);
		}

		// The attribute holds the text writeDefinition writes from getDataType().toString().
		String dtString = provider.consumeAttr("dataType");
		if(null != dtString){
			getLogger2().debug("consumeAttributes(), make dataType:", dtString);
			ValueDataType dataType = ValueDataType.valueOf(dtString);
			item.setDataType(dataType);
		}
		
	}

	public void consumeRelatedObjects(final RelatedObjectListsHolder roHolder) throws SAXException
	{
		super.consumeRelatedObjects(roHolder);
		List msgList = roHolder.consumeObjects("HeaderText");
		if(!msgList.isEmpty()){
			// Only the first HeaderText object is used, and it replaces the current label.
			columnLabel = (LocalizablePersistableString)msgList.get(0);
			getLogger2().debug("consumeRelatedObjects() for columnLabel");
		}
		
		List valuesList = roHolder.consumeObjects("Values");
		if(!valuesList.isEmpty()){
			getLogger2().debug("consumeRelatedObjects() for rowData");
			List<Object>list = new LinkedList<Object>();
			for(Iterator iterator = valuesList.iterator(); iterator.hasNext();) {
				BasePersistedValue valueObj = (BasePersistedValue)iterator.next();
				// Each value is inserted at its persisted index. List.add(index, value) throws
				// when the index is past the current size, so the indexes must arrive in ascending
				// order from 0.
				list.add(Integer.parseInt(valueObj.getIndex()),valueObj.getValue());
			}
			item.setRowData(list);
		}
		
	}



	/**
	 * Subclasses should override to add additional items to be written 
	 * to the definition element.
	 */
	protected void writeDefinition(Element element, PromptsWritingContext writingContext) 
		throws BackingStoreException
	{
		super.writeDefinition(element, writingContext);

		if(null != item.getDataType()){ // may be null
			XmlUtil.setAttr(element, "dataType", item.getDataType().toString());
		}
		XmlUtil.setAttr(element, "columnName", item.getName());
		
		// a localized string element
		if(!columnLabel.getLocales().isEmpty())
		{
			List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();
			list.add(columnLabel);
			getLogger2().debug("Writing labels.");
			writeRelatedObjects(list, element, writingContext, "HeaderText");
		}

		int i = 0; // index of the row value being persisted
		List<PersistenceInterface> listValues = new ArrayList<PersistenceInterface>();
		List<Object> data = item.getRowData();
		// Each row value becomes a Values object whose index is its position; three rows get "0",
		// "1" and "2", which consumeRelatedObjects uses to rebuild the order.
		Iterator<Object> iter = data.iterator();
		while(iter.hasNext()){
			// get the row value as a persisted value
			String index = Integer.toString(i);
			Object value = iter.next(); // taken before the try, so a value that fails is skipped

			try {
				BasePersistedValue t =
					PersistenceFactory.newPersistedValue(item.getDataType().getEquivalentPersistedValue(), null);

				t.setIndex(index);
				t.setValue(value);
				listValues.add(t);
				i++;
			}
			catch (ClassNotFoundException e) {
				getLogger2().error(e.getMessage(),e);
			}
			catch (InstantiationException e) {
				getLogger2().error(e.getMessage(),e);
			}
			catch (IllegalAccessException e) {
				getLogger2().error(e.getMessage(),e);
			}
		}
		writeRelatedObjects(listValues, element, writingContext, "Values");
	}

	//---------------------------- STUFF FOR CLONE ---------------------------------------------
	/**
	 * Creates and returns a copy of this object.
	 */
	public Object clone() throws CloneNotSupportedException 
	{
		return super.clone();
	}

	/**
	 * Clones the specified retVal; retVal must have been previously produced by calling clone on the
	 * superclass of this object (eventually).
	 * 
	 * @param retVal a copy of this object except for state, must not be null.
	 * 
	 * @throws CloneNotSupportedException if any cloneable references on base class do not 
	 * support clone. 
	 * 
	 * @throws NullPointerException if retVal is null.
	 */
	protected final void configureClone(BaseLocalizableColumn retVal) 
			throws CloneNotSupportedException 
	{
			// clone composed references cloneable; shallow copy the rest
			retVal.item.setDataType(this.item.getDataType());
			retVal.item.setRowData(this.item.getRowData());
			retVal.item.setName(this.item.getName());
			retVal.item.setLocale(this.item.getLocale());
			// Only the label is cloned; the item fields are assigned from this object's values.
			retVal.columnLabel = (LocalizablePersistableString) this.columnLabel.clone();
	}

	//-------------------------- STUFF FOR MULTI LOCALE PROPERTIES ---------------------------------------

	public void beginLocalization() throws UnexpectedLocalizationException {
		// nothing to do
	}


	public void endLocalization() throws UnexpectedLocalizationException {
		// nothing to do
	}


	public void setLocalizableProperties(Locale locale, PropertyMap map) 
		throws UnexpectedLocalizationException 
	{
		ValidateArg.notNull(locale, "locale");
		ValidateArg.notNull(map, "property map");
		getLogger2().debug("setLocalizableProperties on :", item.getName());
		// Only the column label takes these properties.
		columnLabel.setLocalizableProperties(locale, map);
	}


	public Collection getLocales() throws UnexpectedLocalizationException {
		return columnLabel.getLocales();
	}



	public PropertyList getLocalizableProperties(Locale locale) 
		throws UnexpectedLocalizationException 
	{
		return columnLabel.getLocalizableProperties(locale);
	}


	public PropertyList getLocalizableProperties() throws UnexpectedLocalizationException 
	{
		// The forms without a locale use the JVM default locale.
		return getLocalizableProperties(Locale.getDefault());
	}


	public void setLocalizableProperties(PropertyMap map) throws UnexpectedLocalizationException 
	{
		setLocalizableProperties(Locale.getDefault(), map);
		
	}


	public final ResourceBundleDelegate getResourceBundleDelegate() {
		return resourceBundleDelegate;
	}


	public final void setResourceBundleDelegate(
			ResourceBundleDelegate resourceBundleDelegate) {
		this.resourceBundleDelegate = resourceBundleDelegate;
	}

}
