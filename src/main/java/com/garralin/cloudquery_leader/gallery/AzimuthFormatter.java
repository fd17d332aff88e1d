package com.garralin.cloudquery_leader.gallery;

import java.util.Locale;

/**
 * An azimuth as shown to the user: degrees with one decimal, e.g. 12.345 gives "12.3°".
 */
public class AzimuthFormatter {

    public static String format(double azimuth) {
        return String.format(Locale.getDefault(), "%.1f°", azimuth);
    }
}
