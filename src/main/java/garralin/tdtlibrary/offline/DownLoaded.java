package garralin.tdtlibrary.offline;

import android.graphics.PointF;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A downloaded package, as kept in the map folder's record.
 */
public class DownLoaded {
    public static class MapInfo {
        public String mCityName;
        public long mFileSize;
        public int mMapType;
        public int mMapLevel;
        /** x is the longitude and y the latitude, in degrees. */
        public PointF mMapCenter = new PointF();
        public String mFileName;
        public String mMapVersion;

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("city", mCityName).put("size", mFileSize).put("type", mMapType)
                    .put("level", mMapLevel).put("lon", (double) mMapCenter.x).put("lat", (double) mMapCenter.y)
                    .put("file", mFileName).put("version", mMapVersion);
        }

        static MapInfo fromJson(JSONObject o) {
            MapInfo m = new MapInfo();
            m.mCityName = o.optString("city");
            m.mFileSize = o.optLong("size");
            m.mMapType = o.optInt("type");
            m.mMapLevel = o.optInt("level");
            m.mMapCenter = new PointF((float) o.optDouble("lon", 0), (float) o.optDouble("lat", 0));
            m.mFileName = o.optString("file");
            m.mMapVersion = o.optString("version", "0");
            return m;
        }
    }
}
