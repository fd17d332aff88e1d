/*
 * Holds one STEC correction message: the epoch, provider and solution ids, STEC type, update
 * interval, IOD, a network id, and a list of per-satellite corrections. It also describes a grid
 * by its origin lat and lon, the step sizes, and the number of intervals along each axis. The
 * setters store values as given. getGPSTime and getEpochTime both return the same epochTime field,
 * so base-class callers and direct callers see the same time.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.util.List;

public class StecCorrection extends SSRBase {
  private static final long serialVersionUID = 1L;

  private GPSTime epochTime;
  private Integer providerID;
  private Integer solutionID;
  private Integer stecType;
  private Integer updateInterval;
  private Integer iodSsr;
  private Double latStep;
  private Double lonStep;
  /**
   * These interval counts are primitive ints and read 0 until set, while the boxed fields around
   * them read null. An unset count therefore cannot be told apart from a count of zero.
   */
  private int latIntervalNum;
  private int lonIntervalNum;
  private Double lat;
  private Double lon;
  private Integer networkId;
  /**
   * Not initialised, so getSatelliteSingleStecList returns null until a list has been set.
   */
  private List<SatelliteStecCorrection> satelliteStecCorrectionList;

  public GPSTime getEpochTime() {
    return epochTime;
  }

  /**
   * Returns the same reference as getEpochTime, which is null before setEpochTime is called.
   */
  @Override
  public GPSTime getGPSTime() {
    return epochTime;
  }

  public Integer getIodSsr() {
    return iodSsr;
  }

  public Double getLat() {
    return lat;
  }

  public int getLatIntervalNum() {
    return latIntervalNum;
  }

  public Double getLatStep() {
    return latStep;
  }

  public Double getLon() {
    return lon;
  }

  public int getLonIntervalNum() {
    return lonIntervalNum;
  }

  public Double getLonStep() {
    return lonStep;
  }

  public Integer getNetworkId() {
    return networkId;
  }

  public Integer getProviderID() {
    return providerID;
  }

  public List<SatelliteStecCorrection> getSatelliteStecCorrectionList() {
    return satelliteStecCorrectionList;
  }

  public Integer getSolutionID() {
    return solutionID;
  }

  public Integer getStecType() {
    return stecType;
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

  public void setLat(Double lat) {
    this.lat = lat;
  }

  public void setLatIntervalNum(int latIntervalNum) {
    this.latIntervalNum = latIntervalNum;
  }

  public void setLatStep(Double latStep) {
    this.latStep = latStep;
  }

  public void setLon(Double lon) {
    this.lon = lon;
  }

  public void setLonIntervalNum(int lonIntervalNum) {
    this.lonIntervalNum = lonIntervalNum;
  }

  public void setLonStep(Double lonStep) {
    this.lonStep = lonStep;
  }

  public void setNetworkId(Integer networkId) {
    this.networkId = networkId;
  }

  public void setProviderID(Integer providerID) {
    this.providerID = providerID;
  }

  /**
   * Keeps the caller's list reference without copying it.
   */
  public void setSatelliteStecCorrectionList(List<SatelliteStecCorrection> satelliteStecCorrectionList) {
    this.satelliteStecCorrectionList = satelliteStecCorrectionList;
  }

  public void setSolutionID(Integer solutionID) {
    this.solutionID = solutionID;
  }

  public void setStecType(Integer stecType) {
    this.stecType = stecType;
  }

  public void setUpdateInterval(Integer updateInterval) {
    this.updateInterval = updateInterval;
  }
}
