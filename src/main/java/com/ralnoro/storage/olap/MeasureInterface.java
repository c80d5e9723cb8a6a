package com.ralnoro.storage.olap;

/**
 * A measure of a cube. Tree nodes show it through its toString().
 */
public interface MeasureInterface {
}
