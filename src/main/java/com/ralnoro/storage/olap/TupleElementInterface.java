package com.ralnoro.storage.olap;

/**
 * One element of a tuple.
 */
public interface TupleElementInterface {
	public String getName() throws OLAPException;

	/**
	 * @return the coordinate of the first tuple of the axis run that shares this element and
	 *         every element before it
	 */
	public int getMinimumCoordinate() throws OLAPException;

	/**
	 * @return the coordinate of the last tuple of that run
	 */
	public int getMaximumCoordinate() throws OLAPException;

	public TupleInterface getTuple() throws OLAPException;

	/**
	 * @return the index of this element within its tuple
	 */
	public int getTupleElementIndex() throws OLAPException;

	/**
	 * @return the number of tuple levels this element takes up
	 */
	public int getSpan() throws OLAPException;
}
