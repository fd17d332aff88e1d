package com.melvelia.gnss.common.ssr.cell;

import com.melvelia.gnss.common.GPSTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 细胞标准差残差: per grid point, the residual standard deviation of each satellite.
 */
public class Std extends CellSatBase {

    private static final long serialVersionUID = 1L;

    private GPSTime gpsTime;
    private Integer updateInterval;
    private List<PointStd> pointStdList = new ArrayList<PointStd>();

    @Override
    public GPSTime getGPSTime() {
        return gpsTime;
    }

    public List<PointStd> getPointStdList() {
        return pointStdList;
    }

    public Integer getUpdateInterval() {
        return updateInterval;
    }

    public void setGPSTime(GPSTime gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setPointStdList(List<PointStd> pointStdList) {
        this.pointStdList = pointStdList;
    }

    public void setUpdateInterval(Integer updateInterval) {
        this.updateInterval = updateInterval;
    }
}
