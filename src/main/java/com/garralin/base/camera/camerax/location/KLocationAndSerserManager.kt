/*
 * Wraps one KGNSSLocation and one KDeviceSensor in a process-wide singleton. getInstance builds
 * the instance from the first Activity it receives. Construction creates both helpers and installs
 * an IKGnssLocationListener whose methods do nothing. Enable, disable and release pass through to
 * KGNSSLocation. Position values come from its stored location, and orientation values are read
 * from the sensor object.
 */
package com.garralin.base.camera.camerax.location

import android.app.Activity
import android.location.Location
import android.os.Bundle
import garralin.tdtlibrary.offline.GeoPointEx
import garralin.tdtlibrary.util.GeoPoint

/**
 * 定位和传感器管理类
 */
class KLocationAndSerserManager private constructor(context: Activity) {
    private lateinit var mDeviceSensor: KDeviceSensor  //设备方向
    private lateinit var mGnssLocation: KGNSSLocation  //GNSS定位
    var followFlag = false  //跟随标记

    /**
     * Both lateinit fields are assigned here during construction, so no accessor can find them
     * uninitialised.
     */
    init {
        initInstance(context) //初始化各个类
    }

    /**
     * 初始化各个类
     */
    private fun initInstance(mContext: Activity) {
        mGnssLocation = KGNSSLocation(mContext)  //Gnss定位类
        mDeviceSensor = KDeviceSensor(mContext)  //设备角度类
        // The methods have empty bodies, so provider enabled, disabled and status events forwarded
        // by KGNSSLocation stop here.
        mGnssLocation.setKGpsLocationListener(object : IKGnssLocationListener {
            override fun onLocationChanged(location: Location) {
            }

            override fun onProviderDisabled(provider: String) {
            }

            override fun onProviderEnabled(provider: String) {
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            }

            override fun KGpsStateChange() {
            }
        })
    }

    /**
     * 移除我的位置
     */
    fun disableMyLocation() {
        mGnssLocation.disableMyLocation()
    }

    /**
     * 设置我的位置
     */
    fun enableMyLocation(): Boolean {
        return mGnssLocation.enableMyLocation()
    }

    /**
     * 定位是否有精度信息
     */
    fun hasAccuracy(): Boolean {
        val loc = mGnssLocation.location
        // False both when no fix is stored and when the stored fix carries no accuracy.
        return loc?.hasAccuracy() == true
    }

    /**
     * 我的位置是否启用
     */
    fun isMyLocationEnable(): Boolean {
        return mGnssLocation.isMyLocationEnable
    }

    /**
     * 方向传感器是否开启
     */
    fun isOrientationEnabled(): Boolean {
        return mDeviceSensor.isEnabled
    }

    //方向传感器
    val deviceSensor: KDeviceSensor
        get() = mDeviceSensor

    /**
     * 定位精度
     */
    val accuracy: Float
        get() {
            val location = mGnssLocation.location
            // Yields 0f when no fix is stored and when the stored fix has no accuracy, so 0f means
            // no value.
            return if (location == null || !location.hasAccuracy()) {
                0f
            } else {
                location.accuracy
            }
        }

    /**
     * 定位信息
     */
    val location: Location?
        get() = mGnssLocation.location

    /**
     * 手机经纬度点
     */
    val locationPoint: GeoPoint?
        get() {
            // Stays null until a GPS or GARRALIN fix is stored, because network-only fixes never set
            // location.
            return mGnssLocation.location?.let {
                GeoPointEx.Double2GeoPoint(it.longitude, it.latitude)
            }
        }

    /**
     * 手机方向
     */
    val orientation: Float
        get() = mDeviceSensor.angleValue

    /**
     * 释放我的定位
     */
    fun releaseMyLocation() {
        // Unlike disableMyLocation, this does not notify the enable-change callback.
        mGnssLocation.releaseMyLocation()
    }

    /**
     * 位置变更
     */
    fun setLocationChangeListener(locationChange: (Location) -> Unit) {
        // Replaces any previous callback in KGNSSLocation, so only the last listener set here
        // receives fixes, including network fixes that never become location.
        mGnssLocation.setLocationListener {
            locationChange.invoke(it)
        }
    }

    /**
     * 卫星数量变更监听
     */
    fun setOnSatelliteChange(onSatelliteChange: (Int) -> Unit) {
        mGnssLocation.setOnSatelliteChange {
            onSatelliteChange.invoke(it)
        }
    }

    companion object {
        /**
         * Holds the single shared instance; nothing here ever clears it.
         */
        private var mInstance: KLocationAndSerserManager? = null

        /**
         * 单例
         */
        fun getInstance(mContext: Activity): KLocationAndSerserManager {
            // Only the first call builds the instance; later calls return it and ignore their
            // Activity, so the helpers keep the Activity passed first.
            if (mInstance == null) {
                mInstance = KLocationAndSerserManager(mContext)
            }
            return mInstance!!
        }
    }
}
