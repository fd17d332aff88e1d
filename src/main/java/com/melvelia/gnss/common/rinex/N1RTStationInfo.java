/*
 * Serializable status snapshot of one RT reference station: name, board type, online time, a list
 * of board records, and storage, power, temperature, voltage and signal-strength readings. A
 * GPSTime is exposed through GPSTimeEnable. All fields are objects or boxed numbers and stay null
 * until their setter is called.
 */
package com.melvelia.gnss.common.rinex;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;

import java.io.Serializable;
import java.util.List;

/**
 * RT参考站数据：名称、在线时间、板卡信息、存储空间、供电、温度、电压等
 */
public class N1RTStationInfo implements Serializable, GPSTimeEnable {

    /**
     * Fixed at 1, so older serialized forms are accepted only while the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * rtk设备名称
     */
    private String name;

    /**
     * 板卡类型
     */
    private String boardType;

    private Long onlineTime; //总在线时间，单位s

    /**
     * Stored and returned by reference, so changes to the list outside this object are visible
     * through it.
     */
    private List<BoardInfo> boardInfoList;

    /**
     * These boxed short and byte readings are stored as given, with no unit or range conversion
     * here.
     */
    private Short storageSpace;

    private Byte powerSupply;

    private Short temperature;

    private Short voltage;

    private Short RSRP4G;

    private GPSTime gpsTime;

    /**
     * Satisfies GPSTimeEnable; the value comes only from setGpsTime.
     */
    @Override
    public GPSTime getGPSTime() {
        return gpsTime;
    }

    public List<BoardInfo> getBoardInfoList() {
        return boardInfoList;
    }

    public String getBoardType() {
        return boardType;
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

    @Override
    public String toString() {
        // Prints the board list through List.toString and each BoardInfo's own toString. boardType
        // and gpsTime are not included.
        return "RTStationInfo3{" +
                "name='" + name + '\'' +
                ", onlineTime=" + onlineTime +
                ", boardInfoList=" + boardInfoList +
                ", storageSpace=" + storageSpace +
                ", powerSupply=" + powerSupply +
                ", temperature=" + temperature +
                ", voltage=" + voltage +
                ", RSRP4G=" + RSRP4G +
                '}';
    }
}
