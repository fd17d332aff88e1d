/*
 * Holds one polyline drawn on the map. It keeps the vertex positions and the map elements drawn
 * for the line: name points, segment lines, distance texts and a marker. The constructor also
 * derives two more forms from the positions once: separate X and Y coordinate lists, and a JTS
 * LineString. All fields are final and every getter returns the stored list itself, so the derived
 * lists and the LineString match posList only as it was at construction.
 */
package com.garralin.cloudquery_leader.entity;

import com.garralin.base.util.AreaUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Text;
import com.vividsolutions.jts.geom.LineString;

import java.util.ArrayList;
import java.util.List;

public class GWMultiLine {
    private final String uuid;
    private final List<MapPos> posList;
    private final List<Double> posListX = new ArrayList<>();
    private final List<Double> posListY = new ArrayList<>();
    //该折线名称点
    private final List<Point> pointList;
    //该折线各点之间连线对象
    private final List<Line> subLineList;
    //该折线各点之间距离对象
    private final List<Text> distTextList;
    private final Marker delelteMarker;
    private final LineString wktLine;

    public GWMultiLine(String uuid, List<MapPos> posList,
                       List<Point> pointList, List<Line> subLineList,
                       List<Text> distTextList, Marker delelteMarker) {
        this.uuid = uuid;
        this.posList = posList;
        this.pointList = pointList;
        this.subLineList = subLineList;
        this.distTextList = distTextList;
        this.delelteMarker = delelteMarker;
        // Splits each position into two parallel lists that keep the same order and index, e.g.
        // positions (1,2) and (3,4) give posListX [1.0, 3.0] and posListY [2.0, 4.0].
        for (MapPos pos : posList) {
            posListX.add(pos.getX());
            posListY.add(pos.getY());
        }
        wktLine = AreaUtil.createLineString(posList);
    }

    public Marker getDelelteMarker() {
        return delelteMarker;
    }

    public List<Text> getDistTextList() {
        return distTextList;
    }

    public List<Point> getPointList() {
        return pointList;
    }

    public List<MapPos> getPosList() {
        return posList;
    }

    public List<Double> getPosListX() {
        return posListX;
    }

    public List<Double> getPosListY() {
        return posListY;
    }

    public List<Line> getSubLineList() {
        return subLineList;
    }

    public String getUuid() {
        return uuid;
    }

    public LineString getWktLine() {
        return wktLine;
    }
}
