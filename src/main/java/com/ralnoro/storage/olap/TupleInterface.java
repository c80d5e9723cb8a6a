package com.ralnoro.storage.olap;

/**
 * A position on an axis: one element per nested hierarchy.
 */
public interface TupleInterface {
	public AxisInterface getAxis() throws OLAPException;

	/**
	 * @param start index of the first element
	 * @param count number of elements, -1 for all from start
	 */
	public TupleElementInterface[] getElements(int start, int count) throws OLAPException;
}
