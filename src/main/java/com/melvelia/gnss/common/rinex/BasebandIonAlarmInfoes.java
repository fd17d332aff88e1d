/*
 * Groups BasebandIonAlarmInfo records under a name and one GPSTime, and exposes that time to
 * GPSTimeEnable through getGPSTime while it is set through setGpsTime. Callers either fill the
 * list that the getter returns or replace it with the setter.
 */
package com.melvelia.gnss.common.rinex;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BasebandIonAlarmInfoes implements Serializable, GPSTimeEnable {

    private static final long serialVersionUID = 1L;
    private String name;

    private GPSTime gpsTime;

    /**
     * Starts as an empty ArrayList, so the getter returns null only if the setter was given null.
     * The getter hands back this live list, so additions made by callers change this object.
     */
    private List<BasebandIonAlarmInfo> basebandIonAlarmInfoList = new ArrayList<>();

    public List<BasebandIonAlarmInfo> getBasebandIonAlarmInfoList() {
        return basebandIonAlarmInfoList;
    }

    @Override
    public GPSTime getGPSTime() {
        return gpsTime;
    }

    public String getName() {
        return name;
    }

    public void setBasebandIonAlarmInfoList(
        List<BasebandIonAlarmInfo> basebandIonAlarmInfoList) {
        this.basebandIonAlarmInfoList = basebandIonAlarmInfoList;
    }

    public void setGpsTime(GPSTime gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints only the list; name and gpsTime are left out.
     */
    @Override
    public String toString() {
        return "BasebandIonAlarmInfoes{" +
            "basebandIonAlarmInfoList=" + basebandIonAlarmInfoList +
            '}';
    }
}
