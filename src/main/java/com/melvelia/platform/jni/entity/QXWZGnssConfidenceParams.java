/*
 * Holds confidence-ellipse parameters of a position fix at three confidence levels, plus an int
 * type code. Each level is a three-element float array: index 0 is the major axis, 1 the minor
 * axis and 2 the tilt angle in degrees.
 */
package com.melvelia.platform.jni.entity;

public class QXWZGnssConfidenceParams {
    /* @brief 椭圆置信区域轴长参数为(a,b)&theta;
    /       0 a为椭圆置信区域长轴
    /       1 b为椭圆置信区域短轴
    /       2 theta为椭圆置信区域倾角 单位是deg
  */
    private float[] confParam68 = new float[3];
    /* @brief 0 a为椭圆置信区域长轴
    /       1 b为椭圆置信区域短轴
    /       2 theta为椭圆置信区域倾角
  */
    private float[] confParam95 = new float[3];
    /* @brief 0 a为椭圆置信区域长轴
    /       1 b为椭圆置信区域短轴
    /       2 theta为椭圆置信区域倾角
  */
    private float[] confParam99 = new float[3];
    /* @brief 置信度定义参数类型，取值参见 QXWZGnssConfidenceTypeEnum
    /          0:标准误差，便于计算
    /          1:高斯分布概率
    /          2:单维度误差椭圆的误差概率置信95代表概率95%的横向误差半径和纵向误差半径的置信区域
  */
    private int confType;

    /**
     * Each array getter returns the stored array itself, so writing into it changes this object.
     */
    public float[] getConfParam68() {
        return confParam68;
    }

    public float[] getConfParam95() {
        return confParam95;
    }

    public float[] getConfParam99() {
        return confParam99;
    }

    /**
     * confType has no initializer and so defaults to 0.
     */
    public int getConfType() {
        return confType;
    }

    /**
     * Each array setter keeps the caller's array reference and does not check its length, although
     * the default arrays have three elements.
     */
    public void setConfParam68(float[] confParam68) {
        this.confParam68 = confParam68;
    }

    public void setConfParam95(float[] confParam95) {
        this.confParam95 = confParam95;
    }

    public void setConfParam99(float[] confParam99) {
        this.confParam99 = confParam99;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }
}
