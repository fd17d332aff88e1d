/*
 * Carries six algorithm settings as a mutable bean. Each field has one getter and one setter that
 * store or return the value unchanged, with no validation. The ints start at 0 and logPath starts
 * null, so a reader sees those values until the matching setter runs.
 */
package com.melvelia.platform.jni.entity;

public class QXWZAlgConfig {

    /**
     * 定位模式
     */
    private int positionMode;
    /**
     * 支持的定位系统
     * 二进制位表示对应系统 1：支持 0：不支持
     */
    private int supportSystems;
    /**
     * 算法日志级别
     */
    private int logLevel;
    /**
     * 算法日志保存路径
     */
    private String logPath;
    /**
     * 模组主芯片类型
     */
    private int chipType;
    /**
     * 模组主子芯片类型
     */
    private int subChipType;

    public int getChipType() {
        return chipType;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getLogPath() {
        return logPath;
    }

    public int getPositionMode() {
        return positionMode;
    }

    public int getSubChipType() {
        return subChipType;
    }

    public int getSupportSystems() {
        return supportSystems;
    }

    public void setChipType(int chipType) {
        this.chipType = chipType;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public void setPositionMode(int positionMode) {
        this.positionMode = positionMode;
    }

    public void setSubChipType(int subChipType) {
        this.subChipType = subChipType;
    }

    /**
     * The mask is stored as given. By the bit rule above, 5 (binary 101) marks the systems on bits
     * 0 and 2 as supported and the system on bit 1 as not.
     */
    public void setSupportSystems(int supportSystems) {
        this.supportSystems = supportSystems;
    }
}
