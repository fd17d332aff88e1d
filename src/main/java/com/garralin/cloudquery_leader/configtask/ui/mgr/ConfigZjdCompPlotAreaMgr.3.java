package com.garralin.cloudquery_leader.configtask.ui.mgr;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.cloudquery_leader.app.bean.GWMultiPolygon;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.JZDMeasuerBean;
import com.garralin.cloudquery_leader.configtask.db.bean.KZInfoBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Text;
import com.vividsolutions.jts.geom.GeometryFactory;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AppConfig;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {
    private boolean useAltShape2;
    private int lastEditType; //图斑编辑页面的总步骤
    private Map<String, GWMultiPolygon> polygonMap;
    final Map<String, String> fieldMap = new HashMap<>();
    final StringBuffer codeBuffer = new StringBuffer();
    private ImageView ivBack;
    private ImageView ivGoNext;
    private Text areaLabel2 = null;
    private View bottomPanel;
    private Point selectedPoint2;
    private final StringBuffer countyCode = new StringBuffer();
    private int currentStep2 = 1;
    private ConfigTaskTuban currentTuban;
    private View endView;

    /**
     * Builds the shape WKT in both coordinate systems and stores it in fieldMap and the current
     * tuban's task fields. It then uploads it, or saves or advances the step. When list is empty,
     * only the polygons already in polygonMap are used, so polygonMap must not be null then.
     */
    final void saveShapeGeometries(List<MapPos> list) {
        com.vividsolutions.jts.geom.Geometry convertedGeometry;
        String geometry;
        String geometry2;
        int i = 0;
        GeometryFactory geometryFactory = new GeometryFactory();
        if (list.size() != 0) {
            com.vividsolutions.jts.geom.Polygon polygon = AreaUtil.createPolygon(list);
            ArrayList<MapPos> convertedList = new ArrayList<>();
            if (AppConfig.useGcj02) {
                for (MapPos gcj02 : list) {
                    convertedList.add(CoordinateConverter.gcj02ToWgs84(gcj02));
                }
            } else {
                for (MapPos wgs84 : list) {
                    convertedList.add(CoordinateConverter.wgs84ToGcj02(wgs84));
                }
            }
            com.vividsolutions.jts.geom.Polygon convertedPolygon = AreaUtil.createPolygon(convertedList);
            // The arrays are one slot larger than polygonMap, and the drawn polygon goes in that
            // last slot.
            if ((this.polygonMap != null) && (this.polygonMap.size() != 0)) {
                com.vividsolutions.jts.geom.Polygon[] polygons = new com.vividsolutions.jts.geom.Polygon[(this.polygonMap.size() + 1)];
                com.vividsolutions.jts.geom.Polygon[] convertedPolygons = new com.vividsolutions.jts.geom.Polygon[(this.polygonMap.size() + 1)];
                int i2 = 0;
                // Both arrays are filled in the same key order, so index k in polygons and
                // convertedPolygons holds the same shape.
                for (String key : this.polygonMap.keySet()) {
                    GWMultiPolygon multiPolygon = this.polygonMap.get(key);
                    polygons[i2] = AreaUtil.createPolygon(multiPolygon.getPosList());
                    ArrayList<MapPos> convertedPosList = new ArrayList<>();
                    if (AppConfig.useGcj02) {
                        for (MapPos gcj02 : multiPolygon.getPosList()) {
                            convertedPosList.add(CoordinateConverter.gcj02ToWgs84(gcj02));
                        }
                    } else {
                        for (MapPos wgs84 : multiPolygon.getPosList()) {
                            convertedPosList.add(CoordinateConverter.wgs84ToGcj02(wgs84));
                        }
                    }
                    convertedPolygons[i2] = AreaUtil.createPolygon(convertedPosList);
                    i2++;
                }
                polygons[polygons.length - 1] = polygon;
                geometry = geometryFactory.createMultiPolygon(polygons).toString();
                convertedPolygons[convertedPolygons.length - 1] = convertedPolygon;
                convertedGeometry = geometryFactory.createMultiPolygon(convertedPolygons);
            } else {
                convertedGeometry = convertedPolygon;
                geometry = polygon.toString();
            }
            geometry2 = convertedGeometry.toString();
        } else if (this.polygonMap.size() == 1) {
            String convertedShape = null;
            String shape = null;
            for (String key : this.polygonMap.keySet()) {
                GWMultiPolygon multiPolygon = this.polygonMap.get(key);
                shape = AreaUtil.createPolygon(multiPolygon.getPosList()).toString();
                ArrayList<MapPos> convertedPosList = new ArrayList<>();
                if (AppConfig.useGcj02) {
                    for (MapPos gcj02 : multiPolygon.getPosList()) {
                        convertedPosList.add(CoordinateConverter.gcj02ToWgs84(gcj02));
                    }
                } else {
                    for (MapPos wgs84 : multiPolygon.getPosList()) {
                        convertedPosList.add(CoordinateConverter.wgs84ToGcj02(wgs84));
                    }
                }
                convertedShape = AreaUtil.createPolygon(convertedPosList).toString();
            }
            geometry = shape;
            geometry2 = convertedShape;
        } else {
            com.vividsolutions.jts.geom.Polygon[] polygons = new com.vividsolutions.jts.geom.Polygon[this.polygonMap.size()];
            com.vividsolutions.jts.geom.Polygon[] convertedPolygons = new com.vividsolutions.jts.geom.Polygon[this.polygonMap.size()];
            for (String key : this.polygonMap.keySet()) {
                GWMultiPolygon multiPolygon = this.polygonMap.get(key);
                polygons[i] = AreaUtil.createPolygon(multiPolygon.getPosList());
                ArrayList<MapPos> convertedPosList = new ArrayList<>();
                if (AppConfig.useGcj02) {
                    for (MapPos gcj02 : multiPolygon.getPosList()) {
                        convertedPosList.add(CoordinateConverter.gcj02ToWgs84(gcj02));
                    }
                } else {
                    for (MapPos wgs84 : multiPolygon.getPosList()) {
                        convertedPosList.add(CoordinateConverter.wgs84ToGcj02(wgs84));
                    }
                }
                convertedPolygons[i] = AreaUtil.createPolygon(convertedPosList);
                i++;
            }
            geometry = geometryFactory.createMultiPolygon(polygons).toString();
            geometry2 = geometryFactory.createMultiPolygon(convertedPolygons).toString();
        }
        // f_shape_g gets the shape in the other coordinate system than f_shape / f_shape1
        String shapeG = AppConfig.useGcj02 ? geometry : geometry2;
        // Whichever branch ran, f_shape_g gets the GCJ-02 text and f_shape / f_shape1 get the
        // WGS-84 text. With useGcj02 the drawn points are GCJ-02 and geometry2 holds their WGS-84
        // conversion; without it, the roles are swapped.
        String shapeValue = AppConfig.useGcj02 ? geometry2 : geometry;
        for (TaskField next : this.currentTuban.getTaskFields()) {
            if ("f_shape_g".equals(next.f_fieldname)) {
                next.setValue(shapeG);
                break;
            }
        }
        // With useAltShape2, both keys in fieldMap get the value, but only the f_shape1 task field
        // is set. Each loop stops at the first field with that name.
        if (useAltShape2) {
            fieldMap.put("f_shape1", shapeValue);
            fieldMap.put("f_shape", shapeValue);
            for (TaskField taskField : this.currentTuban.getTaskFields()) {
                if ("f_shape1".equals(taskField.f_fieldname)) {
                    taskField.setValue(shapeValue);
                    break;
                }
            }
        } else {
            fieldMap.put("f_shape", shapeValue);
            for (TaskField taskField2 : this.currentTuban.getTaskFields()) {
                if ("f_shape".equals(taskField2.f_fieldname)) {
                    taskField2.setValue(shapeValue);
                    break;
                }
            }
        }
        // Online, sendShapeToCloud takes over. Offline, the step logic runs here: on the last step
        // (currentStep2 == lastEditType) the result is saved, otherwise the step advances.
        if (this.mApp.isOnlineLogin() && NetworkUtil2.isConnected(mContext)) {
            sendShapeToCloud();
        } else {
            resetRequestId(this.currentTuban);
            if (this.currentStep2 == this.lastEditType) {
                saveResult();
            } else {
                this.currentStep2++;
                toNextStep();
            }
        }
    }


    /**
     * Rebuilds f_zdkzxx from the stored shape when the existing value has no area, no count and no
     * edge list, or cannot be parsed.
     */
    private void fillKzInfo() {
        // The text null is replaced with an empty string before the check.
        String kzInfo = NumberUtils.replace(this.fieldMap.get("f_zdkzxx"), "null", "");
        boolean validate = false;
        if (!TextUtils.isEmpty(kzInfo)) {
            try {
                KZInfoBean bean = JSON.parseObject(kzInfo, KZInfoBean.class);
                if (bean != null) {
                    if (!(TextUtils.isEmpty(bean.getMj()) && TextUtils.isEmpty(bean.getGs()))) {
                        validate = true;
                    }
                    if (!validate) {
                        validate = CollectionUtils2.isNotEmpty(bean.getBeen());
                    }
                } else {
                    validate = false;
                }
            } catch (Exception e) {
                // A value that fails to parse is treated like a missing one and rebuilt.
                validate = false;
            }
        }
        if (!validate) {
            String key = useAltShape2 ? "f_shape1" : "f_shape";
            String shapeWkt = this.fieldMap.get(key);
            if (!TextUtils.isEmpty(shapeWkt)) {
                DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                ArrayList<GeoPoint> points = AreaUtil.parseGeoPoints(shapeWkt);
                if (CollectionUtils2.isNotEmpty(points)) {
                    KZInfoBean kzInfoBean = new KZInfoBean();
                    kzInfoBean.setMj(decimalFormat.format(Spatialcalculate.toArea(points)));
                    // The last point is treated as a repeat of the first, so the vertex count is
                    // size − 1. For example, a square read as 5 points gives "4".
                    kzInfoBean.setGs(String.valueOf(points.size() - 1));
                    List<JZDMeasuerBean> measureBeans = new ArrayList<>();
                    for (int i = 0; i < points.size() - 1; i++) {
                        JZDMeasuerBean measureBean = new JZDMeasuerBean();
                        // The last edge wraps to T1. With 5 points, the names are T1T2, T2T3, T3T4
                        // and T4T1.
                        measureBean.setName("T" + (i + 1) + "T" + (i + 2 == points.size() ? 1 : i + 2) + "(米):");
                        // Lengths are rounded to two decimals, and 0.0 is used if the formatted
                        // text does not parse.
                        measureBean.setLength(NumberUtils.parseDouble(decimalFormat.format(GeoPointUtils.getDistance(points.get(i), points.get(i + 1))), 0.0d));
                        measureBeans.add(measureBean);
                    }
                    kzInfoBean.setBeen(measureBeans);
                    String json = JSON.toJSONString(kzInfoBean);
                    // fieldMap is updated only when the tuban accepted the value, which keeps the
                    // two in step.
                    if (!TextUtils.isEmpty(json) && this.currentTuban != null && this.currentTuban.setFieldValue("f_zdkzxx", json)) {
                        this.fieldMap.put("f_zdkzxx", json);
                    }
                }
            }
        }
    }


    // Moves the vertices of the eight-vertex shape so that edge i gets the length f (metres)
    private void computeOuterEdgePoints(List<MapPos> list, float f, int i) {
        // Needs at least eight positions in list. For i == 1 and any i outside 0–7, nothing
        // changes.
        MapPos pos3;
        if (i == 0) {
            // The scale factor is the wanted length over the current length. For example, an edge
            // of 10 m with f = 15 gives 1.5, so vertex 1 lands at 1.5 times the vector 0→1,
            // measured from vertex 0. Edge 0→1 must have non-zero length.
            double meters = (double) f / Spatialcalculate.toMetersMapPos(list.get(0), list.get(1));
            double x = list.get(1).getX() - list.get(0).getX();
            double y = list.get(1).getY() - list.get(0).getY();
            MapPos pos = new MapPos(list.get(0).getX() + (meters * x), list.get(0).getY() + (meters * y));
            // Vertex 2 gets the same offset as vertex 1, so edge 1→2 keeps its length and
            // direction.
            pos3 = new MapPos(((list.get(2).getX() - list.get(1).getX()) + pos.getX()), ((list.get(2).getY() - list.get(1).getY()) + pos.getY()));
            updateVertex(1, pos);
        } else if (i == 1) {
            return;
        } else {
            if (i == 2) {
                double meters2 = ((double) f) / Spatialcalculate.toMetersMapPos(list.get(2), list.get(3));
                double x2 = list.get(2).getX() - list.get(3).getX();
                double y2 = list.get(2).getY() - list.get(3).getY();
                // Vertex 1 is placed from vertex 0 along the direction 3→2, so edge 0→1 runs
                // parallel to edge 3→2 with length f.
                MapPos pos2 = new MapPos(list.get(0).getX() + (meters2 * x2), list.get(0).getY() + (meters2 * y2));
                pos3 = new MapPos(((list.get(2).getX() - list.get(1).getX()) + pos2.getX()), ((list.get(2).getY() - list.get(1).getY()) + pos2.getY()));
                double meters3 = Spatialcalculate.toMetersMapPos(list.get(4), list.get(5));
                // If the new edge 0→1 would not be longer than edge 4→5, a toast is shown and no
                // vertex moves. The outer edge must stay longer than the inner one.
                if (Spatialcalculate.toMetersMapPos(pos2, list.get(0)) <= meters3) {
                    ToastUtil.showToast(mContext, "外边长不能小于内边长");
                    return;
                }
                updateVertex(1, pos2);
            } else if (i == 3) {
                double meters4 = (double) f / Spatialcalculate.toMetersMapPos(list.get(4), list.get(3));
                double x3 = list.get(3).getX() - list.get(4).getX();
                double y3 = list.get(3).getY() - list.get(4).getY();
                MapPos pos4 = new MapPos(list.get(4).getX() + (meters4 * x3), list.get(4).getY() + (meters4 * y3));
                MapPos pos5 = new MapPos(((list.get(2).getX() - list.get(3).getX()) + pos4.getX()), ((list.get(2).getY() - list.get(3).getY()) + pos4.getY()));
                updateVertex(2, pos5);
                updateVertex(3, pos4);
                return;
            } else if (i == 4) {
                double meters5 = (double) f / Spatialcalculate.toMetersMapPos(list.get(5), list.get(4));
                double x4 = list.get(5).getX() - list.get(4).getX();
                double y4 = list.get(5).getY() - list.get(4).getY();
                MapPos pos6 = new MapPos((meters5 * x4) + list.get(4).getX(), list.get(4).getY() + (meters5 * y4));
                // Vertex 6 follows vertex 5, and vertices 1 and 2 below get vertex 5's offset too.
                MapPos pos7 = new MapPos(((list.get(6).getX() - list.get(5).getX()) + pos6.getX()), ((list.get(6).getY() - list.get(5).getY()) + pos6.getY()));
                MapPos pos8 = new MapPos(((pos6.getX() - list.get(5).getX()) + list.get(1).getX()), ((pos6.getY() - list.get(5).getY()) + list.get(1).getY()));
                MapPos pos9 = new MapPos(((pos6.getX() - list.get(5).getX()) + list.get(2).getX()), ((pos6.getY() - list.get(5).getY()) + list.get(2).getY()));
                updateVertex(1, pos8);
                updateVertex(2, pos9);
                updateVertex(5, pos6);
                updateVertex(6, pos7);
                return;
            } else if (i == 5) {
                double meters6 = (double) f / Spatialcalculate.toMetersMapPos(list.get(6), list.get(5));
                double x5 = list.get(5).getX() - list.get(6).getX();
                double y5 = list.get(5).getY() - list.get(6).getY();
                MapPos pos10 = new MapPos(list.get(6).getX() + (meters6 * x5), list.get(6).getY() + (meters6 * y5));
                // Vertices 2 to 4 move by the same offset as vertex 5, so that part of the shape
                // shifts as one piece.
                updateVertex(2, new MapPos(((list.get(2).getX() - list.get(5).getX()) + pos10.getX()), ((list.get(2).getY() - list.get(5).getY()) + pos10.getY())));
                updateVertex(3, new MapPos(((list.get(3).getX() - list.get(5).getX()) + pos10.getX()), ((list.get(3).getY() - list.get(5).getY()) + pos10.getY())));
                updateVertex(4, new MapPos(((list.get(4).getX() - list.get(5).getX()) + pos10.getX()), ((list.get(4).getY() - list.get(5).getY()) + pos10.getY())));
                // Vertex 5 is written last, so the offsets above are read from its old position.
                updateVertex(5, pos10);
                return;
            } else if (i == 6) {
                double meters7 = (double) f / Spatialcalculate.toMetersMapPos(list.get(7), list.get(6));
                double x6 = list.get(6).getX() - list.get(7).getX();
                double y6 = list.get(6).getY() - list.get(7).getY();
                MapPos pos11 = new MapPos(list.get(7).getX() + (meters7 * x6), list.get(7).getY() + (meters7 * y6));
                // Vertex 5 follows vertex 6, then vertices 1 and 2 get vertex 5's offset.
                MapPos pos12 = new MapPos(((list.get(5).getX() - list.get(6).getX()) + pos11.getX()), ((list.get(5).getY() - list.get(6).getY()) + pos11.getY()));
                MapPos pos13 = new MapPos(((pos12.getX() - list.get(5).getX()) + list.get(1).getX()), ((pos12.getY() - list.get(5).getY()) + list.get(1).getY()));
                MapPos pos14 = new MapPos(((pos12.getX() - list.get(5).getX()) + list.get(2).getX()), ((pos12.getY() - list.get(5).getY()) + list.get(2).getY()));
                updateVertex(1, pos13);
                updateVertex(2, pos14);
                updateVertex(5, pos12);
                updateVertex(6, pos11);
                return;
            } else if (i == 7) {
                double meters8 = (double) f / Spatialcalculate.toMetersMapPos(list.get(7), list.get(0));
                double x7 = list.get(7).getX() - list.get(0).getX();
                double y7 = list.get(7).getY() - list.get(0).getY();
                MapPos pos15 = new MapPos(list.get(0).getX() + (meters8 * x7), list.get(0).getY() + (meters8 * y7));
                // Vertices 2 to 6 all get vertex 7's offset, and vertex 7 is written last. Only
                // vertices 0 and 1 stay where they are.
                updateVertex(2, new MapPos(((list.get(2).getX() - list.get(7).getX()) + pos15.getX()), ((list.get(2).getY() - list.get(7).getY()) + pos15.getY())));
                updateVertex(3, new MapPos(((list.get(3).getX() - list.get(7).getX()) + pos15.getX()), ((list.get(3).getY() - list.get(7).getY()) + pos15.getY())));
                updateVertex(4, new MapPos(((list.get(4).getX() - list.get(7).getX()) + pos15.getX()), ((list.get(4).getY() - list.get(7).getY()) + pos15.getY())));
                updateVertex(5, new MapPos(((list.get(5).getX() - list.get(7).getX()) + pos15.getX()), ((list.get(5).getY() - list.get(7).getY()) + pos15.getY())));
                updateVertex(6, new MapPos(((list.get(6).getX() - list.get(7).getX()) + pos15.getX()), ((list.get(6).getY() - list.get(7).getY()) + pos15.getY())));
                updateVertex(7, pos15);
                return;
            } else {
                return;
            }
        }
        // Only the i == 0 and i == 2 branches reach this line; every other branch returns first.
        updateVertex(2, pos3);
    }

    // Moves the vertices of the four-vertex shape so that edge i gets the length f (metres)
    private void computeEdgePoints(List<MapPos> list, float f, int i) {
        // Needs at least four positions. For i outside 0–3, nothing changes.
        if (i == 0) {
            // Factor = f / current length of edge 0→1. Vertex 1 moves along that edge from vertex
            // 0, and vertex 2 follows by the same offset, so edge 1→2 keeps its length and
            // direction.
            double meters = ((double) f) / Spatialcalculate.toMetersMapPos(list.get(0), list.get(1));
            double x = list.get(1).getX() - list.get(0).getX();
            double y = list.get(1).getY() - list.get(0).getY();
            MapPos pos = new MapPos(list.get(0).getX() + (x * meters), list.get(0).getY() + (meters * y));
            MapPos pos2 = new MapPos(pos.getX() + (list.get(2).getX() - list.get(1).getX()), pos.getY() + (list.get(2).getY() - list.get(1).getY()));
            updateVertex(1, pos);
            updateVertex(2, pos2);
        } else if (i == 1) {
            double meters2 = ((double) f) / Spatialcalculate.toMetersMapPos(list.get(1), list.get(2));
            double x2 = list.get(2).getX() - list.get(1).getX();
            double y2 = list.get(2).getY() - list.get(1).getY();
            // Vertex 2 moves along 1→2 and vertex 3 follows it, so edge 2→3 is kept.
            MapPos pos3 = new MapPos(list.get(1).getX() + (x2 * meters2), list.get(1).getY() + (meters2 * y2));
            MapPos pos4 = new MapPos(pos3.getX() + (list.get(3).getX() - list.get(2).getX()), pos3.getY() + (list.get(3).getY() - list.get(2).getY()));
            updateVertex(2, pos3);
            updateVertex(3, pos4);
        } else if (i == 2) {
            double meters3 = ((double) f) / Spatialcalculate.toMetersMapPos(list.get(2), list.get(3));
            double x3 = list.get(2).getX() - list.get(3).getX();
            double y3 = list.get(2).getY() - list.get(3).getY();
            MapPos pos5 = new MapPos(list.get(3).getX() + (x3 * meters3), list.get(3).getY() + (meters3 * y3));
            // Vertex 2 moves along 3→2 from vertex 3. Vertex 1 is written first, so its offset is
            // read from the old vertex 2.
            updateVertex(1, new MapPos(pos5.getX() + (list.get(1).getX() - list.get(2).getX()), pos5.getY() + (list.get(1).getY() - list.get(2).getY())));
            updateVertex(2, pos5);
        } else if (i == 3) {
            double meters4 = ((double) f) / Spatialcalculate.toMetersMapPos(list.get(3), list.get(0));
            double x4 = list.get(3).getX() - list.get(0).getX();
            double y4 = list.get(3).getY() - list.get(0).getY();
            MapPos pos6 = new MapPos(list.get(0).getX() + (x4 * meters4), list.get(0).getY() + (meters4 * y4));
            // Vertex 3 moves along 0→3 from vertex 0. Vertex 2 is written first, so its offset is
            // read from the old vertex 3.
            updateVertex(2, new MapPos(pos6.getX() + (list.get(2).getX() - list.get(3).getX()), pos6.getY() + (list.get(2).getY() - list.get(3).getY())));
            updateVertex(3, pos6);
        }
    }
}
