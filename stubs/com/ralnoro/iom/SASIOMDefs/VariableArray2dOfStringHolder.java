// Stand-in for the OLAP server's client library (outside code): holder of a 2-d string array.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Out-parameter holder of a two-dimensional string array.
 */
public final class VariableArray2dOfStringHolder
{
	public String[][] value;
}
