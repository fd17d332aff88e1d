package com.garralin.cloudquery_leader.configtask.ui;

import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import com.garralin.cloudquery_leader.app.GWMultiPolygon;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.geometry.TapDispatcher;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GeoCheckUtil;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr{
    /**画多边形的透明层*/
    private TapDispatcher mNewPolygonOverlay = null;
    /**线的数据源*/
    public LocalVectorDataSource m_vdsLine = null;
    /**面的数据源*/
    private LocalVectorDataSource m_vdsPolygon = null;
    /**保存点位位置的集合*/
    ArrayList<MapPos> m_pointList = null;
    /**连接线数据集合*/
    private ArrayList<Line> m_lines = null;
    /**所有线上的距离标注集合*/
    private ArrayList<Text> m_texts_dist = null;
    /**当前点位的点位中心标注*/
    private ArrayList<Text> m_tps_point = null;
    /**所有的角点角度标注集合*/
    ArrayList<Text> m_texts_angle = null;
    /**点对象集合*/
    private ArrayList<Point> m_points = null;
    /**当前多边形*/
    private Polygon m_polygon = null;
    /**总面积标注*/
    private Text m_text_area = null;
    private Projection m_proj;
    //任务地块信息
    private ConfigTaskTuban configTaskTuban;
    ConfigTaskDataManager dataManager;
    StringBuffer strErr = new StringBuffer();
    /**
     * When true, touches pan the map instead of editing the shape. Entering rotation sets it to
     * false.
     */
    private boolean canPanMap = false;//当前是否可平移地图
    private PolygonStyle polygonStyle;
    private View rotateView;
    private CardView plotAreaTip;
    private View plotAreaTip2;
    private ImageView iv_adjust_angle;
    private ImageView iv_adjust_len;
    private ImageView iv_adjust_point;
    private ImageView iv_adjust_whole;
    private ImageView iv_input_coord_group;
    private ImageView iv_map_pan;
    private ImageView iv_rotate_whole;
    /**
     * Current wizard step, starting at 1. It is compared with needStep after a local save.
     */
    private int step = 1;
    private int needStep;
    private Map<String, GWMultiPolygon> polygons;
    Map<String, String> tuBanKeyValue = new HashMap<>();
    StringBuffer xzqdmBuf = new StringBuffer();
    StringBuffer xzqmcBuf = new StringBuffer();

    /**
     * Rotates every current vertex by angle degrees around the polygon centre, or around the
     * centre of the points if no polygon is drawn yet. Each vertex keeps its distance from the
     * centre; only its bearing changes.
     */
    private void rotateWhole(float angle) {
        MapPos MapPosCenter;
        if (m_polygon != null) {
            // The polygon centre is in the map projection and is converted to WGS-84 so it matches
            // the entries in m_pointList.
            MapPosCenter = m_proj.toWgs84(m_polygon.getGeometry().getCenterPos());
        } else {
            MapPosCenter = MapUtil.getCenterPos(m_pointList);
        }
        GeoPoint gpsCenterPos = PubDef.MapPos84ToGeoPoint(MapPosCenter);
        List<MapPos> posList = new ArrayList<>();
        posList.addAll(m_pointList);
        for (int idx = 0; idx < posList.size(); idx++) {
            MapPos oldPos = posList.get(idx);
            GeoPoint gpsPos = PubDef.MapPos84ToGeoPoint(oldPos);
            float dist = com.garralin.cloudquery_leader.app.Spatialcalculate.toMetersComplete(gpsCenterPos, gpsPos);
            double angleTemp = angle + com.garralin.cloudquery_leader.app.Spatialcalculate.getOrientationInDegree(new EPSG4326(), MapPosCenter, oldPos);
            // Wraps the bearing into 0..360, for example 350 + 30 = 380 gives 20, and -30 + 10 =
            // -20 gives 340. A sum below -360 would still be negative after this step.
            angleTemp = (angleTemp + 360) % 360;
            float newAngle = (float) angleTemp;
            MapPos newPos = getAnglePos84(MapPosCenter, newAngle, dist);
            posList.set(idx, newPos);
        }

        // Rotated positions are checked against every saved polygon before anything is changed. If
        // one check fails, the method returns and the current shape stays as it was.
        if (polygons != null && polygons.size() > 0) {
            Set<String> brothers = polygons.keySet();
            for (String key : brothers) {
                GWMultiPolygon brotherMulPolygon = polygons.get(key);
                boolean legal = GeoCheckUtil.isLegal(brotherMulPolygon, posList);
                if (!legal) {
                    ToastUtil.showMsg(mContext, "要相交了");
                    return;
                }
            }
        }

        // Results are written back into the same list instead of replacing it, so m_pointList
        // keeps its identity.
        for (int idx = 0; idx < m_pointList.size(); idx++) {
            MapPos newPos = posList.get(idx);
            m_pointList.set(idx, newPos);
        }
        updateCurrentAllPos();
    }

    private boolean isShape1 = false;

    /**
     * Clears f_requestid before updating the row whose f_id matches. Only the first field with
     * that name is changed. A failed update is only logged.
     */
    private void saveGalleryAndRefresh(ConfigTaskTuban taskTuban) {
        for (TaskField field : taskTuban.getTaskFields()) {
            if (field.f_fieldname.equals("f_requestid")) {
                field.setValue("");
                break;
            }
        }
        String columns = " f_id = ?";
        String[] selectarg = {tuBanKeyValue.get("f_id")};
        boolean flag = dataManager.updateData(taskTuban, columns, selectarg);
        if (!flag) {
            Log.e("haha", "accept: " + strErr);
        }
    }

    private void rotateWhole() {
        // Acts as a toggle: pressing the button while rotation is active just leaves adjust mode.
        if (iv_rotate_whole.isSelected()){
            quitAdjust(false);
            return;
        }
        if (isAdusting()){
            quitAdjust(false);
        }
        if (isAdusting()){
            quitAdjust(false);
        }

        // With nothing drawn and nothing saved, the stored shape is loaded as the drawing so it
        // can be rotated. When GCJ-02 offset is on and f_shape_g has a value, that value is
        // already offset (isFromG). Otherwise f_shape1 or f_shape is read, chosen by isShape1.
        if ((polygons == null || polygons.size() == 0) && m_pointList.size() == 0) {
            String f_shape = "";
            boolean isFromG = false;
            if (mApp.is_gcj02) {
                Iterator<TaskField> it = configTaskTuban.getTaskFields().iterator();
                while (it.hasNext()) {
                    TaskField field = it.next();
                    if (!"f_shape_g".equals(field.f_fieldname)) {
                        continue;
                    }
                    Object value = field.getValue();
                    f_shape = value!=null?(String)value:null;
                    break;
                }
                if (!TextUtils.isEmpty(f_shape)) {
                    isFromG = true;
                } else {
                    if (isShape1) {
                        f_shape = tuBanKeyValue.get("f_shape1");
                    }else{
                        f_shape = tuBanKeyValue.get("f_shape");
                    }
                }
            } else {
                if (isShape1) {
                    f_shape = tuBanKeyValue.get("f_shape1");
                }else{
                    f_shape = tuBanKeyValue.get("f_shape");
                }
            }
            if (TextUtils.isEmpty(f_shape)) {
                ToastUtil.showMsgInCenterLong(mContext, "勾绘地块后可进行调整！");
                return;
            }
            byte[] buf = GeometryUtil.getWkbFromWkt(f_shape);
            WKBReader reader = new WKBReader();
            Geometry geometry;
            try {
                geometry = reader.read(buf);
            } catch (Exception e) {
                ToastUtil.showMsgInCenterLong(mContext, "加载多边形失败！" + e.toString());
                return;
            }
            String wkt = geometry.getGeometryType();
            if (wkt.equalsIgnoreCase("Polygon")) {
                ArrayList<GeoPoint> polygonPoints = MapUtil.getGeoPointList(geometry);
                List<GeoPoint> gcj02list = null;
                if (polygonPoints != null && polygonPoints.size() > 0) {
                    //如果开启了偏移
                    if (mApp.is_gcj02 && !isFromG) {
                        gcj02list = new ArrayList<>();
                        for (GeoPoint item : polygonPoints) {
                            gcj02list.add(GCJ02Util.gps84ToGcj02Geo(item));
                        }
                    } else {
                        gcj02list = polygonPoints;
                    }
                }
                if (gcj02list != null && gcj02list.size() > 0) {
                    // Stops one short of the end because the last vertex of a WKT ring repeats the
                    // first. Each vertex is replayed through clickMap so points, lines and labels
                    // are rebuilt.
                    for (int i = 0; i < gcj02list.size() - 1; i++) {
                        GeoPoint pos7 = gcj02list.get(i);
                        clickMap(PubDef.GeoPointToMapPos84(pos7), false);
                    }
                }
            } else if (wkt.equalsIgnoreCase("MultiPolygon")) {
                MultiPolygon multiPolygon = (MultiPolygon) geometry;
                int n = multiPolygon.getNumGeometries();
                for (int i = 0; i < n; i++) {
                    geometry = multiPolygon.getGeometryN(i);
                    ArrayList<GeoPoint> polygonPoints = MapUtil.getGeoPointList(geometry);
                    List<GeoPoint> gcj02list = null;
                    if (polygonPoints != null && polygonPoints.size() > 0) {
                        //如果开启了偏移
                        if (mApp.is_gcj02 && !isFromG) {
                            gcj02list = new ArrayList<>();
                            for (GeoPoint item : polygonPoints) {
                                gcj02list.add(GCJ02Util.gps84ToGcj02Geo(item));
                            }
                        } else {
                            gcj02list = polygonPoints;
                        }
                    }

                    if (gcj02list != null && gcj02list.size() > 0) {
                        for (int index = 0; index < gcj02list.size() - 1; index++) {
                            GeoPoint pos7 = gcj02list.get(index);
                            clickMap(PubDef.GeoPointToMapPos84(pos7), false);
                        }
                        // Each part of a MultiPolygon is moved into polygons straight after it is
                        // rebuilt, and this empties m_pointList before the next part.
                        savePolygon();
                    }
                }
            }
        }

        if (m_pointList == null || m_pointList.size() == 0) {
            ToastUtil.showMsg(mContext, "请先勾绘");
            return;
        }

        // A single point gives nothing to rotate.
        if (m_pointList.size() < 2) {
            ToastUtil.showMsg(mContext, "无需旋转");
            return;
        }
        // Only the rotate button stays selected. Map panning is turned off and the drawing overlay
        // is disabled, so taps during rotation do not add vertices.
        iv_adjust_point.setSelected(false);
        iv_adjust_angle.setSelected(false);
        iv_adjust_len.setSelected(false);
        iv_adjust_whole.setSelected(false);
        iv_rotate_whole.setSelected(true);
        canPanMap = false;
        iv_map_pan.setSelected(false);
        rotateView.setVisibility(View.VISIBLE);
        plotAreaTip.setVisibility(View.GONE);
        plotAreaTip2.setVisibility(View.GONE);
        iv_input_coord_group.setVisibility(View.GONE);
        mNewPolygonOverlay.setEnabled(false);
    }

    /**
     * Moves the shape being drawn into polygons under a new UUID and resets the current drawing
     * state.
     */
    private void savePolygon() {
        if (polygons == null) {
            polygons = new Hashtable<>();
        }
        // The lists are copied because the current lists are cleared at the end. Sharing them
        // would empty the stored polygon.
        List<MapPos> posList = new ArrayList<>();
        posList.addAll(m_pointList);

        List<Point> points = new ArrayList<>();
        points.addAll(m_points);

        List<Line> lines = new ArrayList<>();
        lines.addAll(m_lines);

        List<Text> texts_dist = new ArrayList<>();
        texts_dist.addAll(m_texts_dist);

        List<Text> texts_angle = new ArrayList<>();
        texts_angle.addAll(m_texts_angle);
        Text text_area = getAreaTextOverlay(posList);

        Polygon polygon = MapUtil.getPolygon(m_proj, posList, polygonStyle);

        Marker deleteMarker = addPolygonDeleteIv();

        String polygonId = UUID.randomUUID().toString();
        // The same id is set on the delete marker and the polygon, so a tap on either can find its
        // GWMultiPolygon entry.
        deleteMarker.setMetaDataElement("key_polygon_delete_id", new Variant(polygonId));
        if (polygon != null) {
            polygon.setMetaDataElement("key_polygon_id", new Variant(polygonId));
        }

        GWMultiPolygon multiPolygon = new GWMultiPolygon(polygonId, polygon, lines, texts_dist, texts_angle, points, text_area, posList, deleteMarker);
        polygons.put(polygonId, multiPolygon);

        // Only the vertex labels and the current polygon and area text are taken off the map. The
        // stored lines, points and distance and angle labels stay visible and now belong to the
        // saved entry.
        if (m_tps_point != null) {
            for (Text text : m_tps_point) {
                m_vdsLine.remove(text);
            }
        }
        m_vdsPolygon.remove(m_polygon);
        m_vdsPolygon.remove(m_text_area);

        m_vdsPolygon.add(polygon);
        m_vdsPolygon.add(text_area);
        m_vdsPolygon.add(deleteMarker);

        m_pointList.clear();
        m_points.clear();
        m_lines.clear();
        m_tps_point.clear();
        m_texts_dist.clear();
        m_texts_angle.clear();
        m_polygon = null;
        m_text_area = null;
    }

    /**
     * Saves the current ring as a single Polygon. An empty list does nothing. JTS needs a closed
     * ring of at least four coordinates, so this needs at least three positions.
     */
    private void saveWKT(List<MapPos> posList) {
        Spatialcalculate.toAreaMapPos(posList);
        MapPos geoPoint;
        int count = posList.size();
        if (count == 0) return;
        Coordinate coordinates[] = new Coordinate[count + 1];
        for (int i = 0; i < count; i++) {
            geoPoint = posList.get(i);
            coordinates[i] = new Coordinate(geoPoint.getX(), geoPoint.getY());
        }
        // Closes the ring by repeating the first coordinate, as a LinearRing requires.
        coordinates[count] = coordinates[0];
        final GeometryFactory geometryFactory = new GeometryFactory();
        LinearRing linearRing = geometryFactory.createLinearRing(coordinates);
        com.vividsolutions.jts.geom.Polygon polygon = geometryFactory.createPolygon(linearRing, null);
        if (isShape1) {
            tuBanKeyValue.put("f_shape1", polygon.toText());
            Iterator<TaskField> it = configTaskTuban.getTaskFields().iterator();
            while (it.hasNext()) {
                TaskField field = it.next();
                if (field.f_fieldname.equals("f_shape1")) {
                    field.setValue(polygon.toText());
                    break;
                }
            }
        } else {
            tuBanKeyValue.put("f_shape", polygon.toText());
            Iterator<TaskField> it = configTaskTuban.getTaskFields().iterator();
            while (it.hasNext()) {
                TaskField field = it.next();
                if (field.f_fieldname.equals("f_shape")) {
                    field.setValue(polygon.toText());
                    break;
                }
            }
        }

        // In shape1 mode the result only refreshes the coordinate input page; nothing is written
        // to the database here.
        if (isShape1) {
            mUiMgr.getCoordinateInputFragment().refreshLayerDatas(polygon.toText(), xzqdmBuf.toString(), xzqmcBuf.toString(), "");
            mUiMgr.getCoordinateInputFragment().refreshNavIcon();
        } else {
            String columns = " f_id = ?";
            String[] selectarg = {tuBanKeyValue.get("f_id")};
            // Updates the row whose f_id matches. If the update fails, the method returns before
            // backBtnClick, so the user stays on this screen.
            boolean flag = dataManager.updateData(configTaskTuban, columns, selectarg);
            if (!flag) {
                Toast.makeText(mContext, "地块范围保存失败" + strErr.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            mUiMgr.getTubanFragment().refreshLayerDatas(polygon.toText());
            mUiMgr.getTubanFragment().refreshNavIcon();
        }
        backBtnClick();
    }

    /**
     * Builds two WKT strings for the same shape. The first is written straight from the map
     * positions; the second comes from converting every vertex with gcj02ToGps84 when is_gcj02 is
     * on, and with gps84ToGcj02 otherwise. With no current positions, only the saved polygons are
     * used. One saved polygon gives a Polygon and several give a MultiPolygon. With current
     * positions and no saved polygons, the result is a single Polygon. Otherwise the current ring
     * is added after all saved ones.
     */
    final void saveWKTAndSendCloud(List<MapPos> posList) {
        final GeometryFactory geometryFactory = new GeometryFactory();
        String wktGcj02 = null;
        String wktWgs84 = null;
        if (posList.size() == 0) {
            if (this.polygons.size() == 1) {
                Set<String> brothers = this.polygons.keySet();
                for (String key : brothers) {
                    GWMultiPolygon multiPolygon = this.polygons.get(key);
                    com.vividsolutions.jts.geom.Polygon polygon84 = MapUtil.getWktPolygonByPos(multiPolygon.getPosList());
                    wktGcj02 = polygon84.toString();
                    List<MapPos> gcj02Points = new ArrayList<>();
                    if (mApp.is_gcj02) {
                        for (MapPos newItem : multiPolygon.getPosList()) {
                            gcj02Points.add(GCJ02Util.gcj02ToGps84(newItem));
                        }
                    } else {
                        for (MapPos newItem : multiPolygon.getPosList()) {
                            gcj02Points.add(GCJ02Util.gps84ToGcj02(newItem));
                        }
                    }
                    com.vividsolutions.jts.geom.Polygon polygonGcj02 = MapUtil.getWktPolygonByPos(gcj02Points);
                    wktWgs84 = polygonGcj02.toString();
                    break;
                }
            } else {
                com.vividsolutions.jts.geom.Polygon[] polygons = new com.vividsolutions.jts.geom.Polygon[this.polygons.size()];
                com.vividsolutions.jts.geom.Polygon[] gcj02Polygons = new com.vividsolutions.jts.geom.Polygon[this.polygons.size()];
                int index = 0;
                Set<String> brothers = this.polygons.keySet();
                // Both arrays are filled in the same pass, so the plain and converted parts share
                // an index. Hashtable key order is unspecified, so part order does not follow
                // drawing order.
                for (String key : brothers) {
                    GWMultiPolygon multiPolygon = this.polygons.get(key);
                    com.vividsolutions.jts.geom.Polygon polygon = MapUtil.getWktPolygonByPos(multiPolygon.getPosList());
                    polygons[index] = polygon;
                    List<MapPos> gcj02Points = new ArrayList<>();
                    if (mApp.is_gcj02) {
                        for (MapPos newItem : multiPolygon.getPosList()) {
                            gcj02Points.add(GCJ02Util.gcj02ToGps84(newItem));
                        }
                    } else {
                        for (MapPos newItem : multiPolygon.getPosList()) {
                            gcj02Points.add(GCJ02Util.gps84ToGcj02(newItem));
                        }
                    }
                    com.vividsolutions.jts.geom.Polygon polygonGcj02 = MapUtil.getWktPolygonByPos(gcj02Points);
                    gcj02Polygons[index] = polygonGcj02;
                    index++;
                }
                MultiPolygon multiPolygon = geometryFactory.createMultiPolygon(polygons);
                wktGcj02 = multiPolygon.toString();
                MultiPolygon gcj02MultiPolygon = geometryFactory.createMultiPolygon(gcj02Polygons);
                wktWgs84 = gcj02MultiPolygon.toString();
            }
        } else if (this.polygons == null || this.polygons.size() == 0) {
            com.vividsolutions.jts.geom.Polygon polygon = MapUtil.getWktPolygonByPos(posList);
            wktGcj02 = polygon.toString();
            List<MapPos> gcj02Points = new ArrayList<>();
            if (mApp.is_gcj02) {
                for (MapPos newItem : posList) {
                    gcj02Points.add(GCJ02Util.gcj02ToGps84(newItem));
                }
            } else {
                for (MapPos newItem : posList) {
                    gcj02Points.add(GCJ02Util.gps84ToGcj02(newItem));
                }
            }
            com.vividsolutions.jts.geom.Polygon polygonGcj02 = MapUtil.getWktPolygonByPos(gcj02Points);
            wktWgs84 = polygonGcj02.toString();
        } else {
            // One extra slot is reserved for the current, unsaved ring, which is written at the
            // final index after the loop.
            com.vividsolutions.jts.geom.Polygon[] polygons = new com.vividsolutions.jts.geom.Polygon[this.polygons.size() + 1];
            com.vividsolutions.jts.geom.Polygon[] gcj02Polygons;
            gcj02Polygons = new com.vividsolutions.jts.geom.Polygon[this.polygons.size() + 1];
            int index = 0;
            Set<String> brothers = this.polygons.keySet();
            for (String key : brothers) {
                GWMultiPolygon multiPolygon = this.polygons.get(key);
                com.vividsolutions.jts.geom.Polygon polygon = MapUtil.getWktPolygonByPos(multiPolygon.getPosList());
                polygons[index] = polygon;

                List<MapPos> gcj02Points = new ArrayList<>();
                if (mApp.is_gcj02) {
                    for (MapPos newItem : multiPolygon.getPosList()) {
                        gcj02Points.add(GCJ02Util.gcj02ToGps84(newItem));
                    }
                } else {
                    for (MapPos newItem : multiPolygon.getPosList()) {
                        gcj02Points.add(GCJ02Util.gps84ToGcj02(newItem));
                    }
                }
                com.vividsolutions.jts.geom.Polygon polygonGcj02 = MapUtil.getWktPolygonByPos(gcj02Points);
                gcj02Polygons[index] = polygonGcj02;
                index++;
            }

            com.vividsolutions.jts.geom.Polygon polygon = MapUtil.getWktPolygonByPos(posList);
            polygons[index] = polygon;

            List<MapPos> gcj02Points = new ArrayList<>();
            if (mApp.is_gcj02) {
                for (MapPos newItem : posList) {
                    gcj02Points.add(GCJ02Util.gcj02ToGps84(newItem));
                }
            } else {
                for (MapPos newItem : posList) {
                    gcj02Points.add(GCJ02Util.gps84ToGcj02(newItem));
                }
            }
            gcj02Polygons[index] = MapUtil.getWktPolygonByPos(gcj02Points);

            MultiPolygon multiPolygon = geometryFactory.createMultiPolygon(polygons);
            wktGcj02 = multiPolygon.toString();
            MultiPolygon gcj02MultiPolygon = geometryFactory.createMultiPolygon(gcj02Polygons);
            wktWgs84 = gcj02MultiPolygon.toString();
        }

        // The two strings are stored the opposite way round depending on is_gcj02. As a result,
        // f_shape_g always gets the GCJ-02 form and f_shape gets the GPS-84 form. rotateWhole()
        // relies on this when it reloads: f_shape_g is drawn as is, and f_shape is converted to
        // GCJ-02 first.
        if (mApp.is_gcj02) {
            Iterator<TaskField> it = configTaskTuban.getTaskFields().iterator();
            while (it.hasNext()) {
                TaskField field = it.next();
                if (field.f_fieldname.equals("f_shape_g")) {
                    field.setValue(wktGcj02);
                    break;
                }
            }
            // In shape1 mode, tuBanKeyValue gets the value under both f_shape1 and f_shape, but
            // only the f_shape1 task field is changed.
            if (isShape1) {
                tuBanKeyValue.put("f_shape1", wktWgs84);
                tuBanKeyValue.put("f_shape", wktWgs84);
                Iterator<TaskField> it2 = configTaskTuban.getTaskFields().iterator();
                while (it2.hasNext()) {
                    TaskField field = it2.next();
                    if (field.f_fieldname.equals("f_shape1")) {
                        field.setValue(wktWgs84);
                        break;
                    }
                }
            } else {
                tuBanKeyValue.put("f_shape", wktWgs84);
                Iterator<TaskField> it2 = configTaskTuban.getTaskFields().iterator();
                while (it2.hasNext()) {
                    TaskField field = it2.next();
                    if (field.f_fieldname.equals("f_shape")) {
                        field.setValue(wktWgs84);
                        break;
                    }
                }
            }
        } else {
            Iterator<TaskField> it = configTaskTuban.getTaskFields().iterator();
            while (it.hasNext()) {
                TaskField field = it.next();
                if (field.f_fieldname.equals("f_shape_g")) {
                    field.setValue(wktWgs84);
                    break;
                }
            }

            if (isShape1) {
                tuBanKeyValue.put("f_shape1", wktGcj02);
                tuBanKeyValue.put("f_shape", wktGcj02);
                Iterator<TaskField> it2 = configTaskTuban.getTaskFields().iterator();
                while (it2.hasNext()) {
                    TaskField field = it2.next();
                    if (field.f_fieldname.equals("f_shape1")) {
                        field.setValue(wktGcj02);
                        break;
                    }
                }
            } else {
                tuBanKeyValue.put("f_shape", wktGcj02);
                Iterator<TaskField> it2 = configTaskTuban.getTaskFields().iterator();
                while (it2.hasNext()) {
                    TaskField field = it2.next();
                    if (field.f_fieldname.equals("f_shape")) {
                        field.setValue(wktGcj02);
                        break;
                    }
                }
            }
        }

        // When online and connected, the result goes to the cloud query. Otherwise it is saved
        // locally and the wizard moves on: step starts at 1 and finishes once it equals needStep.
        if (mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
            sendCloudQuery();
        } else {
            saveGalleryAndRefresh(configTaskTuban);
            if (step == needStep) {
                stepFinish();
            } else {
                step += 1;
                refreshStepView();
            }
        }
    }
}
