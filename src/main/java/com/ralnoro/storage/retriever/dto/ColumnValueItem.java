package com.ralnoro.storage.retriever.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One column: its name, locale (as a string), label, data type and row values.
 */
public class ColumnValueItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String locale;
	private String label;
	private ValueDataType dataType;
	/** Never null; an item starts with an empty list. */
	private List<Object> rowData = new ArrayList<Object>();

	public ColumnValueItem() {
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(final String locale) {
		this.locale = locale;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public ValueDataType getDataType() {
		return dataType;
	}

	public void setDataType(final ValueDataType dataType) {
		this.dataType = dataType;
	}

	/**
	 * @return the item's row list itself, not a copy.
	 */
	public List<Object> getRowData() {
		return rowData;
	}

	/**
	 * Keeps a reference to the list; a null list leaves the item with an empty list.
	 */
	public void setRowData(final List<Object> rowData) {
		this.rowData = null == rowData ? new ArrayList<Object>() : rowData;
	}

	/**
	 * @return true if obj has the same name and data type as this item.
	 */
	public boolean matches(final ColumnValueItem obj) {
		return (null == name ? null == obj.name : name.equals(obj.name)) && dataType == obj.dataType;
	}

	public String toString() {
		return "ColumnValueItem[name=" + name + ", locale=" + locale + ", label=" + label
				+ ", dataType=" + dataType + ", rows=" + rowData.size() + "]";
	}
}
