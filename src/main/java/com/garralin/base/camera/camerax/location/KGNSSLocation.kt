/*
 * Tracks the device position from the platform GPS and network providers and from local
 * broadcasts, and passes fixes to a caller-set callback. enableMyLocation registers this object
 * with LocationManager through openGNSS, and on older Android also as a GPS status listener.
 * disableMyLocation and releaseMyLocation remove those registrations and unregister the receiver
 * that init registered. Every fix, whether from the providers, the satellite-status event or the
 * receiver, goes through updateLocationChange, which filters GPS fixes by distance and decides
 * which fixes are stored in location. Provider events go to the IKGnssLocationListener, and
 * satellite counts go to the satellite callback.
 */
package com.garralin.base.camera.camerax.location

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.GpsStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garralin.base.util.GeoPointUtils
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

//位置管理类，使用android自带的GPS定位
class KGNSSLocation(context: Context) : LocationListener, GpsStatus.Listener {
    private val mContext: Context = context  //上下文
    /**
     * Recomputed from zero on each satellite-status event and only handed to the satellite
     * callback.
     */
    private var gnssCount: Int = 0  //卫星跟踪数量
    /**
     * Counts GPS-provider fixes seen by updateLocationChange, including ones the distance filter
     * then drops; it is never reset, so only the first GPS fix of this object skips the filter.
     */
    private var m_iCount: Int = 0 // 定位次数
    var isMyLocationEnable = false  //是否运行我的位置
        private set
    private var mLocationChange: ((Location) -> Unit)? = null  //位置变更委托
    private var mLocationEnableChange: (() -> Unit)? = null //位置使能委托
    private var mOnSatelliteChange: ((Int) -> Unit)? = null //卫星变更
    /**
     * Only provider enabled, disabled and status events are forwarded to it.
     */
    private var kListener: IKGnssLocationListener? = null
    /**
     * Holds the newest GPS fix that passed the distance filter or the newest GARRALIN fix; network
     * and other fixes never land here.
     */
    var location: Location? = null //当前定位
        private set
    /**
     * Reference point for the distance check on the next GPS fix.
     */
    private var mLocationLast: Location? = null //上一次定位
    private val threadExecutor: ExecutorService = Executors.newSingleThreadExecutor() //单线程线程池
    /**
     * Declared before the init block because properties initialise in order and init registers
     * this receiver.
     */
    private val mAmapReceiver: AMAPLocationReceiver = AMAPLocationReceiver(this) //广播
    // 系统定位服务管理类
    private val mManager: LocationManager =
        context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    init {
        //添加广播
        val filter = IntentFilter()
        filter.addAction(AMAPLOCATION)
        // Registered at construction rather than in enableMyLocation, so broadcast fixes reach
        // updateLocationChange even while my-location is off; the unregister calls in
        // disableMyLocation and releaseMyLocation undo this.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mAmapReceiver, filter)
    }

    //判断系统是否开启了GPS定位功能
    fun isSystemGpsOpen(): Boolean = mManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

