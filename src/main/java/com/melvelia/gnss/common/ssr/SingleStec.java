/*
 * Holds one single-STEC message: its time, provider and solution ids, cell id, IOD, update
 * interval, a position given as latitude, longitude and radius, the wet and hydrostatic vertical
 * tropospheric delays with a quality value, and a list of per-satellite entries. Each setter
 * stores its argument as given and each getter returns the stored value. getGPSTime overrides the
 * base class and returns whatever setGPSTime last stored.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.util.ArrayList;
import java.util.List;

public class SingleStec extends SSRBase {
  private static final long serialVersionUID = 1L;

  private GPSTime gpsTime;
  private Integer providerID;
  private Integer solutionID;
  private Integer cellId;
  private Integer iodSsr;
  private Integer updateInterval;
  private Double latitude;
  private Double longitude;
  private Double radius;

  private Double tropWetVerticalDelay;
  private Double tropHydroVerticalDelay;
  private Double tropDelayQi;

  /**
   * Starts as an empty list, so the getter returns a non-null list until
   * setSatelliteSingleStecList replaces it. The getter hands out this same list, so callers that
   * add to it change this object.
   */
  private List<SatelliteSingleStec> satelliteSingleStecList = new ArrayList<>();

  public Integer getCellId() {
    return cellId;
  }

  /**
   * Returns null until setGPSTime has been called.
   */
  @Override
  public GPSTime getGPSTime() {
    return gpsTime;
  }

  public Integer getIodSsr() {
    return iodSsr;
  }

  public Double getLatitude() {
    return latitude;
  }

  public Double getLongitude() {
    return longitude;
  }

  public Integer getProviderID() {
    return providerID;
  }

  public Double getRadius() {
    return radius;
  }

  public List<SatelliteSingleStec> getSatelliteSingleStecList() {
    return satelliteSingleStecList;
  }

  public Integer getSolutionID() {
    return solutionID;
  }

  public Double getTropDelayQi() {
    return tropDelayQi;
  }

  public Double getTropHydroVerticalDelay() {
    return tropHydroVerticalDelay;
  }

  public Double getTropWetVerticalDelay() {
    return tropWetVerticalDelay;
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

  public void setIodSsr(Integer iodSsr) {
    this.iodSsr = iodSsr;
  }

  public void setLatitude(Double latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(Double longitude) {
    this.longitude = longitude;
  }

  public void setProviderID(Integer providerID) {
    this.providerID = providerID;
  }

  public void setRadius(Double radius) {
    this.radius = radius;
  }

  /**
   * Keeps the reference passed in, with no copy. Passing null makes getSatelliteSingleStecList
   * return null from then on.
   */
  public void setSatelliteSingleStecList(List<SatelliteSingleStec> satelliteSingleStecList) {
    this.satelliteSingleStecList = satelliteSingleStecList;
  }

  public void setSolutionID(Integer solutionID) {
    this.solutionID = solutionID;
  }

  public void setTropDelayQi(Double tropDelayQi) {
    this.tropDelayQi = tropDelayQi;
  }

  public void setTropHydroVerticalDelay(Double tropHydroVerticalDelay) {
    this.tropHydroVerticalDelay = tropHydroVerticalDelay;
  }

  public void setTropWetVerticalDelay(Double tropWetVerticalDelay) {
    this.tropWetVerticalDelay = tropWetVerticalDelay;
  }

  public void setUpdateInterval(Integer updateInterval) {
    this.updateInterval = updateInterval;
  }
}
