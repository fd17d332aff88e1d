/*
 * Holds one grid point's correction values: a GPSTime, a grid id, a latitude and longitude,
 * hydrostatic and wet vertical tropospheric delays, and a list of per-satellite grid corrections.
 * It is a plain mutable holder. Every field starts null and is filled only through its setter,
 * with no checks or derived values. It extends SSRBase and supplies that type's getGPSTime from
 * the same field the plain getter reads.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.util.List;

public class GridCorrection extends SSRBase {

  private static final long serialVersionUID = 1L;

  private GPSTime                          gpsTime;

  private Integer                          gridId;

  private Double                           lat;

  private Double                           lon;

  /**
   * The field, its getter and its setter are all marked deprecated, and nothing else in the class
   * reads it.
   */
  @Deprecated
  private Double                           troposphereQi;
  private List<SatelliteGridCorrection>    satelliteGridCorrectionList;
  private Double                           tropHydroVerticalDelay;
  private Double                           tropWetVerticalDelay;

  /**
   * Both getGPSTime and getGpsTime return the one gpsTime field, so a value set through setGpsTime
   * is what either of them reports.
   */
  @Override
  public GPSTime getGPSTime() {
    return this.gpsTime;
  }

  public GPSTime getGpsTime() {
    return gpsTime;
  }

  public Integer getGridId() {
    return gridId;
  }

  public Double getLat() {
    return lat;
  }

  public Double getLon() {
    return lon;
  }

  public List<SatelliteGridCorrection> getSatelliteGridCorrectionList() {
    return satelliteGridCorrectionList;
  }

  public Double getTropHydroVerticalDelay() {
    return tropHydroVerticalDelay;
  }

  public Double getTropWetVerticalDelay() {
    return tropWetVerticalDelay;
  }

  @Deprecated
  public Double getTroposphereQi() {
    return troposphereQi;
  }

  public void setGpsTime(GPSTime gpsTime) {
    this.gpsTime = gpsTime;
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

  public void setSatelliteGridCorrectionList(List<SatelliteGridCorrection> satelliteGridCorrectionList) {
    this.satelliteGridCorrectionList = satelliteGridCorrectionList;
  }

  public void setTropHydroVerticalDelay(Double tropHydroVerticalDelay) {
    this.tropHydroVerticalDelay = tropHydroVerticalDelay;
  }

  public void setTropWetVerticalDelay(Double tropWetVerticalDelay) {
    this.tropWetVerticalDelay = tropWetVerticalDelay;
  }

  @Deprecated
  public void setTroposphereQi(Double troposphereQi) {
    this.troposphereQi = troposphereQi;
  }

}
