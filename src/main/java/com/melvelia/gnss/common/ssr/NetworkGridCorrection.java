/*
 * Holds one network grid correction message. It carries timing and identity values (a GPSTime, an
 * update interval, a multiple-message indicator, iodSsr, and solution, provider and network ids),
 * STEC and troposphere settings, grid values (latitude and longitude, steps, interval counts and a
 * reference epoch) and a list of GridCorrection entries. Apart from
 * isBroadcastStecResidualCorrection, every accessor just reads or writes one field with no checks.
 * getGPSTime, the SSRBase method, returns the gpsTime field, which is separate from tropGpsTime
 * and refEpochTime.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.util.List;

public class NetworkGridCorrection extends SSRBase {

  private static final long                        serialVersionUID          = 1L;

  private GPSTime                                  gpsTime;

  private Integer                                  updateInterval;

  private Integer                                  multipleMessageIndicator;

  /**
   * Stored as a Short wrapper, so it stays null until setNetworkIntegrity runs.
   */
  private Short                                    networkIntegrity;

  private Integer                                  iodSsr;
  private Integer                                  solutionID;
  private Integer                                  providerID;

  private Integer                                  networkId;

  private Integer                                  stecCorrectionType;
  @Deprecated
  private boolean                                  broadcastStecResidualCorrection;

  private Integer                                  stecResidualCorrectionRange;
  /**
   * Deprecated alongside tropDelayQi. Both have a getter and a setter, and each reads only its own
   * field, so setting one does not change the other.
   */
  @Deprecated
  private Integer                                  tropDelayQualityIndicator;

  private Double                                   tropDelayQi;

  /**
   * tropGpsTime and refEpochTime are separate from gpsTime, and getGPSTime never returns either of
   * them.
   */
  private GPSTime                                  tropGpsTime;

  private Integer                                  tropDelayCorrectionType;

  /**
   * The interval counts, steps, latitude and longitude are stored as given. Nothing here checks
   * that the size of gridCorrectionList matches the counts.
   */
  private Integer                                  latIntervalNum;

  private Integer                                  lonIntervalNum;

  private GPSTime                                  refEpochTime;

  private Double                                   latStep;

  private Double                                   lonStep;

  private Double                                   latitude;

  private Double                                   longitude;

  /**
   * The list is stored and returned by reference, so edits the caller makes after
   * setGridCorrectionList show through getGridCorrectionList.
   */
  private List<GridCorrection>                     gridCorrectionList;

  /**
   * Three-state flag: null when never set, otherwise the last value passed to
   * setBroadcastStecResidualCorrection. It backs both broadcast accessors.
   */
  private Boolean                                  broadcastStecCorrection;

  public NetworkGridCorrection() {

  }

  @Override
  public GPSTime getGPSTime() {
    return this.gpsTime;
  }

  public List<GridCorrection> getGridCorrectionList() {
    return gridCorrectionList;
  }

  public Integer getIodSsr() {
    return iodSsr;
  }

  public Integer getLatIntervalNum() {
    return latIntervalNum;
  }

  public Double getLatStep() {
    return latStep;
  }

  public Double getLatitude() {
    return latitude;
  }

  public Integer getLonIntervalNum() {
    return lonIntervalNum;
  }

  public Double getLonStep() {
    return lonStep;
  }

  public Double getLongitude() {
    return longitude;
  }

  public Integer getMultipleMessageIndicator() {
    return multipleMessageIndicator;
  }

  public Integer getNetworkId() {
    return networkId;
  }

  public Short getNetworkIntegrity() {
    return networkIntegrity;
  }

  public Integer getProviderID() {
    return providerID;
  }

  public GPSTime getRefEpochTime() {
    return refEpochTime;
  }

  public Integer getSolutionID() {
    return solutionID;
  }

  public Integer getStecCorrectionType() {
    return stecCorrectionType;
  }

  public Integer getStecResidualCorrectionRange() {
    return stecResidualCorrectionRange;
  }

  public Integer getTropDelayCorrectionType() {
    return tropDelayCorrectionType;
  }

  public Double getTropDelayQi() {
    return tropDelayQi;
  }

  public Integer getTropDelayQualityIndicator() {
    return tropDelayQualityIndicator;
  }

  public GPSTime getTropGpsTime() {
    return tropGpsTime;
  }

  public Integer getUpdateInterval() {
    return updateInterval;
  }

  // an unset value counts as broadcasting
  public boolean isBroadcastStecResidualCorrection() {
    // Reads the field once into a local, so the null check and the unboxing below use the same
    // value. Returning the field directly would unbox null and throw NullPointerException. For
    // example, a new instance reports true, and after setBroadcastStecResidualCorrection(false) it
    // reports false.
    Boolean broadcastStecCorrection = this.broadcastStecCorrection;
    if (broadcastStecCorrection == null) {
      return true;
    }
    return broadcastStecCorrection;
  }

  /**
   * Takes a primitive boolean, so once it is called this setter can't put the flag back to null,
   * and the null-means-true default no longer applies.
   */
  public void setBroadcastStecResidualCorrection(boolean broadcastStecResidualCorrection) {
    this.broadcastStecCorrection = broadcastStecResidualCorrection;
  }

  /**
   * The only setter for gpsTime, the value getGPSTime returns.
   */
  public void setGPSTime(GPSTime gpsTime) {
    this.gpsTime = gpsTime;
  }

  public void setGridCorrectionList(List<GridCorrection> gridCorrectionList) {
    this.gridCorrectionList = gridCorrectionList;
  }

  public void setIodSsr(Integer iodSsr) {
    this.iodSsr = iodSsr;
  }

  public void setLatIntervalNum(Integer latIntervalNum) {
    this.latIntervalNum = latIntervalNum;
  }

  public void setLatStep(Double latStep) {
    this.latStep = latStep;
  }

  public void setLatitude(Double latitude) {
    this.latitude = latitude;
  }

  public void setLonIntervalNum(Integer lonIntervalNum) {
    this.lonIntervalNum = lonIntervalNum;
  }

  public void setLonStep(Double lonStep) {
    this.lonStep = lonStep;
  }

  public void setLongitude(Double longitude) {
    this.longitude = longitude;
  }

  public void setMultipleMessageIndicator(Integer multipleMessageIndicator) {
    this.multipleMessageIndicator = multipleMessageIndicator;
  }

  public void setNetworkId(Integer networkId) {
    this.networkId = networkId;
  }

  public void setNetworkIntegrity(Short networkIntegrity) {
    this.networkIntegrity = networkIntegrity;
  }

  public void setProviderID(Integer providerID) {
    this.providerID = providerID;
  }

  public void setRefEpochTime(GPSTime refEpochTime) {
    this.refEpochTime = refEpochTime;
  }

  public void setSolutionID(Integer solutionID) {
    this.solutionID = solutionID;
  }

  public void setStecCorrectionType(Integer stecCorrectionType) {
    this.stecCorrectionType = stecCorrectionType;
  }

  public void setStecResidualCorrectionRange(Integer stecResidualCorrectionRange) {
    this.stecResidualCorrectionRange = stecResidualCorrectionRange;
  }

  public void setTropDelayCorrectionType(Integer tropDelayCorrectionType) {
    this.tropDelayCorrectionType = tropDelayCorrectionType;
  }

  public void setTropDelayQi(Double tropDelayQi) {
    this.tropDelayQi = tropDelayQi;
  }

  public void setTropDelayQualityIndicator(Integer tropDelayQualityIndicator) {
    this.tropDelayQualityIndicator = tropDelayQualityIndicator;
  }

  public void setTropGpsTime(GPSTime tropGpsTime) {
    this.tropGpsTime = tropGpsTime;
  }

  public void setUpdateInterval(Integer updateInterval) {
    this.updateInterval = updateInterval;
  }

}
