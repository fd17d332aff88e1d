/*
 * Distance, bearing and area helpers for WGS84 positions that are held as GeoPoint micro-degree
 * integers, on a sphere of radius 6378137 m. toMeters is the base haversine measure. The bearing
 * methods and the two iterative converters, which turn a length in metres into a longitude offset
 * or a map-unit offset, all measure with it. Bearings convert EPSG4326 or EPSG3857 map positions
 * into GeoPoints through PubDef and then build a right triangle from those points. toArea instead
 * uses Android's Location.distanceTo to build a local metre grid and applies the shoelace formula.
 */
package com.garralin.cloudquery_leader.app;

import android.location.Location;
import android.util.Log;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.projections.EPSG3857;
import com.garralin.mobile.projections.EPSG4326;
import com.garralin.mobile.projections.Projection;

import garralin.tdtlibrary.offline.GeoPointEx;
import garralin.tdtlibrary.util.GeoPoint;

import java.util.List;

public class Spatialcalculate {

	private static double MAPPROJECT_EARTH_RADIUS = 6378137.0;
	private static double MAPPROJECT_PI = Math.PI;
	/**
	 * Converts degrees to radians.
	 */
	private static double MAPPROJECT_RAD(double d){
		return d * MAPPROJECT_PI / 180.0;
	}

    /*
     * 以 mapPos 为顶点，从 startPot 方向转到 endPot 方向的角度，范围 [0, 360)
     */
	public static double getAngleInDegree(Projection proj, MapPos mapPos,MapPos startPot,MapPos endPot){
		if(proj == null || mapPos == null || startPot == null || endPot == null ){
			return 0;
		}
		double angle2 = getOrientationInDegree(proj, mapPos,startPot);
		double angle1 = getOrientationInDegree(proj, mapPos,endPot);

		double angle = angle1 - angle2;

		if(angle < 0){
			angle += 360;
		}
		Log.i("haha","getAngleInDegree: "+angle2+", "+angle1+", "+angle);
		return angle;
	}

	/**
	 * Shifts the point by meter units along x in the position given by PubDef.GeoPointToMapPosMec,
	 * converts back, and returns the ground distance covered.
	 */
	private static float getDist(GeoPoint geo, float meter){
		MapPos mcPos = PubDef.GeoPointToMapPosMec(geo);
		MapPos endPos = new MapPos (mcPos.getX() + meter, mcPos.getY());
		GeoPoint end = PubDef.MapPosMecToGeoPoint(endPos);
		return toMeters(geo, end);
	}

	public static float getDistInDegree(GeoPoint geo, float value){
		return getDistInDegree(geo, value, 1, value);
	}

	/**
	 * Rescales the guess by value/lastValue on each pass. The first guess is 1 degree; at the
	 * equator that measures about 111319 m, so for 1000 m the next guess is about 0.008983
	 * degrees. Recursion stops once the error is below max(value/100, 0.5) m.
	 */
	private static float getDistInDegree(GeoPoint geo, float value, float dis, float lastValue){
		float lastDis = dis * value / lastValue;
		// The offset is truncated to whole micro-degrees, which are about 0.11 m at the equator.
		GeoPoint end = new GeoPoint(geo.getLatitudeE6(), geo.getLongitudeE6() + (int)(lastDis * 1000000));
		float realValue = toMeters(geo, end);
		Log.i("haha","getDistInDegree: "+value+", "+realValue);
		float error = value / 100;
		if (error < 0.5){
			error = (float) 0.5;
		}
		if (Math.abs(realValue - value) >= error){
			lastDis = getDistInDegree(geo, value, lastDis, realValue);
		}
		return lastDis;
	}

	public static float getDistOnMap(GeoPoint geo, float value){
		return getDistOnMap(geo, value, value, value);
	}

