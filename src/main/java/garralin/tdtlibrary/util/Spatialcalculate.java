package garralin.tdtlibrary.util;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.projections.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * Distances, bearings and areas on a sphere of radius 6378137 m. MapPos values are WGS84 (x =
 * longitude, y = latitude) unless a projection is given.
 */
public class Spatialcalculate {
    private static final double EARTH_RADIUS = 6378137.0;

    /** East and north offsets in metres of one vertex from the first one of a polygon. */
    public static class PosInfo {
        public double mLon;
        public double mLat;
    }

    /** Great-circle distance in metres. */
    public static double toMetersMapPos(MapPos start, MapPos end) {
        double lat1 = Math.toRadians(start.getY());
        double lat2 = Math.toRadians(end.getY());
        double a = lat1 - lat2;
        double b = Math.toRadians(start.getX()) - Math.toRadians(end.getX());
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    /** Great-circle distance in metres, rounded to 0.1 mm. */
    public static float toMeters(GeoPoint start, GeoPoint end) {
        return (float) (Math.round(toMetersComplete(start, end) * 10000.0) / 10000.0);
    }

    /** Great-circle distance in metres between WGS84 positions, rounded to 0.1 mm. */
    public static float toMeters(MapPos start, MapPos end) {
        return (float) (Math.round(toMetersMapPos(start, end) * 10000) / 10000.0);
    }

    public static float toMetersComplete(GeoPoint start, GeoPoint end) {
        return (float) toMetersMapPos(PubDef.GeoPointToMapPos(start), PubDef.GeoPointToMapPos(end));
    }

    /**
     * Area in square metres: the shoelace formula over each vertex's east and north offsets from the
     * first vertex. Fewer than 3 points give 0.
     */
    public static double toAreaMapPos(List<MapPos> poses) {
        if (poses == null || poses.size() < 3) {
            return 0;
        }
        int count = poses.size();
        MapPos first = poses.get(0);
        PosInfo[] infos = new PosInfo[count];
        for (int i = 0; i < count; i++) {
            MapPos p = poses.get(i);
            infos[i] = new PosInfo();
            infos[i].mLon = Math.signum(p.getX() - first.getX()) * toMetersMapPos(first, new MapPos(p.getX(), first.getY()));
            infos[i].mLat = Math.signum(p.getY() - first.getY()) * toMetersMapPos(first, new MapPos(first.getX(), p.getY()));
        }
        double sum = 0;
        for (int i = 0; i < count; i++) {
            int next = (i + 1) % count;
            sum += infos[i].mLon * infos[next].mLat - infos[i].mLat * infos[next].mLon;
        }
        return Math.abs(sum / 2);
    }

    public static double toArea(List<GeoPoint> points) {
        if (points == null) {
            return 0;
        }
        List<MapPos> poses = new ArrayList<>();
        for (GeoPoint p : points) {
            poses.add(PubDef.GeoPointToMapPos(p));
        }
        return toAreaMapPos(poses);
    }

    /** Bearing from start to end in degrees clockwise from north, in [0, 360). */
    public static double getOrientationInDegree(Projection proj, MapPos start, MapPos end) {
        if (proj == null || start == null || end == null) {
            return 0;
        }
        MapPos a = proj.toWgs84(start);
        MapPos b = proj.toWgs84(end);
        double east = Math.signum(b.getX() - a.getX()) * toMetersMapPos(new MapPos(a.getX(), b.getY()), b);
        double north = Math.signum(b.getY() - a.getY()) * toMetersMapPos(a, new MapPos(a.getX(), b.getY()));
        double deg = Math.toDegrees(Math.atan2(east, north));
        return deg < 0 ? deg + 360 : deg;
    }

    /** The angle at vertex from the direction of start round to that of end, in [0, 360). */
    public static double getAngleInDegree(Projection proj, MapPos vertex, MapPos start, MapPos end) {
        if (proj == null || vertex == null || start == null || end == null) {
            return 0;
        }
        double angle = getOrientationInDegree(proj, vertex, end) - getOrientationInDegree(proj, vertex, start);
        return angle < 0 ? angle + 360 : angle;
    }

    /** The spherical Mercator x offset that spans the given metres on the ground at geo. */
    public static float getDistOnMap(GeoPoint geo, float meters) {
        return (float) (meters / Math.cos(Math.toRadians(geo.getLatitudeE6() / 1e6)));
    }
}
