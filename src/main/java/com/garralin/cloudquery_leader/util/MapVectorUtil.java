/*
 * Builds vector map elements (lines, polygons, markers, points and text labels) and formats
 * distance and area labels. The line, polygon, centre-marker and label builders pass each input
 * position through AreaUtil.wgs84ToMap with the given projection before use, while getPoint uses
 * its position unchanged. The private default-style methods fill in whenever a caller passes a
 * null style. Length and area are measured on the unconverted positions through
 * AreaUtil.toGeoPoint and GeoPointUtils, so the same input list drives both the drawn geometry and
 * the numbers in its labels.
 */
package com.garralin.cloudquery_leader.util;

import android.content.Context;

import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.MarkerStyle;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.styles.TextStyle;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;

import garralin.tdtlibrary.util.GeoPoint;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import config.AppConfig;

/**
 * Positions handed to the element builders go through AreaUtil.J with the projection, while length
 * and area use AreaUtil.toGeoPoint on the raw positions.
 */
public class MapVectorUtil {

	/**
	 * 默认的地图标注style
	 * 
	 * @return
	 */
	private static TextStyle getDefaultAreaTextStyle(Context ctx) {
		TextStyleBuilder builder = new TextStyleBuilder();
		// Font size and stroke are converted from dp, so the area label keeps the same physical
		// size across screen densities.
		builder.setFontSize(DensityUtil.dipToPx(ctx, 6f));
		builder.setStrokeWidth(DensityUtil.dipToPx(ctx, 0.1f));
		builder.setStrokeColor(new Color(0xffff0000));
		builder.setColor(new Color(0xffff0000));
		// Labels stay drawn even when they overlap other elements, so a measurement is never
		// silently hidden.
		builder.setHideIfOverlapped(false);
		return builder.buildStyle();
	}
	
	/**
	 * 默认的地图标注style
	 * 
	 * @return
	 */
	private static TextStyle getDefaultDistTextStyle(Context ctx) {
		TextStyleBuilder builder = new TextStyleBuilder();
		// Distance labels use a 4 dp font, smaller than the 6 dp area labels, so segment labels
		// stay readable around a polygon.
		builder.setFontSize(DensityUtil.dipToPx(ctx, 4f));
		builder.setStrokeWidth(DensityUtil.dipToPx(ctx, 0.01f));
		builder.setStrokeColor(new Color(0xff24ff00));
		builder.setColor(new Color(0xff24ff00));
		builder.setHideIfOverlapped(false);
		return builder.buildStyle();
	}

	/**
	 * 返回默认的线样式
	 * 
	 * @return
	 */
	private static LineStyle getDefaultLinestyle() {
		LineStyleBuilder lineBulder = new LineStyleBuilder();
		// The width is passed as a raw 2 with no dp conversion, unlike the text styles above.
		lineBulder.setWidth(2);
		lineBulder.setColor(new Color(0xff0000ff));
		LineStyle style = lineBulder.buildStyle();
		return style;
	}

	/**
	 * 返回默认的面样式
	 * 
	 * @return
	 */
	private static PolygonStyle getDefaultPolygonStyle() {
		// create style for drawing the polygon
		PolygonStyleBuilder styleBuilder = new PolygonStyleBuilder();
		styleBuilder.setColor(new Color(0x660066CC));
		PolygonStyle style = styleBuilder.buildStyle();
		return style;
	}

	/**
	 * Both endpoints are converted with the projection, and a null style falls back to
	 * getDefaultLinestyle.
	 */
	public static Line getLine(Projection proj, MapPos p1, MapPos p2,
			LineStyle style) {
		MapPosVector vec = new MapPosVector();
		MapPos l1 = AreaUtil.wgs84ToMap(proj, p1);
		MapPos l2 = AreaUtil.wgs84ToMap(proj, p2);
		vec.add(l1);
		vec.add(l2);
		return new Line(vec, style == null ? getDefaultLinestyle() : style);
	}

	public static MarkerStyle getMarkerStyle(Context ctx, int id, float size) {
		MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
		markerStyleBuilder.setBitmap(AppConfig.getBitmap(ctx, id));
		// With DPI scaling on, the size given below is in density-independent units, not pixels.
		markerStyleBuilder.setScaleWithDPI(true);
		markerStyleBuilder.setSize(size);
		MarkerStyle markerStyle = markerStyleBuilder.buildStyle();
		return markerStyle;
	}
	
	public static MarkerStyle getMarkerStyle(Context ctx, int id, float size, float x, float y) {
		MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
		markerStyleBuilder.setBitmap(AppConfig.getBitmap(ctx, id));
		markerStyleBuilder.setScaleWithDPI(true);
		markerStyleBuilder.setSize(size);
		// The anchor sets which point of the bitmap sits on the marker position, instead of the
		// builder's default.
		markerStyleBuilder.setAnchorPoint(x, y);
		MarkerStyle markerStyle = markerStyleBuilder.buildStyle();
		return markerStyle;
	}

	/**
	 * No projection conversion happens here, so p must already be in map coordinates, unlike the
	 * other builders.
	 */
	public static Point getPoint(MapPos p, PointStyle style) {
		Point point = new Point(p, style);
		return point;
	}

