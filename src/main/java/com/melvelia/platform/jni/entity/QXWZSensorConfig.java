/*
 * Names the type of each sensor source (gyroscope, accelerometer, magnetometer, wheel speed,
 * pressure, odometer and temperature) as strings for injectSensorConfig in QXWZSdkInterface. Every
 * field starts as null and is stored and returned as given.
 */
package com.melvelia.platform.jni.entity;

public class QXWZSensorConfig {
    private String gyroType;//陀螺仪
    private String acceType;//加速度计
    private String magnType;//磁力计
    private String ospdType;//轮速传感器
    private String pressType;//压力传感器
    private String odomType;//里程计

    /**
     * Temperature sensor type, handled exactly like the fields above even though its accessors
     * come last.
     */
    private String tempType;

    public String getAcceType() {
        return acceType;
    }

    public String getGyroType() {
        return gyroType;
    }

    public String getMagnType() {
        return magnType;
    }

    public String getOdomType() {
        return odomType;
    }

    public String getOspdType() {
        return ospdType;
    }

    public String getPressType() {
        return pressType;
    }

    /**
     * The setters accept null or empty strings without any check.
     */
    public void setAcceType(String acceType) {
        this.acceType = acceType;
    }

    public void setGyroType(String gyroType) {
        this.gyroType = gyroType;
    }

    public void setMagnType(String magnType) {
        this.magnType = magnType;
    }

    public void setOdomType(String odomType) {
        this.odomType = odomType;
    }

    public void setOspdType(String ospdType) {
        this.ospdType = ospdType;
    }

    public void setPressType(String pressType) {
        this.pressType = pressType;
    }

    public void setTempType(String tempType) {
        this.tempType = tempType;
    }

    public String getTempType() {
        return tempType;
    }
}
