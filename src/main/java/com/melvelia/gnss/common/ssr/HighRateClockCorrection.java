/*
 * Holds one high-rate clock correction message: an epoch time, an update interval, an iodSsr
 * value, solution and provider ids, and a list of per-satellite clock corrections. It is a mutable
 * holder whose fields stay null until set. It satisfies SSRBase's getGPSTime by returning the
 * epoch time.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.util.List;

public class HighRateClockCorrection extends SSRBase {

  private static final long                        serialVersionUID             = 1L;
  private GPSTime                                  epochTime;
  private Integer                                  updateInterval;
  private Integer                                  iodSsr;
  private Integer                                  solutionID;
  private Integer                                  providerID;
  private List<SatelliteHighRateClockCorrection>   satelliteHighRateClockCorrections;

  public HighRateClockCorrection() {
  }

  public GPSTime getEpochTime() {
    return epochTime;
  }

  /**
   * Returns the same epochTime that getEpochTime gives, so code working through SSRBase sees the
   * epoch set by setEpochTime.
   */
  @Override
  public GPSTime getGPSTime() {
    return this.epochTime;
  }

  public Integer getIodSsr() {
    return iodSsr;
  }

  public Integer getProviderID() {
    return providerID;
  }

  public List<SatelliteHighRateClockCorrection> getSatelliteHighRateClockCorrections() {
    return satelliteHighRateClockCorrections;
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

  /**
   * Stores the caller's list itself rather than a copy, so later additions to that list show up
   * through the getter.
   */
  public void setSatelliteHighRateClockCorrections(List<SatelliteHighRateClockCorrection> satelliteHighRateClockCorrections) {
    this.satelliteHighRateClockCorrections = satelliteHighRateClockCorrections;
  }

  public void setSolutionID(Integer solutionID) {
    this.solutionID = solutionID;
  }

  public void setUpdateInterval(Integer updateInterval) {
    this.updateInterval = updateInterval;
  }
}
