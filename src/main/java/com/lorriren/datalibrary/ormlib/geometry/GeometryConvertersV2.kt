package com.lorriren.datalibrary.ormlib.geometry

import com.mapbox.geojson.Geometry
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon

/**
 * Turns a GeoJSON geometry into the text (WKT) that the shape columns hold, as bytes; null for a
 * null geometry or a kind that is not stored (only points, lines and polygons are).
 */
class GeometryConvertersV2 {

    fun fromGeometry(geometry: Geometry?): ByteArray? {
        val wkt = when (geometry) {
            is Point -> "POINT (${xy(geometry)})"
            is LineString -> "LINESTRING ${ring(geometry.coordinates())}"
            is Polygon -> "POLYGON (" + geometry.coordinates().joinToString(", ") { ring(it) } + ")"
            else -> null
        }
        return wkt?.toByteArray()
    }

    private fun xy(p: Point) = "${p.longitude()} ${p.latitude()}"

    private fun ring(points: List<Point>) = points.joinToString(", ", "(", ")") { xy(it) }
}
