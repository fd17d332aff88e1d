package com.quavefen.mapframe.core.util

import com.mapbox.geojson.Geometry
import com.mapbox.geojson.GeometryCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.MultiLineString
import com.mapbox.geojson.MultiPoint
import com.mapbox.geojson.MultiPolygon
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.geojson.gson.GeometryGeoJson
import com.mapbox.geojson.Feature
import com.google.gson.JsonObject
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.GeometryFactory
import com.vividsolutions.jts.io.WKTReader
import com.vividsolutions.jts.io.WKTWriter
import com.vividsolutions.jts.geom.Geometry as JtsGeometry
import com.vividsolutions.jts.geom.LineString as JtsLineString
import com.vividsolutions.jts.geom.Point as JtsPoint
import com.vividsolutions.jts.geom.Polygon as JtsPolygon

/**
 * Conversions between the shapes as records hold them (text) and GeoJSON geometries.
 */
object Transformation {

    /** A shape as text, WKT or a GeoJSON geometry object, as a GeoJSON geometry. */
    @JvmStatic
    fun parseGeometry(text: String): Geometry {
        val t = text.trim()
        return if (t.startsWith("{")) GeometryGeoJson.fromJson(t) else fromJts(WKTReader().read(t))
    }

    /** The point that locates a shape given as text: a point inside it. */
    @JvmStatic
    fun shapeToLocationGeometry(text: String): Geometry = fromJts(toJts(parseGeometry(text)).interiorPoint)

    /** Every coordinate of the geometry, in order. */
    @JvmStatic
    fun points(g: Geometry): List<Point> = when (g) {
        is Point -> listOf(g)
        is MultiPoint -> g.coordinates()
        is LineString -> g.coordinates()
        is MultiLineString -> g.coordinates().flatten()
        is Polygon -> g.coordinates().flatten()
        is MultiPolygon -> g.coordinates().flatten().flatten()
        is GeometryCollection -> g.geometries().flatMap { points(it) }
        else -> emptyList()
    }

    /** A GeoJSON geometry as WKT text, the form the records keep shapes in. */
    @JvmStatic
    fun geometryToWkt(g: Geometry): String = WKTWriter().write(toJts(g))

    /** A closed ring of map positions (the last equal to the first) as a polygon. */
    @JvmStatic
    fun toPolygon(latLngs: List<LatLng>): Geometry =
        Polygon.fromLngLats(listOf(latLngs.map { Point.fromLngLat(it.longitude, it.latitude) }))

    /**
     * The label of a shape for a symbol source: a point inside the shape carrying the shape's
     * properties, and the text under "label" when one is given.
     */
    @JvmStatic
    fun toLabelGeoJson(feature: Feature, label: String): String {
        val inside = toJts(feature.geometry() ?: return "{\"type\":\"FeatureCollection\",\"features\":[]}").interiorPoint
        val properties = feature.properties()?.deepCopy() ?: JsonObject()
        if (label.isNotEmpty()) properties.addProperty("label", label)
        return Feature.fromGeometry(Point.fromLngLat(inside.x, inside.y), properties).toJson()
    }

    /** The bounds that hold every coordinate of the features. */
    @JvmStatic
    fun toLatLngBounds(features: List<Feature>): LatLngBounds {
        val all = features.mapNotNull { it.geometry() }.flatMap { points(it) }
        return LatLngBounds.from(all.maxOf { it.latitude() }, all.maxOf { it.longitude() },
            all.minOf { it.latitude() }, all.minOf { it.longitude() })
    }

    /**
     * Whether the shape covers any of the others by more than the threshold, the share of the
     * shape's own area that lies inside the other (0.2 = a fifth).
     */
    @JvmStatic
    fun isOverlapping(shape: Feature, others: List<Feature>, threshold: Double): Boolean {
        val a = toJts(shape.geometry() ?: return false)
        if (a.area <= 0.0) return false
        return others.any { o -> o.geometry()?.let { a.intersection(toJts(it)).area / a.area > threshold } ?: false }
    }

    private val factory = GeometryFactory()

    private fun coords(points: List<Point>) = points.map { Coordinate(it.longitude(), it.latitude()) }.toTypedArray()

    private fun jtsPolygon(rings: List<List<Point>>) = factory.createPolygon(
        factory.createLinearRing(coords(rings[0])),
        rings.drop(1).map { factory.createLinearRing(coords(it)) }.toTypedArray()
    )

    private fun toJts(g: Geometry): JtsGeometry = when (g) {
        is Point -> factory.createPoint(Coordinate(g.longitude(), g.latitude()))
        is MultiPoint -> factory.createMultiPoint(coords(g.coordinates()))
        is LineString -> factory.createLineString(coords(g.coordinates()))
        is MultiLineString -> factory.createMultiLineString(g.coordinates().map { factory.createLineString(coords(it)) }.toTypedArray())
        is Polygon -> jtsPolygon(g.coordinates())
        is MultiPolygon -> factory.createMultiPolygon(g.coordinates().map { jtsPolygon(it) }.toTypedArray())
        is GeometryCollection -> factory.createGeometryCollection(g.geometries().map { toJts(it) }.toTypedArray())
        else -> throw IllegalArgumentException("unsupported geometry: " + g.type())
    }

    private fun fromJts(g: JtsGeometry): Geometry = when (g) {
        is JtsPoint -> Point.fromLngLat(g.x, g.y)
        is JtsPolygon -> Polygon.fromLngLats(rings(g))
        is JtsLineString -> LineString.fromLngLats(points(g))
        else -> {
            val parts = (0 until g.numGeometries).map { fromJts(g.getGeometryN(it)) }
            when {
                parts.isNotEmpty() && parts.all { it is Point } -> MultiPoint.fromLngLats(parts.map { it as Point })
                parts.isNotEmpty() && parts.all { it is LineString } -> MultiLineString.fromLineStrings(parts.map { it as LineString })
                parts.isNotEmpty() && parts.all { it is Polygon } -> MultiPolygon.fromPolygons(parts.map { it as Polygon })
                else -> GeometryCollection.fromGeometries(parts)
            }
        }
    }

    private fun points(l: JtsLineString) = l.coordinates.map { Point.fromLngLat(it.x, it.y) }

    private fun rings(p: JtsPolygon) =
        listOf(points(p.exteriorRing)) + (0 until p.numInteriorRing).map { points(p.getInteriorRingN(it)) }
}
