/*
 * Turns WKT text into JTS geometries, and JTS geometries into the map library's types.
 * getGeometryFromWkt parses the text. getGeoPointList flattens a geometry's coordinates into one
 * list of MapPos, with missing heights set to 0. getPolygon uses that flattening on each ring to
 * build a map polygon whose outline and holes come from the rings, styled by
 * getTranslucentPolygonStyle. The private style methods each build a fixed style from a fresh
 * builder and share no state.
 */
package com.garralin.mobile;

import android.text.TextUtils;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PointStyleBuilder;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;

public class WktUtil {
 /**
  * Returns a new list on each call, and a null geometry gives an empty list rather than null. A
  * polygon yields its exterior ring followed by each interior ring in index order, all in one list
  * with no marker between rings. For example, a square with a 5-coordinate closed outer ring and
  * one 4-coordinate hole gives 9 positions.
  */
 public static ArrayList<MapPos> getGeoPointList(Geometry geom)
 {
     ArrayList<MapPos> ptList = new ArrayList<MapPos>();
     if (geom == null)
         return ptList;
     com.vividsolutions.jts.geom.Coordinate[] pts = null;
     MapPos pt3 = null;
     String geomType = geom.getGeometryType();
     if (geomType.equalsIgnoreCase("Polygon"))
     {
         com.vividsolutions.jts.geom.Polygon polygon = (com.vividsolutions.jts.geom.Polygon)geom;
         pts = polygon.getExteriorRing().getCoordinates();
         for (int j = 0; j < pts.length; j++) {
            double x, y, z;
            x = pts[j].x;
            y = pts[j].y;
            z = pts[j].z;
            // JTS uses NaN for a coordinate that has no Z value, and mapping it to 0 keeps every
            // MapPos three-dimensional.
            if (Double.isNaN(z))
                 z = 0;
             pt3 = new MapPos(x, y, z);
             ptList.add(pt3);
         }
         int numInteriorRing = polygon.getNumInteriorRing();
         for (int i = 0; i < numInteriorRing; i++) {
              pts = polygon.getInteriorRingN(i).getCoordinates();
             for(int j = 0; j<pts.length; j++) {
                 double x, y, z;
                 x = pts[j].x;
                 y = pts[j].y;
                 z = pts[j].z;
                 if (Double.isNaN(z))
                     z = 0;
                 pt3 = new MapPos(x, y, z);
                 ptList.add(pt3);
             }
         }
     } else if (geomType.equalsIgnoreCase("MultiPolygon")) {

            com.vividsolutions.jts.geom.MultiPolygon muliPolygon = (com.vividsolutions.jts.geom.MultiPolygon) geom;

            int num = muliPolygon.getNumGeometries();
            for (int i = 0; i < num; i++) {
                Geometry ms = muliPolygon.getGeometryN(i);
                // Each member is flattened by the polygon branch above and appended, so the
                // boundaries between members are lost as well.
                ArrayList<MapPos> tmpPts = getGeoPointList(ms);
                ptList.addAll(tmpPts);
            }


     } else {
         // Any other type, including points, lines, rings and collections, takes its coordinates
         // in the order getCoordinates returns them.
         pts = geom.getCoordinates();
         if (pts != null) {
             for (int j = 0; j < pts.length; j++) {
                 double x, y, z;
                 x = pts[j].x;
                 y = pts[j].y;
                 z = pts[j].z;
                 if (Double.isNaN(z))
                     z = 0;
                 pt3 = new MapPos(x, y, z);
                 ptList.add(pt3);
             }
         }
     }

     return ptList;
 }
   static public Geometry getGeometryFromWkt(String wkt)
   {
       Geometry geom = null;
       // Null or empty text skips parsing and returns null. Text the reader rejects prints the
       // stack trace and also returns null, so callers must check for null either way.
       if (!TextUtils.isEmpty(wkt)) {
           WKTReader reader = new WKTReader();
           try {
              geom =  reader.read(wkt);

           } catch (ParseException e) {
               e.printStackTrace();
               return null;
           }
       }
       return geom;
   }

   static private LineStyle getLineStyle(){
        LineStyleBuilder styleBuilder = new LineStyleBuilder();
        styleBuilder.setWidth(2.0f);
        styleBuilder.setColor(new Color(-256));
        return styleBuilder.buildStyle();

    }
    static private PolygonStyle getTranslucentPolygonStyle() {
        PolygonStyleBuilder styleBuilder = new PolygonStyleBuilder();
        styleBuilder.setColor(new Color(1711302348));
        return styleBuilder.buildStyle();
    }
    static private PolygonStyle getPolygonStyle() {
        PolygonStyleBuilder styleBuilder = new PolygonStyleBuilder();
        styleBuilder.setColor(new Color(-4380632));
        return styleBuilder.buildStyle();
    }

    static private PointStyle getPointStyle() {
        PointStyleBuilder styleBuilder = new PointStyleBuilder();
        styleBuilder.setColor(new Color(-4380632));
        styleBuilder.setSize(10);
        return styleBuilder.buildStyle();
    }
   /**
    * Builds a map polygon with the translucent style: a polygon (or a multipolygon of one member)
    * gives its outer ring as the outline and its inner rings as holes; any other shape gives the
    * flattened point list. A null geometry passes an empty vector.
    */
   static public com.garralin.mobile.vectorelements.Polygon getPolygon(Geometry geom) {

           // For a plain polygon, getGeometryN(0) returns the polygon itself, and for a
           // multipolygon of one member it returns that member. A multipolygon of two members
           // keeps its type, so rings is false and all members' points merge into one outline with
           // no holes.
           Geometry shape = geom != null && geom.getNumGeometries() == 1 ? geom.getGeometryN(0) : geom;
           boolean rings = shape instanceof com.vividsolutions.jts.geom.Polygon;
           ArrayList<MapPos> pts =  getGeoPointList(rings ? ((com.vividsolutions.jts.geom.Polygon) shape).getExteriorRing() : shape);
           MapPosVector geoPoints = new MapPosVector();
           for (MapPos p : pts) {
               geoPoints.add(p);
           }
           MapPosVectorVector holes = new MapPosVectorVector();
           // Testing rings in the loop condition keeps the cast from running when shape is not a
           // polygon. Each interior ring becomes its own hole vector, in ring order.
           for (int i = 0; rings && i < ((com.vividsolutions.jts.geom.Polygon) shape).getNumInteriorRing(); i++) {
               MapPosVector hole = new MapPosVector();
               for (MapPos p : getGeoPointList(((com.vividsolutions.jts.geom.Polygon) shape).getInteriorRingN(i))) {
                   hole.add(p);
               }
               holes.add(hole);
           }
           return new com.garralin.mobile.vectorelements.Polygon(geoPoints, holes, getTranslucentPolygonStyle());


   }


}
