package com.ralnoro.storage.olap;

/**
 * An axis of an OLAP data set: an ordered list of tuples.
 */
public interface AxisInterface {
	/**
	 * @return -1 for the slicer, 0 for columns, 1 for rows and so on
	 */
	public int getAxisNumber() throws OLAPException;

	public int getTupleCount() throws OLAPException;

	/**
	 * @param start coordinate of the first tuple
	 * @param count number of tuples, -1 for all from start
	 */
	public TupleInterface[] getTuples(int start, int count) throws OLAPException;
}
