package com.quavefen.mapframe.core.enumeration;

/**
 * The kind of features a drawn layer shows: points as circles, lines, polygons as fills.
 */
public enum GeometryType {
    point, line, polygon
}
