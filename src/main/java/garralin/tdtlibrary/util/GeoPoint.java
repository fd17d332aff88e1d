package garralin.tdtlibrary.util;

/**
 * A geographic point in integer microdegrees (degrees x 1e6), latitude first.
 */
public class GeoPoint {
    /** Latitude in microdegrees. */
    public int mLat;
    /** Longitude in microdegrees. */
    public int mLon;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        mLat = latitudeE6;
        mLon = longitudeE6;
    }

    public int getLatitudeE6() {
        return mLat;
    }

    public int getLongitudeE6() {
        return mLon;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GeoPoint && ((GeoPoint) o).mLat == mLat && ((GeoPoint) o).mLon == mLon;
    }

    @Override
    public int hashCode() {
        return mLat * 31 + mLon;
    }

    @Override
    public String toString() {
        return mLat + "," + mLon;
    }
}
