/*
 * Holds a receiver's identity snapshot: name, type, serial number, firmware version, board vendor
 * type, a change flag and a list of board descriptions, stamped with a GPS time. It is a
 * serializable bean with no logic beyond accessors and toString. Its nested BoardInfo is a
 * separate class from the one in N1RTStationInfoEx even though both share the simple name, so code
 * using both must qualify them.
 */
package com.melvelia.gnss.common.rinex;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;

import java.io.Serializable;
import java.util.List;

/**
 * 实时接收机状态(新): type、sn、firmwareVersion(固件版本号)、boardVendorType 及板卡信息
 */
public class NRTStationInfoEx implements Serializable, GPSTimeEnable {

  /**
   * Fixed serialization version; changing it breaks reading of instances serialized earlier.
   */
  private static final long serialVersionUID = 1L;

  private String name;
  private String type;
  private String sn;
  private String firmwareVersion;
  private GPSTime gpsTime;
  private String boardVendorType;
  /**
   * Primitive boolean, so it is false until setIsChange is called and can never be null, unlike
   * the other fields.
   */
  private boolean isChange;
  /**
   * Stored by reference as given; a null list is allowed and prints as null.
   */
  private List<BoardInfo> boardInfoList;

  public List<BoardInfo> getBoardInfoList() {
    return boardInfoList;
  }

  public String getBoardVendorType() {
    return boardVendorType;
  }

  public String getFirmwareVersion() {
    return firmwareVersion;
  }

  /**
   * Satisfies GPSTimeEnable with the value set through setGpsTime, or null if it was never set.
   */
  @Override
  public GPSTime getGPSTime() {
    return gpsTime;
  }

  public boolean getIsChange() {
    return isChange;
  }

  public String getName() {
    return name;
  }

  public String getSn() {
    return sn;
  }

  public String getType() {
    return type;
  }

  public void setBoardInfoList(List<BoardInfo> boardInfoList) {
    this.boardInfoList = boardInfoList;
  }

  public void setBoardVendorType(String boardVendorType) {
    this.boardVendorType = boardVendorType;
  }

  public void setFirmwareVersion(String firmwareVersion) {
    this.firmwareVersion = firmwareVersion;
  }

  public void setGpsTime(GPSTime gpsTime) {
    this.gpsTime = gpsTime;
  }

  public void setIsChange(boolean isChange) {
    this.isChange = isChange;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSn(String sn) {
    this.sn = sn;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * Strings print in single quotes, null fields as null, and the board list through
   * BoardInfo.toString.
   */
  @Override
  public String toString() {
    return "NRTStationInfoEx{" +
        "name='" + name + '\'' +
        ", type='" + type + '\'' +
        ", sn='" + sn + '\'' +
        ", firmwareVersion='" + firmwareVersion + '\'' +
        ", gpsTime=" + gpsTime +
        ", boardVendorType='" + boardVendorType + '\'' +
        ", isChange=" + isChange +
        ", boardInfoList=" + boardInfoList +
        '}';
  }

  /**
   * 板卡信息
   */
  public static class BoardInfo implements Serializable {

    /**
     * Needed because each BoardInfo is serialized as an element of boardInfoList.
     */
    private static final long serialVersionUID = 1L;

    private String oemBoardType;
    private String oemBoardFirmwareVersion;
    private String oemBoardHardwareVersion;
    /**
     * lat and lon are Double and antennaHeight is Float, all boxed, so unset values stay null
     * rather than zero.
     */
    private Double lat;
    private Double lon;
    private Float antennaHeight;
    private Integer boardReserved;
    private String oemBoardSN;
    /**
     * compDate is kept as text; no date parsing or format check happens here.
     */
    private String compDate;
    private String boardVendor;

    /**
     * Exposes the class's serialization version constant; it returns 1L no matter which instance
     * is involved.
     */
    public static long getSerialVersionUID() {
      return serialVersionUID;
    }

    public Float getAntennaHeight() {
      return antennaHeight;
    }

    public Integer getBoardReserved() {
      return boardReserved;
    }

    public String getBoardVendor() {
      return boardVendor;
    }

    public String getCompDate() {
      return compDate;
    }

    public Double getLat() {
      return lat;
    }

    public Double getLon() {
      return lon;
    }

    public String getOemBoardFirmwareVersion() {
      return oemBoardFirmwareVersion;
    }

    public String getOemBoardHardwareVersion() {
      return oemBoardHardwareVersion;
    }

    public String getOemBoardSN() {
      return oemBoardSN;
    }

    public String getOemBoardType() {
      return oemBoardType;
    }

    public void setAntennaHeight(Float antennaHeight) {
      this.antennaHeight = antennaHeight;
    }

    public void setBoardReserved(Integer boardReserved) {
      this.boardReserved = boardReserved;
    }

    public void setBoardVendor(String boardVendor) {
      this.boardVendor = boardVendor;
    }

    public void setCompDate(String compDate) {
      this.compDate = compDate;
    }

    public void setLat(Double lat) {
      this.lat = lat;
    }

    public void setLon(Double lon) {
      this.lon = lon;
    }

    public void setOemBoardFirmwareVersion(String oemBoardFirmwareVersion) {
      this.oemBoardFirmwareVersion = oemBoardFirmwareVersion;
    }

    public void setOemBoardHardwareVersion(String oemBoardHardwareVersion) {
      this.oemBoardHardwareVersion = oemBoardHardwareVersion;
    }

    public void setOemBoardSN(String oemBoardSN) {
      this.oemBoardSN = oemBoardSN;
    }

    public void setOemBoardType(String oemBoardType) {
      this.oemBoardType = oemBoardType;
    }

    /**
     * Prints every board field, quoting strings and showing null for anything unset.
     */
    @Override
    public String toString() {
      return "BoardInfo{" +
          "oemBoardType='" + oemBoardType + '\'' +
          ", oemBoardFirmwareVersion='" + oemBoardFirmwareVersion + '\'' +
          ", oemBoardHardwareVersion='" + oemBoardHardwareVersion + '\'' +
          ", lat=" + lat +
          ", lon=" + lon +
          ", antennaHeight=" + antennaHeight +
          ", boardReserved=" + boardReserved +
          ", oemBoardSN='" + oemBoardSN + '\'' +
          ", compDate='" + compDate + '\'' +
          ", boardVendor='" + boardVendor + '\'' +
          '}';
    }
  }
}
