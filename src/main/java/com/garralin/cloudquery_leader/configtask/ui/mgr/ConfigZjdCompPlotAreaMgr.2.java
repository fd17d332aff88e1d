package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.cardview.widget.CardView;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.app.bean.GWMultiPolygon;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.LogUtil2;
import com.garralin.cloudquery_leader.util.GeoCheckUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.projections.EPSG4326;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.io.WKBReader;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import config.AppConfig;

/**
 * Editor for a plot made of several polygons. Finished parts live in polygonMap. The outline being
 * drawn lives in vertexPositions and its parallel lists of points, lines and labels, until
 * saveCurrentPlot moves it into polygonMap.
 */
public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {

    private boolean editing;
    /**
     * Keyed by the random UUID assigned in saveCurrentPlot. It stays null until the first part is
     * saved.
     */
    private Map<String, GWMultiPolygon> polygonMap; //地块及其关联信息map
    private NewPolygonOverlay polygonOverlay2 = null;
    public LocalVectorDataSource lineSource2 = null;
    private LocalVectorDataSource polygonSource = null;//地块图层矢量数据源

    //全局数据
    ArrayList<MapPos> vertexPositions = null;
    private ArrayList<Line> lines = null;
    private ArrayList<Text> labels = null;
    private ArrayList<Text> areaLabels = null;
    ArrayList<Text> vertexLabels2 = null;
    private ArrayList<Point> vertexPoints2 = null;
    private Polygon basePolygon = null;
    private Text areaLabel2 = null;
    private Marker centerMarker2 = null;
    private PolygonStyle polygonStyle2;

    private boolean useAltShape2; // 是否使用备用几何字段（f_shape1），区别于当前图斑标准的绘制几何字段（f_shape）。

    final StringBuffer errorMessage = new StringBuffer(); //查询更新数据库时，存储报错信息的字符串变量
    final Map<String, String> fieldMap = new HashMap<>(); //图斑的全部属性信息；数据格式：Map<fieldName,value>
    final StringBuffer nameBuffer = new StringBuffer();
    final StringBuffer codeBuffer = new StringBuffer();


    private int areaUnit = 1;
    private boolean dirty = false;
    private boolean moved = false;
    private boolean hasEdited = false;
    private int selectedIndex2 = -1;
    private boolean isNewPlot;
    private ConfigTaskTuban currentTuban;
    ConfigTaskDao2 configDb;

    // 旋转控制
    private ImageView btnRotate;

    private ImageView btnMirror;

    private ImageView btnScale;

    private ImageView angleButton;

    private ImageView lineButton;

    private ImageView areaButton;

    //控件
    private View helpPanel;
    private View bottomBarView;
    private CardView infoCard;
    private ImageView btnUndo;
    private ImageView addPointModeIcon;

    private final Projection projection2;

    /**
     * Enters rotate mode, or leaves it if rotate is already selected. With nothing drawn and no
     * saved parts, the stored shape is first replayed as map clicks so there is an outline to
     * rotate.
     */
    private void startRotate() {
        if (btnRotate.isSelected()) {
            resetEditState(false);
            return;
        }

        if (isAdjusting()) {
            resetEditState(false);
        }

        if (isAdjusting()) {
            resetEditState(false);
        }

        // The stored shape is only loaded when nothing is drawn yet. Otherwise the current outline
        // is rotated as it stands.
        if ((polygonMap == null || polygonMap.size() == 0) && vertexPositions.size() == 0) {
            String shape = null;
            boolean hasShapeG = false;
            if (AppConfig.coordConvertEnabled) {

                // When f_shape_g is present it is used as is and skips the coordinate conversion
                // below. Only f_shape or f_shape1 gets converted.
                shape = currentTuban.getFieldValue("f_shape_g");
                if (!TextUtils.isEmpty(shape)){
                    hasShapeG = true;
                }else {
                    shape = useAltShape2 ? fieldMap.get("f_shape1") : fieldMap.get("f_shape");
                }
            }else {
                shape = useAltShape2 ? fieldMap.get("f_shape1") : fieldMap.get("f_shape");
            }

            if (TextUtils.isEmpty(shape)) {
                ToastUtil.showLongToast(mContext, "勾绘地块后可进行调整！");
                return;
            }

            // The field holds hex-encoded WKB. A parse failure shows a toast and leaves the editor
            // unchanged.
            byte[] bt = WktUtils.hexToBytes(shape);
            WKBReader wkbreader = new WKBReader();
            Geometry geom = null;
            try {
                geom = wkbreader.read(bt);
            } catch (Exception e) {
                ToastUtil.showLongToast(mContext, "加载多边形失败！" + e);
                return;
            }

            String type = geom.getGeometryType();
            ArrayList<GeoPoint> pts = null;
            if (type.equalsIgnoreCase("Polygon")) {
                pts = AreaUtil.geometryToPoints(geom);
                if (pts != null && pts.size() > 0) {
                    if (AppConfig.coordConvertEnabled && !hasShapeG) {
                        ArrayList<GeoPoint> gcj02Pts = new ArrayList<>();
                        for (GeoPoint pt : pts) {
                            gcj02Pts.add(CoordinateConverter.convert(pt));
                        }
                        pts = gcj02Pts;
                    }
                }

                if (pts != null && pts.size() > 0) {
                    // Stops one short of the end. In a closed ring the last point repeats the
                    // first, so replaying it would add a duplicate vertex.
                    for (int i = 0; i < pts.size() - 1; i++) {
                        MapPos pt = AreaUtil.toMapPos(pts.get(i));
                        handleMapClick(pt, false);
                    }
                }
            } else if (type.equalsIgnoreCase("MultiPolygon")) {
                MultiPolygon mpolygon = (MultiPolygon) geom;
                int numGeom = mpolygon.getNumGeometries();
                for (int i = 0; i < numGeom; i++) {
                    geom = mpolygon.getGeometryN(i);
                    pts = AreaUtil.geometryToPoints(geom);
                    if (pts != null && pts.size() > 0) {
                        if (AppConfig.coordConvertEnabled && !hasShapeG) {
                            ArrayList<GeoPoint> gcj02Pts = new ArrayList<>();
                            for (GeoPoint pt : pts) {
                                gcj02Pts.add(CoordinateConverter.convert(pt));
                            }
                            pts = gcj02Pts;
                        }
                    } else {
                        pts = null;
                    }
                    if (pts != null && pts.size() > 0) {
                        for (int j = 0; j < pts.size() - 1; j++) {
                            MapPos pt = AreaUtil.toMapPos(pts.get(j));
                            handleMapClick(pt, false);
                        }
                        // Each part is saved into polygonMap on its own. This clears the working
                        // outline before the next part is replayed.
                        saveCurrentPlot();
                    }
                }
            }
        }

        if (vertexPositions == null || vertexPositions.size() == 0) {
            ToastUtil.showToast(mContext, "请先勾绘");
            return;
        } else if (vertexPositions.size() < 2) {
            ToastUtil.showToast(mContext, "无需旋转");
            return;
        }
        dirty = false;

        // Rotate is exclusive with the other edit modes, so every other tool button is deselected.
        areaButton.setSelected(false);
        btnScale.setSelected(false);
        lineButton.setSelected(false);
        addPointModeIcon.setSelected(false);
        angleButton.setSelected(false);
        btnRotate.setSelected(true);

        helpPanel.setVisibility(View.VISIBLE);
        infoCard.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
        btnUndo.setVisibility(View.GONE);
        // Overlay clicks stay disabled while rotating, so taps on the map are not taken as edits.
        polygonOverlay2.setClickEnabled(false);
    }

    /**
     * Blanks f_requestid both in the stored plot, matched by f_id, and in the edit manager. A
     * failed update is only logged.
     */
    private void resetRequestId(ConfigTaskTuban tb) {
        for (TaskField field : tb.getTaskFields()) {
            if ("f_requestid".equals(field.f_fieldname)) {
                field.setValue("");
                break;
            }
        }
        boolean b = configDb.updateData(tb, " f_id = ?", new String[]{fieldMap.get("f_id")});
        mUiMgr.getTubanEditMgr(isNewPlot).setRequestId("");
        if (!b) {
            LogUtil2.d("haha", "accept: " + errorMessage);
        }
    }

    /**
     * Turns every vertex by angle degrees around a fixed centre, keeping each vertex's distance to
     * that centre. The result is committed only if it crosses no saved part.
     */
    private void rotateVertices(final float angle) {
        MapPos refPos = null;
        if (basePolygon != null) {
            // basePolygon lives in map projection, so its centre is converted to WGS84 to match
            // vertexPositions.
            refPos = projection2.toWgs84(basePolygon.getGeometry().getCenterPos());
        } else {
            refPos = AreaUtil.getCenter(vertexPositions);
        }
        GeoPoint originPt = AreaUtil.toGeoPoint(refPos);

        List<MapPos> vertices = new ArrayList<>();
        vertices.addAll(vertexPositions);
        for(int i = 0; i < vertices.size(); i++) {
            MapPos vertex = vertices.get(i);
            float radius = GeoPointUtils.getDistance(originPt, AreaUtil.toGeoPoint(vertex));
            double startAngle = GeoPointUtils.getAngle(new EPSG4326(), refPos, vertex);
            // Normalises the bearing into [0, 360). For example, start 350 and angle 20 give
            // (350+20+360)%360 = 10; start 10 and angle -30 give 340. The +360 keeps the result
            // non-negative for negative angles, because Java's % keeps the sign of the dividend.
            float targetAngle = (float) ((startAngle + angle + 360.0) % 360.0);
            MapPos vertex2 = this.getDestinationPos(refPos, targetAngle, radius);
            vertices.set(i, vertex2);
        }

        // The rotated points sit in a copy. If any saved polygon rejects them, the method returns
        // and vertexPositions is untouched.
        if (polygonMap != null && polygonMap.size() > 0) {
            // 旋转后不能与其他地块相交
            for (String id : polygonMap.keySet()) {
                GWMultiPolygon poly = polygonMap.get(id);
                if (!GeoCheckUtil.isLegal(poly, vertices)) {
                    ToastUtil.showToast(mContext, "要相交了");
                    return;
                }
            }
        }

        // Writes the rotated points back into the existing list in place.
        for (int i = 0; i < vertexPositions.size(); i++) {
            vertexPositions.set(i, vertices.get(i));
        }

        refreshDrawing();
    }

    /**
     * Freezes the current outline into a new polygonMap entry and clears the working state. The
     * lists are copied first because they are emptied at the end of this method.
     */
    private void saveCurrentPlot() {

        if (polygonMap == null) {
            polygonMap = new Hashtable<>();
        }

        List<MapPos> coords = new ArrayList<>();
        coords.addAll(vertexPositions);
        List<Point> vPoints = new ArrayList<>();
        vPoints.addAll(vertexPoints2);
        List<Line> lns = new ArrayList<>();
        lns.addAll(lines);
        List<Text> lbs = new ArrayList<>();
        lbs.addAll(labels);

        List<Text> vtxLabels = new ArrayList<>();
        vtxLabels.addAll(vertexLabels2);

        Text areaLabel = createAreaText2(coords);
        Polygon polygon = AreaUtil.createPolygon(projection2, coords, polygonStyle2);
        Marker centerMarker = buildCenterMarker();

        // A fresh UUID per save, so repeated saves never overwrite an earlier part.
        String id = UUID.randomUUID().toString();

        // The marker and the polygon carry the same id, so either one leads back to its polygonMap
        // entry.
        centerMarker.setMetaDataElement("key_polygon_delete_id", new Variant(id));

        if (polygon != null) {
            polygon.setMetaDataElement("key_polygon_id", new Variant(id));
        }

        GWMultiPolygon poly = new GWMultiPolygon(id, polygon, lns, lbs, vtxLabels, vPoints, areaLabel, coords, centerMarker);

        polygonMap.put(id, poly);

        if (areaLabels != null) {
            // Inside this loop areaLabel2 is the loop variable, which shadows the field. The field
            // itself is removed on the next lines.
            for (Text areaLabel2 : areaLabels) {
                lineSource2.remove(areaLabel2);
            }
        }

        polygonSource.remove(basePolygon);
        polygonSource.remove(areaLabel2);

        polygonSource.add(polygon);
        polygonSource.add(areaLabel);
        polygonSource.add(centerMarker);

        vertexPositions.clear();
        vertexPoints2.clear();
        lines.clear();
        areaLabels.clear();
        labels.clear();
        vertexLabels2.clear();
        basePolygon = null;
        areaLabel2 = null;
    }


    /**
     * Sets the length of edge moveEdgeIndex to len by moving the vertex at one end along that
     * edge. Neighbouring vertices are shifted by the same offset, so the adjacent edges keep their
     * direction. len must be in the unit returned by Spatialcalculate.toMetersMapPos, and the two
     * endpoints must differ or the ratio is not finite. Index 1 does nothing. Indices 4 to 7 read
     * vertex 7, so they need at least eight vertices.
     */
    private void adjustVertexByEdge(List<MapPos> vertexs, float len, int moveEdgeIndex) {
        double distsegment;
        double tempx, tempy;
        if (moveEdgeIndex == 0) {
            distsegment = Spatialcalculate.toMetersMapPos(vertexs.get(0), vertexs.get(1));
            // Ratio of the wanted length to the current one. With a 20 m edge and len 30, the
            // ratio is 1.5, so vertex 1 ends up 30 m from vertex 0 along the same direction.
            double len_piexl = (double) len / distsegment;

            tempx = ((vertexs.get(1).getX()) - (vertexs.get(0).getX()));
            tempy = ((vertexs.get(1).getY()) - (vertexs.get(0).getY()));
            //前进len_piexl长度后到达新点
            MapPos point1 = new MapPos((vertexs.get(0).getX()) + (tempx * len_piexl), (vertexs.get(0).getY()) + (tempy * len_piexl));
            // Vertex 2 moves by the same offset as vertex 1, so edge 1-2 is translated rather than
            // turned.
            MapPos point2 = new MapPos(point1.getX() + (vertexs.get(2).getX() - vertexs.get(1).getX()), point1.getY() + (vertexs.get(2).getY() - vertexs.get(1).getY()));
            // All new points are computed before any updateVertex call, so each one is derived
            // from the unchanged outline.
            updateVertex(1, point1);
            updateVertex(2, point2);
        } else if (moveEdgeIndex == 1) {

        } else if (moveEdgeIndex == 2) {
            distsegment = Spatialcalculate.toMetersMapPos(vertexs.get(2), vertexs.get(3));
            double len_piexl = (double) len / distsegment;
            tempx = ((vertexs.get(2).getX()) - (vertexs.get(3).getX()));
            tempy = ((vertexs.get(2).getY()) - (vertexs.get(3).getY()));
            //前进len_piexl长度后到达新点
            MapPos point2 = new MapPos((vertexs.get(3).getX()) + (tempx * len_piexl), (vertexs.get(3).getY()) + (tempy * len_piexl));
            MapPos point1 = new MapPos(point2.getX() + (vertexs.get(1).getX() - vertexs.get(2).getX()), point2.getY() + (vertexs.get(1).getY() - vertexs.get(2).getY()));

            updateVertex(1, point1);
            updateVertex(2, point2);
        } else if (moveEdgeIndex == 3) {
            distsegment = Spatialcalculate.toMetersMapPos(vertexs.get(4), vertexs.get(3));
            double len_piexl = (double) len / distsegment;
            tempx = ((vertexs.get(3).getX()) - (vertexs.get(4).getX()));
            tempy = ((vertexs.get(3).getY()) - (vertexs.get(4).getY()));
            //前进len_piexl长度后到达新点
            MapPos point2 = new MapPos((vertexs.get(4).getX()) + (tempx * len_piexl), (vertexs.get(4).getY()) + (tempy * len_piexl));
            MapPos point3 = new MapPos(point2.getX() + (vertexs.get(2).getX() - vertexs.get(3).getX()), point2.getY() + (vertexs.get(2).getY() - vertexs.get(3).getY()));

            updateVertex(2, point3);
            updateVertex(3, point2);
        } else if (moveEdgeIndex == 4) {
            distsegment = Spatialcalculate.toMetersMapPos(vertexs.get(5), vertexs.get(4));
            double len_piexl = (double) len / distsegment;
            tempx = ((vertexs.get(5).getX()) - (vertexs.get(4).getX()));
            tempy = ((vertexs.get(5).getY()) - (vertexs.get(4).getY()));
            //前进len_piexl长度后到达新点
            MapPos point1 = new MapPos((vertexs.get(4).getX()) + (tempx * len_piexl), (vertexs.get(4).getY()) + (tempy * len_piexl));
            MapPos point2 = new MapPos(point1.getX() + (vertexs.get(6).getX() - vertexs.get(5).getX()), point1.getY() + (vertexs.get(6).getY() - vertexs.get(5).getY()));
            updateVertex(5, point1);
            updateVertex(6, point2);
        } else if (moveEdgeIndex == 5) {
            distsegment = Spatialcalculate.toMetersMapPos(vertexs.get(6), vertexs.get(5));
            double len_piexl = (double) len / distsegment;
            tempx = ((vertexs.get(5).getX()) - (vertexs.get(6).getX()));
            tempy = ((vertexs.get(5).getY()) - (vertexs.get(6).getY()));
            //前进len_piexl长度后到达新点
            MapPos point1 = new MapPos((vertexs.get(6).getX()) + (tempx * len_piexl), (vertexs.get(6).getY()) + (tempy * len_piexl));
            MapPos point2 = new MapPos(point1.getX() + (vertexs.get(4).getX() - vertexs.get(5).getX()), point1.getY() + (vertexs.get(4).getY() - vertexs.get(5).getY()));
            // Vertices 2 to 5 are all shifted by vertex 5's offset, moving that whole chain as one
            // block.
            MapPos point3 = new MapPos(point1.getX() + (vertexs.get(3).getX() - vertexs.get(5).getX()), point1.getY() + (vertexs.get(3).getY() - vertexs.get(5).getY()));
            MapPos point4 = new MapPos(point1.getX() + (vertexs.get(2).getX() - vertexs.get(5).getX()), point1.getY() + (vertexs.get(2).getY() - vertexs.get(5).getY()));
            updateVertex(2, point4);
            updateVertex(3, point3);
            updateVertex(4, point2);
            updateVertex(5, point1);
        } else if (moveEdgeIndex == 6) {
            distsegment = Spatialcalculate.toMetersMapPos(vertexs.get(6), vertexs.get(7));
            double len_piexl = (double) len / distsegment;
            tempx = ((vertexs.get(6).getX()) - (vertexs.get(7).getX()));
            tempy = ((vertexs.get(6).getY()) - (vertexs.get(7).getY()));
            //前进len_piexl长度后到达新点
            MapPos point2 = new MapPos((vertexs.get(7).getX()) + (tempx * len_piexl), (vertexs.get(7).getY()) + (tempy * len_piexl));
            MapPos point1 = new MapPos(point2.getX() + (vertexs.get(5).getX() - vertexs.get(6).getX()), point2.getY() + (vertexs.get(5).getY() - vertexs.get(6).getY()));
            updateVertex(5, point1);
            updateVertex(6, point2);
        } else if (moveEdgeIndex == 7) {
            distsegment = Spatialcalculate.toMetersMapPos(vertexs.get(7), vertexs.get(0));
            double len_piexl = (double) len / distsegment;
            tempx = ((vertexs.get(7).getX()) - (vertexs.get(0).getX()));
            tempy = ((vertexs.get(7).getY()) - (vertexs.get(0).getY()));
            //前进len_piexl长度后到达新点
            MapPos point1 = new MapPos((vertexs.get(0).getX()) + (tempx * len_piexl), (vertexs.get(0).getY()) + (tempy * len_piexl));
            MapPos point2 = new MapPos(point1.getX() + (vertexs.get(6).getX() - vertexs.get(7).getX()), point1.getY() + (vertexs.get(6).getY() - vertexs.get(7).getY()));
            // Vertices 2 to 7 are shifted together by vertex 7's offset.
            MapPos point3 = new MapPos(point1.getX() + (vertexs.get(5).getX() - vertexs.get(7).getX()), point1.getY() + (vertexs.get(5).getY() - vertexs.get(7).getY()));
            MapPos point4 = new MapPos(point1.getX() + (vertexs.get(4).getX() - vertexs.get(7).getX()), point1.getY() + (vertexs.get(4).getY() - vertexs.get(7).getY()));
            MapPos point5 = new MapPos(point1.getX() + (vertexs.get(3).getX() - vertexs.get(7).getX()), point1.getY() + (vertexs.get(3).getY() - vertexs.get(7).getY()));
            MapPos point6 = new MapPos(point1.getX() + (vertexs.get(2).getX() - vertexs.get(7).getX()), point1.getY() + (vertexs.get(2).getY() - vertexs.get(7).getY()));
            updateVertex(2, point6);
            updateVertex(3, point5);
            updateVertex(4, point4);
            updateVertex(5, point3);
            updateVertex(6, point2);
            updateVertex(7, point1);
        }
    }

    /**
     * Closes the outline into a polygon, stores it as WKT text in the active shape field, and
     * leaves the editor only after success. An empty list returns without saving.
     */
    private void saveAreaGeometry(List<MapPos> vertexList) {
        Spatialcalculate.toAreaMapPos(vertexList);
        if (vertexList.size() == 0) {
            return;
        }
        Coordinate[] coordinates = new Coordinate[vertexList.size() + 1];
        for (int i = 0; i < vertexList.size(); i++) {
            coordinates[i] = new Coordinate(vertexList.get(i).getX(), vertexList.get(i).getY());
        }
        // The ring is closed by repeating the first coordinate. JTS rejects a ring with fewer than
        // four coordinates, so at least three vertices are needed.
        coordinates[vertexList.size()] = coordinates[0];

        GeometryFactory factory = new GeometryFactory();
        LinearRing ring = factory.createLinearRing(coordinates);
        Geometry geom = factory.createPolygon(ring, null);


        if (useAltShape2) {
            fieldMap.put("f_shape1", geom.toText()); //重新赋值当前图斑
            for (TaskField field : currentTuban.getTaskFields()) {
                if ("f_shape1".equals(field.f_fieldname)) {
                    field.setValue(geom.toText());
                    break;
                }
            }
        } else {
            fieldMap.put("f_shape", geom.toText()); //重新赋值当前图斑
            for (TaskField field : currentTuban.getTaskFields()) {
                if ("f_shape".equals(field.f_fieldname)) {
                    field.setValue(geom.toText());
                    break;
                }
            }
        }

        // With the alternate field, the shape is handed to the edit manager unsaved. The standard
        // field is written to the database by f_id right away.
        if (useAltShape2) {
            mUiMgr.getTubanEditMgr(isNewPlot).updateShape(geom.toText(), nameBuffer.toString(), codeBuffer.toString(), "");
            mUiMgr.getTubanEditMgr(isNewPlot).refreshView(); //刷新界面
        } else {
            boolean b = configDb.updateData(currentTuban, " f_id = ?", new String[]{fieldMap.get("f_id")});
            if (!b) {
                ToastUtil.showToast(mContext, "地块范围保存失败" + errorMessage.toString());
                // On a failed write the editor stays open, so the outline is not lost.
                return;
            }
            mUiMgr.getTubanDetailMgr().onShapeChanged(geom.toText());
            mUiMgr.getTubanDetailMgr().refresh();
        }
        backBtnClick();
    }

    /**
     * Six-vertex counterpart of adjustVertexByEdge. Indices 2 to 5 are handled and all others do
     * nothing. It reads up to vertex 5, so at least six vertices are needed.
     */
    private void adjustVertexAlt(List<MapPos> vertexs, float len, int moveEdgeIndex) {
        double distsegment;
        double tempx, tempy;
        if (moveEdgeIndex == 2) {
            distsegment = Spatialcalculate.toMetersMapPos(vertexs.get(2), vertexs.get(3));
            double len_piexl = (double) len / distsegment;
            tempx = ((vertexs.get(2).getX()) - (vertexs.get(3).getX()));
            tempy = ((vertexs.get(2).getY()) - (vertexs.get(3).getY()));
            //前进len_piexl长度后到达新点
            MapPos point2 = new MapPos((vertexs.get(3).getX()) + (tempx * len_piexl), (vertexs.get(3).getY()) + (tempy * len_piexl));
            MapPos point1 = new MapPos(point2.getX() + (vertexs.get(1).getX() - vertexs.get(2).getX()), point2.getY() + (vertexs.get(1).getY() - vertexs.get(2).getY()));

            updateVertex(1, point1);
            updateVertex(2, point2);
        } else if (moveEdgeIndex == 3) {
            distsegment = Spatialcalculate.toMetersMapPos(vertexs.get(3), vertexs.get(4));
            double len_piexl = (double) len / distsegment;
            tempx = ((vertexs.get(3).getX()) - (vertexs.get(4).getX()));
            tempy = ((vertexs.get(3).getY()) - (vertexs.get(4).getY()));
            //前进len_piexl长度后到达新点
            MapPos point2 = new MapPos((vertexs.get(4).getX()) + (tempx * len_piexl), (vertexs.get(4).getY()) + (tempy * len_piexl));
            MapPos point3 = new MapPos(point2.getX() + (vertexs.get(2).getX() - vertexs.get(3).getX()), point2.getY() + (vertexs.get(2).getY() - vertexs.get(3).getY()));

            updateVertex(2, point3);
            updateVertex(3, point2);
        } else if (moveEdgeIndex == 4) {
            distsegment = Spatialcalculate.toMetersMapPos(vertexs.get(4), vertexs.get(5));
            double len_piexl = (double) len / distsegment;
            tempx = ((vertexs.get(4).getX()) - (vertexs.get(5).getX()));
            tempy = ((vertexs.get(4).getY()) - (vertexs.get(5).getY()));
            //前进len_piexl长度后到达新点
            MapPos point2 = new MapPos((vertexs.get(5).getX()) + (tempx * len_piexl), (vertexs.get(5).getY()) + (tempy * len_piexl));
            MapPos point1 = new MapPos(point2.getX() + (vertexs.get(3).getX() - vertexs.get(4).getX()), point2.getY() + (vertexs.get(3).getY() - vertexs.get(4).getY()));
            // Each point adds the original edge vector to the previous new point. This equals
            // shifting vertices 1 to 4 by vertex 4's single offset.
            MapPos point3 = new MapPos(point1.getX() + (vertexs.get(2).getX() - vertexs.get(3).getX()), point1.getY() + (vertexs.get(2).getY() - vertexs.get(3).getY()));
            MapPos point4 = new MapPos(point3.getX() + (vertexs.get(1).getX() - vertexs.get(2).getX()), point3.getY() + (vertexs.get(1).getY() - vertexs.get(2).getY()));

            updateVertex(1, point4);
            updateVertex(2, point3);
            updateVertex(3, point1);
            updateVertex(4, point2);
        } else if (moveEdgeIndex == 5) {
            distsegment = Spatialcalculate.toMetersMapPos(vertexs.get(5), vertexs.get(0));
            double len_piexl = (double) len / distsegment;
            tempx = ((vertexs.get(5).getX()) - (vertexs.get(0).getX()));
            tempy = ((vertexs.get(5).getY()) - (vertexs.get(0).getY()));
            //前进len_piexl长度后到达新点
            MapPos point1 = new MapPos((vertexs.get(0).getX()) + (tempx * len_piexl), (vertexs.get(0).getY()) + (tempy * len_piexl));
            // Vertices 2 to 5 move by vertex 5's offset, leaving vertices 0 and 1 fixed.
            MapPos point2 = new MapPos(point1.getX() + (vertexs.get(4).getX() - vertexs.get(5).getX()), point1.getY() + (vertexs.get(4).getY() - vertexs.get(5).getY()));
            MapPos point3 = new MapPos(point2.getX() + (vertexs.get(3).getX() - vertexs.get(4).getX()), point2.getY() + (vertexs.get(3).getY() - vertexs.get(4).getY()));
            MapPos point4 = new MapPos(point3.getX() + (vertexs.get(2).getX() - vertexs.get(3).getX()), point3.getY() + (vertexs.get(2).getY() - vertexs.get(3).getY()));

            updateVertex(2, point4);
            updateVertex(3, point3);
            updateVertex(4, point2);
            updateVertex(5, point1);
        }
    }
}
