// Stand-in for the OLAP server's client library (outside code): holder of a data type sequence.
package com.ralnoro.iom.SASMDX;

/**
 * Out-parameter holder of a sequence of column data types.
 */
public final class DataTypeSeqHolder
{
	public DataType[] value;
}
