package com.lorriren.common

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.lorriren.common.location.AMapLocationClientSingleton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The AMap location singleton. */
@RunWith(RobolectricTestRunner::class)
class AMapLocationClientSingletonTest {

    @Test
    fun locationFixesReachTheListenersInWgs84() {
        AMapLocationClientSingleton.init(RuntimeEnvironment.getApplication())
        val fixes = mutableListOf<Pair<Double, Double>>()
        val listener = AMapLocationListener { fixes.add(it.longitude to it.latitude) }
        AMapLocationClientSingleton.startLocation(listener)
        // AMap reports GCJ-02; the listeners get WGS-84, 8 decimals
        AMapLocationClientSingleton.onLocationChanged(AMapLocation("gps").apply { longitude = 116.4; latitude = 39.9; errorCode = 0 })
        // a failed fix reaches no listener
        AMapLocationClientSingleton.onLocationChanged(AMapLocation("gps").apply { longitude = 116.5; latitude = 39.8; errorCode = 12 })
        AMapLocationClientSingleton.stopLocation(listener)
        AMapLocationClientSingleton.onLocationChanged(AMapLocation("gps").apply { longitude = 116.6; latitude = 39.7; errorCode = 0 })
        assertEquals(listOf(116.39375722 to 39.89859647), fixes)
    }
}
