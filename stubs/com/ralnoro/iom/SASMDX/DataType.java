// Stand-in for the OLAP server's client library (outside code): data type of a flat data set column.
package com.ralnoro.iom.SASMDX;

/**
 * Data type of a column: 0 unspecified, 1 string, 2 double, 3 long, 4 short, 5 boolean.
 */
public class DataType
{
	private final int value;

	public DataType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}
}
