/*
 * Shares one AMap location client among many listeners. init configures the client, startLocation
 * starts it and registers a listener, and stopLocation unregisters one and stops the client once
 * the set is empty. Each successful fix is converted from GCJ-02 to WGS84, rounded in place, and
 * forwarded as the same object to every listener. Calling startLocation before init throws
 * IllegalStateException.
 */
package com.lorriren.common.location

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.LogUtils
import java.math.BigDecimal
import java.math.RoundingMode

object AMapLocationClientSingleton :AMapLocationListener{
    private lateinit var locationClient: AMapLocationClient
    private var locationOption: AMapLocationClientOption? = null
    /**
     * Because this is a set, registering the same listener twice still delivers each fix to it
     * only once.
     */
    private var listenerSet:MutableSet<AMapLocationListener> = mutableSetOf<AMapLocationListener>()
    fun init(context: Context){
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context,true);
        locationClient = AMapLocationClient(context)
        locationClient.setLocationListener(this)
        locationOption = AMapLocationClientOption()
        locationOption?.setInterval(2000) // 每2秒定位一次
        locationOption?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        locationOption?.setMockEnable(false)
        locationOption?.setLocationCacheEnable(false)
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption)
    }


    override fun onLocationChanged(location: AMapLocation?) {
         // If the set is empty, the client is stopped, but this callback still goes on to process
         // the current fix.
         val lsize = listenerSet.size
         if(lsize == 0){
             locationClient.stopLocation()
         }
        if (location != null && location.errorCode == 0) {
            // 转换为 WGS84 坐标，保留 8 位小数
            val gpsPoint = PositionUtil.gcj02_To_Gps84(location.longitude,location.latitude)
            // BigDecimal with HALF_UP rounds each coordinate to 8 decimals. The result overwrites
            // the fields of the location object that every listener receives.
            location.longitude = BigDecimal(gpsPoint.wgLon).setScale(8, RoundingMode.HALF_UP).toDouble()
            location.latitude = BigDecimal(gpsPoint.wgLat).setScale(8, RoundingMode.HALF_UP).toDouble()
            for (listener in listenerSet) {
                listener.onLocationChanged(location)
            }
        } else {
            // 定位失败，处理错误信息
            LogUtils.d("定位失败, 错误码 = "+location?.errorCode)
        }
    }

    fun startLocation(aMapLocationListener: AMapLocationListener){
       if(!::locationClient.isInitialized){
           throw IllegalStateException("请先调用init方法初始化")
        }
        locationClient.startLocation()
        listenerSet.add(aMapLocationListener)
    }
    fun stopLocation(aMapLocationListener: AMapLocationListener){
        if(!::locationClient.isInitialized){
            // Before init there is no client to stop, so the call is ignored instead of throwing.
            return
        }
        listenerSet.remove(aMapLocationListener)
        if(listenerSet.size == 0)
            locationClient.stopLocation()
    }
}
