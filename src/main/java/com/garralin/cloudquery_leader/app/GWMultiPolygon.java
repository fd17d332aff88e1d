/*
 * Holds one polygon's vertex list together with the map vector elements drawn for it: vertex
 * points, edge lines, distance and angle labels, an area label, a delete marker and the filled
 * polygon. Both constructors copy each vertex into parallel X and Y lists and build a JTS polygon
 * from the vertices through MapUtil. Setters can later swap the drawn elements or the shape type.
 * The vertex list, the coordinate lists and the JTS polygon are set only at construction, so
 * geometry changes mean building a new instance.
 */
package com.garralin.cloudquery_leader.app;

import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * 多边形及其在地图上的图形元素
 */
public class GWMultiPolygon {
    private String uuid;//多边形id
    /**
     * This defaults to SHAPE_DRAW, which is also the value kept when the constructor without a
     * shapeType argument is used.
     */
    private int shapeType = SHAPE_DRAW;
    public static final int SHAPE_DRAW = 0;
    public static final int SHAPE_RECTANGE = 1;
    public static final int SHAPE_L = 2;
    public static final int SHAPE_CONVEX = 3;
    public static final int SHAPE_SPILL = 4;

    /**
     * Starts as true and is only read or changed through its accessors in this class.
     */
    private boolean needChangeRel=true;
    public   boolean isShapeSelfDraw(){
        return shapeType==SHAPE_DRAW;
    }
    /**
     * This is the exact negation of isShapeSelfDraw. It returns true for every value other than 0,
     * including numbers outside 1 to 4.
     */
    public  boolean isShapeMould(){
        return shapeType!=SHAPE_DRAW;
    }
    //由posList构建的JTS多边形
    private  com.vividsolutions.jts.geom.Polygon wktPolygon;


    //各顶点的x、y坐标
    private List<Double> posListX=new ArrayList<>();
    /**
     * These lists start empty and are filled in step with posList, so index i in each matches
     * posList index i. For example, [(1,2),(3,4)] gives X [1.0,3.0] and Y [2.0,4.0].
     */
    private List<Double> posListY=new ArrayList<>();

    //顶点坐标
    private List<MapPos> posList;
    private List<Point> points;
    private List<Line> lines;
    private List<Text> distTexts;
    private List<Text> angleTexts;
    private Polygon polygon;
    private Text areaTx;
    private Marker delelteMarker;


    /**
     * The constructor stores the passed lists and elements by reference. Later changes the caller
     * makes to those lists show up here but do not touch posListX, posListY or wktPolygon.
     */
    public GWMultiPolygon(String uuid ,int shapeType ,Polygon polygon, List<Line> lines, List<Text> distTexts, List<Text> angleTexts, List<Point> points, Text areaTx, List<MapPos> posList, Marker delelteMarker)
    {
        this.uuid=uuid;
        this.shapeType=shapeType;
        this.posList=posList;
        this.points=points;
        this.lines=lines;
        this.distTexts=distTexts;
        this.angleTexts=angleTexts;
        this.polygon=polygon;
        this.areaTx=areaTx;
        this.delelteMarker=delelteMarker;
        // When posList is null, the X and Y lists stay empty and no exception is raised here.
        if(posList!=null) {
            for (MapPos pos : posList) {
                this.posListX.add(pos.getX());
                this.posListY.add(pos.getY());
            }
        }
        // This runs even when posList is null, so wktPolygon is whatever MapUtil returns for that
        // input.
        this.wktPolygon= MapUtil.getWktPolygonByPos(posList);
    }

    //不指定形状类型，默认SHAPE_DRAW
    public GWMultiPolygon(String uuid ,Polygon polygon, List<Line> lines, List<Text> distTexts, List<Text> angleTexts, List<Point> points, Text areaTx, List<MapPos> posList, Marker delelteMarker)
    {
        this.uuid=uuid;
        this.posList=posList;
        this.points=points;
        this.lines=lines;
        this.distTexts=distTexts;
        this.angleTexts=angleTexts;
        this.polygon=polygon;
        this.areaTx=areaTx;
        this.delelteMarker=delelteMarker;
        if(posList!=null) {
            for (MapPos pos : posList) {
                this.posListX.add(pos.getX());
                this.posListY.add(pos.getY());
            }
        }
        this.wktPolygon= MapUtil.getWktPolygonByPos(posList);
    }

    /**
     * Changing the type affects only isShapeSelfDraw and isShapeMould; the vertices and geometry
     * are not rebuilt.
     */
    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public boolean isNeedChangeRel() {
        return needChangeRel;
    }

    public void setNeedChangeRel(boolean needChangeRel) {
        this.needChangeRel = needChangeRel;
    }

    public int getShapeType() {
        return shapeType;
    }

    public List<Text> getAngleTexts() {
        return angleTexts;
    }

    public Text getAreaTx() {
        return areaTx;
    }

    public void setAreaTx(Text areaTx) {
        this.areaTx = areaTx;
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

    /**
     * This replaces the list reference only. The new lines are not checked against posList.
     */
    public void setLines(List<Line> lines) {
        this.lines = lines;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }

    public List<MapPos> getPosList() {
        return posList;
    }

    /**
     * Returns the internal list itself, so edits made by a caller change this object, and
     * wktPolygon does not follow them.
     */
    public List<Double> getPosListX() {
        return posListX;
    }

    public List<Double> getPosListY() {
        return posListY;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The JTS polygon is built once in the constructor and reflects the vertices as they were
     * then.
     */
    public com.vividsolutions.jts.geom.Polygon getWktPolygon() {
        return wktPolygon;
    }


}
