// Stand-in for the OLAP server's client library (outside code): holder of a string sequence.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Out-parameter holder of a string sequence.
 */
public final class StringSeqHolder
{
	public String[] value;
}
