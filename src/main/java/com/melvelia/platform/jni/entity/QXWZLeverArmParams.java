/*
 * Holds vehicle mounting geometry: three-element lever arms from the GNSS antenna to the IMU and
 * from the IMU to the rear axle center, an IMU-to-vehicle installation vector, and the wheel track
 * in meters.
 */
package com.melvelia.platform.jni.entity;

public class QXWZLeverArmParams {
    //@brief gnss 到 imu 的杆臂参数
    private float[] gnss2imu;
    // @brief imu 到车体后轴中心的杆臂参数
    private float[] imu2rearmiddle;
    //@brief imu 到车体的安装参数
    private float[] imu2vehicle;
    //@brief  轮距，单位是米
    private float wheeltrack;

    /**
     * Each array gets three zeros, and wheeltrack stays 0 until set.
     */
    public QXWZLeverArmParams(){
        gnss2imu = new float[3];
        imu2rearmiddle = new float[3];
        imu2vehicle = new float[3];
    }

    /**
     * Getters return the stored arrays, so writes into them change this object.
     */
    public float[] getGnss2imu() {
        return gnss2imu;
    }

    public float[] getImu2rearmiddle() {
        return imu2rearmiddle;
    }

    public float[] getImu2vehicle() {
        return imu2vehicle;
    }

    public float getWheeltrack() {
        return wheeltrack;
    }

    /**
     * Setters keep the caller's array reference with no length check, so an array shorter than
     * three elements replaces the default unchanged.
     */
    public void setGnss2imu(float[] gnss2imu) {
        this.gnss2imu = gnss2imu;
    }

    public void setImu2rearmiddle(float[] imu2rearmiddle) {
        this.imu2rearmiddle = imu2rearmiddle;
    }

    public void setImu2vehicle(float[] imu2vehicle) {
        this.imu2vehicle = imu2vehicle;
    }

    public void setWheeltrack(float wheeltrack) {
        this.wheeltrack = wheeltrack;
    }
}
