package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.util.List;

/**
 * 用户测距精度 (URA) of each satellite, with the SSR header fields of the other corrections.
 */
public class Ura extends SSRBase {

    private static final long serialVersionUID = 1L;

    private List<SatelliteUra> satelliteUraList;
    private GPSTime epochTime;
    private Integer iodSsr;
    private Integer providerID;
    private Integer solutionID;
    private Integer updateInterval;

    public GPSTime getEpochTime() {
        return epochTime;
    }

    @Override
    public GPSTime getGPSTime() {
        return epochTime;
    }

    public Integer getIodSsr() {
        return iodSsr;
    }

    public Integer getProviderID() {
        return providerID;
    }

    public List<SatelliteUra> getSatelliteUraList() {
        return satelliteUraList;
    }

    public Integer getSolutionID() {
        return solutionID;
    }

    public Integer getUpdateInterval() {
        return updateInterval;
    }

    public void setEpochTime(GPSTime epochTime) {
        this.epochTime = epochTime;
    }

    public void setIodSsr(Integer iodSsr) {
        this.iodSsr = iodSsr;
    }

    public void setProviderID(Integer providerID) {
        this.providerID = providerID;
    }

    public void setSatelliteUraList(List<SatelliteUra> satelliteUraList) {
        this.satelliteUraList = satelliteUraList;
    }

    public void setSolutionID(Integer solutionID) {
        this.solutionID = solutionID;
    }

    public void setUpdateInterval(Integer updateInterval) {
        this.updateInterval = updateInterval;
    }
}
