/*
 * Converts a BDLocation into an android.location.Location, running its latitude and longitude
 * through PositionConvertUtil.gcj02ToWgs84 and copying speed, altitude, extras and time, with
 * radius becoming accuracy; the JvmName annotation fixes the Java class name to
 * BDLocationClientKt.
 */
@file:JvmName("BDLocationClientKt")

package com.garralin.cloudquery_leader.util.blocation

import android.location.Location
import com.baidu.location.BDLocation
import com.garralin.base.location.util.PositionConvertUtil

fun BDLocation.toLocation():Location{
    val location = Location("source_baidu_location")
    val locationBean = PositionConvertUtil.gcj02ToWgs84(
        latitude,
        longitude
    )
    location.latitude = locationBean.latitude
    location.longitude = locationBean.longitude
    location.speed = speed
    location.altitude = altitude
    location.extras = extras
    location.time = timeMillis
    location.accuracy = radius.toFloat()
    return location
}
