package com.ralnoro.storage.olap;

/**
 * A hierarchy of a dimension.
 */
public interface HierarchyInterface {
	/**
	 * @return the levels from the top (the all level, if any) down
	 */
	public LevelInterface[] getLevels() throws OLAPException;

	public DimensionInterface getDimension() throws OLAPException;

	/**
	 * @return the hierarchy structure; 2 and 3 are the ragged ones
	 */
	public int getStructure() throws OLAPException;
}
