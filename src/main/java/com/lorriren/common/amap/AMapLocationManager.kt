/*
 * A singleton holding a nullable AMapLocationClient field and a startLocation entry point.
 */
package com.lorriren.common.amap

import com.amap.api.location.AMapLocationClient

object AMapLocationManager {
    private var mLocationClient: AMapLocationClient? = null

    fun startLocation() {

    }

}
