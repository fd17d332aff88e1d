/*
 * Carries one sample of motion-sensor readings and is the argument of injectSensorData in
 * QXWZSdkInterface. A sample holds a time, a speed, a mask, and arrays of three-axis and wheel
 * values. The arrays start at fixed lengths, but the setters can replace them with arrays of any
 * length.
 */
package com.melvelia.platform.jni.entity;

public class QXWZSensorData {
    private long time;
    private float speed;
    /**
     * Stored as a plain int; nothing in this class ties its bits to which readings are filled.
     */
    private int mask;

    /**
     * These three-element arrays hold one value per axis and are zero-filled at construction, so
     * their getters return null only if a setter stored null.
     */
    private float[] sForce = new float[3];
    private float[] aRate = new float[3];
    private float[] mag = new float[3];
    private float baro;
    private float temp;
    /**
     * Has five slots, unlike the three-axis arrays above, and a new instance has all five at 0.0f.
     */
    private float[] fourSpd = new float[5];

    /**
     * The array getters return the held array itself, so a caller can fill it in place without
     * calling a setter.
     */
    public float[] getARate() {
        return aRate;
    }

    public float getBaro() {
        return baro;
    }

    public float[] getFourSpd() {
        return fourSpd;
    }

    public float[] getMag() {
        return mag;
    }

    public int getMask() {
        return mask;
    }

    public float[] getSForce() {
        return sForce;
    }

    public float getSpeed() {
        return speed;
    }

    public float getTemp() {
        return temp;
    }

    public long getTime() {
        return time;
    }

    public void setARate(float[] aRate) {
        this.aRate = aRate;
    }

    public void setBaro(float baro) {
        this.baro = baro;
    }

    public void setFourSpd(float[] fourSpd) {
        this.fourSpd = fourSpd;
    }

    public void setMag(float[] mag) {
        this.mag = mag;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setSForce(float[] sForce) {
        this.sForce = sForce;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
