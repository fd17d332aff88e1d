/*
 * Extends android.location.Location with GNSS receiver fields such as DOP values, fix status,
 * satellite counts, power and IMU readings. The DOP fields are nullable, so a value never set
 * stays distinct from 0. Vertical accuracy is served from this class's own field, and the
 * acceleration and angular arrays are allocated lazily as zero-filled three-element arrays.
 */
package com.lanlanix.device.bean

import android.location.Location

class WLocation(providerName: String) : Location(providerName) {
    /**
     * 设备电量
     */
    var power = 0
    /**
     * VDOP
     */
    var vDOP: Double? = null
    /**
     * PDOP
     */
    var pDOP: Double? = null
    /**
     * HDOP
     */
    var hDOP: Double? = null
    /**
     * 垂直精度
     */
    var mVerticalAccuracy = 0f
    /**
     * 固定码
     */
    var fixStatus = 0
    /**
     * 参与计算的卫星数量
     */
    var nSatsInUse = 0
    /**
     * 可视化卫星数量
     */
    var nSatsInView = 0
    /**
     * 天线高
     */
    var altitudeCorr = 0f

    /**
     * 上次差分的时间
     */
    var diffAge = 0F

    var utc : String? = null

    /**
     * 加速度
     */
    val accXYZ by lazy { FloatArray(3) { 0F } }

    /**
     * 角速度
     */
    val palXYZ by lazy { FloatArray(3) { 0F } }

    /**
     * 获取 垂直精度
     */
    override fun getVerticalAccuracyMeters(): Float {
        // Returns mVerticalAccuracy, which defaults to 0, instead of the base class value, so
        // setVerticalAccuracyMeters on Location does not change the result.
        return mVerticalAccuracy
    }

    /**
     * 更新vDOP
     */
    fun refreshVDOP(num: Double) {
        vDOP = num
    }

    /**
     * 更新pDOP
     */
    fun refreshPDOP(num: Double) {
        pDOP = num
    }

    /**
     * 更新hDOP
     */
    fun refreshHDOP(num: Double) {
        hDOP = num
    }
}
