/*
 * Computes the great-circle distance in metres between two coordinates given in degrees, using the
 * spherical law of cosines and a mean Earth radius of 6371393 m.
 */
package com.garralin.cloudquery_leader.util.blocation

object LocationDistanceUtil {
    private const val EARTH_RADIUS = 6371393.0 //地球平均半径

    fun getDistance(
        lat1: Double,
        lng1: Double,
        lat2: Double,
        lng2: Double
    ): Double { //首先把经纬度带入守余弦定律
        val radLng1 =
            Math.toRadians(lng1)
        val radLat1 =
            Math.toRadians(lat1)
        val radLng2 =
            Math.toRadians(lng2)
        val radLat2 =
            Math.toRadians(lat2)
        val c =
            Math.acos((Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radLng1 - radLng2) + Math.sin(radLat1) * Math.sin(radLat2)).coerceIn(-1.0, 1.0))
        return c * EARTH_RADIUS
    }

}
