/*
 * Converts a Location into a GeoPoint, passing longitude first and latitude second to GeoPointEx.
 */
@file:JvmName("KGNSSLocationKt")

package com.garralin.base.camera.camerax.location

import android.location.Location
import garralin.tdtlibrary.offline.GeoPointEx
import garralin.tdtlibrary.util.GeoPoint

/**
 * 经纬度点
 */
fun Location.geoPoint(): GeoPoint {
    return GeoPointEx.Double2GeoPoint(this.longitude, this.latitude)
}
