// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry; a location
// provider): one fix, GCJ-02 coordinates, as the provider hands it over.
package com.baidu.location;

import android.os.Bundle;

public class BDLocation {
    /** Values of {@link #getLocType()}: how the fix was made, or why there is none. */
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private double latitude;
    private double longitude;
    private double altitude;
    private float speed;
    private float radius;
    private long timeMillis;
    private Bundle extras;
    private boolean hasRadius;
    private boolean hasSpeed;
    private int locType = TypeNone;
    private float direction;
    private String time;
    private String addrStr;
    private String cityCode;
    private String district;
    private String locationDescribe;
    private Address address = new Address(null, null, null, null, null, null);

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        this.hasSpeed = true;
    }

    public boolean hasSpeed() {
        return hasSpeed;
    }

    /** The accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        this.hasRadius = true;
    }

    public boolean hasRadius() {
        return hasRadius;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    /** The heading in degrees. */
    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    /** The time of the fix as the provider writes it ("yyyy-MM-dd HH:mm:ss"). */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }

    public Address getAddress() {
        return address;
    }

    /** Sets the address; the full address line, city code and district are read from it. */
    public void setAddr(Address address) {
        this.address = address;
        this.addrStr = address.address;
        this.cityCode = address.cityCode;
        this.district = address.district;
    }
}
