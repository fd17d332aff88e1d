/*
 * Holds one time-stamped set of status values under a name, with getGPSTime fulfilling
 * GPSTimeEnable and setGpsTime supplying the time. Every value except receiverStorageSpace is kept
 * as a String exactly as supplied, so any conversion to numbers is left to the reader. No field is
 * checked or derived from another.
 */
package com.melvelia.gnss.common.rinex;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;

import java.io.Serializable;

/**
 * There is no toString override, so logging an instance prints the default class name and hash
 * code rather than the values.
 */
public class BasebandSysVersionInfo implements Serializable, GPSTimeEnable {

    /**
     * Keeping this value fixed lets serialized instances be read back after compatible edits to
     * the class; changing it makes existing streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -438752958443959496L;
    private String name;

    private GPSTime gpsTime;

    private String batteryPower;
    private String onlineTime;
    private String powerSupplyStatus;
    /**
     * A boxed Integer stays null until it is set, and unboxing it into an int in that state throws
     * NullPointerException.
     */
    private Integer receiverStorageSpace;
    private String supplyVoltage;
    private String temperature;
    private String cpuIdle0;
    private String cpuIdle1;
    private String memoryIdle0;
    private String memoryIdle1;

    public String getBatteryPower() {
        return batteryPower;
    }

    public String getCpuIdle0() {
        return cpuIdle0;
    }

    public String getCpuIdle1() {
        return cpuIdle1;
    }

    @Override
    public GPSTime getGPSTime() {
        return gpsTime;
    }

    public String getMemoryIdle0() {
        return memoryIdle0;
    }

    public String getMemoryIdle1() {
        return memoryIdle1;
    }

    public String getName() {
        return name;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public String getPowerSupplyStatus() {
        return powerSupplyStatus;
    }

    public Integer getReceiverStorageSpace() {
        return receiverStorageSpace;
    }

    public String getSupplyVoltage() {
        return supplyVoltage;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setBatteryPower(String batteryPower) {
        this.batteryPower = batteryPower;
    }

    public void setCpuIdle0(String cpuIdle0) {
        this.cpuIdle0 = cpuIdle0;
    }

    public void setCpuIdle1(String cpuIdle1) {
        this.cpuIdle1 = cpuIdle1;
    }

    public void setGpsTime(GPSTime gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setMemoryIdle0(String memoryIdle0) {
        this.memoryIdle0 = memoryIdle0;
    }

    public void setMemoryIdle1(String memoryIdle1) {
        this.memoryIdle1 = memoryIdle1;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setPowerSupplyStatus(String powerSupplyStatus) {
        this.powerSupplyStatus = powerSupplyStatus;
    }

    public void setReceiverStorageSpace(Integer receiverStorageSpace) {
        this.receiverStorageSpace = receiverStorageSpace;
    }

    public void setSupplyVoltage(String supplyVoltage) {
        this.supplyVoltage = supplyVoltage;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
