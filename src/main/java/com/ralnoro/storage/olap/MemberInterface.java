package com.ralnoro.storage.olap;

/**
 * A member of a level.
 */
public interface MemberInterface {
	public String getUniqueName() throws OLAPException;

	/**
	 * @return the number of members one level down whose parent is this member
	 */
	public int getChildCount() throws OLAPException;

	public LevelInterface getLevel() throws OLAPException;

	public CubeInterface getCube() throws OLAPException;

	/**
	 * @return the metadata this member was read from, to look up related members
	 */
	public MetadataInterface getMetadata() throws OLAPException;
}
