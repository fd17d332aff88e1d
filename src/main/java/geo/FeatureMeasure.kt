package geo

import com.mapbox.geojson.Feature
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.LineString
import com.mapbox.geojson.MultiPoint
import com.mapbox.geojson.MultiPolygon
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.turf.TurfConstants
import com.mapbox.turf.TurfMeasurement
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.GeometryFactory
import com.vividsolutions.jts.geom.Geometry as JtsGeometry

/**
 * Plane measures of GeoJSON features in their own (longitude, latitude) coordinates.
 */
object FeatureMeasure {
    private val factory = GeometryFactory()

    /** The centre (centroid) of the feature's geometry, as a point feature with the same properties. */
    @JvmStatic
    fun centroid(feature: Feature): Feature {
        val c = toJts(feature.geometry()!!).centroid
        return Feature.fromGeometry(Point.fromLngLat(c.x, c.y), feature.properties())
    }

    /** The distance in metres between two points (great-circle, as Turf measures it). */
    @JvmStatic
    fun distanceBetween(from: Point, to: Point): Double = TurfMeasurement.distance(from, to, TurfConstants.UNIT_METERS)

    private fun coords(points: List<Point>) = points.map { Coordinate(it.longitude(), it.latitude()) }.toTypedArray()

    private fun polygon(rings: List<List<Point>>) = factory.createPolygon(
        factory.createLinearRing(coords(rings[0])),
        rings.drop(1).map { factory.createLinearRing(coords(it)) }.toTypedArray()
    )

    private fun toJts(g: Geometry): JtsGeometry = when (g) {
        is Point -> factory.createPoint(Coordinate(g.longitude(), g.latitude()))
        is MultiPoint -> factory.createMultiPoint(coords(g.coordinates()))
        is LineString -> factory.createLineString(coords(g.coordinates()))
        is Polygon -> polygon(g.coordinates())
        is MultiPolygon -> factory.createMultiPolygon(g.coordinates().map { polygon(it) }.toTypedArray())
        else -> throw IllegalArgumentException("unsupported geometry: " + g.type())
    }
}
