package com.garralin.cloudquery_leader.util;

import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

/**
 * Shapes between their text (WKT) and binary (WKB) forms.
 */
public class GeometryUtil {

    /** The WKB of a WKT shape, or null when the text is no shape. */
    public static byte[] getWkbFromWkt(String wkt) {
        try {
            return new WKBWriter().write(new WKTReader().read(wkt));
        } catch (ParseException e) {
            return null;
        }
    }
}
