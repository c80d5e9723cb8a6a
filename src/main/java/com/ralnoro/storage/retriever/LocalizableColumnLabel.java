package com.ralnoro.storage.retriever;

import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.editableproperties.UnexpectedLocalizationException;
import com.ralnoro.storage.retriever.dto.ColumnValueItem;
import com.ralnoro.storage.retriever.dto.ValueDataType;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.LocalizedLabels;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * For STRING columns the row values are kept per locale in rowData. Values of other types stay in
 * item.
 */
public final class LocalizableColumnLabel 
extends BaseLocalizableColumn
{
	private static final long serialVersionUID = 1L;
	
	private LocaleToListMap rowData = new LocaleToListMap(); 
	/**
	 * The row count from the last setData or the rows read back from XML; addLabels requires every
	 * locale's list to have exactly this many entries. It is 0 on a new object.
	 */
	private int sizeOfRowData;

	
	/** 
	 * Required public void constructor for building from Xml.
	 */
	public LocalizableColumnLabel() { 
		super();
	}
	
	/**
	 * @return "LocalizableColumnLabel" always and forever.
	 */
	public String getDefinitionElementName() {
		return "LocalizableColumnLabel";
	}
	
    public void setData(ColumnValueItem item){
    		super.setData(item);
        // The size is taken before the item's row list is cleared below.
        sizeOfRowData = item.getRowData().size();
    		rowData.clear();
    		if(item.getDataType().equals(ValueDataType.STRING)) {		
    			Locale locale = XmlUtil.xmlToLocale(item.getLocale());
    			// A STRING item must name a locale, since its rows are stored under it.
    			if (locale == null) {
    				throw new IllegalArgumentException("An item whose data "
    						+ "type is string must also contain a locale.");
    			}
    			rowData.put(locale, item.getRowData());
    			item.getRowData().clear();
    		}
    }

//------------------------ Data retrievers -----------------------------------------------------
	
    /** 
     * Returns a copy of the column data for the locale; a negative fromIndex or a
     * non-positive count returns all rows.
     */
	public ColumnValueItem getDataSubset(final Locale locale,
			final int fromIndex, final int count) {

		ColumnValueItem retVal = copyColumnValueItem(locale);
		
		// Returns rows fromIndex up to but not including fromIndex+count; fromIndex 10 with count
		// 5 gives rows 10 to 14. subList throws IndexOutOfBoundsException when that end passes the
		// list size.
		if( fromIndex >= 0 && count > 0 ) {
			
			int toIndex = fromIndex+count;

			if(item.getDataType().equals(ValueDataType.STRING)) {

				List<Object> list = rowData.get(locale);
				retVal.setRowData(list.subList(fromIndex, toIndex));
				getLogger2().debug("returning subset of localized label strings");
			}
			else {

				retVal.setRowData(item.getRowData().subList(fromIndex, toIndex));
			}
			getLogger2().debug("returning subset of label objects");
		}
		else {
			
			if(item.getDataType().equals(ValueDataType.STRING)) {
				if(null != getResourceBundleDelegate()){
					List<Object> textList = rowData.get(locale);
					// A missing or empty list leaves the copy's row data unset.
					if(null != textList && !textList.isEmpty()){
						List<Object> modifiedText = new ArrayList<Object>();
						for(Object text : textList){
							// Each label is passed through the delegate, and a null answer keeps
							// the original text.
							String delText = getResourceBundleDelegate().getText((String)text,locale);
							if(null != delText){
								modifiedText.add(delText); 
							}
							else {
								modifiedText.add(text);
							}
						}
						retVal.setRowData(modifiedText);
						getLogger2().debug("returning all localized label strings using resource bundle delegate");
					}
				}
				else{
					retVal.setRowData(rowData.get(locale));
					getLogger2().debug("returning all localized label strings");
				}
			}
			else{
				retVal.setRowData(item.getRowData());
				getLogger2().debug("returning all label objects");
			}
		}
		return retVal;
	}

	// ------------------------- Data manipulators ---------------------------------------------
	
	/**
	 * Adds the specifed labelStrings if this object's dataType 
	 * equals ValueDataType.STRING.  
	 * @return true if this object's dataType is STRING.
	 */
	public boolean addLabels(final Locale locale, final List<Object> labelStrings) {
		ValidateArg.notNull(locale, "locale");
		ValidateArg.notNull(labelStrings, "labelStrings");
		
		if(item.getDataType() != null && item.getDataType().equals(ValueDataType.STRING)) {		
			// Called before any setData, only an empty list passes this check.
			if(sizeOfRowData != labelStrings.size()) {
				throw new IllegalArgumentException("The size of labelStrings "
						+ "list does not match the size of the row data already "
						+ "supplied via setData().");
			}
			
			// Replaces any labels already held for this locale.
			rowData.put(locale,labelStrings);
			getLogger2().debug("addLabels success for:",item.getName() + " locale: " + locale.toString());
			return true;
		}
		getLogger2().debug("addLabels failed for:",item.getName() + " locale: " + locale.toString());
		return false;
	}


	public void consumeRelatedObjects(final RelatedObjectListsHolder roHolder) throws SAXException
	{
		super.consumeRelatedObjects(roHolder);
		List labelsList = roHolder.consumeObjects("Labels");
		if(!labelsList.isEmpty()){
			getLogger2().debug("consumeRelObjects, setting labels.");
			for(Iterator iterator = labelsList.iterator(); iterator.hasNext();) 
			{
				LocalizedLabels element = (LocalizedLabels)iterator.next();
				Locale locale = element.getLocale();
				Map labelsMap = element.getLabelsMap();
				Set<Map.Entry<String,String>> set = labelsMap.entrySet();
				// A locale written in several sets continues the rows read from its earlier ones.
				LinkedList<Object> list = new LinkedList<Object>(rowData.getOrDefault(locale, new ArrayList<Object>()));
				Iterator<Map.Entry<String, String>> it = set.iterator();
				while(it.hasNext()){
					Map.Entry<String,String> entry = it.next();
					// The map runs from label text to its index as a string. The list is rebuilt
					// by inserting at those indexes, so they must come in ascending order from the
					// number of rows already read for the locale (0 for its first set).
					list.add(Integer.parseInt(entry.getValue()),entry.getKey());
				}
				rowData.put(locale, list);
				sizeOfRowData = list.size();
			}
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
				
		if(!rowData.isEmpty()){

			getLogger2().debug("writeDefinition(), writing this many localized labels:",
                    Integer.toString(rowData.size()));
			List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();
			Set<Map.Entry<Locale,List<Object>>> set = rowData.entrySet();
			Iterator<Map.Entry<Locale,List<Object>>> it = set.iterator();
			int i = 0;

			while(it.hasNext()){
				Map.Entry<Locale,List<Object>> entry = it.next();
				// Each label maps to its position as a string; [a, b] gives a=0 and b=1, and the
				// count restarts at 0 for every locale.
				LinkedHashMap<String, String> labelsMap = new LinkedHashMap<String, String>();
				List<Object> labelList = entry.getValue();
				for(Object obj : labelList){
					// The map holds each label once, so a repeated label ends this set and the rows
					// from it on go in another set for the same locale.
					if(labelsMap.containsKey(obj.toString())){
						LocalizedLabels labels = new LocalizedLabels();
						labels.setLocale(entry.getKey());
						labels.setLabelsMap(labelsMap);
						list.add(labels);
						labelsMap = new LinkedHashMap<String, String>();
					}
					labelsMap.put(obj.toString(), Integer.toString(i));
					i++;
				}
				i=0;
				LocalizedLabels t = new LocalizedLabels();
				t.setLocale(entry.getKey());
				t.setLabelsMap(labelsMap);
				list.add(t);

			}
			writeRelatedObjects(list, element, writingContext, "Labels");
		}
	}
	

    //---------------------------- STUFF FOR CLONE ---------------------------------------------
    
	/**
	 * Creates and returns a copy of this object.
	 */
	public Object clone() 
		throws CloneNotSupportedException 
	{
		LocalizableColumnLabel retVal = (LocalizableColumnLabel) super.clone();
		
		// copy the base class state into retVal
		configureClone(retVal);
		
		// Gives the copy a map of its own holding this object's locale-to-label entries.
		retVal.rowData = new LocaleToListMap();
		retVal.rowData.putAll(this.rowData);
		return retVal;
	}

	
	//------------------------- STUFF FOR MULTI LOCALE PROPERTIES ---------------------------------------

	public PropertyList getLocalizableProperties(Locale locale) 
		throws UnexpectedLocalizationException 
	{
		PropertyList list = super.getLocalizableProperties(locale);
		
		// Only warns; the lookup below still runs.
		if(!rowData.containsKey(locale)) {
			getLogger2().warn("getLocalizableProperties(), row data does not contain an exact locale match for ", locale.toString());
		}

		List<Object> rowLabels = rowData.get(locale);
		if(null != rowLabels) {
			if(!rowLabels.isEmpty())
			{
				int i = 0;
				for(Object label : rowLabels) {
					// Each label becomes an indexed rowLabel property, numbered from 0.
					list.addProperty("rowLabel", i, (String)label);
					i++;					
				}
				getLogger2().debug("getLocalizableProperties(), added row labels for ", item.getName());
			}

		}
		return list;
	}


	public void setLocalizableProperties(Locale locale, PropertyMap map) 
		throws UnexpectedLocalizationException 
	{
		super.setLocalizableProperties(locale, map);
		// The number of rowLabel indexes decides how many labels are read, by position from 0
		// upward. The result replaces this locale's labels.
		int[] indexes = map.getPropertyIndexes("rowLabel");
		if (null != indexes && indexes.length > 0) {
			List<Object> input = new ArrayList<Object>();
			for (int i = 0; i < indexes.length; i++)
				input.add(map.getProperty("rowLabel", i));

			rowData.put(locale, input);
			getLogger2().debug("setting row labels for locale", locale.toString());
		}
	}

}
