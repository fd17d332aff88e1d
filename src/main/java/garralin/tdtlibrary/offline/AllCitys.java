package garralin.tdtlibrary.offline;

import garralin.tdtlibrary.util.GeoPoint;

import java.util.ArrayList;

/**
 * The catalogue of offline maps: sets of cities (provinces), each city with its map packages.
 */
public class AllCitys {
    /** A city of the catalogue. */
    public static class CityItem {
        public String mCityName;
        public int mMapLevel;
        public GeoPoint mMapCenter;
        public final ArrayList<MapItem> mMaps = new ArrayList<>();
    }

    /** One package of a city: its map type, version, size in bytes and download address. */
    public static class MapItem {
        public int mMapType;
        public String mMapVersion;
        public long mFileSize;
        public String mMapUrl;
    }
}