	/**
	 * 获取多边形
	 * 
	 * @param proj
	 * @param bounds
	 * @param style
	 * @return
	 */
	public static Polygon getPolygon(Projection proj, List<MapPos> bounds,
			PolygonStyle style) {
		// Fewer than three positions cannot enclose an area, so callers must handle a null result
		// as well as a missing projection or list.
		if (proj == null || bounds == null || bounds.size() < 3) {
			return null;
		}
		MapPosVector vec = new MapPosVector();
		Iterator<MapPos> it = bounds.iterator();
		while (it.hasNext()) {
			MapPos p = it.next();
			MapPos m = AreaUtil.wgs84ToMap(proj, p);
			vec.add(m);
		}
		// A null style falls back to the default polygon fill.
		Polygon poly = new Polygon(vec, style == null ? getDefaultPolygonStyle()
				: style);
		return poly;
	}
	
	/**
	 * 获取多边形重心图钉
	 * @param ctx
	 * @param proj
	 * @param bounds
	 * @param id
	 * @return
	 */
	public static Marker getPolygonCenterIv(Context ctx, Projection proj, List<MapPos> bounds, int id){
		// The marker goes at the plain mean of the vertices, not the area centroid; an empty list
		// divides zero by zero, giving NaN coordinates.
		double xx = 0;
		double yy =0;
		Iterator<MapPos> it = bounds.iterator();
		while (it.hasNext()) {
			MapPos p = it.next();
			xx += p.getX();
			yy += p.getY();
		}
		MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
		markerStyleBuilder.setBitmap(AppConfig.getBitmap(ctx, id));
		markerStyleBuilder.setScaleWithDPI(true);
		markerStyleBuilder.setSize(20);
		// 1E-6 is added to the latitude sum before dividing: for vertices (0,0), (3,0) and (0,3)
		// the position is (1, about 1.0000003) before conversion.
		MapPos pos = AreaUtil.wgs84ToMap(proj, new MapPos((xx/bounds.size()) , (1E-6 + yy)/bounds.size()));
		MarkerStyle markerStyle = markerStyleBuilder.buildStyle();
		Marker piv = new Marker(pos,markerStyle);
		return piv;
	}

	/**
	 * 计算多边形面积
	 * 
	 * @param bounds
	 * @return
	 */
	public static double toAreaMapPos(List<MapPos> bounds) {
		// No size check here; fewer than three points go straight to GeoPointUtils.getArea.
		List<GeoPoint> lst = new ArrayList<GeoPoint>();
		// Vertices are converted in list order, which the area calculation relies on to trace the
		// boundary.
		for (int i = 0; i < bounds.size(); i++) {
			lst.add(AreaUtil.toGeoPoint(bounds.get(i)));
		}
		// No size check is made here, so fewer than three points go straight to
		// GeoPointUtils.getArea.
		return GeoPointUtils.getArea(lst);
	}
	
	/**
	 * 获取pos上 2点的距离text
	 */
	public static Text getPosDistText(Context ctx, Projection proj,
			MapPos p1, MapPos p2, TextStyle style) {
		// The "##0.00" pattern always prints two decimals and at least one integer digit.
		NumberFormat nf = new DecimalFormat("##0.00");
		float disstance = GeoPointUtils.getDistance(AreaUtil
				.toGeoPoint(p1), AreaUtil.toGeoPoint(p2));
		// Above 1000 the label switches to kilometres: 1523.4 becomes "1.52千米", while exactly 1000
		// stays "1000.00米".
		String label = disstance > 1000f ? nf.format(disstance / 1000f) + "千米" : nf.format(disstance) + "米";
		// The label is anchored at the midpoint of the raw positions, which then goes through
		// AreaUtil.wgs84ToMap.
		Text areatext = new Text(
				AreaUtil.wgs84ToMap(
						proj,
						new MapPos((p1.getX() + p2
								.getX()) / 2, (p1
								.getY() + p2
								.getY()) / 2)),
				style != null ? style:getDefaultDistTextStyle(ctx),
				label);
		return areatext;
	}

	/**
	 * 获取pos上 画多边形的面积text
	 */
	public static Text getPosesAreaText(Context ctx, Projection proj,
			List<MapPos> poses, TextStyle style) {
		// The area label sits at the vertex mean, with no 1E-6 offset; an empty list gives NaN
		// coordinates.
		double xx = 0;
		double yy =0;
		Iterator<MapPos> it = poses.iterator();
		while (it.hasNext()) {
			MapPos p = it.next();
			xx += p.getX();
			yy += p.getY();
		}
		// The divisor 666.66 is the number of square metres in one mu, so when getArea yields
		// square metres, 2000 gives 2000/666.66 = 3.00003, printed as "3.0亩".
		NumberFormat nf = new DecimalFormat("##0.0");
		Text areatext = new Text(
				AreaUtil.wgs84ToMap(
						proj,
						new MapPos((xx/poses.size()) , (yy)/poses.size())),
						style != null ? style:getDefaultAreaTextStyle(ctx),
				nf.format(toAreaMapPos(poses) / 666.66) + "亩");
		return areatext;
	}
}