	/**
	 * Same rescaling scheme as getDistInDegree, but the first guess equals value and the error
	 * tolerance is max(value/100, 0.1).
	 */
	private static float getDistOnMap(GeoPoint geo, float value, float dis, float lastValue){
		float lastDis = dis * value / lastValue;
		float realValue = getDist(geo, lastDis);
		float error = value / 100;
		if (error < 0.1){
			error = (float) 0.1;
		}
		if (Math.abs(value - realValue) >= error){
			lastDis = getDistOnMap(geo, value, lastDis, realValue);
		}
		return lastDis;
	}

	public static double getOrientationInDegree(Projection proj, MapPos startPot,MapPos endPot){
		return Math.toDegrees(getOrientationInRad(proj, startPot, endPot));
	}

	/**
	 * Clockwise angle from north, in radians. A null input or a projection that is neither
	 * EPSG4326 nor EPSG3857 gives 0.
	 */
	public static double getOrientationInRad(Projection proj, MapPos startPot,MapPos endPot){
		if(proj == null || startPot == null || endPot == null ){
			return 0;
		}
        GeoPoint start = null;
        GeoPoint end = null;
        if (proj instanceof EPSG4326){
            start = PubDef.MapPos84ToGeoPoint(startPot);
            end = PubDef.MapPos84ToGeoPoint(endPot);
        }else if (proj instanceof EPSG3857){
            start = PubDef.MapPos84ToGeoPoint(proj.toWgs84(startPot));
            end = PubDef.MapPos84ToGeoPoint(proj.toWgs84(endPot));
        }
		if(start == null || end == null ){
			return 0;
		}

		GeoPoint paddingPoint = new GeoPoint(end.getLatitudeE6(),start.getLongitudeE6());
		// The paddingPoint corner splits the path into an east-west leg and a north-south leg;
		// atan2 of those two leg lengths gives the angle from north, in the range 0 to π/2.
		double angle = Math.atan2(toMeters(paddingPoint, end), toMeters(start, paddingPoint));

		// Places that angle in the right quadrant. For 100 m east and 100 m south it gives π - π/4
		// = 135°; due west gives 270°, and identical points give 2π.
		if(end.getLongitudeE6() > start.getLongitudeE6()){
			if(end.getLatitudeE6() < start.getLatitudeE6()){
				angle = Math.PI - angle;
			}
		}else{
			if(end.getLatitudeE6() < start.getLatitudeE6()){
				angle += Math.PI;
			}else{
				angle = 2 * Math.PI - angle;
			}
		}
		return angle;
	}

	/**
	 * East-west arc length along start's latitude only; end's latitude is ignored.
	 */
	public static float toLonMeters(GeoPoint start, GeoPoint end){
		double lon1 = start.getLongitudeE6() * 1.0 / 1e6 ;
		double lon2 = end.getLongitudeE6() * 1.0 / 1e6 ;
		double lat = start.getLatitudeE6() * 1.0 / 1e6 ;
		lat = MAPPROJECT_RAD(lat);
		double deg = Math.abs(MAPPROJECT_RAD(lon1) - MAPPROJECT_RAD(lon2));
		return (float) (MAPPROJECT_EARTH_RADIUS * Math.cos(lat) * deg) ;
	}

	/**
	 * The (int) cast truncates each coordinate to whole micro-degrees before measuring.
	 */
	public static float toMeters(Location start, Location end){
		return toMeters(
				new GeoPoint((int)(start.getLatitude() * 1e6), (int)(start.getLongitude() * 1e6)),
				new GeoPoint((int)(end.getLatitude() * 1e6), (int)(end.getLongitude() * 1e6)));
	}

