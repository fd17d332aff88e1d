/*
 * Holds a name, a GPSTime exposed through GPSTimeEnable, and a list of BasebandVersionInfo
 * records, with no logic beyond the accessors.
 */
package com.melvelia.gnss.common.rinex;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class BasebandVersionInfos implements Serializable, GPSTimeEnable {

    private static final long serialVersionUID = 527453234592015878L;

    private String name;

    private GPSTime gpsTime;

    /**
     * Starts as an empty LinkedList, so additions at either end are cheap but indexed get is
     * linear. The getter returns this live list.
     */
    private List<BasebandVersionInfo> basebandVersionInfoList = new LinkedList<>();

    public List<BasebandVersionInfo> getBasebandVersionInfoList() {
        return basebandVersionInfoList;
    }

    @Override
    public GPSTime getGPSTime() {
        return gpsTime;
    }

    public String getName() {
        return name;
    }

    public void setBasebandVersionInfoList(
        List<BasebandVersionInfo> basebandVersionInfoList) {
        this.basebandVersionInfoList = basebandVersionInfoList;
    }

    public void setGpsTime(GPSTime gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setName(String name) {
        this.name = name;
    }
}
