// Stand-in for the OLAP server's client library (outside code): holder of a long (32-bit) sequence.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Out-parameter holder of a sequence of 32-bit integers.
 */
public final class LongSeqHolder
{
	public int[] value;
}
