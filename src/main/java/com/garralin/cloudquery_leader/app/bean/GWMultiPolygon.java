/*
 * Groups one polygon shown on the map with the map elements drawn for it: the fill polygon, edge
 * lines, vertex points, distance and angle labels, an area label and a delete marker. Each
 * constructor keeps the vertex list it is given and copies its X and Y values into two parallel
 * lists. It also builds a JTS polygon from that vertex list once. shapeType tells a hand-drawn
 * shape (0) apart from template shapes. needChangeRel is a flag that starts true and changes only
 * through its setter.
 */
package com.garralin.cloudquery_leader.app.bean;

import com.garralin.base.util.AreaUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Text;

import java.util.ArrayList;
import java.util.List;

public class GWMultiPolygon {
    /**
     * Set once in the constructor and has no setter, so it names this shape for the object's whole
     * life.
     */
    private final String uuid;
    /**
     * 非模板  手绘类型
     */
    public static final int SHAPE_DRAW = 0;
    /**
     * 矩形
     */
    public static final int SHAPE_RECTANGE = 1;
    /**
     * L形
     */
    public static final int SHAPE_L = 2;
    /**
     * 凸包
     */
    public static final int SHAPE_CONVEX = 3;
    /**
     * 溢散小图斑
     */
    public static final int SHAPE_SPILL = 4;
    /**
     * 正方形
     */
    public static final int SHAPE_SQUARE = 5;

    /**
     * Holds the same list object the caller passed in, not a copy. Later edits to that list show
     * through getPosList but not through posListX, posListY or wktPolygon, which are built only in
     * the constructors.
     */
    private final List<MapPos> posList;
    /**
     * Filled in the same loop as posListY, so index i in both lists is vertex i of posList; a null
     * posList leaves both empty.
     */
    private final List<Double> posListX = new ArrayList<>();
    private final List<Double> posListY = new ArrayList<>();

    /**
     * 本形状的类型：0：手工绘制的图斑  1：一键成图的矩形   2:L形，3:凸包，4:溢散小图斑，5:正方形
     */
    private int shapeType = SHAPE_DRAW;

    /**
     * points, lines, polygon and areaTx have setters and can be replaced after construction; the
     * label lists, the delete marker and wktPolygon are final.
     */
    private List<Point> points;
    private List<Line> lines;
    private final List<Text> distTexts;
    private final List<Text> angleTexts;
    private com.garralin.mobile.vectorelements.Polygon polygon;
    private Text areaTx;
    private final Marker delelteMarker;
    /**
     * Built once from posList by AreaUtil.createJtsPolygon; replacing points or polygon through
     * the setters does not rebuild it.
     */
    private final com.vividsolutions.jts.geom.Polygon wktPolygon;
    /**
     * 是否需要设置  人地关系  的状态
     */
    private boolean needChangeRel = true;

    /**
     * Stores the given shapeType as it is, with no check that it is one of the SHAPE_ constants.
     */
    public GWMultiPolygon(String uuid, int shapeType, com.garralin.mobile.vectorelements.Polygon polygon,
                          List<Line> lines,
                          List<Text> distTexts, List<Text> angleTexts, List<Point> points, Text areaTx,
                          List<MapPos> posList,
                          Marker delelteMarker) {
        this.uuid = uuid;
        this.shapeType = shapeType;
        this.posList = posList;
        this.points = points;
        this.lines = lines;
        this.distTexts = distTexts;
        this.angleTexts = angleTexts;
        this.polygon = polygon;
        this.areaTx = areaTx;
        this.delelteMarker = delelteMarker;
        // This check only skips the coordinate copy; a null posList is still stored and still
        // passed to createJtsPolygon.
        if (posList != null) {
            for (MapPos mapPos : posList) {
                posListX.add(mapPos.getX());
                posListY.add(mapPos.getY());
            }
        }

        this.wktPolygon = AreaUtil.createJtsPolygon(posList);
    }

    /**
     * Same as the other constructor, except that shapeType keeps its default SHAPE_DRAW, so a
     * shape made here counts as hand-drawn.
     */
    public GWMultiPolygon(String uuid, com.garralin.mobile.vectorelements.Polygon polygon, List<Line> lines,
                          List<Text> distTexts, List<Text> angleTexts, List<Point> points, Text areaTx,
                          List<MapPos> posList,
                          Marker delelteMarker) {
        this.uuid = uuid;
        this.posList = posList;
        this.points = points;
        this.lines = lines;
        this.distTexts = distTexts;
        this.angleTexts = angleTexts;
        this.polygon = polygon;
        this.areaTx = areaTx;
        this.delelteMarker = delelteMarker;
        if (posList != null) {
            for (MapPos mapPos : posList) {
                posListX.add(mapPos.getX());
                posListY.add(mapPos.getY());
            }
        }
        this.wktPolygon = AreaUtil.createJtsPolygon(posList);
    }

    public List<Text> getAngleTexts() {
        return angleTexts;
    }

    public Text getAreaTx() {
        return areaTx;
    }

    public Marker getDelelteMarker() {
        return delelteMarker;
    }

    public List<Text> getDistTexts() {
        return distTexts;
    }

    public List<Line> getLines() {
        return lines;
    }

    public List<Point> getPoints() {
        return points;
    }

    public com.garralin.mobile.vectorelements.Polygon getPolygon() {
        return polygon;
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

    public int getShapeType() {
        return shapeType;
    }

    public boolean isShapeSelfDraw() {
        return shapeType == SHAPE_DRAW;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAreaTx(Text areaTx) {
        this.areaTx = areaTx;
    }

    public void setLines(List<Line> lines) {
        this.lines = lines;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public void setPolygon(com.garralin.mobile.vectorelements.Polygon polygon) {
        this.polygon = polygon;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public com.vividsolutions.jts.geom.Polygon getWktPolygon() {
        return wktPolygon;
    }

    public boolean isNeedChangeRel() {
        return needChangeRel;
    }

    public void setNeedChangeRel(boolean needChangeRel) {
        this.needChangeRel = needChangeRel;
    }

    /**
     * This is the exact negation of isShapeSelfDraw, so any value other than 0 counts as a
     * template, including numbers outside 1 to 5. For example, shapeType 4 (SHAPE_SPILL) gives
     * true here and false from isShapeSelfDraw.
     */
    public boolean isShapeMould() {
        return shapeType != SHAPE_DRAW;
    }
}
