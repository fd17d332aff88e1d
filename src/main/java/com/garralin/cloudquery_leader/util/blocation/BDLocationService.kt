package com.garralin.cloudquery_leader.util.blocation

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient

/**
 * 百度定位服务: the Baidu location client that [BDLocationClient] drives.
 */
class BDLocationService(context: Context) {
    private val client = LocationClient(context)

    val lastKnownLocation: BDLocation?
        get() = client.lastKnownLocation

    fun registerListener(listener: BDAbstractLocationListener) = client.registerLocationListener(listener)

    fun unregisterListener(listener: BDAbstractLocationListener) = client.unRegisterLocationListener(listener)

    fun start() = client.start()

    fun stop() = client.stop()

    fun reStart() = client.restart()

    fun requestLocation(): Int = client.requestLocation()

    fun requestOfflineLocation(): Int = client.requestOfflineLocation()
}
