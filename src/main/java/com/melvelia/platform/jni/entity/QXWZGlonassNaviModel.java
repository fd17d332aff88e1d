/*
 * Holds one set of navigation-model values as a mutable bean: four byte fields and twelve float
 * fields covering clock terms and the X, Y and Z position, velocity and acceleration. The getters
 * and setters use the fields' snake_case names and pass values through unchanged. Every field
 * starts at zero.
 */
package com.melvelia.platform.jni.entity;

public class QXWZGlonassNaviModel{

    /**
     * A signed byte, so it holds -128 to 127, and reading it as unsigned needs & 0xFF.
     */
    private byte sat_freq_num = 0;

    /**
     * This field, like age in days, shares the same signed byte range.
     */
    private byte sat_type = 0;
    /** 卫星状态 */
    private byte sat_health = 0;

    /** 单位:天 */
    private byte age = 0;

    /** 卫星钟差，单位:秒 */
    private float tau_n = 0;
    /** 相对频率差 */
    private float gamma_n = 0;
    /** 卫星在当天内的时刻，单位:秒 */
    private float t_k = 0;

    /** X分量,单位：千米 */
    private float x = 0;
    /** X分量,单位：千米/秒 */
    private float x_dot = 0;
    /** X分量,单位：加速度千米/秒/秒 */
    private float x_ddot = 0;

    /** Y分量,单位：千米 */
    private float y = 0;
    /** Y分量,单位：千米/秒 */
    private float y_dot = 0;
    /** Y分量,单位：加速度千米/秒/秒 */
    private float y_ddot = 0;

    /** Z分量,单位：千米 */
    private float z = 0;
    /** Z分量,单位：千米/秒 */
    private float z_dot = 0;
    /** Z分量,单位：加速度千米/秒/秒 */
    private float z_ddot = 0;


    /**
     * Accessors keep the underscore names, so getX_dot and getX_ddot return the X velocity and the
     * X acceleration.
     */
    public byte getAge() {
        return age;
    }

    public float getGamma_n() {
        return gamma_n;
    }

    public byte getSat_freq_num() {
        return sat_freq_num;
    }

    public byte getSat_health() {
        return sat_health;
    }

    public byte getSat_type() {
        return sat_type;
    }

    public float getT_k() {
        return t_k;
    }

    public float getTau_n() {
        return tau_n;
    }

    /**
     * Positions are in kilometres, so a caller working in metres multiplies by 1000: 19100.5 km is
     * 19100500 m.
     */
    public float getX() {
        return x;
    }

    public float getX_ddot() {
        return x_ddot;
    }

    public float getX_dot() {
        return x_dot;
    }

    public float getY() {
        return y;
    }

    public float getY_ddot() {
        return y_ddot;
    }

    public float getY_dot() {
        return y_dot;
    }

    public float getZ() {
        return z;
    }

    public float getZ_ddot() {
        return z_ddot;
    }

    public float getZ_dot() {
        return z_dot;
    }

    public void setAge(byte age) {
        this.age = age;
    }

    public void setGamma_n(float gamma_n) {
        this.gamma_n = gamma_n;
    }

    public void setSat_freq_num(byte sat_freq_num) {
        this.sat_freq_num = sat_freq_num;
    }

    public void setSat_health(byte sat_health) {
        this.sat_health = sat_health;
    }

    public void setSat_type(byte sat_type) {
        this.sat_type = sat_type;
    }

    public void setT_k(float t_k) {
        this.t_k = t_k;
    }

    public void setTau_n(float tau_n) {
        this.tau_n = tau_n;
    }

    /**
     * Setters do no unit conversion, so values must already be in the units the field comments
     * state.
     */
    public void setX(float x) {
        this.x = x;
    }

    public void setX_ddot(float x_ddot) {
        this.x_ddot = x_ddot;
    }

    public void setX_dot(float x_dot) {
        this.x_dot = x_dot;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setY_ddot(float y_ddot) {
        this.y_ddot = y_ddot;
    }

    public void setY_dot(float y_dot) {
        this.y_dot = y_dot;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public void setZ_ddot(float z_ddot) {
        this.z_ddot = z_ddot;
    }

    public void setZ_dot(float z_dot) {
        this.z_dot = z_dot;
    }
}
