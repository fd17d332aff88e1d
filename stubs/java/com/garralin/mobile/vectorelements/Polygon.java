// Stand-in for com.garralin.mobile.vectorelements.Polygon of the native map SDK (not available): a
// filled area with holes.
package com.garralin.mobile.vectorelements;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.geometry.Geometry;
import com.garralin.mobile.geometry.PolygonGeometry;
import com.garralin.mobile.styles.PolygonStyle;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends VectorElement {
    private PolygonGeometry geometry;
    private PolygonStyle style;

    public Polygon(MapPosVector poses, PolygonStyle style) {
        this(new PolygonGeometry(poses), style);
    }

    public Polygon(MapPosVector poses, MapPosVectorVector holes, PolygonStyle style) {
        this(new PolygonGeometry(poses, holes), style);
    }

    public Polygon(PolygonGeometry geometry, PolygonStyle style) {
        this.geometry = geometry;
        this.style = style;
    }

    @Override
    public PolygonGeometry getGeometry() {
        return geometry;
    }

    public MapPosVector getPoses() {
        return geometry.getPoses();
    }

    public MapPosVectorVector getHoles() {
        return geometry.getHoles();
    }

    public void setPoses(MapPosVector poses) {
        geometry = new PolygonGeometry(poses, geometry.getHoles());
    }

    public PolygonStyle getStyle() {
        return style;
    }

    public void setStyle(PolygonStyle style) {
        this.style = style;
    }

    /** Whether pos (in the polygon's projection) lies inside it and not in a hole. */
    public boolean pointInsidePolygon(MapPos pos) {
        return geometry.hit(pos, 0);
    }

    /**
     * Adds to result the part of this polygon inside other (other's outline taken as convex, as a
     * view's footprint is), with this polygon's style. Holes are not cut.
     */
    public void polygonsIntersect(Polygon other, VectorElementVector result) {
        List<MapPos> part = toList(getPoses());
        List<MapPos> clip = toList(other.getPoses());
        double orientation = signedArea(clip);
        for (int i = 0; i < clip.size() && part.size() > 0; i++) {
            MapPos a = clip.get(i);
            MapPos b = clip.get((i + 1) % clip.size());
            List<MapPos> in = part;
            part = new ArrayList<>();
            for (int j = 0; j < in.size(); j++) {
                MapPos p = in.get(j);
                MapPos q = in.get((j + 1) % in.size());
                boolean pIn = side(a, b, p) * orientation >= 0;
                boolean qIn = side(a, b, q) * orientation >= 0;
                if (pIn) {
                    part.add(p);
                }
                if (pIn != qIn) {
                    part.add(crossing(a, b, p, q));
                }
            }
        }
        if (part.size() >= 3) {
            MapPosVector poses = new MapPosVector();
            for (MapPos p : part) {
                poses.add(p);
            }
            result.add(new Polygon(poses, style));
        }
    }

    /** Whether the segment v1-v2 lies on one edge of the outline (within a millionth of its length). */
    public boolean isLineSegmentOnEdge(MapPos v1, MapPos v2) {
        List<MapPos> ring = toList(getPoses());
        for (int i = 0; i < ring.size(); i++) {
            MapPos a = ring.get(i);
            MapPos b = ring.get((i + 1) % ring.size());
            double eps = 1e-6 * Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
            if (eps > 0 && distance(v1, a, b) <= eps && distance(v2, a, b) <= eps) {
                return true;
            }
        }
        return false;
    }

    private static List<MapPos> toList(MapPosVector v) {
        List<MapPos> l = new ArrayList<>();
        for (int i = 0; i < v.size(); i++) {
            l.add(v.get(i));
        }
        if (l.size() > 1 && l.get(0).equals(l.get(l.size() - 1))) {
            l.remove(l.size() - 1);
        }
        return l;
    }

    private static double signedArea(List<MapPos> ring) {
        double s = 0;
        for (int i = 0; i < ring.size(); i++) {
            MapPos p = ring.get(i);
            MapPos q = ring.get((i + 1) % ring.size());
            s += p.getX() * q.getY() - q.getX() * p.getY();
        }
        return s;
    }

    /** Positive when p is left of a->b. */
    private static double side(MapPos a, MapPos b, MapPos p) {
        return (b.getX() - a.getX()) * (p.getY() - a.getY()) - (b.getY() - a.getY()) * (p.getX() - a.getX());
    }

    /** Where p-q crosses the line through a and b. */
    private static MapPos crossing(MapPos a, MapPos b, MapPos p, MapPos q) {
        double sp = side(a, b, p);
        double sq = side(a, b, q);
        double t = sp / (sp - sq);
        return new MapPos(p.getX() + t * (q.getX() - p.getX()), p.getY() + t * (q.getY() - p.getY()));
    }

    private static double distance(MapPos p, MapPos a, MapPos b) {
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        double t = Math.max(0, Math.min(1, ((p.getX() - a.getX()) * dx + (p.getY() - a.getY()) * dy) / (dx * dx + dy * dy)));
        return Math.hypot(p.getX() - (a.getX() + t * dx), p.getY() - (a.getY() + t * dy));
    }
}