	public static float toMeters(GeoPoint start, GeoPoint end){

		double lon1 = start.getLongitudeE6() * 1.0 / 1e6 ;
		double lat1 = start.getLatitudeE6() * 1.0 / 1e6 ;
		double lon2 = end.getLongitudeE6() * 1.0 / 1e6 ;
		double lat2 = end.getLatitudeE6() * 1.0 / 1e6 ;

		double radLat1 = MAPPROJECT_RAD(lat1);
		double radLat2 = MAPPROJECT_RAD(lat2);
		double a = radLat1 - radLat2;
		double b = MAPPROJECT_RAD(lon1) - MAPPROJECT_RAD(lon2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
		s = s * MAPPROJECT_EARTH_RADIUS;
		// Rounded to 4 decimal places (0.1 mm); toMetersComplete is the same formula without this
		// rounding.
		s = Math.round(s * 10000) / 10000.0;
		return (float) s;
	}

	public static float toMetersComplete(GeoPoint start, GeoPoint end){

		double lon1 = start.getLongitudeE6() * 1.0 / 1e6 ;
		double lat1 = start.getLatitudeE6() * 1.0 / 1e6 ;
		double lon2 = end.getLongitudeE6() * 1.0 / 1e6 ;
		double lat2 = end.getLatitudeE6() * 1.0 / 1e6 ;

		double radLat1 = MAPPROJECT_RAD(lat1);
		double radLat2 = MAPPROJECT_RAD(lat2);
		double a = radLat1 - radLat2;
		double b = MAPPROJECT_RAD(lon1) - MAPPROJECT_RAD(lon2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
		s = s * MAPPROJECT_EARTH_RADIUS;
		s=(float)s;
		return (float) s;
	}

    public static double meterToRad(double meter){
        // Divides by the circumference 2πR, about 40075017 m, so half of the circumference gives
        // 0.5.
        return meter / (MAPPROJECT_PI * 2 * MAPPROJECT_EARTH_RADIUS);
    }

    /**
     * Returns square metres in either vertex order. A null list or one with fewer than 3 points
     * returns 0.
     */
    public static double toArea(List<GeoPoint> geoPoints) {
	    if(geoPoints == null) {
	        return 0;
        }
	    int count = geoPoints.size();
	    if(count < 3) {
	        return 0;
        }
	    Location first = new Location("gps");

	    first.setLongitude(GeoPointEx.getdX(geoPoints.get(0)));
	    first.setLatitude(GeoPointEx.getdY(geoPoints.get(0)));
	    Location current = new Location("gps");
        // Each entry is a vertex's signed offset in metres from the first vertex; infos[0] is
        // never given an offset in the loop.
        garralin.tdtlibrary.util.Spatialcalculate.PosInfo[] infos = new garralin.tdtlibrary.util.Spatialcalculate.PosInfo[count];
        infos[0] = new garralin.tdtlibrary.util.Spatialcalculate.PosInfo();
	    for (int i = 1; i < count; i++) {
	        current.setLongitude(GeoPointEx.getdX(geoPoints.get(i)));
	        // Latitude is held at the first vertex's value, so distanceTo measures only the
	        // east-west offset, which is made negative when the vertex lies to the west.
	        current.setLatitude(GeoPointEx.getdY(geoPoints.get(0)));
            infos[i] = new garralin.tdtlibrary.util.Spatialcalculate.PosInfo();
            infos[i].mLon = current.distanceTo(first);
	        if(current.getLongitude() < first.getLongitude()) {
                infos[i].mLon *= -1;
            }
	        // Longitude is held at the first vertex's value, so this distance is the north-south
	        // offset, made negative when the vertex lies to the south.
	        current.setLongitude(GeoPointEx.getdX(geoPoints.get(0)));
	        current.setLatitude(GeoPointEx.getdY(geoPoints.get(i)));
            infos[i].mLat = current.distanceTo(first);
	        if(current.getLatitude() < first.getLatitude()) {
                infos[i].mLat *= -1;
            }
        }

	    double deBugDBVal = 0;
	    int next = 0;
	    // Shoelace sum that wraps from the last vertex back to the first. For the square
	    // (0,0),(100,0),(100,100),(0,100) the sum is 20000, halved to 10000 m².
	    for (int i = 0; i < count; i++) {
            next = i + 1;
            if(next == count) {
                next = 0;
            }
	        deBugDBVal += infos[i].mLon * infos[next].mLat - infos[i].mLat * infos[next].mLon; //行列式
        }
	    deBugDBVal /= 2;
	    if(deBugDBVal < 0) {
	        deBugDBVal *= -1;
        }
	    return deBugDBVal;
    }
}
