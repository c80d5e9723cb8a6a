package com.ralnoro.storage.olap;

/**
 * The result of an OLAP query.
 */
public interface OLAPDataSetInterface {
	/**
	 * @return the metadata describing the axes of this data set
	 */
	public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException;
}
