package com.garralin.cloudquery_leader.configtask.ui;
import androidx.cardview.widget.CardView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.GWMultiPolygon;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.EditDialog;
import com.garralin.cloudquery_leader.geometry.TapDispatcher;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.MarkerStyle;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.VectorElement;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.io.WKBReader;

import garralin.tdtlibrary.util.GeoPoint;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr{

    ArrayList<MapPos> m_pointList = null;
    private boolean canPanMap = false;
    private ConfigTaskTuban configTaskTuban;
    private boolean isShape1;
    private CardView plotAreaTip;
    private View plotAreaTip2;
    private ImageView iv_map_pan, iv_adjust_point;
    private ImageView iv_adjust_angle,iv_adjust_len,iv_adjust_whole,iv_rotate_whole,iv_input_coord_group;
    private int mShapeType = 0;
    private LineStyle selLineStyle;
    private LineStyle lineStyle;
    private Map<String, GWMultiPolygon> polygons;
    private int selectLineIndex = -1;
    private boolean mNeedChangeRel = true;
    private ArrayList<Line> m_lines = null;
    Map<String, String> tuBanKeyValue = new HashMap<String, String>();
    private Projection m_proj;
    private TapDispatcher mNewPolygonOverlay = null;
    public VectorLayer m_layerLine = null;

    /**
     * Builds the delete marker at the average of the sketch vertices, converted from WGS84 into
     * the map projection.
     */
    private Marker addPolygonDeleteIv() {
        double sumX = 0;
        double sumY = 0;
        for (MapPos pt : m_pointList) {
            sumX += pt.getX();
            sumY += pt.getY();
        }

        MarkerStyleBuilder msb = new MarkerStyleBuilder();
        msb.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.marker_delete));
        msb.setScaleWithDPI(true);
        msb.setSize(20.0f);

        // The y offset is added before dividing, so it shrinks with the vertex count: with 4
        // points the marker sits 0.00000025 above the plain average. The list must hold at least
        // one point, or both averages become 0/0 = NaN.
        MapPos targetPos = m_proj.fromWgs84(new MapPos((sumX) / m_pointList.size(), (sumY + 0.000001) / m_pointList.size()));

        MarkerStyle st = msb.buildStyle();
        Marker polygonDeleteIv = new Marker(targetPos, st);
        return polygonDeleteIv;
    }

    /**
     * 地块角度调整
     */
    private void adjustAngle() {
        // Tapping the active button again turns angle adjustment off.
        if(iv_adjust_angle.isSelected()){
            //已经选中，点击后取消
            quitAdjust(false);
            return;
        }

        // Any other active adjust mode is closed first, so only one mode owns map taps.
        if(isAdusting()) {
            quitAdjust(false);
        }

        //尚未勾绘，从图斑已有图形加载
        if((polygons==null || polygons.size()==0) && m_pointList.size()==0) {
            String geoWKT = null;
            //图形已是GCJ02坐标时无需再转换
            boolean isGcj02Shape = false;
            if (mApp.is_gcj02) {
                for (TaskField taskField : configTaskTuban.getTaskFields()) {
                    if ("f_shape_g".equals(taskField.f_fieldname)) {
                        // A non-null field value must be a String, or this cast throws.
                        geoWKT = taskField.getValue() != null ? (String) taskField.getValue() : null;
                        break;
                    }
                }
                isGcj02Shape = !TextUtils.isEmpty(geoWKT);
            }
            if (!isGcj02Shape) {
                if(isShape1){
                    geoWKT = tuBanKeyValue.get("f_shape1");
                }else {
                    geoWKT = tuBanKeyValue.get("f_shape");
                }
            }
            // With no stored shape there is nothing to adjust, so the user is asked to draw first.
            if (TextUtils.isEmpty(geoWKT)) {
                ToastUtil.showMsgInCenterLong(mContext, "勾绘地块后可进行调整！");
                return;
            }

            // The WKT text is turned into WKB so the JTS WKBReader can parse it.
            byte[] sqiltGeoArray = GeometryUtil.getWkbFromWkt(geoWKT);
            // 解析多多边形
            WKBReader wkbReader = new WKBReader();
            Geometry geometry = null;
            try {
                geometry = wkbReader.read(sqiltGeoArray);
            } catch (Exception e) {
                // If parsing fails, the message reports the exception and nothing is loaded or
                // selected.
                ToastUtil.showMsgInCenterLong(mContext, "加载多边形失败！" + e.toString());
                return;
            }
            ArrayList<GeoPoint> tempPointList = null;
            String geoType = geometry.getGeometryType();
            if (geoType.equalsIgnoreCase("Polygon")) {
                tempPointList = MapUtil.getGeoPointList(geometry);
                if (tempPointList != null && tempPointList.size() > 0) {
                    // Convert only when the map runs in GCJ02 and the shape came from the fallback
                    // fields. Converting an f_shape_g shape again would shift it twice.
                    if (mApp.is_gcj02 && !isGcj02Shape) {
                        ArrayList<GeoPoint> firstGcjPointList = new ArrayList<>();
                        for (GeoPoint geoPoint : tempPointList) {
                            firstGcjPointList.add(GCJ02Util.gps84ToGcj02Geo(geoPoint));
                        }
                        tempPointList = firstGcjPointList;
                    }
                }
                if (tempPointList != null && tempPointList.size() > 0) {
                    // The last point is not replayed because a closed ring repeats its first
                    // vertex at the end. Replaying it would add a duplicate vertex.
                    for (int i = 0; i < tempPointList.size() - 1; i++) {
                        GeoPoint geoPoint = tempPointList.get(i);
                        MapPos mapPos = PubDef.GeoPointToMapPos84(geoPoint);
                        clickMap(mapPos, false);
                    }
                }
            } else if (geoType.equalsIgnoreCase("MultiPolygon")) {
                MultiPolygon multiPolygon = (MultiPolygon) geometry;
                int numGeometries = multiPolygon.getNumGeometries();
                for (int j = 0; j < numGeometries; j++) {
                    Geometry entity = multiPolygon.getGeometryN(j);
                    tempPointList = MapUtil.getGeoPointList(entity);
                    if (tempPointList != null && tempPointList.size() > 0) {
                        if (mApp.is_gcj02 && !isGcj02Shape) {
                            ArrayList<GeoPoint> firstGcjPointList = new ArrayList<>();
                            for (GeoPoint geoPoint : tempPointList) {
                                firstGcjPointList.add(GCJ02Util.gps84ToGcj02Geo(geoPoint));
                            }
                            tempPointList = firstGcjPointList;
                        }
                        if (tempPointList != null && tempPointList.size() > 0) {
                            for (int i = 0; i < tempPointList.size() - 1; i++) {
                                GeoPoint geoPoint = tempPointList.get(i);
                                MapPos mapPos = PubDef.GeoPointToMapPos84(geoPoint);
                                clickMap(mapPos, false);
                            }
                            // Each part is committed before the next part's vertices are replayed,
                            // so the parts stay separate polygons. The single Polygon branch does
                            // not save, and leaves its vertices as the current sketch.
                            savePolygon();
                        }
                    }
                }
            }
        }

        // An angle needs at least three vertices in the sketch, unless saved polygons exist.
        if((polygons==null || polygons.size()==0) && (m_pointList==null || m_pointList.size() <3)){
            ToastUtil.showMsg(mContext, "无可调整的角度");
            return;
        }

        // Panning is turned off while adjusting, so map touches go to the lines.
        canPanMap = false;

        iv_map_pan.setSelected(false);
        iv_adjust_point.setSelected(false);
        iv_adjust_len.setSelected(false);
        iv_adjust_angle.setSelected(true);
        iv_adjust_whole.setSelected(false);
        iv_rotate_whole.setSelected(false);
        plotAreaTip.setVisibility(View.GONE);
        plotAreaTip2.setVisibility(View.GONE);
        iv_input_coord_group.setVisibility(View.GONE);

        // Taps on sketch lines now go to the angle handler.
        m_layerLine.setVectorElementEventListener(new PlotAngleClickListener(this));

        // The drawing overlay is disabled so taps during adjustment don't add new vertices.
        mNewPolygonOverlay.setEnabled(false);
    }

    private void adjustLen() {
        // Tapping the active button again turns length adjustment off.
        if(iv_adjust_len.isSelected()){
            //已经选中，点击后取消
            quitAdjust(false);
            return;
        }

        if(isAdusting()) {
            quitAdjust(false);
        }

        //尚未勾绘，从图斑已有图形加载
        if((polygons==null || polygons.size()==0) && m_pointList.size()==0) {
            String geoWKT = null;
            //图形已是GCJ02坐标时无需再转换
            boolean isGcj02Shape = false;
            if (mApp.is_gcj02) {
                for (TaskField taskField : configTaskTuban.getTaskFields()) {
                    if ("f_shape_g".equals(taskField.f_fieldname)) {
                        geoWKT = taskField.getValue() != null ? (String) taskField.getValue() : null;
                        break;
                    }
                }
                isGcj02Shape = !TextUtils.isEmpty(geoWKT);
            }
            if (!isGcj02Shape) {
                if (isShape1) {
                    geoWKT = tuBanKeyValue.get("f_shape1");
                } else {
                    geoWKT = tuBanKeyValue.get("f_shape");
                }
            }
            if (TextUtils.isEmpty(geoWKT)) {
                ToastUtil.showMsgInCenterLong(mContext, "勾绘地块后可进行调整！");
                return;
            }

            byte[] sqiltGeoArray = GeometryUtil.getWkbFromWkt(geoWKT);
            // 解析多多边形
            WKBReader wkbReader = new WKBReader();
            Geometry geometry = null;
            try {
                geometry = wkbReader.read(sqiltGeoArray);
            } catch (Exception e) {
                ToastUtil.showMsgInCenterLong(mContext, "加载多边形失败！" + e.toString());
                return;
            }
            ArrayList<GeoPoint> tempPointList = null;
            String geoType = geometry.getGeometryType();
            if (geoType.equalsIgnoreCase("Polygon")) {
                tempPointList = MapUtil.getGeoPointList(geometry);
                if (tempPointList != null && tempPointList.size() > 0) {
                    if (mApp.is_gcj02 && !isGcj02Shape) {
                        ArrayList<GeoPoint> firstGcjPointList = new ArrayList<>();
                        for (GeoPoint geoPoint : tempPointList) {
                            firstGcjPointList.add(GCJ02Util.gps84ToGcj02Geo(geoPoint));
                        }
                        tempPointList = firstGcjPointList;
                    }
                }
                if (tempPointList != null && tempPointList.size() > 0) {
                    for (int i = 0; i < tempPointList.size() - 1; i++) {
                        GeoPoint geoPoint = tempPointList.get(i);
                        MapPos mapPos = PubDef.GeoPointToMapPos84(geoPoint);
                        clickMap(mapPos, false);
                    }
                }
            } else if (geoType.equalsIgnoreCase("MultiPolygon")) {
                MultiPolygon multiPolygon = (MultiPolygon) geometry;
                int numGeometries = multiPolygon.getNumGeometries();
                for (int j = 0; j < numGeometries; j++) {
                    Geometry entity = multiPolygon.getGeometryN(j);
                    tempPointList = MapUtil.getGeoPointList(entity);
                    if (tempPointList != null && tempPointList.size() > 0) {
                        if (mApp.is_gcj02 && !isGcj02Shape) {
                            ArrayList<GeoPoint> firstGcjPointList = new ArrayList<>();
                            for (GeoPoint geoPoint : tempPointList) {
                                firstGcjPointList.add(GCJ02Util.gps84ToGcj02Geo(geoPoint));
                            }
                            tempPointList = firstGcjPointList;
                        }
                        if (tempPointList != null && tempPointList.size() > 0) {
                            for (int i = 0; i < tempPointList.size() - 1; i++) {
                                GeoPoint geoPoint = tempPointList.get(i);
                                MapPos mapPos = PubDef.GeoPointToMapPos84(geoPoint);
                                clickMap(mapPos, false);
                            }
                            savePolygon();
                        }
                    }
                }
            }
        }
        // A segment needs at least two vertices, unless saved polygons exist.
        if((polygons==null || polygons.size()==0) && (m_pointList==null || m_pointList.size() <2)){
            ToastUtil.showMsg(mContext, "无可调整的线段");
            return;
        }

        canPanMap = false;

        iv_map_pan.setSelected(false);
        iv_adjust_point.setSelected(false);
        iv_adjust_len.setSelected(true);
        iv_adjust_angle.setSelected(false);
        iv_adjust_whole.setSelected(false);
        iv_rotate_whole.setSelected(false);
        plotAreaTip.setVisibility(View.GONE);
        plotAreaTip2.setVisibility(View.GONE);
        iv_input_coord_group.setVisibility(View.GONE);

        m_layerLine.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                VectorElement vectorElement = vectorElementClickInfo.getVectorElement();
                if (vectorElement instanceof Line) {
                    Line clickedLine = (Line) vectorElement;
                    if (CollectionUtil.isNotEmpty(m_lines)) {
                        for (int i = 0; i < m_lines.size(); i++) {
                            Line line = m_lines.get(i);
                            MapPosVector lineMapPosVector = line.getPoses();
                            int count = 0;
                            for (int j = 0; j < lineMapPosVector.capacity(); j++) {
                                // A line matches only when each vertex's string form equals the
                                // clicked line's vertex at the same index.
                                if (lineMapPosVector.get(j).toString().equals(clickedLine.getPoses().get(j).toString())) {
                                    count++;
                                }
                            }
                            if (count == lineMapPosVector.capacity()) {
                                // The line's index in m_lines is used as the segment's starting
                                // vertex in m_pointList, so the two lists must stay in the same
                                // order.
                                selectLineIndex = i;
                                m_lines.get(selectLineIndex).setStyle(selLineStyle);
                                // The dialog is built and shown on the UI thread, because the
                                // click callback may arrive on another thread.
                                ThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The outer dialog is captured as final so the listener
                                        // dismisses this same instance.
                                        final EditDialog dialog = new EditDialog(mContext, "请输入长度（米）", EditorInfo.TYPE_CLASS_NUMBER);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setButtonTexts("取消", "确定");
                                        dialog.setListener(new EditDialog.EditDialogListener() {
                                            @Override
                                            public void onConfirm(EditDialog dialog2, String text) {
                                                dialog.dismiss();
                                                float distance = (float) StringUtil.getDouble(text, 0.0);
                                                // Zero, negative or unparsable input, which falls
                                                // back to the 0.0 default, leaves the shape
                                                // unchanged. The highlight is still cleared.
                                                if(distance>0){
                                                    // When mShapeType is 1 to 4 and linked changes are
                                                    // on, the whole shape is reworked by its type.
                                                    // Otherwise only the segment's end vertex moves.
                                                    if(mShapeType != 0 && mNeedChangeRel)
                                                    {
                                                        //按图形类型联动调整
                                                        if(mShapeType == 1){
                                                            setRectAngleLine(m_pointList, distance, selectLineIndex);
                                                        }else if(mShapeType == 3){
                                                            setConvexLine(m_pointList, distance, selectLineIndex);
                                                        }else if(mShapeType == 4){
                                                            setSpillLine(m_pointList, distance, selectLineIndex);
                                                        }else if(mShapeType == 2){
                                                            setCornerxLine(m_pointList, distance, selectLineIndex);
                                                        }
                                                    }
                                                    else
                                                    {
                                                        MapPos pos1 = m_pointList.get(selectLineIndex);
                                                        // The segment at index i runs from vertex i to
                                                        // vertex i+1 and wraps to close the ring. With 4
                                                        // points, index 3 pairs vertex 3 with vertex 0.
                                                        MapPos pos2 = m_pointList.get((selectLineIndex+1)%m_pointList.size());
                                                        final MapPos newPos = getDistPos(pos1,pos2,distance);
                                                        // The start vertex stays fixed. The end vertex is
                                                        // replaced by the point getDistPos returns for the
                                                        // entered length.
                                                        updatePos((selectLineIndex+1)%m_pointList.size(), newPos);
                                                    }
                                                }

                                                // The normal style is restored on both confirm and
                                                // cancel, so the highlight never outlives the
                                                // dialog.
                                                m_lines.get(selectLineIndex).setStyle(lineStyle);
                                            }

                                            @Override
                                            public void onCancel(EditDialog dialog2) {
                                                dialog.dismiss();
                                                m_lines.get(selectLineIndex).setStyle(lineStyle);
                                            }
                                        });

                                        // 设置dialog位置
                                        Window window = dialog.getWindow();
                                        WindowManager.LayoutParams lp = window.getAttributes();
                                        // The dialog is placed at the bottom center of the window.
                                        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                        window.setAttributes(lp);
                                        // This replaces the constructor's integer-only type so
                                        // decimal lengths can be typed.
                                        dialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                        dialog.show();

                                        // The field is prefilled with the segment's current length
                                        // in meters. For example, 12.3456 shows as "12.35" and 0.5
                                        // as "0.50".
                                        float distance = com.garralin.cloudquery_leader.app.Spatialcalculate.
                                                toMetersComplete(PubDef.MapPos84ToGeoPoint(m_pointList.get(selectLineIndex)),
                                                        PubDef.MapPos84ToGeoPoint(m_pointList.get((selectLineIndex+1)%m_pointList.size())));
                                        dialog.setText(new DecimalFormat("##0.00").format(distance));
                                        dialog.setSize(0.85, 0.25);
                                    }
                                });
                                // Stop at the first matching line, so only one dialog opens per
                                // tap.
                                break;
                            }
                        }
                    }
                }
                return super.onVectorElementClicked(vectorElementClickInfo);
            }
        });

        // The drawing overlay is disabled so taps on lines don't add vertices.
        mNewPolygonOverlay.setEnabled(false);
    }

}
