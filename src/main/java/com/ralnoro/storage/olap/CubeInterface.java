/*
 * Exposes an OLAP cube's name, dimensions and measures; every getter may throw OLAPException.
 */
package com.ralnoro.storage.olap;

/**
 * An OLAP cube.
 */
public interface CubeInterface {
	public String getName() throws OLAPException;

	public DimensionInterface[] getDimensions() throws OLAPException;

	public MeasureInterface[] getMeasures() throws OLAPException;
}
