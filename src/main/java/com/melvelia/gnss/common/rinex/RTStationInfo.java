/*
 * Holds a receiver status snapshot: name, uptime, power supply, storage, voltage, a single
 * satellite count and temperature, stamped with a GPS time. Unlike N1RTStationInfoEx it has no
 * per-board breakdown, CPU or memory, and it prints with Object's default toString. All readings
 * are boxed, so null means not set.
 */
package com.melvelia.gnss.common.rinex;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;

import java.io.Serializable;

/**
 * 接收机实时状态
 */
public class RTStationInfo implements Serializable, GPSTimeEnable {

  /**
   * Fixed serialization version; changing it breaks reading of earlier serialized instances.
   */
  private static final long serialVersionUID = 1L;

  private String name;
  private Long onlineTime;
  private Byte powerSupply;
  private Short storageSpace;
  private Short voltage;
  private Integer svNum;
  private Short temperature;
  private GPSTime gpsTime;

  /**
   * Returns the time stored by setGpsTime, or null before it is called.
   */
  @Override
  public GPSTime getGPSTime() {
    return gpsTime;
  }

  public String getName() {
    return name;
  }

  public Long getOnlineTime() {
    return onlineTime;
  }

  public Byte getPowerSupply() {
    return powerSupply;
  }

  public Short getStorageSpace() {
    return storageSpace;
  }

  public Integer getSvNum() {
    return svNum;
  }

  public Short getTemperature() {
    return temperature;
  }

  public Short getVoltage() {
    return voltage;
  }


  public void setGpsTime(GPSTime gpsTime) {
    this.gpsTime = gpsTime;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOnlineTime(Long onlineTime) {
    this.onlineTime = onlineTime;
  }

  public void setPowerSupply(Byte powerSupply) {
    this.powerSupply = powerSupply;
  }

  public void setStorageSpace(Short storageSpace) {
    this.storageSpace = storageSpace;
  }

  public void setSvNum(Integer svNum) {
    this.svNum = svNum;
  }

  public void setTemperature(Short temperature) {
    this.temperature = temperature;
  }

  public void setVoltage(Short voltage) {
    this.voltage = voltage;
  }
}
