/*
 * Wraps a BDLocationService built from the given context, forwarding start, stop, restart and
 * location requests to it and adapting a Kotlin lambda into a YCustomLocationListener for
 * registration.
 */
package com.garralin.cloudquery_leader.util.blocation

import android.content.Context
import com.baidu.location.BDLocation

class BDLocationClient(val mContext: Context) {
    /**
     * Assigned in the init block, so it is set before any method can be called.
     */
    private var mLocationService: BDLocationService

    private var mBDLocationListener: YCustomLocationListener? = null
    val lastKnownLocation: BDLocation?
        get() = mLocationService.lastKnownLocation

    /**
     * 重新启动定位服务
     */

    fun reStart() {
        mLocationService.reStart()
    }

    /**
     * 注册定位监听器
     *
     * @param locationListener
     */
    fun registerListener(locationListener: (location: BDLocation) -> Unit) {
        val ycustomLocationListener = YCustomLocationListener()
        ycustomLocationListener.setLocationListener{
            locationListener.invoke(it)
        }
        // Only the latest wrapper is remembered; registering again replaces this reference, so
        // unregisterListener removes just the most recent one.
        mBDLocationListener = ycustomLocationListener
        mLocationService.registerListener(ycustomLocationListener)
    }

    /**
     * 发送定位请求
     */
    fun requestLocation(): Int {
        return mLocationService.requestLocation()
    }

    fun requestOfflineLocation(): Int {
        return mLocationService.requestOfflineLocation()
    }

    fun start() {
        mLocationService.start()
    }

    fun stop() {
        mLocationService.stop()
    }

    /**
     * 注销定位监听器
     */
    fun unregisterListener() {
        // Does nothing if registerListener was never called.
        if (mBDLocationListener != null) {
            mLocationService.unregisterListener(mBDLocationListener!!)
        }
    }

    init {
        mLocationService = BDLocationService(mContext)
    }
}
