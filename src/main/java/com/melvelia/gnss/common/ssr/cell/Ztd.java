package com.melvelia.gnss.common.ssr.cell;

import com.melvelia.gnss.common.GPSTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 细胞对流层延迟: the zenith tropospheric delay of each grid point.
 */
public class Ztd extends CellBase {

    private static final long serialVersionUID = 1L;

    private GPSTime gpsTime;
    private Integer updateInterval;
    private List<PointZtd> pointZtdList = new ArrayList<PointZtd>();

    @Override
    public GPSTime getGPSTime() {
        return gpsTime;
    }

    public List<PointZtd> getPointZtdList() {
        return pointZtdList;
    }

    public Integer getUpdateInterval() {
        return updateInterval;
    }

    public void setGPSTime(GPSTime gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setPointZtdList(List<PointZtd> pointZtdList) {
        this.pointZtdList = pointZtdList;
    }

    public void setUpdateInterval(Integer updateInterval) {
        this.updateInterval = updateInterval;
    }
}