    /**
     * 移除定位监听
     */
    private fun removeGpsListener() {
        if (mManager != null) {
            mManager.removeUpdates(this)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                mManager.removeGpsStatusListener(this)
            }
        }
        // updateLocationChange ignores null, so location, mLocationLast and the fix count keep
        // their values.
        updateLocationChange(null)
    }

    /**
     * 打开GPS定位
     */
    private fun openGNSS() {
        mManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        var location: Location? = null
        try {
            // If neither fine nor coarse permission is granted, the method returns before any
            // provider is registered, including the network one below.
            if (ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // TODO: Consider calling
                //    ActivityCompat#requestPermissions
                // here to request the missing permissions, and then overriding
                //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                //                                          int[] grantResults)
                // to handle the case where the user grants the permission. See the documentation
                // for ActivityCompat#requestPermissions for more details.
                return
            }
            // Asks for GPS fixes at most once per 1000 ms and only after at least 2 m of movement,
            // delivered to onLocationChanged.
            mManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                1000,
                2f,
                this
            )
            // The GpsStatus API throws from Android 12 on for apps that target it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && isSystemGpsOpen()) {
                mManager.addGpsStatusListener(this)
            }
            // The GPS last-known fix is preferred; the network one below is used only when this is
            // null.
            location = mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // A separate try block, so an exception from the GPS registration does not stop the
        // network provider from being registered.
        try {
            mManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                1000,
                2f,
                this
            )
            if (location == null) {
                location = mManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Passes a cached fix to the callback at once instead of waiting for the first live
        // update.
        if (location != null) {
            updateLocationChange(location)
        }
    }

    /*
     * 更新当前定位
     * */
    private fun updateLocationChange(location: Location?) {
        // Null input, as from removeGpsListener or a broadcast without a location extra, is
        // ignored.
        if (location != null) {
            var strProvider: String? = null
            val strType = location.provider
            if (strType != null) {
                strProvider = strType.uppercase(Locale.getDefault())
            }
            val mListener: ((Location) -> Unit)
            // Upper-casing the provider makes the platform name gps match here.
            if (strProvider == "GPS") {
                m_iCount++
                if (m_iCount > 1)  //首次GPS定位直接更新
                {
                    // From the second GPS fix onward, a fix closer than 0.1 (in
                    // GeoPointUtils.distance units) to the last accepted one is dropped: distance
                    // 0.05 returns with nothing stored or reported, while 0.1 is accepted. The
                    // negated test also drops a NaN distance.
                    val dis = GeoPointUtils.distance(mLocationLast, location)  //与上次定位过近则忽略
                    if (!(dis >= 0.1)) {
                        return
                    }
                }
                this.location = location
                mLocationLast = location
                // location and mLocationLast are updated even when no callback is set; the
                // callback only decides whether anyone is told.
                mListener = mLocationChange ?: return
                mListener.invoke(location)
            } else if ("GARRALIN".equals(
                    location.provider,
                    true
                )
            )  //兼容写入GEOWAY的高精度定位
            {
                // GARRALIN fixes update location but not mLocationLast, so they never shift the GPS
                // distance filter.
                this.location = location
                mListener = mLocationChange ?: return
                mListener.invoke(location)
            } else {
                // Fixes from any other provider, such as network, are reported but are neither
                // stored nor used as the filter reference.
                mListener = mLocationChange?.let { it } ?: return
                mListener.invoke(location)
            }
        }
    }

    /**
     * 禁用我的位置
     */
    fun disableMyLocation() {
        // Cleared before the callback runs, so isMyLocationEnable reads false inside
        // mLocationEnableChange.
        isMyLocationEnable = false
        removeGpsListener()
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mAmapReceiver)
        val mListener = mLocationEnableChange
        mListener?.invoke()
    }

    /**
     * 启动我的位置
     */
    fun enableMyLocation(): Boolean {
        // A second call returns at once without re-registering providers or firing the enable
        // callback; the result is true in every path.
        if (isMyLocationEnable) return true
        isMyLocationEnable = true
        openGNSS()
        val mListener = mLocationEnableChange
        mListener?.invoke()
        return true
    }

    /*
    * 卫星搜索变更
    * */
    @Deprecated("Deprecated in Java")
    override fun onGpsStatusChanged(event: Int) {
        gnssCount = 0
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {  //GPS搜索变更
            gnssCount = 0
            // A fresh GpsStatus is fetched on every satellite-status event.
            val gpsStatus = mManager.getGpsStatus(null)
            if (gpsStatus != null) {
                val maxSatellites = gpsStatus.maxSatellites //获取最大的卫星数（这个只是一个预设值）
                val mIterator = gpsStatus.satellites.iterator()
                // Counts the satellites the iterator yields and stops when it ends or when the
                // count exceeds maxSatellites.
                while (mIterator.hasNext() && gnssCount <= maxSatellites) {
                    mIterator.next()
                    gnssCount++
                }
                mOnSatelliteChange?.invoke(gnssCount)
            }
            // Sends the cached fix, GPS first and then network, through updateLocationChange so
            // the distance filter applies; a cached GPS fix that has not moved is dropped there.
            var location: Location? = null
            if (this.mManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location =
                    this.mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            }
            if (location == null && this.mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location =
                    this.mManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }
            if (location != null) {
                this.updateLocationChange(location)
            }
        }
    }

    /**
     * Receives live fixes from both the GPS and the network registrations made in openGNSS.
     */
    override fun onLocationChanged(location: Location) {
        updateLocationChange(location)
    }

    override fun onProviderDisabled(provider: String) {
        kListener?.onProviderDisabled(provider)
    }

    override fun onProviderEnabled(provider: String) {
        // Runs openGNSS again only while my-location is on and the provider is gps or network, so
        // turning a provider back on restores its registration and sends the cached fix again.
        if (isMyLocationEnable && provider.equals(
                LocationManager.GPS_PROVIDER,
                true
            ) || isMyLocationEnable && provider.equals(
                LocationManager.NETWORK_PROVIDER,
                true
            )
        ) {
            openGNSS()
        }
        kListener?.onProviderEnabled(provider)
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        kListener?.onStatusChanged(provider, status, extras)
    }

    /**
     * 退出的时候调用此函数
     */
    fun releaseMyLocation() {
        // Unlike disableMyLocation, this does not fire the enable-change callback.
        isMyLocationEnable = false
        removeGpsListener()
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mAmapReceiver)
    }

    /**
     * 设置gps位置监听
     */
    fun setKGpsLocationListener(listener: IKGnssLocationListener) {
        // Only one listener is kept; a later call replaces it.
        kListener = listener
    }

    /**
     * 位置使能变更回调
     */
    fun setLocationEnableChange(locationEnableChange: () -> Unit) {
        mLocationEnableChange = locationEnableChange
    }

    /**
     * 位置变更回调
     */
    fun setLocationListener(locationChange: (Location) -> Unit) {
        // Only one location callback is kept; a later call, including one made through
        // KLocationAndSerserManager, replaces it.
        mLocationChange = locationChange
    }

    /**
     * 设置卫星搜寻回调
     */
    fun setOnSatelliteChange(onSatelliteChange: (Int) -> Unit) {
        mOnSatelliteChange = onSatelliteChange
    }

    /*
    * 定位广播，监听高德
    * */
    class AMAPLocationReceiver(var kLocation: KGNSSLocation) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent!!
            val action: String = intent.action ?: return
            if (action == AMAPLOCATION) {
                // The fix's provider name decides whether it is stored, so broadcast GARRALIN
                // fixes become location while others are only reported.
                val loc = intent.getParcelableExtra<Location>("location")
                kLocation.updateLocationChange(loc)
            }
        }
    }

    companion object {
        /**
         * Serves both as the filter action in init and as the action checked in the receiver;
         * senders must broadcast through LocalBroadcastManager in this process with this action
         * and a Location under the extra key location.
         */
        const val AMAPLOCATION = "AMAPLOCATION"
    }


}
