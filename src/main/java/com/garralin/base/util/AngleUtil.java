package com.garralin.base.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Rounding and text forms of the angles, coordinates and heights stored with a photo:
 * coordinates keep 7 decimals, angles and heights 2. Decimal points are always '.'.
 */
public class AngleUtil {

    private static final DecimalFormatSymbols DOT = DecimalFormatSymbols.getInstance(Locale.US);

    private static double round(double v, int places) {
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            return v;
        }
        return BigDecimal.valueOf(v).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    private static String fixed(double v, int places) {
        return BigDecimal.valueOf(round(v, places)).setScale(places, RoundingMode.HALF_UP).toPlainString();
    }

    private static String upTo(double v, String pattern) {
        return new DecimalFormat(pattern, DOT).format(v);
    }

    // ---- coordinates: 7 decimals ----

    public static double getAngle(double degrees) {
        return round(degrees, 7);
    }

    public static String format7Str(double degrees) {
        return fixed(degrees, 7);
    }

    public static String formatCoordinate(double degrees) {
        return fixed(degrees, 7);
    }

    public static String toCoordinateString(double degrees) {
        return fixed(degrees, 7);
    }

    /** Up to 7 decimals without trailing zeros, for any value in degrees. */
    public static String formatDegree(double degrees) {
        return upTo(degrees, "0.#######");
    }

    public static String formatDegree(float degrees) {
        return formatDegree((double) degrees);
    }

    // ---- angles: 2 decimals, or whole degrees ----

    /** Up to 2 decimals without trailing zeros. */
    public static String formatAngle(double angle) {
        return upTo(angle, "0.##");
    }

    public static String formatAngle(float angle) {
        return formatAngle((double) angle);
    }

    public static double roundAngle(double angle) {
        return round(angle, 2);
    }

    /** Whole degrees, rounded. */
    public static int normalizeAngle(double angle) {
        return (int) Math.round(angle);
    }

    /** The integer part as text: 12.9 gives "12", -3.5 gives "-3". */
    public static String toIntString(double v) {
        return String.valueOf((long) v);
    }

    // ---- heights and lengths in metres: 2 decimals ----

    public static double getLength(double metres) {
        return round(metres, 2);
    }

    public static double formatAltitude(double metres) {
        return round(metres, 2);
    }

    public static double formatNumber(double metres) {
        return round(metres, 2);
    }

    public static double formatHeight(double metres) {
        return round(metres, 2);
    }

    public static String toFixedString(double metres) {
        return fixed(metres, 2);
    }
}
