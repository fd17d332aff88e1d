/*
 * Holds one phase bias message: an epoch time, an update interval, iodSsr, solution and provider
 * ids, two consistency indicators and a list of per-satellite phase biases. It is a mutable holder
 * whose fields stay null until set. getGPSTime, required by SSRBase, returns the epoch time, so
 * code working through SSRBase sees the same instant as getEpochTime.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.util.List;

public class PhaseBias extends SSRBase {

  private static final long                       serialVersionUID                = 1L;
  private GPSTime                                 epochTime;

  private Integer                                 updateInterval;

  private Integer                                 iodSsr;

  private Integer                                 solutionID;
  private Integer                                 providerID;

  /**
   * Both indicators are Integer wrappers kept as given. Null means never set, and no range is
   * checked here.
   */
  private Integer                                 dispersiveBiasConsistencyIndicator;

  private Integer                                 mwConsistencyIndicator;
  private List<SatellitePhaseBias>                phaseBiasList;

  public PhaseBias() {

  }

  public Integer getDispersiveBiasConsistencyIndicator() {
    return dispersiveBiasConsistencyIndicator;
  }

  public GPSTime getEpochTime() {
    return epochTime;
  }

  /**
   * The override returns epochTime directly, since the class has no separate timestamp field.
   */
  @Override
  public GPSTime getGPSTime() {
    return this.epochTime;
  }

  public Integer getIodSsr() {
    return iodSsr;
  }

  public Integer getMwConsistencyIndicator() {
    return mwConsistencyIndicator;
  }

  public List<SatellitePhaseBias> getPhaseBiasList() {
    return phaseBiasList;
  }

  public Integer getProviderID() {
    return providerID;
  }

  public Integer getSolutionID() {
    return solutionID;
  }

  public Integer getUpdateInterval() {
    return updateInterval;
  }

  public void setDispersiveBiasConsistencyIndicator(Integer dispersiveBiasConsistencyIndicator) {
    this.dispersiveBiasConsistencyIndicator = dispersiveBiasConsistencyIndicator;
  }

  public void setEpochTime(GPSTime epochTime) {
    this.epochTime = epochTime;
  }

  public void setIodSsr(Integer iodSsr) {
    this.iodSsr = iodSsr;
  }

  public void setMwConsistencyIndicator(Integer mwConsistencyIndicator) {
    this.mwConsistencyIndicator = mwConsistencyIndicator;
  }

  /**
   * Stores the list reference itself, so a caller that keeps and changes the list after this call
   * changes what getPhaseBiasList returns.
   */
  public void setPhaseBiasList(List<SatellitePhaseBias> phaseBiasList) {
    this.phaseBiasList = phaseBiasList;
  }

  public void setProviderID(Integer providerID) {
    this.providerID = providerID;
  }

  public void setSolutionID(Integer solutionID) {
    this.solutionID = solutionID;
  }

  public void setUpdateInterval(Integer updateInterval) {
    this.updateInterval = updateInterval;
  }

}
