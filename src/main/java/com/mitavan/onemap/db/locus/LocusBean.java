/*
 * Represents one located point with longitude, latitude, time, batch, submit status, distance and
 * location accuracy. loadFrom reads it from a database Cursor, and fillContentValues writes it
 * back using matching column names; ID is read there but never written. toJson builds a smaller
 * JSON form that keeps only the coordinates, the time, the distance and the accuracy.
 */
package com.mitavan.onemap.db.locus;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LocusBean implements Serializable {
    private int id;
    private double lon;
    private double lat;
    private String time;
    // 用来记录批次
    private String batch;
    private int submitStatus = 0;
    private double distance;
    private double locationAccuracy;

    public LocusBean() {

    }

    /**
     * Only the coordinates are set here. time and batch stay null, and the other numbers stay 0,
     * until their setters are called.
     */
    public LocusBean(final double lon, final double lat) {
        this.lon = lon;
        this.lat = lat;
    }

    /**
     * Column names must match those read in loadFrom. ID is omitted, and a null time or batch is
     * stored as SQL NULL.
     */
    public void fillContentValues(ContentValues values) {
        values.put("LONGITUDE", lon);
        values.put("LATITUDE", lat);
        values.put("CREATE_TIME", time);
        values.put("SUBMITSTATUS", submitStatus);
        values.put("BATCH", batch);
        values.put("DISTANCE", distance);
        values.put("LOCATION_ACCURACY", locationAccuracy);
    }

    public String getBatch() {
        return batch;
    }

    public double getDistance() {
        return distance;
    }

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLocationAccuracy() {
        return locationAccuracy;
    }

    public double getLon() {
        return lon;
    }

    public int getSubmitStatus() {
        return submitStatus;
    }

    public String getTime() {
        return time;
    }

    /**
     * The cursor must already be positioned on a row. Each column is copied only when the cursor
     * contains it, so a query that selects a subset of columns leaves the remaining fields at
     * their current values. The index checks cover the -1 case that the Range lint suppression
     * hides.
     */
    @SuppressLint("Range")
    public void loadFrom(Cursor cc) {
        if (cc.getColumnIndex("ID") >= 0)
            id = cc.getInt(cc.getColumnIndex("ID"));
        if (cc.getColumnIndex("LONGITUDE") >= 0)
            lon = cc.getDouble(cc.getColumnIndex("LONGITUDE"));
        if (cc.getColumnIndex("LATITUDE") >= 0)
            lat = cc.getDouble(cc.getColumnIndex("LATITUDE"));
        if (cc.getColumnIndex("BATCH") >= 0) {
            batch = cc.getString(cc.getColumnIndex("BATCH"));
        }
        if (cc.getColumnIndex("CREATE_TIME") >= 0)
            time = cc.getString(cc.getColumnIndex("CREATE_TIME"));

        if (cc.getColumnIndex("SUBMITSTATUS") >= 0)
            submitStatus = cc.getInt(cc.getColumnIndex("SUBMITSTATUS"));
        if (cc.getColumnIndex("DISTANCE") >= 0)
            distance = cc.getDouble(cc.getColumnIndex("DISTANCE"));
        if (cc.getColumnIndex("LOCATION_ACCURACY") >= 0)
            locationAccuracy = cc.getDouble(cc.getColumnIndex("LOCATION_ACCURACY"));
    }

    public LocusBean setBatch(String batch) {
        this.batch = batch;
        return this;
    }

    public LocusBean setDistance(double distance) {
        this.distance = distance;
        return this;
    }

    public LocusBean setId(int id) {
        this.id = id;
        return this;
    }

    public LocusBean setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public LocusBean setLocationAccuracy(double locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
        return this;
    }

    public LocusBean setLon(double lon) {
        this.lon = lon;
        return this;
    }

    public LocusBean setSubmitStatus(int submitStatus) {
        this.submitStatus = submitStatus;
        return this;
    }

    public LocusBean setTime(String time) {
        this.time = time;
        return this;
    }

    /**
     * The keys differ from the column names: X holds the longitude and Y the latitude. The time
     * goes under the key RrcordTime exactly as written, so readers must use that spelling. id,
     * batch and submitStatus are left out. org.json drops a key whose value is null, so a null
     * time leaves RrcordTime absent. For example, lon 120.5 and lat 30.2 give "X":120.5 and
     * "Y":30.2. The method declares JSONException because put rejects NaN and infinite doubles.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("X", lon);
        json.put("Y", lat);
        json.put("RrcordTime", time);
        json.put("distance", distance);
        json.put("locationAccuracy", locationAccuracy);
        return json;
    }

    /**
     * id and submitStatus are not included in this text.
     */
    @Override
    public String toString() {
        return "LocusBean{" +
                "lon=" + lon +
                ", lat=" + lat +
                ", time='" + time + '\'' +
                ", batch='" + batch + '\'' +
                ", distance=" + distance +
                ", locationAccuracy=" + locationAccuracy +
                '}';
    }
}
