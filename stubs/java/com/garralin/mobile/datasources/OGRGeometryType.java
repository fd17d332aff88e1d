// Stand-in for com.garralin.mobile.datasources.OGRGeometryType of the native map SDK (not
// available): the geometry kind of a shapefile (GDAL's OGRwkbGeometryType values).
package com.garralin.mobile.datasources;

public enum OGRGeometryType {
    wkbUnknown(0),
    wkbPoint(1),
    wkbLineString(2),
    wkbPolygon(3),
    wkbMultiPoint(4),
    wkbMultiLineString(5),
    wkbMultiPolygon(6),
    wkbGeometryCollection(7);

    private final int swigValue;

    OGRGeometryType(int swigValue) {
        this.swigValue = swigValue;
    }

    public static OGRGeometryType swigToEnum(int swigValue) {
        for (OGRGeometryType t : values()) {
            if (t.swigValue == swigValue) {
                return t;
            }
        }
        throw new IllegalArgumentException("No enum " + OGRGeometryType.class + " with value " + swigValue);
    }
}
