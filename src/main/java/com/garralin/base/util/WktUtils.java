package com.garralin.base.util;

import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.geometry.LineGeometry;
import com.garralin.mobile.geometry.PointGeometry;
import com.garralin.mobile.geometry.PolygonGeometry;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import garralin.tdtlibrary.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shapes as WKT text, WKB bytes (also as hex text), JTS geometries and map geometries. Shapes are
 * in WGS-84 (x = longitude, y = latitude). Text that isn't a shape gives null.
 */
public class WktUtils {

    private static final GeometryFactory FACTORY = new GeometryFactory();

    // ---- WKT text ----

    /**
     * The WKT the server's shapes need before parsing: trimmed, an "SRID=...;" prefix dropped,
     * the type word upper-cased; null, empty or the literal "null" give null.
     */
    public static String normalizeWkt(String wkt) {
        if (wkt == null) {
            return null;
        }
        String s = wkt.trim();
        if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
            return null;
        }
        if (s.toUpperCase(Locale.ROOT).startsWith("SRID=") && s.indexOf(';') > 0) {
            s = s.substring(s.indexOf(';') + 1).trim();
        }
        int paren = s.indexOf('(');
        return paren > 0 ? s.substring(0, paren).toUpperCase(Locale.ROOT) + s.substring(paren) : s.toUpperCase(Locale.ROOT);
    }

    public static String formatWkt(String wkt) {
        return normalizeWkt(wkt);
    }

    public static String toWkt(String wkt) {
        return normalizeWkt(wkt);
    }

    public static String toWkt(Geometry geometry) {
        return geometry == null ? null : geometry.toText();
    }

    /** WKT of a map polygon (its ring and holes). */
    public static String toWkt(PolygonGeometry polygon) {
        if (polygon == null) {
            return null;
        }
        List<LinearRing> holes = new ArrayList<>();
        MapPosVectorVector hv = polygon.getHoles();
        for (int i = 0; hv != null && i < hv.size(); i++) {
            holes.add(FACTORY.createLinearRing(closedRing(hv.get(i))));
        }
        return FACTORY.createPolygon(FACTORY.createLinearRing(closedRing(polygon.getPoses())),
                holes.toArray(new LinearRing[0])).toText();
    }

    private static Coordinate[] closedRing(MapPosVector v) {
        List<MapPos> list = new ArrayList<>();
        for (int i = 0; i < v.size(); i++) {
            list.add(v.get(i));
        }
        return coordinates(list, true);
    }

    /** The shape as WKT (a shape given as hex WKB is decoded). */
    public static String shapeToWkt(String shape) {
        Geometry g = parseGeometry(shape);
        return g == null ? null : g.toText();
    }

    /** The outer boundary of the shape's polygons, as a WKT polygon or multipolygon. */
    public static String getPolygonWkt(String shape) {
        Geometry g = parseGeometry(shape);
        if (g == null) {
            return null;
        }
        if (g instanceof Polygon || g instanceof com.vividsolutions.jts.geom.MultiPolygon) {
            return g.toText();
        }
        return g.getEnvelope().toText();
    }

    /** The shape drawn on an image: its WKT as the server keeps it. */
    public static String toImageWkt(String shape) {
        return shapeToWkt(shape);
    }

    // ---- parsing ----

    /** A shape given as WKT or as hex WKB. */
    public static Geometry parseGeometry(String shape) {
        if (shape == null) {
            return null;
        }
        String s = shape.trim();
        if (isHex(s)) {
            return readWkb(hexToBytes(s));
        }
        String wkt = normalizeWkt(s);
        if (wkt == null) {
            return null;
        }
        try {
            return new WKTReader(FACTORY).read(wkt);
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    public static Geometry parseWkt(String wkt) {
        return parseGeometry(wkt);
    }

    public static Geometry wktToJtsGeometry(String wkt) {
        return parseGeometry(wkt);
    }

    // ---- WKB ----

    private static boolean isHex(String s) {
        if (s.length() < 10 || s.length() % 2 != 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    private static Geometry readWkb(byte[] wkb) {
        if (wkb == null) {
            return null;
        }
        try {
            return new WKBReader(FACTORY).read(wkb);
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    /** Hex text (e.g. a WKB blob as PostGIS prints it) to bytes; null when it isn't hex. */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }

    /** WKB of a shape given as WKT or hex WKB. */
    public static byte[] wktToWkb(String shape) {
        Geometry g = parseGeometry(shape);
        return g == null ? null : new WKBWriter().write(g);
    }

    public static byte[] toWkbBytes(String shape) {
        return wktToWkb(shape);
    }

    public static byte[] toBytes(String shape) {
        return wktToWkb(shape);
    }

    public static byte[] toShape(String wkt) {
        return wktToWkb(wkt);
    }

    public static String wkbToWkt(byte[] wkb) {
        Geometry g = readWkb(wkb);
        return g == null ? null : g.toText();
    }

    // ---- building JTS geometries from WGS-84 positions ----

    private static Coordinate[] coordinates(List<MapPos> positions, boolean closed) {
        int n = positions.size();
        boolean close = closed && n > 0 && !positions.get(0).equals(positions.get(n - 1));
        Coordinate[] c = new Coordinate[close ? n + 1 : n];
        for (int i = 0; i < n; i++) {
            c[i] = new Coordinate(positions.get(i).getX(), positions.get(i).getY());
        }
        if (close) {
            c[n] = c[0];
        }
        return c;
    }

    /** The polygon the positions ring (closed if needed); null for fewer than 3 positions. */
    public static Polygon createPolygon(List<MapPos> positions) {
        if (positions == null || positions.size() < 3) {
            return null;
        }
        LinearRing ring = FACTORY.createLinearRing(coordinates(positions, true));
        return FACTORY.createPolygon(ring, null);
    }

    public static LineString createLineString(List<MapPos> positions) {
        if (positions == null || positions.size() < 2) {
            return null;
        }
        return FACTORY.createLineString(coordinates(positions, false));
    }

    /** A point for one position, a line for two, a polygon for more. */
    public static Geometry createGeometry(List<MapPos> positions) {
        if (positions == null || positions.isEmpty()) {
            return null;
        }
        if (positions.size() == 1) {
            return FACTORY.createPoint(new Coordinate(positions.get(0).getX(), positions.get(0).getY()));
        }
        if (positions.size() == 2) {
            return createLineString(positions);
        }
        return createPolygon(positions);
    }

    // ---- splitting ----

    /**
     * Splits the region (WKT) by the cutting lines (WKT each): the region's polygon is cut along
     * all of them, and out receives the WKT of each piece.
     */
    public static boolean splitByLines(String region, List<String> lines, List<String> out) {
        Geometry area = parseGeometry(region);
        if (area == null || lines == null) {
            return false;
        }
        List<Geometry> cuts = new ArrayList<>();
        for (String l : lines) {
            Geometry g = parseGeometry(l);
            if (g != null) {
                cuts.add(g);
            }
        }
        return splitByLines(area, cuts, out);
    }

    public static boolean splitByLines(Geometry area, List<Geometry> lines, List<String> out) {
        if (area == null || lines == null || lines.isEmpty()) {
            return false;
        }
        Geometry noded = area.getBoundary();
        for (Geometry l : lines) {
            noded = noded.union(l);
        }
        com.vividsolutions.jts.operation.polygonize.Polygonizer polygonizer =
                new com.vividsolutions.jts.operation.polygonize.Polygonizer();
        polygonizer.add(noded);
        int before = out.size();
        for (Object o : polygonizer.getPolygons()) {
            Polygon piece = (Polygon) o;
            // Keep the faces that lie in the area (not those in its holes or outside).
            if (area.contains(piece.getInteriorPoint())) {
                out.add(piece.toText());
            }
        }
        return out.size() - before > 1;
    }

    /** Splits the region (WKT) by the polygons the position lists ring: each part inside, and the rest. */
    public static boolean splitByPolygons(String region, List<List<MapPos>> cutRings, List<String> out) {
        List<Geometry> cuts = new ArrayList<>();
        if (cutRings != null) {
            for (List<MapPos> ring : cutRings) {
                Polygon cut = createPolygon(ring);
                if (cut != null) {
                    cuts.add(cut);
                }
            }
        }
        return splitByPolygons(parseGeometry(region), cuts, out);
    }

    public static boolean splitByPolygons(Geometry area, List<Geometry> cuts, List<String> out) {
        if (area == null || cuts == null || cuts.isEmpty()) {
            return false;
        }
        Geometry rest = area;
        int before = out.size();
        for (Geometry cut : cuts) {
            Geometry inside = rest.intersection(cut);
            if (!inside.isEmpty() && inside.getArea() > 0) {
                out.add(inside.toText());
                rest = rest.difference(cut);
            }
        }
        if (!rest.isEmpty() && rest.getArea() > 0 && out.size() > before) {
            out.add(rest.toText());
        }
        return out.size() - before > 1;
    }

    // ---- map geometries ----

    private static MapPosVector vector(Coordinate[] cs) {
        MapPosVector v = new MapPosVector();
        for (Coordinate c : cs) {
            v.add(new MapPos(c.x, c.y));
        }
        return v;
    }

    private static PolygonGeometry polygonGeometry(Polygon p) {
        MapPosVectorVector holes = new MapPosVectorVector();
        for (int i = 0; i < p.getNumInteriorRing(); i++) {
            holes.add(vector(p.getInteriorRingN(i).getCoordinates()));
        }
        return new PolygonGeometry(vector(p.getExteriorRing().getCoordinates()), holes);
    }

    /** The JTS geometry as a map geometry (point, line, polygon or multipolygon). */
    public static com.garralin.mobile.geometry.Geometry convertGeometry(Geometry g) {
        if (g == null || g.isEmpty()) {
            return null;
        }
        if (g instanceof Point) {
            return new PointGeometry(new MapPos(((Point) g).getX(), ((Point) g).getY()));
        }
        if (g instanceof LineString) {
            return new LineGeometry(vector(g.getCoordinates()));
        }
        if (g instanceof Polygon) {
            return polygonGeometry((Polygon) g);
        }
        if (g instanceof GeometryCollection) {
            // The map's multipolygon can't be built from parts here, so a collection is drawn as
            // its largest part.
            Geometry largest = g.getGeometryN(0);
            for (int i = 1; i < g.getNumGeometries(); i++) {
                if (g.getGeometryN(i).getArea() > largest.getArea()) {
                    largest = g.getGeometryN(i);
                }
            }
            return convertGeometry(largest);
        }
        return null;
    }

    public static com.garralin.mobile.geometry.Geometry wktToGeometry(String wkt) {
        return convertGeometry(parseGeometry(wkt));
    }

    public static com.garralin.mobile.geometry.Geometry toMapGeometry(String wkt) {
        return wktToGeometry(wkt);
    }

    /** Bounds of a map geometry. */
    public static MapBounds getBounds(com.garralin.mobile.geometry.Geometry geometry) {
        return geometry == null ? null : geometry.getBounds();
    }

    /** Bounds of a JTS geometry, in its own coordinates. */
    public static MapBounds getBounds(Geometry geometry) {
        if (geometry == null || geometry.isEmpty()) {
            return null;
        }
        Envelope e = geometry.getEnvelopeInternal();
        return new MapBounds(new MapPos(e.getMinX(), e.getMinY()), new MapPos(e.getMaxX(), e.getMaxY()));
    }

    // ---- points ----

    public static GeoPoint toGeoPoint(double lat, double lon) {
        return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
    }

    /**
     * A coordinate in degrees as an EXIF rational "d/1,m/1,s*1000/1000" (the sign is carried by
     * the EXIF reference tag); text that is no number gives "0/1,0/1,0/1000".
     */
    public static String toExifRational(String degrees) {
        double v = Math.abs(NumberUtils.parseDouble(degrees, 0.0));
        int d = (int) v;
        double minutes = (v - d) * 60;
        int m = (int) minutes;
        long s = Math.round((minutes - m) * 60 * 1000);
        if (s >= 60000) {
            s -= 60000;
            m++;
        }
        if (m >= 60) {
            m -= 60;
            d++;
        }
        return d + "/1," + m + "/1," + s + "/1000";
    }
}
