/*
 * Carries a station's RF band status at a GPS time: a station ID, an entry count and a list of
 * per-band records. Each RFBandInfo describes one band with its board type, flag bytes, frequency,
 * bandwidth, estimated and highest power, and a further byte array. The class only stores and
 * prints these values, and entries is kept separately from the list rather than derived from its
 * size.
 */
package com.melvelia.gnss.common.rinex;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 射频信号状态
 */
public class RFStatus implements Serializable, GPSTimeEnable {

  /**
   * Fixed serialization version; changing it breaks reading of previously serialized instances.
   */
  private static final long serialVersionUID = 1L;

  private String stationId;
  private Long entries;
  private List<RFBandInfo> bandInfoList;
  private GPSTime gpsTime;

  public List<RFBandInfo> getBandInfoList() {
    return bandInfoList;
  }

  public Long getEntries() {
    return entries;
  }

  /**
   * Returns the time stored by setGpsTime, or null before it is called.
   */
  @Override
  public GPSTime getGPSTime() {
    return gpsTime;
  }


  public String getStationId() {
    return stationId;
  }


  public void setBandInfoList(
      List<RFBandInfo> bandInfoList) {
    this.bandInfoList = bandInfoList;
  }

  public void setEntries(Long entries) {
    this.entries = entries;
  }

  public void setGpsTime(GPSTime gpsTime) {
    this.gpsTime = gpsTime;
  }

  public void setStationId(String stationId) {
    this.stationId = stationId;
  }

  @Override
  public String toString() {
    return "RFStatus{" +
        "stationId='" + stationId + '\'' +
        ", entries=" + entries +
        ", bandInfoList=" + bandInfoList +
        '}';
  }

  /**
   * RF状态信息
   */
  public static class RFBandInfo implements Serializable {

    /**
     * Needed because each band record is serialized as an element of bandInfoList.
     */
    private static final long serialVersionUID = 1L;

    private String boardType;
    /**
     * Arrays of boxed Byte, so individual elements may be null; both arrays are stored and
     * returned by reference.
     */
    private Byte[] flags;
    /**
     * The Float wrappers leave unset measurements as null rather than 0.
     */
    private Float frequency;
    private Float bandwidth;
    private Float estimatedPower;
    private Float highestPower;
    private Byte[] RFBandInfos;

    public Float getBandwidth() {
      return bandwidth;
    }

    public String getBoardType() {
      return boardType;
    }

    public Float getEstimatedPower() {
      return estimatedPower;
    }

    public Byte[] getFlags() {
      return flags;
    }

    public Float getFrequency() {
      return frequency;
    }

    public Float getHighestPower() {
      return highestPower;
    }

    public Byte[] getRFBandInfos() {
      return RFBandInfos;
    }

    public void setBandwidth(Float bandwidth) {
      this.bandwidth = bandwidth;
    }

    public void setBoardType(String boardType) {
      this.boardType = boardType;
    }

    public void setEstimatedPower(Float estimatedPower) {
      this.estimatedPower = estimatedPower;
    }

    public void setFlags(Byte[] flags) {
      this.flags = flags;
    }

    public void setFrequency(Float frequency) {
      this.frequency = frequency;
    }

    public void setHighestPower(Float highestPower) {
      this.highestPower = highestPower;
    }

    public void setRFBandInfos(Byte[] RFBandInfos) {
      this.RFBandInfos = RFBandInfos;
    }

    /**
     * Uses Arrays.toString so array contents print element by element instead of as an identity
     * hash; a null array prints as null.
     */
    @Override
    public String toString() {
      return "RFBandInfo{" +
          "boardType='" + boardType + '\'' +
          ", flags=" + Arrays.toString(flags) +
          ", frequency=" + frequency +
          ", bandwidth=" + bandwidth +
          ", estimatedPower=" + estimatedPower +
          ", highestPower=" + highestPower +
          ", RFBandInfos=" + Arrays.toString(RFBandInfos) +
          '}';
    }
  }
}
