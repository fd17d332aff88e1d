/*
 * Bundles BasebandIonInfo records with a name and a GPSTime. getGPSTime satisfies GPSTimeEnable,
 * while the time is set through setGpsTime.
 */
package com.melvelia.gnss.common.rinex;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BasebandIonInfoes implements Serializable, GPSTimeEnable {

    private static final long serialVersionUID = 1L;
    private String name;

    private GPSTime gpsTime;

    /**
     * Initialised to an empty ArrayList, so a fresh object reports no records rather than null.
     * The getter returns this same list for callers to add to.
     */
    private List<BasebandIonInfo> basebandIonInfoList = new ArrayList<>();

    public List<BasebandIonInfo> getBasebandIonInfoList() {
        return basebandIonInfoList;
    }

    @Override
    public GPSTime getGPSTime() {
        return gpsTime;
    }

    public String getName() {
        return name;
    }

    public void setBasebandIonInfoList(List<BasebandIonInfo> basebandIonInfoList) {
        this.basebandIonInfoList = basebandIonInfoList;
    }

    public void setGpsTime(GPSTime gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only the list is printed, not name or gpsTime.
     */
    @Override
    public String toString() {
        return "BasebandIonInfoes{" +
            "basebandIonInfoList=" + basebandIonInfoList +
            '}';
    }
}
