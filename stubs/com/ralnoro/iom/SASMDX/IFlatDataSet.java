// Stand-in for the OLAP server's client library (outside code): a flat (row and column) data set.
package com.ralnoro.iom.SASMDX;

/**
 * A query result laid out as rows and columns.
 */
public interface IFlatDataSet
{
	/**
	 * Releases the data set.
	 */
	void Close();
}
