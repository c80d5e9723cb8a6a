package com.ralnoro.storage.olap;

/**
 * A dimension of a cube.
 */
public interface DimensionInterface {
	public HierarchyInterface[] getHierarchies() throws OLAPException;

	/**
	 * @return the dimension type; 2 is the measures dimension
	 */
	public int getType() throws OLAPException;
}
