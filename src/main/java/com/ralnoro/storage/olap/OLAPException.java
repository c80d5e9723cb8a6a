package com.ralnoro.storage.olap;

/**
 * Thrown when the OLAP provider cannot answer a metadata or data set request, for example for a
 * name it does not know.
 */
public class OLAPException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @param message the reason the request failed
	 */
	public OLAPException(String message) {
		super(message);
	}
}
