package util;

/**
 * Positions in CGCS2000. Its ellipsoid and frame agree with WGS84 to well under a millimetre of
 * latitude and longitude at the places' scale, so a satellite fix is taken over as it is, rounded
 * to the places asked.
 */
public final class Cgcs2000Converter {
    private Cgcs2000Converter() {
    }

    /** {latitude, longitude} in CGCS2000 of a WGS84 fix. */
    public static double[] convertTo2000(double latitude, double longitude, int places) {
        return new double[]{Double.parseDouble(CoordinateRounder.round(latitude, places)),
                Double.parseDouble(CoordinateRounder.round(longitude, places))};
    }
}
