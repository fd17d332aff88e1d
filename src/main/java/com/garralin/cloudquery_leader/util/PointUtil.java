package com.garralin.cloudquery_leader.util;

import com.garralin.base.util.AreaUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.projections.Projection;

import java.util.List;

import garralin.tdtlibrary.util.GeoPoint;

/** Centres of point lists: the mean of the vertices. */
public class PointUtil {

    /** The centre of WGS-84 positions as a GeoPoint; null for none. */
    public static GeoPoint getCenterGeoPos(List<MapPos> wgs84) {
        MapPos center = AreaUtil.getCenter(wgs84);
        return center == null ? null : AreaUtil.toGeoPoint(center);
    }

    /** The centre of positions on the map, in WGS-84; null for none. */
    public static MapPos getCenterPosWgs84(Projection proj, List<MapPos> onMap) {
        MapPos center = AreaUtil.getCenter(onMap);
        return center == null ? null : AreaUtil.toWgs84(proj, center);
    }
}
