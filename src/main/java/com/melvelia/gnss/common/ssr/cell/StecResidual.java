/*
 * Residual data for one cell: a GPS time, an update interval, a broadcast priority, a map of
 * broadcast satellites and a list of point-level PointStecResidual entries. The collections start
 * empty and are shared by reference through getters and setters, so callers may fill them in
 * place.
 */
package com.melvelia.gnss.common.ssr.cell;

import com.melvelia.gnss.common.GPSTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 细胞残差
 */
public class StecResidual extends CellSatBase implements Serializable {
    private static final long serialVersionUID = 1L;

    private GPSTime gpsTime;    //GPS时
    private Integer updateInterval;   //更新间隔
    /**
     * Primitive int, so an unset priority reads as 0 rather than null, unlike the boxed
     * updateInterval.
     */
    private int broadcastPriority;    //广播优先级
    /**
     * Each Integer key owns its own Set, so a caller adding a value under a new key must create
     * that set first; HashMap keeps no key order, so iteration order is not stable.
     */
    private Map<Integer, Set<Integer>> broadcastSats = new HashMap<>();   //广播的卫星
    private List<PointStecResidual> pointStecResidualList = new ArrayList<>();    //点级数据

    public StecResidual() {
    }

    public int getBroadcastPriority() {
        return broadcastPriority;
    }

    public Map<Integer, Set<Integer>> getBroadcastSats() {
        return broadcastSats;
    }

    @Override
    public GPSTime getGPSTime() {
        return gpsTime;
    }

    public List<PointStecResidual> getPointStecResidualList() {
        return pointStecResidualList;
    }

    public Integer getUpdateInterval() {
        return updateInterval;
    }

    public void setBroadcastPriority(int broadcastPriority) {
        this.broadcastPriority = broadcastPriority;
    }

    public void setBroadcastSats(Map<Integer, Set<Integer>> broadcastSats) {
        this.broadcastSats = broadcastSats;
    }

    public void setGPSTime(GPSTime gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setPointStecResidualList(List<PointStecResidual> pointStecResidualList) {
        this.pointStecResidualList = pointStecResidualList;
    }

    public void setUpdateInterval(Integer updateInterval) {
        this.updateInterval = updateInterval;
    }
}
