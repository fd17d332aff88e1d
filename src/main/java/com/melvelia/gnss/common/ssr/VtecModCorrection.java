/*
 * Holds a VTEC grid message: a time, a list of grid values, hIon and reEarth, the grid origin lat
 * and lon with their steps and interval counts, a troposphere correction type code, and a model
 * type. setGpsTime stores the time, and both getGpsTime and the overriding getGPSTime read it
 * back.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.util.List;

public class VtecModCorrection extends SSRBase {
  private static final long serialVersionUID = 1L;
  /**
   * gpsTime, gridVtecList, hIon, reEarth and modType are package-private. Classes in this package
   * can read and write them directly without going through the accessors.
   */
  GPSTime gpsTime;
  List<GridVtec> gridVtecList;
  Double hIon;
  Double reEarth;

  private Double lat;
  private Double latStep;
  /**
   * The interval counts are boxed and read null until set. Unboxing one into an int before it is
   * set throws NullPointerException.
   */
  private Integer latIntervalNum;
  private Integer tropDelayCorrectionType;

  private Double lon;
  private Double lonStep;
  private Integer lonIntervalNum;
  Integer modType;


  /**
   * This class has no setGPSTime; the time only comes from setGpsTime or from direct access to the
   * field in the same package.
   */
  @Override
  public GPSTime getGPSTime() {
    return gpsTime;
  }

  public GPSTime getGpsTime() {
    return gpsTime;
  }

  public List<GridVtec> getGridVtecList() {
    return gridVtecList;
  }

  public Double getLat() {
    return lat;
  }

  public Integer getLatIntervalNum() {
    return latIntervalNum;
  }

  public Double getLatStep() {
    return latStep;
  }

  public Double getLon() {
    return lon;
  }

  public Integer getLonIntervalNum() {
    return lonIntervalNum;
  }

  public Double getLonStep() {
    return lonStep;
  }

  public Integer getModType() {
    return modType;
  }

  public Double getReEarth() {
    return reEarth;
  }

  public Integer getTropDelayCorrectionType() {
    return tropDelayCorrectionType;
  }

  public Double gethIon() {
    return hIon;
  }

  public void setGpsTime(GPSTime gpsTime) {
    this.gpsTime = gpsTime;
  }

  public void setGridVtecList(List<GridVtec> gridVtecList) {
    this.gridVtecList = gridVtecList;
  }

  public void setLat(Double lat) {
    this.lat = lat;
  }

  public void setLatIntervalNum(Integer latIntervalNum) {
    this.latIntervalNum = latIntervalNum;
  }

  public void setLatStep(Double latStep) {
    this.latStep = latStep;
  }

  public void setLon(Double lon) {
    this.lon = lon;
  }

  public void setLonIntervalNum(Integer lonIntervalNum) {
    this.lonIntervalNum = lonIntervalNum;
  }

  public void setLonStep(Double lonStep) {
    this.lonStep = lonStep;
  }

  public void setModType(Integer modType) {
    this.modType = modType;
  }

  public void setReEarth(Double reEarth) {
    this.reEarth = reEarth;
  }

  public void setTropDelayCorrectionType(Integer tropDelayCorrectionType) {
    this.tropDelayCorrectionType = tropDelayCorrectionType;
  }

  public void sethIon(Double hIon) {
    this.hIon = hIon;
  }
}
