/*
 * Holds one snapshot of a receiver's real-time status as a plain serializable bean: name, uptime,
 * power, storage, voltage, CPU, memory, temperature and RSRP4G readings, a board type, a list of
 * per-board satellite counts and the GPS time of the snapshot. Callers fill it through the setters
 * and read it back through the getters; nothing is validated or derived. Every reading uses a
 * boxed type, so null marks a value that was never set. The nested BoardInfo carries the per-board
 * counts and prints element by element inside toString.
 */
package com.melvelia.gnss.common.rinex;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;

import java.io.Serializable;
import java.util.List;

/**
 * 接收机实时状态 (新)
 */
public class N1RTStationInfoEx implements Serializable, GPSTimeEnable {

  /**
   * Java serialization checks this value when it reads a stored or transmitted instance; changing
   * it makes previously serialized objects fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  private String name;
  private Long onlineTime;
  /**
   * The Byte and Short wrappers bound what can be stored: powerSupply, cpu and memory hold -128 to
   * 127, and the Short fields hold -32768 to 32767, so a wider decoded value must be narrowed
   * before it is set.
   */
  private Byte powerSupply;
  private Short storageSpace;
  private Short voltage;
  private Byte cpu;
  private Byte memory;
  private Short temperature;
  private Short RSRP4G;
  /**
   * The setter stores the caller's list itself, so later changes to that list are visible here; a
   * null list is allowed and prints as null in toString.
   */
  private List<BoardInfo> boardInfoList;
  private String boardType;
  private GPSTime gpsTime;


  public List<BoardInfo> getBoardInfoList() {
    return boardInfoList;
  }

  public String getBoardType() {
    return boardType;
  }

  public Byte getCpu() {
    return cpu;
  }

  /**
   * Implements GPSTimeEnable by returning whatever setGpsTime last stored, or null before it is
   * called; the setter's name differs in case from this getter.
   */
  @Override
  public GPSTime getGPSTime() {
    return gpsTime;
  }

  public Byte getMemory() {
    return memory;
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

  public Short getRSRP4G() {
    return RSRP4G;
  }

  public Short getStorageSpace() {
    return storageSpace;
  }

  public Short getTemperature() {
    return temperature;
  }

  public Short getVoltage() {
    return voltage;
  }

  public void setBoardInfoList(List<BoardInfo> boardInfoList) {
    this.boardInfoList = boardInfoList;
  }

  public void setBoardType(String boardType) {
    this.boardType = boardType;
  }

  public void setCpu(Byte cpu) {
    this.cpu = cpu;
  }

  public void setGpsTime(GPSTime gpsTime) {
    this.gpsTime = gpsTime;
  }

  public void setMemory(Byte memory) {
    this.memory = memory;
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

  public void setRSRP4G(Short RSRP4G) {
    this.RSRP4G = RSRP4G;
  }

  public void setStorageSpace(Short storageSpace) {
    this.storageSpace = storageSpace;
  }

  public void setTemperature(Short temperature) {
    this.temperature = temperature;
  }

  public void setVoltage(Short voltage) {
    this.voltage = voltage;
  }

  /**
   * Null fields print as the word null, strings are wrapped in single quotes, and the board list
   * prints through each BoardInfo's own toString.
   */
  @Override
  public String toString() {
    return "N1RTStationInfoEx{" +
        "name='" + name + '\'' +
        ", onlineTime=" + onlineTime +
        ", powerSupply=" + powerSupply +
        ", storageSpace=" + storageSpace +
        ", voltage=" + voltage +
        ", cpu=" + cpu +
        ", memory=" + memory +
        ", temperature=" + temperature +
        ", RSRP4G=" + RSRP4G +
        ", boardInfoList=" + boardInfoList +
        ", boardType='" + boardType + '\'' +
        ", gpsTime=" + gpsTime +
        '}';
  }

  /**
   * 板子接收卫星数量
   */
  public static class BoardInfo implements Serializable {
    /**
     * Needed because each BoardInfo is serialized on its own as an element of boardInfoList;
     * changing it breaks reading earlier serialized boards in the same way.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 板子名
     */
    private String name;
    /**
     * 板子接收GPS卫星数量
     */
    private Short boardGPSSVN;
    /**
     * 板子接收GLO卫星数量
     */
    private Short boardGLOSVN;
    /**
     * 板子接收GAL卫星数量
     */
    private Short boardGALSVN;
    /**
     * 板子接收BDS卫星数量
     */
    private Short boardBDSSVN;
    /**
     * 板子接收QZS卫星数量
     */
    private Short boardQZSSVN;
    /**
     * 板子接收IRNSS卫星数量
     */
    private Short boardIRNSSVN;
    /**
     * 厂家预留
     */
    private Integer oemBoardReserved;

    public Short getBoardBDSSVN() {
      return boardBDSSVN;
    }

    public Short getBoardGALSVN() {
      return boardGALSVN;
    }

    public Short getBoardGLOSVN() {
      return boardGLOSVN;
    }

    public Short getBoardGPSSVN() {
      return boardGPSSVN;
    }

    public Short getBoardIRNSSVN() {
      return boardIRNSSVN;
    }

    public Short getBoardQZSSVN() {
      return boardQZSSVN;
    }

    public String getName() {
      return name;
    }

    public Integer getOemBoardReserved() {
      return oemBoardReserved;
    }

    public void setBoardBDSSVN(Short boardBDSSVN) {
      this.boardBDSSVN = boardBDSSVN;
    }

    public void setBoardGALSVN(Short boardGALSVN) {
      this.boardGALSVN = boardGALSVN;
    }

    public void setBoardGLOSVN(Short boardGLOSVN) {
      this.boardGLOSVN = boardGLOSVN;
    }

    public void setBoardGPSSVN(Short boardGPSSVN) {
      this.boardGPSSVN = boardGPSSVN;
    }

    public void setBoardIRNSSVN(Short boardIRNSSVN) {
      this.boardIRNSSVN = boardIRNSSVN;
    }

    public void setBoardQZSSVN(Short boardQZSSVN) {
      this.boardQZSSVN = boardQZSSVN;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setOemBoardReserved(Integer oemBoardReserved) {
      this.oemBoardReserved = oemBoardReserved;
    }

    /**
     * Prints every count and the reserved value, showing null for any field that was never set.
     */
    @Override
    public String toString() {
      return "BoardInfo{" +
          "name='" + name + '\'' +
          ", boardGPSSVN=" + boardGPSSVN +
          ", boardGLOSVN=" + boardGLOSVN +
          ", boardGALSVN=" + boardGALSVN +
          ", boardBDSSVN=" + boardBDSSVN +
          ", boardQZSSVN=" + boardQZSSVN +
          ", boardIRNSSVN=" + boardIRNSSVN +
          ", oemBoardReserved=" + oemBoardReserved +
          '}';
    }
  }
}
