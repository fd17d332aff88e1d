/*
 * Wraps an AMap location client and forwards its fixes to one Kotlin callback. init sets updates
 * every 1000 ms with mock locations turned off, and builds a listener that passes each fix to the
 * callback set by addListener. start and stop reuse that listener, so init must run first. The
 * toLocation extension turns an AMap fix into a platform Location in WGS-84 coordinates.
 */
package com.garralin.base.location

import android.content.Context
import android.location.Location
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.garralin.base.location.util.PositionConvertUtil
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * 高德地址客户端
 *
 */
class ALocationClient(private var mContext: Context) {
    private var mAMapLocationListener: AMapLocationListener? = null
    private val TAG = "ALocationClient"
    /**
     * Read on every fix, so calling addListener again swaps the callback without re-running init.
     */
    private var mListener: ((AMapLocation) -> Unit)? = null

    /**
     * Built on first use, with the context given to the constructor.
     */
    private val mLocationClient: AMapLocationClient by lazy {
        AMapLocationClient(mContext)
    }

    fun addListener(mListener: ((AMapLocation) -> Unit)) {
        this.mListener = mListener
    }

    fun init() {
        val locationOption = AMapLocationClientOption()
        locationOption.interval = 1000
        locationOption.isMockEnable = false
        mAMapLocationListener = AMapLocationListener() {
            mListener?.invoke(it)
        }
        mLocationClient.setLocationListener(mAMapLocationListener)
        mLocationClient.setLocationOption(locationOption)
    }

    fun lastKnownLocation(): AMapLocation? {
        return mLocationClient.lastKnownLocation
    }

    fun start() {
        // Registers the listener again because stop removes it, and calls startLocation only if
        // the client is not already running.
        mLocationClient.setLocationListener(mAMapLocationListener)
        if (!mLocationClient.isStarted) {
            mLocationClient.startLocation()
        }
    }

    fun stop() {
        mLocationClient.unRegisterLocationListener(mAMapLocationListener)
        if (mLocationClient.isStarted) {
            mLocationClient.stopLocation()
        }
    }

}

fun AMapLocation.toLocation() : Location{
    val location = Location("source_amap_location")
    // AMap reports GCJ-02 coordinates, which are converted to WGS-84 here.
    val bean = PositionConvertUtil.gcj02ToWgs84(latitude, longitude)
    val latStr = DecimalFormat("#.00000", DecimalFormatSymbols(Locale.US)).format(bean.latitude)
    location.latitude = latStr.toDouble()
    val lonStr = DecimalFormat("#.00000", DecimalFormatSymbols(Locale.US)).format(bean.longitude)
    location.longitude = lonStr.toDouble()
    location.speed = speed
    location.altitude = altitude
    location.time = time
    location.accuracy = accuracy
    return location
}
