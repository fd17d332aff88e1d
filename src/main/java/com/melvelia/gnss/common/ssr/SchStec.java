/*
 * Holds one set of shared values: a GPSTime, updateInterval, providerID, solutionID, iodSsr and
 * cellId, the sphericHarmonicOrders and sphericHarmonicDegrees values, a pole latitude and
 * longitude, a halfAngleOfSch, and a list of SatelliteSchStec entries with per-satellite values.
 * It extends SSRBase and overrides getGPSTime, so code that handles SSRBase values gets this
 * object's time through that call. Like the per-satellite classes, it only stores and returns
 * fields, with no checks or derived values.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.util.List;

public class SchStec extends SSRBase {
    private static final long serialVersionUID = 1L;
    /**
     * This field backs the getGPSTime override. Because it is private and only setGPSTime assigns
     * it, a fresh instance reports a null time through the base-class method until that setter
     * runs.
     */
    private GPSTime gpsTime;
    private Integer updateInterval;
    private Integer providerID;
    private Integer solutionID;
    private Integer iodSsr;
    private Integer cellId;
    /**
     * The orders and degrees values are stored independently of satelliteSchStecList, and no
     * method compares either one with the list's contents.
     */
    private Integer sphericHarmonicOrders;
    private Integer sphericHarmonicDegrees;
    private Double longitudeOfPole;
    private Double latitudeOfPole;
    private Double halfAngleOfSch;
    /**
     * The setter keeps the caller's list reference without copying, and the getter returns that
     * same list, so changes made on either side are shared.
     */
    private List<SatelliteSchStec> satelliteSchStecList;

    public Integer getCellId() {
        return cellId;
    }

    @Override
    public GPSTime getGPSTime() {
        return gpsTime;
    }

    public Double getHalfAngleOfSch() {
        return halfAngleOfSch;
    }

    public Integer getIodSsr() {
        return iodSsr;
    }

    public Double getLatitudeOfPole() {

        return latitudeOfPole;
    }

    public Double getLongitudeOfPole() {

        return longitudeOfPole;
    }

    public Integer getProviderID() {
        return providerID;
    }

    public List<SatelliteSchStec> getSatelliteSchStecList() {

        return satelliteSchStecList;
    }

    public Integer getSolutionID() {
        return solutionID;
    }

    public Integer getSphericHarmonicDegrees() {

        return sphericHarmonicDegrees;
    }

    public Integer getSphericHarmonicOrders() {

        return sphericHarmonicOrders;
    }

    public Integer getUpdateInterval() {

        return updateInterval;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setGPSTime(GPSTime gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setHalfAngleOfSch(Double halfAngleOfSch) {
        this.halfAngleOfSch = halfAngleOfSch;
    }

    public void setIodSsr(Integer iodSsr) {
        this.iodSsr = iodSsr;
    }

    public void setLatitudeOfPole(Double latitudeOfPole) {
        this.latitudeOfPole = latitudeOfPole;
    }

    public void setLongitudeOfPole(Double longitudeOfPole) {
        this.longitudeOfPole = longitudeOfPole;
    }

    public void setProviderID(Integer providerID) {
        this.providerID = providerID;
    }

    public void setSatelliteSchStecList(List<SatelliteSchStec> satelliteSchStecList) {
        this.satelliteSchStecList = satelliteSchStecList;
    }

    public void setSolutionID(Integer solutionID) {
        this.solutionID = solutionID;
    }

    public void setSphericHarmonicDegrees(Integer sphericHarmonicDegrees) {
        this.sphericHarmonicDegrees = sphericHarmonicDegrees;
    }

    public void setSphericHarmonicOrders(Integer sphericHarmonicOrders) {
        this.sphericHarmonicOrders = sphericHarmonicOrders;
    }

    public void setUpdateInterval(Integer updateInterval) {
        this.updateInterval = updateInterval;
    }
}
