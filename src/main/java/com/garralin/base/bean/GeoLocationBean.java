package com.garralin.base.bean;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The track of a video: the camera records one point a second while it films (points), and the
 * media keeps it as its "videorecord" JSON, which is read back into items:
 * {"starttime","endtime","timeinterval","type","items":[{"position","lon","lat","angel"}]}.
 * Times are epoch milliseconds.
 */
public class GeoLocationBean {

    /** Milliseconds between two recorded points. */
    public static final int TIME_INTERVAL = 1000;

    public long startTime;
    public long endTime;
    public int timeInterval;
    public int type;
    /** Points as recorded. */
    public List<LocationPoint> points;
    /** Points as read back from a videorecord. */
    public List<LocationItem> items;

    /** A point recorded while filming: position in degrees, heading, 1-based index. */
    public class LocationPoint {
        public double longitude;
        public double latitude;
        public double azimuth;
        public int index;
    }

    /** A point read from a videorecord; x/y are longitude/latitude in degrees. */
    public class LocationItem {
        public int position;
        public double x;
        public double y;
        public double angle;
        public double altitude;
        public double yuntai;
    }

    /** The videorecord JSON of the recorded points. */
    public String toJson(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("starttime", startTime);
            json.put("endtime", endTime);
            json.put("timeinterval", TIME_INTERVAL);
            json.put("type", type);
            JSONArray array = new JSONArray();
            if (points != null) {
                for (LocationPoint p : points) {
                    JSONObject item = new JSONObject();
                    item.put("position", p.index);
                    item.put("lon", p.longitude);
                    item.put("lat", p.latitude);
                    item.put("angel", p.azimuth);
                    array.put(item);
                }
            }
            json.put("items", array);
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public String toVideoRecord(Context context) {
        return toJson(context);
    }

    public String buildRecord(Context context) {
        return toJson(context);
    }
}
