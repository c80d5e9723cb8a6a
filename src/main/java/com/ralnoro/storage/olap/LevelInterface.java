package com.ralnoro.storage.olap;

/**
 * A level of a hierarchy.
 */
public interface LevelInterface {
	public MemberInterface[] getMembers() throws OLAPException;

	/**
	 * @param start index of the first member
	 * @param count number of members, -1 for all from start
	 */
	public MemberInterface[] getMembers(int start, int count) throws OLAPException;

	public HierarchyInterface getHierarchy() throws OLAPException;

	public CubeInterface getCube() throws OLAPException;
}
