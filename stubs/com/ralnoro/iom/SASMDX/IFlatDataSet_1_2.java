// Stand-in for the OLAP server's client library (outside code): flat data set with column info.
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

/**
 * A flat data set that describes its columns.
 */
public interface IFlatDataSet_1_2 extends IFlatDataSet
{
	/**
	 * Fills each holder with one entry per column, for <CODE>count</CODE> columns from the 0-based
	 * <CODE>start</CODE>; a count of -1 means all columns from start.
	 */
	void GetColumnInfo_3(int start, int count, StringSeqHolder heading, StringSeqHolder shortHeading,
			DataTypeSeqHolder types, LongSeqHolder maxSize, StringSeqHolder label);
}
