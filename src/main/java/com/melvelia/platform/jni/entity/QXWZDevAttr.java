/*
 * Carries device and version attributes as a mutable bean: four String fields, one int flag and
 * two long fields. Each field has a getter and a setter that pass the value through unchanged.
 * Strings start null and numbers start at zero until set.
 */
package com.melvelia.platform.jni.entity;

public class QXWZDevAttr {

    /**
     * SDK当前版本号
     */
    private String currSwVer;

    /**
     * 查询到的最新版本号
     */
    private String availSwVer;

    /**
     * SDK当前硬件版本号
     */
    private String currHwVer;

    /**
     * 强制升级标志
     */
    private int forceFlag;

    /**
     * 新版本固件大小(byte)
     */
    private long imageSize;

    /**
     * 新版本固件CRC32值
     */
    private long imageCrc32;

    /**
     * 设备型号
     */
    private String model;

    public String getAvailSwVer() {
        return availSwVer;
    }

    public String getCurrHwVer() {
        return currHwVer;
    }

    public String getCurrSwVer() {
        return currSwVer;
    }

    /**
     * forceFlag is a plain int; nothing here gives meaning to particular values.
     */
    public int getForceFlag() {
        return forceFlag;
    }

    /**
     * A CRC32 is an unsigned 32-bit value, so it fits in a long but not in an int. 0xFFFFFFFF is
     * kept as 4294967295 rather than -1.
     */
    public long getImageCrc32() {
        return imageCrc32;
    }

    public long getImageSize() {
        return imageSize;
    }

    public String getModel() {
        return model;
    }

    public void setAvailSwVer(String availSwVer) {
        this.availSwVer = availSwVer;
    }

    public void setCurrHwVer(String currHwVer) {
        this.currHwVer = currHwVer;
    }

    public void setCurrSwVer(String currSwVer) {
        this.currSwVer = currSwVer;
    }

    public void setForceFlag(int forceFlag) {
        this.forceFlag = forceFlag;
    }

    public void setImageCrc32(long imageCrc32) {
        this.imageCrc32 = imageCrc32;
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
