/*
 * Holds one position fix result: latitude, longitude and altitude, speed and bearing, a timestamp,
 * accuracy, three dilution-of-precision values, satellites used, average carrier-to-noise, a
 * solution status and a confidence-ellipse object. No field has an initializer, so numbers default
 * to zero and confidenceParam to null until set. The setters store values without checks.
 */
package com.melvelia.platform.jni.entity;

/**
 * @description: GnssLocation返回的结果
 */
public class QXWZGnssLocation {

    //Location.Latitude in degrees. --纬度
    private double latitude;
    //Location.Longitude in degrees. --经度
    private double longitude;
    //Location.Altitude meters above the WGS 84 reference. --高度(海拔)
    private double altitude;
    //Location.Speed m/s
    private float speed;
    //Location.Bearing : degrees
    private float bearing;
    //Location.Time: seconds since 00:00:00 on January 1, 1970
    private long timestamp;
    //Location.Estimated horizontal accuracy of this location, radial, in meters
    private float accuracy;
    //水平精度因子
    private float hdop;
    //垂直精度因子
    private float vdop;
    //位置精度因子
    private float pdop;
    //参与定位的卫星数
    private int satUsed;
    //信号噪声比
    private float avgCno;
    //位置解状态
    private int posFlag;
    //置信度误差椭圆参数信息
    private QXWZGnssConfidenceParams confidenceParam;

    /**
     * Accuracy is a float radial estimate in meters; hdop, vdop and pdop are unitless float
     * factors.
     */
    public float getAccuracy() {
        return accuracy;
    }

    /**
     * Altitude is a double in meters above the WGS 84 reference, per the field comment; latitude
     * and longitude are doubles in degrees.
     */
    public double getAltitude() {
        return altitude;
    }

    public float getAvgCno() {
        return avgCno;
    }

    public float getBearing() {
        return bearing;
    }

    /**
     * Returns null when setConfidenceParam was never called. Otherwise it returns the same object
     * that was stored, so later changes to that object show up here.
     */
    public QXWZGnssConfidenceParams getConfidenceParam() {
        return confidenceParam;
    }

    public float getHdop() {
        return hdop;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getPdop() {
        return pdop;
    }

    /**
     * posFlag is a raw int solution status; no constants for it are defined in this class.
     */
    public int getPosFlag() {
        return posFlag;
    }

    /**
     * satUsed is a plain int count stored as given; it is not checked against any measurement
     * list.
     */
    public int getSatUsed() {
        return satUsed;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * The field comment gives the timestamp in seconds since the Unix epoch. Multiply by 1000 for
     * APIs that take milliseconds, e.g. 1,000 s becomes 1,000,000 ms.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public float getVdop() {
        return vdop;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setAvgCno(float avgCno) {
        this.avgCno = avgCno;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    /**
     * Stores the reference, not a copy; passing null removes the ellipse again.
     */
    public void setConfidenceParam(QXWZGnssConfidenceParams confidenceParam) {
        this.confidenceParam = confidenceParam;
    }

    public void setHdop(float hdop) {
        this.hdop = hdop;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPdop(float pdop) {
        this.pdop = pdop;
    }

    public void setPosFlag(int posFlag) {
        this.posFlag = posFlag;
    }

    public void setSatUsed(int satUsed) {
        this.satUsed = satUsed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVdop(float vdop) {
        this.vdop = vdop;
    }
}
