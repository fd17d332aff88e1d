/*
 * Holds one orbit correction message: an epoch time, iodSsr, solution and provider ids, an update
 * interval, a satellite reference datum value and a list of per-satellite orbit corrections.
 * Fields start null and are set one by one with no checks. getGPSTime, required by SSRBase,
 * returns the epoch time.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.util.List;

public class OrbitCorrection extends SSRBase {

  private static final long                 serialVersionUID = 1L;

  private List<SatelliteOrbitCorrection>    orbitCorrectionList;

  private Integer                           iodSsr;
  private Integer                           solutionID;
  private Integer                           providerID;
  private Integer                           updateInterval;
  /**
   * An Integer code kept as passed to the setter. This class gives it no meaning and does not
   * check its range.
   */
  private Integer                           satelliteReferenceDatum;

  private GPSTime                           epochTime;

  public OrbitCorrection() {

  }

  public GPSTime getEpochTime() {
    return epochTime;
  }

  /**
   * Returns the same object as getEpochTime, so the two can't disagree.
   */
  @Override
  public GPSTime getGPSTime() {
    return this.epochTime;
  }

  public Integer getIodSsr() {
    return iodSsr;
  }

  public List<SatelliteOrbitCorrection> getOrbitCorrectionList() {
    return orbitCorrectionList;
  }

  public Integer getProviderID() {
    return providerID;
  }

  public Integer getSatelliteReferenceDatum() {
    return satelliteReferenceDatum;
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

  /**
   * Keeps the caller's list reference rather than a copy, so a later change to that list shows
   * through getOrbitCorrectionList.
   */
  public void setOrbitCorrectionList(List<SatelliteOrbitCorrection> orbitCorrectionList) {
    this.orbitCorrectionList = orbitCorrectionList;
  }

  public void setProviderID(Integer providerID) {
    this.providerID = providerID;
  }

  public void setSatelliteReferenceDatum(Integer satelliteReferenceDatum) {
    this.satelliteReferenceDatum = satelliteReferenceDatum;
  }

  public void setSolutionID(Integer solutionID) {
    this.solutionID = solutionID;
  }

  public void setUpdateInterval(Integer updateInterval) {
    this.updateInterval = updateInterval;
  }

}
