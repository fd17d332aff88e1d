package com.garralin.cloudquery_leader.configtask.ui;

import android.app.ProgressDialog;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import com.garralin.cloudquery_leader.app.GWMultiPolygon;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.drawing.check.PolygonValidator;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GeoCheckUtil;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.geometry.TapDispatcher;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.io.WKBReader;

import garralin.tdtlibrary.util.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {

    /**
     * Only the value 2 allows new templates in checkAndNewMould.
     */
    private int mType = 2;

    /**
     * 新增多边形
     */
    private TapDispatcher mNewPolygonOverlay = null;

    /**
     * 中心点数据源
     */
    private LocalVectorDataSource m_vdsCenter = null;

    /**
     * 矢量图层
     */
    public VectorLayer m_layerPolygon = null;
    /**
     * 地图对象
     */
    private MapView mMapView;
    /**
     * 坐标系统
     */
    private Projection m_proj;
    /**
     * 经纬度点集
     */
    ArrayList<MapPos> m_pointList = null;

    /**
     * 点
     */
    private ArrayList<Point> m_points = null;
    /**
     * 多边形
     */
    private Polygon m_polygon = null;
    /**
     * 中心标示
     */
    private Marker centerMarker = null;
    private MapPos centerPos = null;
    /**
     * 错误消息
     */
    StringBuffer strErr = new StringBuffer();

    /**
     * 之前绘制的图班多边形集合
     */
    private Map<String, GWMultiPolygon> polygons;

    private boolean mIsDrawMould = false;

    private boolean canPanMap = false;
    private boolean canPanWhole = false;
    private ImageView iv_map_pan;
    private ImageView iv_adjust_point;
    private ImageView iv_adjust_len;
    private ImageView iv_adjust_angle;
    private ImageView iv_adjust_whole;
    private ImageView iv_rotate_whole;
    private String polygonKey;//选中的多边形的key
    private Polygon selectPolygon;
    private PolygonStyle polygonStyle;
    private PointStyle pointStyle;//普通节点样式
    private PointStyle lastPointStyle;//最后一个节点样式
    private PolygonStyle selPolygonStyle;
    private boolean isShape1;
    private CardView plotAreaTip;
    private ImageView iv_input_coord_group;
    private View plotAreaTip2;
    private ConfigTaskTuban configTaskTuban;
    ProgressDialog mProgressDialog;
    ConfigTaskInfo taskInfo;
    /**
     * Current wizard step, shown by refreshStepView; it advances once the centre point is
     * confirmed.
     */
    private int step = 1;
    /**
     * Field values of the tuban by field name, such as f_shape, f_shape1, f_lon and f_lat.
     */
    Map<String, String> tuBanKeyValue = new HashMap<>();
    StringBuffer xzqdmBuf = new StringBuffer();
    StringBuffer xzqmcBuf = new StringBuffer();
    StringBuffer xzqdmSysBuf = new StringBuffer();

    /**
     * Toggles whole-shape adjust mode; tapping it while active just leaves adjust mode. With
     * nothing drawn yet, it first rebuilds the stored shape by replaying its vertices through
     * clickMap.
     */
    private void adjustWhole() {
        if (iv_adjust_whole.isSelected()) {
            quitAdjust(false);
            return;
        }
        if (isAdusting()) {
            //退出编辑步骤
            quitAdjust(false);
        }
        // A stored shape is loaded only when no polygon is saved and no vertex is pending, so
        // current drawing is never overwritten.
        if ((polygons == null || polygons.size() == 0) && m_pointList.size() == 0) {
            String shape = "";
            boolean is_shape_g = true;
            // In GCJ-02 mode the f_shape_g value is used as it stands; only the fallback f_shape
            // or f_shape1 value is converted from GPS84 below.
            if (mApp.is_gcj02) {
                for (TaskField tf : configTaskTuban.getTaskFields()) {
                    if ("f_shape_g".equals(tf.f_fieldname)) {
                        if (tf.getValue() != null) {
                            shape = (String) tf.getValue();
                        }
                        break;
                    }
                }

                if (TextUtils.isEmpty(shape)) {
                    is_shape_g = false;
                    //取默认的
                    if (!isShape1) {
                        shape = tuBanKeyValue.get("f_shape");
                    } else {
                        shape = tuBanKeyValue.get("f_shape1");
                    }
                }
            } else {
                if (!isShape1) {
                    shape = tuBanKeyValue.get("f_shape");
                } else {
                    shape = tuBanKeyValue.get("f_shape1");
                }
            }
            if (TextUtils.isEmpty(shape)) {
                ToastUtil.showMsgInCenterLong(mContext, "勾绘地块后可进行调整！");
                return;
            }

            byte[] wkb = GeometryUtil.getWkbFromWkt(shape);
            WKBReader wkbReader = new WKBReader();
            Geometry geometry;
            try {
                geometry = wkbReader.read(wkb);
            } catch (Exception e) {
                ToastUtil.showMsgInCenterLong(mContext, "加载多边形失败！" + e.toString());
                return;
            }
            String geometryType = geometry.getGeometryType();
            // A single Polygon is left as pending points rather than saved, so it can still be
            // edited.
            if (geometryType.equalsIgnoreCase("Polygon")) {
                ArrayList<GeoPoint> list = MapUtil.getGeoPointList(geometry);
                if (list != null && list.size() > 0) {
                    if (mApp.is_gcj02 && !is_shape_g) {
                        ArrayList<GeoPoint> listTemp = new ArrayList<>();
                        for (GeoPoint gp : list) {
                            listTemp.add(GCJ02Util.gps84ToGcj02Geo(gp));
                        }
                        list = listTemp;
                    }
                }
                if (list != null && list.size() > 0) {
                    // The ring repeats its first point at the end, so the last point is skipped; a
                    // square stored as 5 points gives 4 clicks.
                    for (int i = 0; i < list.size() - 1; ++i) {//默认闭合点和首点相同
                        MapPos mapPos = PubDef.GeoPointToMapPos84(list.get(i));
                        clickMap(mapPos, false);
                    }
                }
            } else if (geometryType.equalsIgnoreCase("MultiPolygon")) {
                MultiPolygon mgc = (MultiPolygon) geometry;
                int n = mgc.getNumGeometries();
                for (int j = 0; j < n; j++) {
                    Geometry g = mgc.getGeometryN(j);
                    ArrayList<GeoPoint> list = MapUtil.getGeoPointList(g);
                    if (list != null && list.size() > 0) {
                        if (mApp.is_gcj02 && !is_shape_g) {
                            ArrayList<GeoPoint> listTemp = new ArrayList<>();
                            for (GeoPoint gp : list) {
                                listTemp.add(GCJ02Util.gps84ToGcj02Geo(gp));
                            }
                            list = listTemp;
                        }
                    }
                    if (list != null && list.size() > 0) {
                        // Same closing-point skip as above; each member is saved at once so the
                        // next member starts a new ring.
                        for (int i = 0; i < list.size() - 1; ++i) {//默认闭合点和首点相同
                            MapPos mapPos = PubDef.GeoPointToMapPos84(list.get(i));
                            clickMap(mapPos, false);
                        }
                        savePolygon();
                    }
                }
            }

        }
        // Adjusting needs either a saved polygon or a pending ring of at least three points.
        if (polygons == null || polygons.size() == 0) {
            if (m_pointList == null || m_pointList.size() == 0) {
                ToastUtil.showMsg(mContext, "请先勾绘");
                return;
            }
            if (m_pointList.size() < 3) {
                ToastUtil.showMsg(mContext, "没有面");
                return;
            }
        }
        canPanMap = false;
        iv_map_pan.setSelected(false);

        iv_adjust_point.setSelected(false);
        iv_adjust_len.setSelected(false);
        iv_adjust_angle.setSelected(false);
        iv_adjust_whole.setSelected(true);
        iv_rotate_whole.setSelected(false);

        plotAreaTip.setVisibility(View.GONE);
        plotAreaTip2.setVisibility(View.GONE);
        iv_input_coord_group.setVisibility(View.GONE);

        // While adjusting, a tap on a polygon selects it by its key_polygon_id metadata: the
        // previous selection gets the normal style back and the new one the selected style.
        // Whole-shape panning is enabled for any tapped element that has a key.
        m_layerPolygon.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                Variant sb = vectorElementClickInfo.getVectorElement().getMetaDataElement("key_polygon_id");
                if (sb != null) {
                    String key = sb.getString();
                    if (!TextUtils.isEmpty(key)) {
                        //已经加载了
                        if (m_polygon != null && m_polygon.getMetaDataElement("key_polygon_id").getString().equals(key)) {
                            polygonKey = key;
                            if (selectPolygon != null) {
                                selectPolygon.setStyle(polygonStyle);
                            }
                            selectPolygon = m_polygon;
                            selectPolygon.setStyle(selPolygonStyle);
                        } else if (polygons != null && polygons.get(key) != null) {
                            polygonKey = key;
                            if (selectPolygon != null) {
                                selectPolygon.setStyle(polygonStyle);
                            }
                            selectPolygon = polygons.get(key).getPolygon();
                            selectPolygon.setStyle(selPolygonStyle);
                        } else {
                            selectPolygon = null;
                        }
                        canPanWhole = true;
                        return true;
                    }
                }
                // A tap on an element without a key clears the selection and passes the event on.
                selectPolygon = null;
                polygonKey = null;
                return super.onVectorElementClicked(vectorElementClickInfo);
            }
        });

        // Stops map taps from adding vertices while the shape is being adjusted.
        mNewPolygonOverlay.setEnabled(false);


    }

    /**
     * Both lists must be non-empty, otherwise there is no last vertex to restyle.
     */
    private void changeLastPointToNormal() {
        if (m_points != null && m_points.size() > 0 && m_pointList != null && m_pointList.size() > 0) {
            int index = m_points.size() - 1;
            m_points.get(index).setStyle(pointStyle);
        }
    }

    private void changeNormalPointToLast() {
        if (m_points != null && m_points.size() > 0 && m_pointList != null && m_pointList.size() > 0) {
            int index = m_points.size() - 1;
            m_points.get(index).setStyle(lastPointStyle);
        }

    }

    /**
     * 检测是不是多边形
     */
    private boolean checkIsPolygon() {
        // Fewer than three points or an invalid ring is rejected with a message, and nothing is
        // saved.
        if (m_pointList.size() < 3) {
            ToastUtil.showMsgInCenterLong(mContext, "绘制多边形至少需要三个点");
            return false;
        }
        if (!PolygonValidator.isValid(m_pointList)) {
            ToastUtil.showMsgInCenterLong(mContext, "绘制的多边形不合法");
            return false;
        }
        return true;
    }

    /**
     * Adds a fixed-shape template: 1 rectangle, 2 corner, 3 convex, 4 spill; any other type adds
     * nothing. Pending points are validated and saved first, so the new template starts from an
     * empty ring.
     */
    private void checkAndNewMould(int type) {
        if (isAdusting()) {
            ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
            return;
        }
        // Templates are only supported when mType is 2.
        if (mType != 2) {
            return;
        }

        if (CollectionUtil.isNotEmpty(m_pointList)) {
            //是否是多变形
            if (!checkIsPolygon()) {
                return;
            }
            //与已有多边形逐一校验
            if (mIsDrawMould && polygons != null && polygons.size() > 0) {
                Iterator<String> iterator = polygons.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    GWMultiPolygon gwMultiPolygon = polygons.get(key);
                    if (!GeoCheckUtil.isLegal(gwMultiPolygon, m_pointList)) {
                        ToastUtil.showMsg(mContext, "新增的固定形状图形，"
                                + "可通过入图形平移放到合适位置");
                        return;
                    }
                }
            }
            savePolygon();
        }
        if (type == 1) {
            addNewRectangle();
        } else if (type == 3) {
            addNewConvex();
        } else if (type == 4) {
            addNewSpill();
        } else if (type == 2) {
            addNewCorner();
        }
    }

    /**
     * 中心点是否在作业区内
     */
    private void checkCenterPointInWorkArea() {
        // The work-area lookup needs an online login and a network connection.
        if (!mApp.isOnlineLogin()) {

            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        // The map centre is used as the candidate centre point; centerPos is also read later by
        // the background task.
        centerPos = m_proj.toWgs84(mMapView.getFocusPos());
        if (centerPos == null) {
            return;
        }
        // The dialog is created once and reused on later checks.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setTitle("正在检测作业区...");
        mProgressDialog.show();
        // Both lookups run off the UI thread; all view and layer changes are posted back to the UI
        // thread.
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                double lon = centerPos.getX();
                double lat = centerPos.getY();
                // With GCJ-02 display coordinates, the position is converted to GPS84 before the
                // server lookups.
                if (mApp.is_gcj02) {
                    MapPos gps84MapPos = GCJ02Util.gcj02ToGps84(centerPos);
                    lon = gps84MapPos.getX();
                    lat = gps84MapPos.getY();
                }
                final boolean _ret = mApp.getSurveyLogic().checkXzqdmByLocation(xzqdmBuf, xzqmcBuf,
                        taskInfo.f_bizid, lon, lat, strErr);
                boolean xzqFlag = false;
                if (_ret) {
                    // 获取村级代码
                    xzqFlag = mApp.getSurveyLogic().getVillageCode(xzqdmSysBuf, lon, lat, strErr);
                }
                final boolean xzqResulat = xzqFlag;
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // The marker is added and the step advances only when both lookups
                        // succeed; otherwise the text collected in strErr is shown.
                        if (_ret && xzqResulat) {
                            //创建点
                            centerMarker = new Marker(m_proj.fromWgs84(centerPos), getCenterMSB().buildStyle());
                            m_vdsCenter.add(centerMarker);

                            if (mApp.is_gcj02) {
                                MapPos gps84 = GCJ02Util.gcj02ToGps84(centerPos);
                                tuBanKeyValue.put("f_lon", String.valueOf(gps84.getX()));
                                tuBanKeyValue.put("f_lat", String.valueOf(gps84.getY()));
                            } else {
                                tuBanKeyValue.put("f_lon", String.valueOf(centerPos.getX()));
                                tuBanKeyValue.put("f_lat", String.valueOf(centerPos.getY()));
                            }

                            //前进一步
                            step++;
                            refreshStepView();
                        } else {
                            ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                        }

                    }
                });

            }
        });

    }

}
