/*
 * Base record for one satellite's navigation data, keyed by system ID and PRN, carrying a
 * reference time and the station it came from; the fields are protected so subclasses can fill
 * them directly.
 */
package com.melvelia.gnss.common.rinex;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.Station;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;

import java.io.Serializable;

/**
 * 星历数据
 */
public class NavData implements Serializable, GPSTimeEnable {

  private static final long serialVersionUID = 1L;

  /**
   * 卫星系统编号
   */
  protected int systemID;

  /**
   * 卫星PRN编号
   */
  protected int prn;

  /**
   * 参考时间
   */
  protected GPSTime referenceTime;

  /**
   * 站点信息
   */
  protected Station station;

  /**
   * The GPSTimeEnable time is the reference time set through setReferenceTime, or null until it is
   * set.
   */
  @Override
  public GPSTime getGPSTime() {
    return referenceTime;
  }

  public int getPrn() {
    return prn;
  }

  public Station getStation() {
    return station;
  }

  public int getSystemID() {
    return systemID;
  }

  public void setPrn(int prn) {
    this.prn = prn;
  }

  public void setReferenceTime(GPSTime referenceTime) {
    this.referenceTime = referenceTime;
  }

  public void setStation(Station station) {
    this.station = station;
  }

  public void setSystemID(int systemID) {
    this.systemID = systemID;
  }
}
