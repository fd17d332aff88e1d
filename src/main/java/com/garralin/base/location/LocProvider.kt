/*
 * Names the location provider strings as constants, taking GPS and NETWORK from LocationManager,
 * and offers static checks that sort a provider string by them.
 */
package com.garralin.base.location

import android.location.LocationManager

class LocProvider {


    companion object{
        const val BAIDU = "BAIDU"
        const val GAODE = "GAODE"
        const val GAODE_CELL = "GAODE_CELL"
        const val WIFI_CELL = "WIFI_CELL"
        //公网RTK坐标
        const val MOBILE_RTK = "MOBILE_RTK"
        //算法RTK坐标
        const val ALGORITHM_RTK = "ALGORITHM_RTK"

        const val GPS = LocationManager.GPS_PROVIDER
        const val NETWORK = LocationManager.NETWORK_PROVIDER

        @JvmStatic
        fun isGpsProvider(provider: String) : Boolean = provider == GPS

        @JvmStatic
        fun isGarralinProvider(provider: String) : Boolean = provider != GPS
    }
}
