package com.ralnoro.storage.olap;

/**
 * Looks up the entities of an OLAP server by the names set in a {@link Filter}. An unknown
 * name throws OLAPException.
 */
public interface MetadataInterface {
	/**
	 * @param filter the cube name
	 */
	public CubeInterface getCube(Filter filter) throws OLAPException;

	/**
	 * @param filter the cube name and the unique dimension name
	 */
	public DimensionInterface getDimension(Filter filter) throws OLAPException;

	/**
	 * @param filter the cube name and the unique hierarchy name
	 */
	public HierarchyInterface getHierarchy(Filter filter) throws OLAPException;

	/**
	 * @param filter the cube name and the unique level name
	 */
	public LevelInterface getLevel(Filter filter) throws OLAPException;

	/**
	 * @param filter the cube name and the unique measure name
	 */
	public MeasureInterface getMeasure(Filter filter) throws OLAPException;

	/**
	 * The members named by the filter: with a unique member name, that member, or with
	 * {@link Filter#CHILDREN_TREE_OPERATOR} its children; else with a unique level name, the
	 * members of that level.
	 * @param filter the cube name and the member or level name
	 * @param start index of the first member
	 * @param count number of members, -1 for all from start
	 */
	public MemberInterface[] getMembers(Filter filter, int start, int count) throws OLAPException;
}
