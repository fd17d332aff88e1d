package com.garralin.cloudquery_leader.util;

import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKTWriter;

/**
 * Shape conversions with JTS.
 */
public class JtsUtil {

    /** The WKT of a WKB shape; null when there is none or it cannot be read. */
    public static String wkbToWkt(byte[] wkb) {
        if (wkb == null || wkb.length == 0) {
            return null;
        }
        try {
            return new WKTWriter().write(new WKBReader().read(wkb));
        } catch (ParseException e) {
            return null;
        }
    }
}
