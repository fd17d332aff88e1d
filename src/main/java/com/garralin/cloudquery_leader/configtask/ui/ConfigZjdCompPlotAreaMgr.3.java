package com.garralin.cloudquery_leader.configtask.ui;

import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import com.garralin.cloudquery_leader.app.GWMultiPolygon;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.geometry.TapDispatcher;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.VectorElement;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBReader;

import garralin.tdtlibrary.util.GeoPoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Vertex-adjust mode on top of ConfigZjdPlotAreaMgr; vertices live either in m_pointList/m_points
 * (the shape being drawn) or in saved polygons keyed by name.
 */
public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr  {
    private static int DEFAULT;
    private int POINTIN = DEFAULT;

    private static int POINT_IN_POLYGONS;
    private static int POINT_IN_POINTLIST;

    public LocalVectorDataSource m_vdsPoint = null;
    public VectorLayer m_layerPoint = null;
    ArrayList<MapPos> m_pointList = null;
    private ArrayList<Point> m_points = null;

    private MapPos selectMapPos;
    private Point selectPoint;
    private int selectPosIndex = -1;
    private boolean canPanMap = false;
    private boolean canPanPoint = false;

    private Projection m_proj;
    private boolean isShape1;
    Map<String, String> tuBanKeyValue = new HashMap<>();

    private String polygonKey;
    private Map<String, GWMultiPolygon> polygons;
    private PointStyle pointStyle;
    private PointStyle lastPointStyle;
    private PointStyle selectPointStyle;
    private ConfigTaskTuban configTaskTuban;

    private ImageView iv_adjust_angle;
    private ImageView iv_adjust_len;
    private ImageView iv_adjust_point;
    private ImageView iv_adjust_whole;
    private ImageView iv_input_coord_group;
    private ImageView iv_map_pan;
    private ImageView iv_rotate_whole;
    private View moveView;
    private CardView plotAreaTip;
    private View plotAreaTip2;
    private TapDispatcher mNewPolygonOverlay = null;


    /**
     * Acts as a toggle: pressing it while active leaves adjust mode, otherwise any other adjust
     * mode is ended first.
     */
    private void adjustPoint() {
        if (iv_adjust_point.isSelected()) {
            quitAdjust(false);
            return;
        }
        if (isAdusting()) {
            quitAdjust(false);
        }
        // Vertices are seeded from the stored shape only when nothing has been drawn or saved yet,
        // so edits in progress are never overwritten.
        if (polygons == null || polygons.size() == 0) {
            if (m_pointList.size() == 0) {
                String strWkt = "";
                // a non-empty f_shape_g value is used without coordinate conversion
                boolean bTdtWgs = false;
                // In GCJ-02 mode the f_shape_g task field is preferred; only when it is empty does
                // the code fall back to f_shape or f_shape1.
                if (mApp.is_gcj02) {
                    for (TaskField taskField : configTaskTuban.getTaskFields()) {
                        if ("f_shape_g".equals(taskField.f_fieldname)) {
                            strWkt = (String) taskField.getValue();
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(strWkt)) {
                        bTdtWgs = true;
                    } else if (isShape1) {
                        strWkt = tuBanKeyValue.get("f_shape1");
                    } else {
                        strWkt = tuBanKeyValue.get("f_shape");
                    }
                } else if (isShape1) {
                    strWkt = tuBanKeyValue.get("f_shape1");
                } else {
                    strWkt = tuBanKeyValue.get("f_shape");
                }
                // Without a stored shape there is nothing to adjust, so the buttons and listener
                // below are left unchanged.
                if (TextUtils.isEmpty(strWkt)) {
                    ToastUtil.showMsgInCenterLong(mContext, "勾绘地块后可进行调整！");
                    return;
                }
                byte[] wkb = GeometryUtil.getWkbFromWkt(strWkt);
                WKBReader wkbReader = new WKBReader();
                Geometry geom = null;
                // A shape that fails to parse ends the call, with the same effect as an empty
                // shape.
                try {
                    geom = wkbReader.read(wkb);
                } catch (Exception e) {
                    ToastUtil.showMsgInCenterLong(mContext, "加载多边形失败！" + e.toString());
                    return;
                }
                String eType = geom.getGeometryType();
                if (eType.equalsIgnoreCase("Polygon")) {
                    ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(geom);
                    if (geoPoints != null && geoPoints.size() > 0) {
                        // Shapes from f_shape/f_shape1 are in WGS84 and must be shifted to GCJ-02
                        // to line up with the map; f_shape_g is used as is.
                        if (mApp.is_gcj02 && !bTdtWgs) {
                            ArrayList<GeoPoint> geoPoints2 = new ArrayList<>();
                            for (GeoPoint geoPoint2 : geoPoints) {
                                geoPoint2 = GCJ02Util.gps84ToGcj02Geo(geoPoint2);
                                geoPoints2.add(geoPoint2);
                            }
                            geoPoints = geoPoints2;
                        }
                    }
                    if (geoPoints != null && geoPoints.size() > 0) {
                        // The last point is skipped because a WKT ring repeats its first point at
                        // the end; a square stored as 5 coordinates yields 4 clicks.
                        for (int i = 0; i < geoPoints.size() - 1; i++) {
                            clickMap(PubDef.GeoPointToMapPos84(geoPoints.get(i)), false);
                        }
                    }
                } else if (eType.equalsIgnoreCase("MultiPolygon")) {
                    com.vividsolutions.jts.geom.MultiPolygon multiPolygon = (com.vividsolutions.jts.geom.MultiPolygon) geom;
                    int geoNum = multiPolygon.getNumGeometries();
                    // Each part is clicked in and then saved, so the next part starts from an
                    // empty point list and ends up as its own entry in polygons.
                    for (int i = 0; i < geoNum; i++) {
                        Geometry geometry = multiPolygon.getGeometryN(i);
                        ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(geometry);
                        if (geoPoints != null && geoPoints.size() > 0) {
                            if (mApp.is_gcj02 && !bTdtWgs) {
                                ArrayList<GeoPoint> geoPoints2 = new ArrayList<>();
                                for (GeoPoint geoPoint2 : geoPoints) {
                                    geoPoint2 = GCJ02Util.gps84ToGcj02Geo(geoPoint2);
                                    geoPoints2.add(geoPoint2);
                                }
                                geoPoints = geoPoints2;
                            }
                        }

                        if (geoPoints != null && geoPoints.size() > 0) {
                            for (int j = 0; j < geoPoints.size() - 1; j++) {
                                clickMap(PubDef.GeoPointToMapPos84(geoPoints.get(j)), false);
                            }
                            savePolygon();
                        }
                    }
                }
            }
        }

        // Only the point-adjust button stays selected; map panning is turned off so drags can move
        // a vertex.
        canPanMap = false;
        iv_map_pan.setSelected(false);
        iv_adjust_point.setSelected(true);
        iv_adjust_len.setSelected(false);
        iv_adjust_angle.setSelected(false);
        iv_adjust_whole.setSelected(false);
        iv_rotate_whole.setSelected(false);
        moveView.setVisibility(View.VISIBLE);
        plotAreaTip.setVisibility(View.GONE);
        plotAreaTip2.setVisibility(View.GONE);
        iv_input_coord_group.setVisibility(View.GONE);
        // This replaces any earlier listener on the point layer, so repeated calls do not stack
        // handlers.
        m_layerPoint.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                VectorElement ve = vectorElementClickInfo.getVectorElement();
                com.garralin.mobile.geometry.Geometry geom = ve.getGeometry();
                // Positions are compared in WGS84, the system m_pointList and getPosList hold.
                MapPos pos = m_proj.toWgs84(geom.getCenterPos());

                // Before a new selection, the previous vertex gets its normal style back; the last
                // vertex of a list uses lastPointStyle.
                if (POINTIN == POINT_IN_POINTLIST) {
                    if (selectPosIndex != -1) {
                        if (m_points.size() > 0 && selectPosIndex == m_points.size() - 1) {
                            Point pointOld = m_points.get(selectPosIndex);
                            pointOld.setStyle(lastPointStyle);
                        } else {
                            Point pointOld = m_points.get(selectPosIndex);
                            pointOld.setStyle(pointStyle);
                        }
                    }
                } else if (POINTIN == POINT_IN_POLYGONS) {
                    if (polygons != null && polygons.size() > 0) {
                        GWMultiPolygon multiPolygon = polygons.get(polygonKey);
                        if (selectPosIndex != -1) {
                            if (multiPolygon.getPoints().size() > 0 && selectPosIndex == multiPolygon.getPoints().size() - 1) {
                                Point pointOld = multiPolygon.getPoints().get(selectPosIndex);
                                pointOld.setStyle(lastPointStyle);
                            } else {
                                Point pointOld = multiPolygon.getPoints().get(selectPosIndex);
                                pointOld.setStyle(pointStyle);
                            }
                        }
                    }
                }

                // Matching uses MapPos.toString(), so a click selects a vertex only when the
                // formatted coordinates are identical.
                POINTIN = DEFAULT;
                for (int i = 0; i < m_pointList.size(); i++) {
                    if (pos.toString().equals(m_pointList.get(i).toString())) {
                        POINTIN = POINT_IN_POINTLIST;
                        selectPosIndex = i;
                        selectMapPos = m_pointList.get(selectPosIndex);
                        selectPoint = m_points.get(selectPosIndex);
                        selectPoint.setStyle(selectPointStyle);
                        break;
                    }
                }
                // Saved polygons are searched only when the click did not hit a vertex of the
                // shape being drawn.
                if ((POINTIN != POINT_IN_POINTLIST || selectPoint == null) && polygons != null && polygons.size() != 0) {
                    Iterator<String> iterator = polygons.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        GWMultiPolygon multiPolygon = polygons.get(key);
                        List<MapPos> polygonPos = multiPolygon.getPosList();
                        for (int i = 0; i < polygonPos.size(); i++) {
                            if (pos.toString().equals(polygonPos.get(i).toString())) {
                                POINTIN = POINT_IN_POLYGONS;
                                polygonKey = key;
                                selectPosIndex = i;
                                selectMapPos = polygonPos.get(selectPosIndex);
                                // The clicked element is swapped for a new one in the selected
                                // style at the same index, keeping getPoints() aligned with
                                // getPosList().
                                selectPoint = new Point(m_proj.fromWgs84(selectMapPos), selectPointStyle);
                                m_vdsPoint.remove(ve);
                                multiPolygon.getPoints().remove(selectPosIndex);
                                m_vdsPoint.add(selectPoint);
                                multiPolygon.getPoints().add(selectPosIndex, selectPoint);
                                break;
                            }
                        }
                    }
                }
                // Dragging is enabled only once a vertex, its position and its element are all
                // known.
                if (selectPosIndex != -1 && selectMapPos != null && selectPoint != null) {
                    canPanPoint = true;
                }
                return super.onVectorElementClicked(vectorElementClickInfo);
            }
        });
        // The new-polygon tap overlay is switched off while vertices are being adjusted.
        mNewPolygonOverlay.setEnabled(false);
    }
}
