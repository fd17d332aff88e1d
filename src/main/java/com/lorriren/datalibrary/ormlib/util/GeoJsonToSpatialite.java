package com.lorriren.datalibrary.ormlib.util;

/**
 * GeoJson转Spatialite Geometry
 */
public class GeoJsonToSpatialite {
}
