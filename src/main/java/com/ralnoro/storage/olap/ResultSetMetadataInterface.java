package com.ralnoro.storage.olap;

/**
 * The metadata of an OLAP data set: its axes.
 */
public interface ResultSetMetadataInterface {
	/**
	 * @param start index of the first axis
	 * @param count number of axes, -1 for all from start
	 * @return the axes in data set order
	 */
	public AxisInterface[] getAxes(int start, int count) throws OLAPException;
}
