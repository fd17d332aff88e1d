/*
 * Holds a grid id with vtec and rms values, plus a latitude, a longitude and hydrostatic and wet
 * vertical tropospheric delays. Every field is a nullable wrapper that stays null until its setter
 * runs, and nothing is computed.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;

public class GridVtec implements Serializable{

  private static final long serialVersionUID = 1L;
  /**
   * These three fields have default package access, so other classes in this package can read or
   * write them without going through the accessors.
   */
  Integer gridId;
  Double  vtec;
  Double  rms;

  public Integer getGridId() {
    return gridId;
  }

  public Double getLat() {
    return lat;
  }

  public Double getLon() {
    return lon;
  }

  public Double getRms() {
    return rms;
  }

  public Double getTropHydroVerticalDelay() {
    return tropHydroVerticalDelay;
  }

  public Double getTropWetVerticalDelay() {
    return tropWetVerticalDelay;
  }

  public Double getVtec() {
    return vtec;
  }

  public void setGridId(Integer gridId) {
    this.gridId = gridId;
  }

  public void setLat(Double lat) {
    this.lat = lat;
  }

  public void setLon(Double lon) {
    this.lon = lon;
  }

  public void setRms(Double rms) {
    this.rms = rms;
  }

  public void setTropHydroVerticalDelay(Double tropHydroVerticalDelay) {
    this.tropHydroVerticalDelay = tropHydroVerticalDelay;
  }

  public void setTropWetVerticalDelay(Double tropWetVerticalDelay) {
    this.tropWetVerticalDelay = tropWetVerticalDelay;
  }

  public void setVtec(Double vtec) {
    this.vtec = vtec;
  }

  private Double lon;
  private Double lat;
  private Double tropWetVerticalDelay;
  private Double tropHydroVerticalDelay;

}
