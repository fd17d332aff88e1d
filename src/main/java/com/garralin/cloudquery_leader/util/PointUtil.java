package com.garralin.cloudquery_leader.util;

import com.garralin.base.util.AreaUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.projections.Projection;

import java.util.ArrayList;
import java.util.List;

import garralin.tdtlibrary.util.GeoPoint;

/** Centres of WGS-84 positions. */
public class PointUtil {

    /** The mean of WGS-84 positions as a GeoPoint; null for none. */
    public static GeoPoint getCenterGeoPos(List<MapPos> positions) {
        MapPos center = AreaUtil.getCenter(positions);
        return center == null ? null : AreaUtil.toGeoPoint(center);
    }

    /** The centre of WGS-84 positions, taken on the map of the projection and given back in WGS-84. */
    public static MapPos getCenterPosWgs84(Projection proj, List<MapPos> positions) {
        if (positions == null || positions.isEmpty()) {
            return null;
        }
        List<MapPos> onMap = new ArrayList<>();
        for (MapPos p : positions) {
            onMap.add(AreaUtil.wgs84ToMap(proj, p));
        }
        return AreaUtil.mapToWgs84(proj, AreaUtil.getCenter(onMap));
    }
}
