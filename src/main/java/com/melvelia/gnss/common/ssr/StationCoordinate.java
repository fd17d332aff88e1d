/*
 * Holds a reference station's id, the ITRF frame year, the coordinate epoch as a year and a day,
 * and the antenna point's ECEF X, Y and Z. All fields are primitives, so each reads 0 until it is
 * set. No time is stored, and getGPSTime builds a new GPSTime each time it is called.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

public class StationCoordinate extends SSRBase {
  private static final long serialVersionUID = 1L;

  private int stationId;
  private int itrfFrameYear;
  private int coordEpochYear;
  private int coordEpochDay;

  private double antennaPointECEF_X;
  private double antennaPointECEF_Y;
  private double antennaPointECEF_Z;

  public double getAntennaPointECEF_X() {
    return antennaPointECEF_X;
  }

  public double getAntennaPointECEF_Y() {
    return antennaPointECEF_Y;
  }

  public double getAntennaPointECEF_Z() {
    return antennaPointECEF_Z;
  }

  public int getCoordEpochDay() {
    return coordEpochDay;
  }

  public int getCoordEpochYear() {
    return coordEpochYear;
  }

  /**
   * Creates a new GPSTime with the no-argument constructor on every call. Two calls never return
   * the same object, and no setter can change what is returned.
   */
  @Override
  public GPSTime getGPSTime() {
    return new GPSTime();
  }

  public int getItrfFrameYear() {
    return itrfFrameYear;
  }

  public int getStationId() {
    return stationId;
  }

  public void setAntennaPointECEF_X(double antennaPointECEF_X) {
    this.antennaPointECEF_X = antennaPointECEF_X;
  }

  public void setAntennaPointECEF_Y(double antennaPointECEF_Y) {
    this.antennaPointECEF_Y = antennaPointECEF_Y;
  }

  public void setAntennaPointECEF_Z(double antennaPointECEF_Z) {
    this.antennaPointECEF_Z = antennaPointECEF_Z;
  }

  public void setCoordEpochDay(int coordEpochDay) {
    this.coordEpochDay = coordEpochDay;
  }

  public void setCoordEpochYear(int coordEpochYear) {
    this.coordEpochYear = coordEpochYear;
  }

  public void setItrfFrameYear(int itrfFrameYear) {
    this.itrfFrameYear = itrfFrameYear;
  }

  public void setStationId(int stationId) {
    this.stationId = stationId;
  }
}
