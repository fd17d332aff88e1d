/*
 * Serializable holder for one position fix and its details, with public fields filled in by
 * callers. Equality and hash code depend only on the first two location values, the time and the
 * device type, so two fixes that differ only in altitude, accuracy, stability or address count as
 * the same.
 */
package com.mitavan.zxjg.common.business.location;

import java.io.Serializable;
import java.util.Arrays;

/**
 * @Describe 用于点图数据
 */
public class LocationInfo implements Serializable {

    /**
     * Every coordinate starts at -1, and clear restores this, so -1 marks a position that has not
     * been set.
     */
    public double[] location = new double[]{-1, -1, -1};
    public int satelliteCount;
    public float accuracy;
    public float stability;
    public double[] offsetValue = new double[]{-1, -1, -1};
    public int deviceType;
    public String deviceName = "";

    public long time;
    public String provider;
    public int gpsAccuracyLevel = -1;
    public double gpsDeviceDistance;

    //地址
    public String address;
    public String xzqdm;
    public String xzqmc;

    public LocationInfo() {
    }


    /**
     * Resets only the fields that equality uses; satellite count, accuracy, provider, address and
     * the rest keep their old values, yet any two cleared objects compare equal.
     */
    public void clear() {
        location = new double[]{-1, -1, -1};
        time = 0L;
        deviceType = 0;
    }


    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocationInfo))
            return false;
        LocationInfo info = (LocationInfo) o;
        if (location[0] != info.location[0] || location[1] != info.location[1]
                || time != info.time
                || deviceType != info.deviceType)
            return false;

        return true;
    }

    /**
     * The time is converted to a double inside the array; this agrees with equals, because equal
     * longs give equal doubles.
     */
    @Override
    public int hashCode() {
        // + 0.0 turns -0.0 into 0.0, which equals treats as the same value
        return Arrays.hashCode(new double[]{location[0] + 0.0, location[1] + 0.0, time, deviceType});
    }

    @Override
    public String toString() {
        return "LocationInfo{"+
                "location=" + Arrays.toString(location) +
                ", satelliteCount=" + satelliteCount +
                ", accuracy=" + accuracy +
                ", stability=" + stability +
                ", offsetValue=" + Arrays.toString(offsetValue) +
                ", deviceType=" + deviceType +
                ", deviceName='" + deviceName + '\'' +
                ", time=" + time +
                ", provider='" + provider + '\'' +
                ", gpsAccuracyLevel=" + gpsAccuracyLevel +
                ", gpsDeviceDistance=" + gpsDeviceDistance +
                ", address='" + address + '\'' +
                ", xzqdm='" + xzqdm + '\'' +
                ", xzqmc='" + xzqmc + '\'' +
                '}';
    }
}
