package com.ralnoro.storage.vr.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One column of a value retriever configuration: its name, locale (as a string), label, data
 * type, configuration id and row values.
 */
public class ColumnValueItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String locale;
	private String label;
	private ValueDataTypeEnum dataType;
	private String vrConfigId;
	private final List<Object> rowData = new ArrayList<Object>();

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

	public ValueDataTypeEnum getDataType() {
		return dataType;
	}

	public void setDataType(final ValueDataTypeEnum dataType) {
		this.dataType = dataType;
	}

	public String getVRConfigId() {
		return vrConfigId;
	}

	public void setVRConfigId(final String vrConfigId) {
		this.vrConfigId = vrConfigId;
	}

	/**
	 * @return the item's own live list; rows are added to it directly.
	 */
	public List<Object> getRowData() {
		return rowData;
	}
}
