// Stand-in for the OLAP server (outside code): an in-memory flat data set built from the columns
// it is given, in place of one a server query would return.
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory flat data set. Columns are added in order; once closed, it gives no column info.
 */
public class MemoryFlatDataSet implements IFlatDataSet_1_2
{
	private final List<String> headings = new ArrayList<>();
	private final List<String> shortHeadings = new ArrayList<>();
	private final List<DataType> types = new ArrayList<>();
	private final List<Integer> maxSizes = new ArrayList<>();
	private final List<String> labels = new ArrayList<>();
	private boolean closed;

	/**
	 * Appends a column.
	 */
	public MemoryFlatDataSet addColumn(String heading, String shortHeading, DataType type, int maxSize, String label)
	{
		headings.add(heading);
		shortHeadings.add(shortHeading);
		types.add(type);
		maxSizes.add(maxSize);
		labels.add(label);
		return this;
	}

	public boolean isClosed()
	{
		return closed;
	}

	@Override
	public void Close()
	{
		closed = true;
	}

	@Override
	public void GetColumnInfo_3(int start, int count, StringSeqHolder heading, StringSeqHolder shortHeading,
			DataTypeSeqHolder dataTypes, LongSeqHolder maxSize, StringSeqHolder label)
	{
		if (closed)
		{
			throw new IllegalStateException("The data set is closed.");
		}
		int end = count == -1 ? headings.size() : start + count;
		heading.value = headings.subList(start, end).toArray(new String[0]);
		shortHeading.value = shortHeadings.subList(start, end).toArray(new String[0]);
		dataTypes.value = types.subList(start, end).toArray(new DataType[0]);
		List<Integer> sizes = maxSizes.subList(start, end);
		maxSize.value = new int[sizes.size()];
		for (int i = 0; i < maxSize.value.length; i++)
		{
			maxSize.value[i] = sizes.get(i);
		}
		label.value = labels.subList(start, end).toArray(new String[0]);
	}
}
