/*
 * Runs the map page for drawing a task spot's plot boundary. Single map taps reach addVertex
 * through NewPolygonOverlay; each point is rounded, checked against saved plots and for
 * self-intersection, and the working polygon is redrawn across point, line and polygon vector
 * layers. A finished working polygon can be moved into plotMap as a saved plot, and adjust mode
 * lets the user pick a vertex of either kind and nudge it one metre per step. The ok button writes
 * the working polygon as WKT straight into the spot record through saveShape, while the finish
 * button starts a background region check. uploadShape combines all parts into one POLYGON or
 * MULTIPOLYGON, fills the shape fields in two coordinate forms, then saves locally or sends to the
 * cloud. setTask must follow addLayout, because it uses the views initUI inflates and creates the
 * styles, layers and DAO that every drawing call needs.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskDetailHost;
import com.garralin.cloudquery_leader.BaseLayout;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.tracking.LocationFixHelper;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.DeviceUtil;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.app.net.interf.CloudQueryInterface;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.cloud.MeterDegreeUtil;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.util.CloudAnalyseTextFormatter;
import com.garralin.cloudquery_leader.cloud.util.CloudSendUtil;
import com.garralin.cloudquery_leader.cloud.util.PolygonHitTester;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.dialog.SuccessDialog;
import com.garralin.cloudquery_leader.gallery.quicksnap.QuickSnapMgr;
import com.garralin.cloudquery_leader.util.LayerSwithUtil;
import com.garralin.cloudquery_leader.util.PointUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.InputCoorFragment;
import com.garralin.cloudquery_leader.wyjz.util.GeometryUtil2;
import config.AppConfig;
import config.PathConstants;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.MarkerStyle;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PointStyleBuilder;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.styles.TextStyle;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.ui.ClickType;
import com.garralin.mobile.ui.MapClickInfo;
import com.garralin.mobile.ui.MapEventListener;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import com.garralin.mobile.vectorelements.VectorElement;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地块上图界面
 */

public class ConfigTaskPlotAreaMgr extends BaseLayoutMgr {
    /**
     * Both come from the hosting MainActivity at construction. Every conversion between stored
     * WGS84 lon/lat and drawn map coordinates below goes through this projection.
     */
    private final MapView mapView;
    private final Projection projection;
    /**
     * Receives single map taps from the MapEventListener installed in initLayer. Its click
     * listener is switched between addVertex and a no-op as adjust mode is entered and left, and
     * destroyLayout disables and nulls it.
     */
    private NewPolygonOverlay newPolygonOverlay = null;

    // 地图图层
    public LocalVectorDataSource pointSource = null;
    public LocalVectorDataSource lineSource = null;
    private LocalVectorDataSource polygonSource = null;
    public VectorLayer pointLayer = null;
    public VectorLayer lineLayer = null;
    public VectorLayer polygonLayer = null;

    // 地图上图对象
    private ArrayList<MapPos> vertices = null;
    private ArrayList<Line> lines = null;
    private ArrayList<Text> lengthLabels = null;
    private ArrayList<Point> vertexPoints = null;
    /**
     * Fill and area label of the working polygon. They are kept so moveSelectedVertex can remove
     * exactly these objects from polygonSource before drawing their replacements.
     */
    private Polygon polygon = null;
    private Text areaLabel = null;

    private ViewGroup rootView;

    // 界面组件
    private ImageView backButton;
    private View tipView;
    private TextView tipText;
    private ImageView tipCloseButton;
    private ImageView layerButton;
    ImageView clearButton;

    private View tipView2;
    private TextView tipText2;
    private ImageView tipCloseButton2;
    private ImageView inputCoordButton; // 录入坐标按钮
    private ImageView locateWorkAreaButton; // 定位作业区按钮
    private ImageView autoAddButton;
    private ImageView adjustPointButton; // 调整按钮

    private ImageView centerPointIcon;
    private LinearLayout operateBar;
    private ImageView multiPolygonButton;
    private ImageView revokeButton;
    private ImageView okButton;
    private Button finishButton;
    private ImageView switchPointButton;
    private PopupWindow coordPopup;
    private View coordView;
    private View coordBackView;
    private View coordConfirmView;
    private EditText coordEditText;
    /**
     * Read by uiHandler's message branch to choose between the success dialog and the failure
     * toast.
     */
    private boolean addSuccess = false;
    ConfigTaskDao2 taskDao;
    /**
     * Shared out-parameter passed to DAO and database calls. Whatever text the last failing call
     * left here is what later toasts and logs show.
     */
    final StringBuffer errorMsg = new StringBuffer();
    /**
     * Out-parameter buffers. uiHandler reads regionCode back after a cloud request has filled it.
     */
    private final StringBuffer regionCode = new StringBuffer();
    private final StringBuffer locationName = new StringBuffer();
    private final StringBuffer newCloudId = new StringBuffer();
    /**
     * Set by setTask. It selects f_shape1 instead of f_shape wherever a shape WKT is read from or
     * written to attrValues and the task fields.
     */
    private boolean useSecondShape;
    /**
     * Polygon mode draws free vertices. Point mode, entered through switchPointButton, makes
     * queryPlotArea build a 200 m circle around the map center instead; setTask always resets the
     * mode to polygon.
     */
    private int drawMode = DRAW_MODE_POLYGON;
    public static final int MODE_POINT = 1;
    public static final int MODE_POLYGON = 2;

    public static final int DRAW_MODE_POINT = 1;
    public static final int DRAW_MODE_POLYGON = 2;
    /**
     * Adjust-mode selection state. NONE means nothing is selected, VERTEX means a vertex of the
     * working polygon, and PLOT means a vertex of the saved plot whose key is activePlotId.
     */
    private static final int EDIT_STATE_PLOT = 111;
    private static final int EDIT_STATE_VERTEX = 112;
    private static final int EDIT_STATE_NONE = 113;
    /**
     * Captured in hiddenLayout and reapplied in showLayoutFromStack, so returning to this page
     * restores the camera it had when it was covered.
     */
    private float savedZoom;
    private MapPos savedFocusPos;

    /**
     * Non-null exactly while a LocationPointTask is scheduled on uiHandler. Both the toggle and
     * destroyLayout remove its callbacks through this reference.
     */
    private Runnable autoAddTask;
    private MyLocationOverlay locationOverlay;

    private boolean isWorkArea;
    private int counter;
    private boolean isAutoAdd;

    private View moveLayout;
    private ImageView moveCloseButton;
    private ImageView moveTopButton;
    private ImageView moveBottomButton;
    private ImageView moveLeftButton;
    private ImageView moveRightButton;
    ConfigTaskInfo taskInfo;
    private boolean tipDismissed;
    private boolean coordTipDismissed;

    /**
     * The spot record being edited. Its fields receive the shape WKT, request id and status, and
     * taskDao writes it back using the f_id held in attrValues.
     */
    private ConfigTaskTuban taskTuban;

    /**
     * Cache of a few field values by field name: f_id, f_shape, f_shape1, f_status and the two
     * region codes. setTask fills it, and every shape or status change writes to both this map and
     * taskTuban so the two agree.
     */
    final Map<String, String> attrValues = new HashMap<>();
    boolean hasShape = false;
    private TextStyle areaTextStyle;
    private PointStyle vertexStyle;
    private PointStyle selectedStyle;
    private PointStyle endStyle;
    private LineStyle lineStyle;
    private PolygonStyle polygonStyle;
    /**
     * Both are reset at the start of each addVertex and set when it rejects a point. The
     * coordinate-input callback reads them after a batch to stop adding and to show a delayed
     * toast.
     */
    private boolean invalidFlag;
    private boolean intersectFlag;
    // 面积单位，1 为平方米，其他为亩
    private int areaUnit = 1;
    ProgressDialog progressDialog;
    /**
     * Passed unchanged to the host's refreshLayerDatas whenever a saved shape is pushed back to
     * the detail page.
     */
    final StringBuffer extraText1 = new StringBuffer();
    final StringBuffer extraText2 = new StringBuffer();
    final StringBuffer extraText3 = new StringBuffer();
    private List<CloudService> cloudServices;
    /**
     * Period of the auto-add loop: LocationPointTask reposts itself every 5000 ms while
     * autoAddButton is selected.
     */
    private final int timeoutMs = 5000;
    private final int maxRetry = 5;

    /**
     * selectedPos is in WGS84 and selectedPoint is the marker currently drawn in selected style.
     * selectedIndex indexes either vertices or the active plot's vertices, depending on editState,
     * and -1 means nothing is selected.
     */
    private Point selectedPoint;
    private MapPos selectedPos;
    private int selectedIndex = -1;
    private int editState = EDIT_STATE_NONE;
    // 新增图斑接口返回的字段值
    final Map<String, String> newSpotValues = new HashMap<>();
    private static final int SOURCE_POINT = 1;
    private String activePlotId;
    /**
     * Saved plots keyed by a random UUID. The map stays null until savePlotToMap first creates it
     * as a Hashtable, so iteration order is not insertion order and every reader checks for null.
     */
    private Map<String, PlotEntry> plotMap;


    /**
     * The context must be a MainActivity because of the cast. No views or layers exist yet: initUI
     * runs from addLayout, and styles and layers come from setTask.
     */
    public ConfigTaskPlotAreaMgr(Context context, ViewGroup group, UiManager uiManager) {
        super(context, group, uiManager);
        MainActivity activity = (MainActivity) context;
        mapView = activity.getMapView();
        projection = activity.getBaseProjection2();
    }

    /**
     * 确认绘制
     */
    private void confirmDraw() {
        // In polygon mode the working polygon needs three or more vertices forming a valid
        // polygon. In point mode the list stays empty, so saveShape returns without saving. Phone
        // photos of the spot are then compared against the polygon's center; the first one 1000 m
        // or farther away opens the choice dialog and returns. Otherwise the shape is saved at
        // once. Example: a photo 1200 m from the center shows the dialog, "ok" saves anyway and
        // "rewrite" clears everything through clearButton.
        List<MapPos> positionVertices = new ArrayList<>();
        if (drawMode == DRAW_MODE_POLYGON) {
            positionVertices = vertices;
            if (vertices.size() < 3) {
                ToastUtil.showMsg(mContext, "绘制多边形至少需要三个点");
                return;

            } else if (!GeometryUtil2.isValidPolygon(vertices)) {
                ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                return;
            }
        }
        MapPos centerPos = PointUtil.getCenterPosWgs84(projection, positionVertices);
        // A null list means the media query failed. Its message is toasted and the method still
        // goes on to saveShape below.
        List<Media> mediaList = taskDao.selectMediasByGalleryId(attrValues.get("f_id"), errorMsg);
        if(mediaList==null) {
            ToastUtil.showMsg(mContext, errorMsg.toString());
        }else if(mediaList.size()!=0){
            //获取所有拍照点列表，循环判断拍照点距图斑中心点的距离
            for(Media itemMedia:mediaList){
                if(itemMedia.isPhonePhoto()){
                    MapPos photoPos = new MapPos(itemMedia.getRealLon(),itemMedia.getRealLat());
                    // Distance in metres between the polygon center and the photo's real lon/lat.
                    // Only photos that pass isPhonePhoto are checked.
                    float hdIs = Spatialcalculate.toMeters(AreaUtil.mapPosToGeoPoint(centerPos),AreaUtil.mapPosToGeoPoint(photoPos));
                    //拍照点至图斑中心点距离超过1000米
                    if(hdIs>=1000) {
                        // The anonymous listener can only capture an effectively final variable,
                        // hence this copy of the vertex list.
                        final List<MapPos> finalPositionVertices = positionVertices;
                        showOverlapTip(new onCheckListener() {
                            @Override
                            public void onOk() {
                                saveShape(finalPositionVertices);
                            }

                            @Override
                            public void onReWrite() {
                                if (clearButton != null) {
                                    clearButton.callOnClick();
                                }
                            }
                        });
                        return;
                    }
                }
            }
        }
        saveShape(positionVertices);
    }

    /**
     * Same two checks as confirmDraw, but with short toasts. It only inspects the working
     * vertices, so with saved plots present and nothing being drawn it fails on the three-point
     * rule.
     */
    private boolean checkPolygonValid() {
        if (vertices.size() < 3) {
            ToastUtil.showMsgShort(mContext, "绘制多边形至少需要三个点");
            return false;

        } else if (!GeometryUtil2.isValidPolygon(vertices)) {
            ToastUtil.showMsgShort(mContext, "绘制的多边形不合法");
            return false;
        }
        return true;
    }

    /**
     * 接口加载成功后的ui更新操作
     *
     * @param wtsid
     */
    private void handleUploadSuccess(String wtsid) {
        //将新增图斑接口返回的值写入对应字段
        if (taskInfo!=null&&taskInfo.needCallNewSpotApi()&&!attrValues.isEmpty()) {
            // Runs after a successful cloud send with the returned request id. When the task uses
            // the new-spot API and attrValues is not empty, each value returned by that API is
            // copied into the field of the same name and into attrValues.
            List<TaskField> taskFields = taskTuban.getTaskFields();
            for (TaskField itemField : taskFields) {
                if (newSpotValues.containsKey(itemField.f_fieldname)) {
                    String itemValue = newSpotValues.get(itemField.f_fieldname);
                    itemField.setValue(itemValue);
                    attrValues.put(itemField.f_fieldname, itemValue);
                }
            }
        }
        // The request id is stored on the record, and status "4" is promoted to 5 in both the
        // cache and the field. A failed DB update is only logged, and the page still closes below.
        taskTuban.setFieldValue("f_requestid", wtsid);
        if (String.valueOf(4).equals(attrValues.get("f_status"))) {
            attrValues.put("f_status", String.valueOf(5));
            taskTuban.setFieldValue("f_status", 5);
        }
        if (!taskDao.updateData(taskTuban, " f_id =? ", new String[]{attrValues.get("f_id")})) {
            LogUtil2.e("haha", "accept: " + errorMsg);
        }
        // The WKT chosen by useSecondShape goes back to the detail host together with the request
        // id and extra texts. The second refresh call, with false, and resetCloudIcon follow
        // before the page exits.
        String wtkWkt = "";
        if (useSecondShape) {
            wtkWkt = attrValues.get("f_shape1");
        } else {
            wtkWkt = attrValues.get("f_shape");
        }
        ConfigTaskDetailHost.of(mUiMgr, taskInfo).setRequestId(wtsid);
        boolean isNeedShow = newSpotValues == null || !newSpotValues.containsKey("f_tbmj");
        ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(wtkWkt, extraText1.toString(), extraText2.toString(), extraText3.toString());
        ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(false);
        ConfigTaskDetailHost.of(mUiMgr, taskInfo).resetCloudIcon();

        // 退出页面
        backBtnClick();
    }

    /**
     * Places the close icon at the arithmetic mean of the working vertices, so vertices must be
     * non-empty and the call must come before they are cleared, as savePlotToMap does. The bitmap
     * is 20 units and scales with DPI.
     */
    private Marker createCenterMarker() {
        // 计算几何中心（质心）
        double centroidX = 0;
        double centroidY = 0;
        for (MapPos mapPos : vertices) {
            centroidX += mapPos.getX();
            centroidY += mapPos.getY();
        }
        // 创建点样式
        MarkerStyleBuilder styleBuilder = new MarkerStyleBuilder();
        styleBuilder.setBitmap(AppConfig.getBitmap(mContext, R.drawable.close_multi_icon));
        styleBuilder.setScaleWithDPI(true);
        styleBuilder.setSize(20);
        // Adding 0.000001 to the Y sum raises the latitude by 0.000001/n degrees; with 4 vertices
        // that is 0.00000025. This keeps the marker from sitting exactly on the area label, which
        // uses the plain mean.
        MapPos centerPoint = AreaUtil.wgs84ToMap(projection, new MapPos(centroidX / vertices.size(), (centroidY + 0.000001) / vertices.size()));
        MarkerStyle markerStyle = styleBuilder.buildStyle();
        return new Marker(centerPoint, markerStyle);
    }

    // 删除事件监听
    private class PlotRemoveListener extends VectorElementEventListener {
        /**
         * Installed on the polygon layer by initLayer. Tapping a saved plot's center marker
         * deletes that plot, but only while no vertex is selected. Only center markers get the
         * "ID" metadata, in savePlotToMap. An id not in plotMap returns false, leaving the click
         * unconsumed.
         */
        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
            if (editState != EDIT_STATE_NONE) {
                return false;
            }
            Variant id = clickInfo.getVectorElement().getMetaDataElement("ID");
            String plotId = id.getString();
            if (plotMap == null) {
                return false;
            }
            PlotEntry entry = plotMap.get(plotId);
            if (entry == null) {
                return false;
            }

            // Each graphic the entry references is removed from the source that holds it. Dropping
            // the entry keeps later redraws, intersection tests and uploads from including the
            // plot, and the working polygon is untouched.
            polygonSource.remove(entry.getCenterMarker());
            polygonSource.remove(entry.getPolygon());
            polygonSource.remove(entry.getAreaLabel());

            // 删除点和线
            List<Line> lines = entry.getLines();
            List<Text> labels = entry.getLabels();
            for (Line line : lines) {
                lineSource.remove(line);
            }
            for (Text label : labels) {
                lineSource.remove(label);
            }
            List<Point> points = entry.getPoints();
            for (Point point : points) {
                pointSource.remove(point);
            }
            plotMap.remove(plotId);
            return true;
        }
    }


    /**
     * Puts the area text at the mean of the working vertices and keeps it in areaLabel for later
     * removal. Example, for 1333.32 m²: with areaUnit 1 it shows "1333.32平方米"; otherwise 1333.32 /
     * 666.66 = 2.0 gives "2.0亩".
     */
    private void addAreaLabel() {
        // 计算几何中心（质心）
        double centroidX = 0;
        double centroidY = 0;
        for (MapPos mapPos : vertices) {
            centroidX += mapPos.getX();
            centroidY += mapPos.getY();
        }

        NumberFormat nf = new DecimalFormat("##0.0");
        NumberFormat nf2 = new DecimalFormat("##0.00");
        MapPos centerPoint = AreaUtil.wgs84ToMap(projection, new MapPos(centroidX / vertices.size(), centroidY / vertices.size()));
        areaLabel = new Text(centerPoint, areaTextStyle,
                areaUnit == 1 ? (nf2.format(Spatialcalculate.toAreaMapPos(vertices)) + "平方米") : (nf.format(Spatialcalculate.toAreaMapPos(vertices) / 666.66) + "亩"));
        polygonSource.add(areaLabel);
    }


    /**
     * Swaps the current last marker for a vertex-style marker at the same position. addVertex
     * calls it before appending, so only the new last point keeps end style. The same index is
     * used in both lists, relying on their alignment, and empty lists make it a no-op.
     */
    private void restoreLastPointStyle() {
        if (vertexPoints != null && vertexPoints.size() > 0&&vertices!=null&& vertices.size()>0) {
            int lastIndex = vertexPoints.size() - 1;
            Point prevPoint = vertexPoints.get(lastIndex);
            MapPos originPos =vertices.get(lastIndex);
            Point newPoint = new Point(AreaUtil.wgs84ToMap(projection,originPos), vertexStyle); // 恢复为顶点普通样式
            // 从点层中更新
            pointSource.remove(prevPoint);
            vertexPoints.remove(lastIndex);
            pointSource.add(newPoint);
            vertexPoints.add(lastIndex, newPoint);
        }
    }

    /**
     * The reverse step: gives the last marker end style again. It runs after an undo or a rejected
     * point, so whatever is now last is marked as the end.
     */
    private void setLastPointEndStyle() {
        if (vertexPoints != null && vertexPoints.size() > 0&&vertices!=null&& vertices.size()>0) {
            int lastIndex = vertexPoints.size() - 1;
            Point prevPoint = vertexPoints.get(lastIndex);
            MapPos originPos =vertices.get(lastIndex);
            Point newPoint = new Point(AreaUtil.wgs84ToMap(projection,originPos), endStyle); // 设置为终点样式
            // 从点层中更新
            pointSource.remove(prevPoint);
            vertexPoints.remove(lastIndex);
            pointSource.add(newPoint);
            vertexPoints.add(lastIndex, newPoint);
        }
    }

    /**
     * Same text and placement rules as addAreaLabel, but for any vertex list. It returns the label
     * without adding it, so callers put it into polygonSource themselves.
     */
    private Text createAreaLabel(List<MapPos> polygonVertices) {
        // 计算几何中心（质心）
        double centroidX = 0;
        double centroidY = 0;
        for (MapPos mapPos : polygonVertices) {
            centroidX += mapPos.getX();
            centroidY += mapPos.getY();
        }

        NumberFormat nf = new DecimalFormat("##0.0");
        NumberFormat nf2 = new DecimalFormat("##0.00");
        MapPos centerPoint = AreaUtil.wgs84ToMap(projection, new MapPos(centroidX / polygonVertices.size(), centroidY / polygonVertices.size()));
        return new Text(centerPoint, areaTextStyle,
                areaUnit == 1 ? (nf2.format(Spatialcalculate.toAreaMapPos(polygonVertices)) + "平方米") : (nf.format(Spatialcalculate.toAreaMapPos(polygonVertices) / 666.66) + "亩"));
    }

    /**
     * Repeats the first coordinate at the end. With two vertices this gives A, B, A, which
     * addVertex uses to test the segment from the only vertex to the new point against a saved
     * plot.
     */
    private LineString buildLineString(List<MapPos> vertices) {
        Coordinate[] coordinates = new Coordinate[vertices.size() + 1];
        for (int i = 0; i < vertices.size(); i++) {
            coordinates[i] = new Coordinate(vertices.get(i).getX(), vertices.get(i).getY());
        }
        coordinates[vertices.size()] = coordinates[0]; // 闭合多边形

        GeometryFactory geometryFactory = new GeometryFactory();
        LineString line = geometryFactory.createLineString(coordinates);
        return line;
    }

    /**
     * JTS rejects a LinearRing with fewer than four coordinates, so at least three vertices are
     * needed; three give four coordinates once the ring is closed. Coordinates are used exactly as
     * given, with no projection applied.
     */
    private com.vividsolutions.jts.geom.Polygon buildPolygon(List<MapPos> vertices) {
        Coordinate[] coordinates = new Coordinate[vertices.size() + 1];
        for (int i = 0; i < vertices.size(); i++) {
            coordinates[i] = new Coordinate(vertices.get(i).getX(), vertices.get(i).getY());
        }
        coordinates[vertices.size()] = coordinates[0]; // 闭合多边形

        GeometryFactory geometryFactory = new GeometryFactory();
        LinearRing shell = geometryFactory.createLinearRing(coordinates);
        com.vividsolutions.jts.geom.Polygon polygon = geometryFactory.createPolygon(shell, null);
        return polygon;
    }

    /**
     * Runs on every setTask and rebuilds all shared styles: plain vertex, selected vertex (bitmap,
     * size 30), end vertex, edge (width 2), fill and area text. Segment labels build their own
     * style in createSegmentLabel.
     */
    private void initStyles() {
        // 创建顶点样式
        PointStyleBuilder pointStyleBuilder = new PointStyleBuilder();
        pointStyleBuilder.setColor(new Color(0xFFBD2828));
        pointStyleBuilder.setSize(10);
        vertexStyle = pointStyleBuilder.buildStyle();

        // 创建选中点样式
        PointStyleBuilder selectedPointBuilder = new PointStyleBuilder();
        selectedPointBuilder.setBitmap(AppConfig.getBitmap(mContext, R.drawable.point_selected));
        selectedPointBuilder.setSize(30);
        selectedStyle = selectedPointBuilder.buildStyle();

        // 创建终点样式
        pointStyleBuilder = new PointStyleBuilder();
        pointStyleBuilder.setColor(new Color(0xFF1AFA29));
        pointStyleBuilder.setSize(10);
        endStyle = pointStyleBuilder.buildStyle();

        // 创建线样式
        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setWidth(2);
        lineStyleBuilder.setColor(new Color(0xFF0000FF));
        lineStyle = lineStyleBuilder.buildStyle();

        // 创建面样式
        PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
        polygonStyleBuilder.setColor(new Color(0x660066CC));
        polygonStyle = polygonStyleBuilder.buildStyle();

        TextStyleBuilder areaTextStyleBulder = new TextStyleBuilder();
        areaTextStyleBulder.setFontSize(DensityUtil.dip2px(mContext, 6.0f));
        areaTextStyleBulder.setStrokeWidth(DensityUtil.dip2px(mContext, 0.1f));
        areaTextStyleBulder.setStrokeColor(new Color(0xFFFF0000));
        areaTextStyleBulder.setColor(new Color(0xFFFF0000));
        // With hide-if-overlapped off, area labels stay visible even when they collide with
        // markers or other labels.
        areaTextStyleBulder.setHideIfOverlapped(false);
        areaTextStyle = areaTextStyleBulder.buildStyle();
    }


    /**
     * Wires every button once per inflated root view. Most editing actions refuse with a toast
     * while adjustPointButton is selected, so the vertex lists do not change while a selection
     * index into them is held.
     */
    private void initClick() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        layerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLayerSwitch(v);
            }
        });
        tipCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembering the dismissal keeps moveCloseButton from showing the tip again when
                // adjust mode ends.
                tipView.setVisibility(View.GONE);
                tipDismissed = true;
            }
        });
        // Undo touches only the working polygon; saved plots are not affected.
        revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustPointButton.isSelected()) {
                    ToastUtil.showMsgCenter(mContext, "请先退出调整模式");
                } else {
                    undoLastVertex();
                }
            }
        });
        // Clears both the working polygon and every saved plot. onReWrite in confirmDraw reuses
        // this button through callOnClick.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAll();
            }
        });
        // Ok saves the working polygon straight into the record. Finish, below, goes through the
        // region check and upload path instead.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustPointButton.isSelected()) {
                    ToastUtil.showMsgCenter(mContext, "请先退出调整模式");
                } else {
                    confirmDraw();
                }
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustPointButton.isSelected()) {
                    ToastUtil.showMsgCenter(mContext, "请先退出调整模式");
                } else {
                    queryPlotArea();
                }
            }
        });
        tipCloseButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipView2.setVisibility(View.GONE);
                coordTipDismissed = true;
            }
        });
        // Everything is cleared before the fragment opens. In the callback the text is split on
        // the ASCII ';' and the full-width '；', each part being one polygon's coordinate list.
        inputCoordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustPointButton.isSelected()) {
                    ToastUtil.showMsgCenter(mContext, "请先退出调整模式");
                } else {
                    clearAll();
                    FragmentManager fragmentManager3 = ((FragmentActivity) mContext).getSupportFragmentManager();
                    InputCoorFragment inputCoorFragment2 = new InputCoorFragment();
                    inputCoorFragment2.setContext(mContext);
                    inputCoorFragment2.show(fragmentManager3, "");
                    inputCoorFragment2.setOnDrawClickListener(new InputCoorFragment.OnDrawClickListener() {
                        @Override
                        public void onDrawClicked(String coordinate) {
                            String[] originStringArray = coordinate.split(";|；");
                            // For several groups, each is parsed and its points added. A valid
                            // group is saved as a plot, which empties vertices for the next one. A
                            // parse failure, or an invalid group that is not the last, returns and
                            // leaves the fragment open. An invalid last group stays as the working
                            // polygon. An intersecting or invalid point stops all remaining
                            // groups. Example: "A;B" with both valid ends with two saved plots and
                            // no working polygon.
                            if (originStringArray.length > 1) {
                                outer:
                                for (int i = 0; i < originStringArray.length; i++) {
                                    List<MapPos> parsedVertices = new ArrayList<>();
                                    if (!parseCoordinates(originStringArray[i], parsedVertices))
                                        return;
                                    for (int j = 0; j < parsedVertices.size(); j++) {
                                        addVertex(parsedVertices.get(j));
                                        if (intersectFlag || invalidFlag) {
                                            break outer;
                                        }
                                    }
                                    if (vertices.size() > 0) {
                                        fitToVertices(vertices);
                                    }
                                    if (!checkPolygonValid()) {
                                        if (i != originStringArray.length - 1) {
                                            return;
                                        }
                                    } else {
                                        savePlotToMap();
                                    }
                                }
                            } else {
                                // A single group is only stopped by an invalid point. A point
                                // rejected for crossing a saved plot is skipped, and the loop
                                // carries on with the next one. The result stays as the working
                                // polygon rather than being saved.
                                List<MapPos> parsedVertices = new ArrayList<>();
                                if (!parseCoordinates(coordinate, parsedVertices))
                                    return;
                                for (int j = 0; j < parsedVertices.size(); j++) {
                                    addVertex(parsedVertices.get(j));
                                    if (invalidFlag) {
                                        break;
                                    }
                                }
                                if (vertices.size() > 0) {
                                    fitToVertices(vertices);
                                }
                            }
                            // The fragment closes first, and the flag toasts are posted 500 ms
                            // later on uiHandler.
                            inputCoorFragment2.dismiss();
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (intersectFlag)
                                        ToastUtil.showMsgShort(mContext, "绘制的多边形相交");
                                    if (invalidFlag)
                                        ToastUtil.showMsgShort(mContext, "绘制的多边形不合法");

                                }
                            }, 500);
                        }
                    });
                }
            }
        });
        // Tapping the coordinate tip behaves exactly like the input button.
        tipView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputCoordButton.callOnClick();
            }
        });

        // The host decides where the work area is. A false result only produces a toast.
        locateWorkAreaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConfigTaskDetailHost.of(mUiMgr, taskInfo).locateToMyWorkArea()) {
                    ToastUtil.showMsgShort(mContext, "抱歉，未获取到您的作业区！");
                }
            }
        });
        // Clears all drawing, then switches to point mode, which hides the operate bar and shows
        // the center crosshair.
        switchPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adjustPointButton.isSelected()) {
                    ToastUtil.showMsgCenter(mContext, "请先退出调整模式");
                } else {
                    clearAll();
                    setDrawMode(DRAW_MODE_POINT);

                }
            }
        });
        // Toggles the location loop. Starting clears all drawing and posts a LocationPointTask
        // immediately; stopping removes the pending callback. The task also checks the selected
        // state itself, so it will not reschedule once the button is off.
        autoAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoAddButton.isSelected()) {
                    autoAddButton.setSelected(false);
                    if (autoAddTask != null) {
                        uiHandler.removeCallbacks(autoAddTask);
                        autoAddTask = null;
                    }
                } else {
                    autoAddButton.setSelected(true);
                    clearAll();
                    if (autoAddTask == null) {
                        autoAddTask = new LocationPointTask();
                        uiHandler.post(autoAddTask);
                    }
                }

            }
        });

        // Only entering adjust mode happens here; leaving it is handled by moveCloseButton. If
        // nothing is drawn and no plot is saved, the stored shape of the record is loaded first so
        // its vertices can be adjusted.
        adjustPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!adjustPointButton.isSelected()) {
                    if ((plotMap == null || plotMap.size() == 0)
                            && vertices.size() == 0) {
                        //从图斑数据加载多边形到地图上
                        //先取 f_shape_g 字段，没有再根据 f_shape/f_shape1 获取
                        String wtkWkt = null;
                        Geometry geomClip = null;
                        ArrayList<GeoPoint> geoPoints = null;
                        boolean isLctLoad = false;
                        // With convertCoordinates set, a non-empty f_shape_g is preferred, and
                        // isLctLoad marks it as already in the offset form, so the conversion
                        // below is skipped. Otherwise f_shape1 or f_shape is read according to
                        // useSecondShape.
                        if (AppConfig.convertCoordinates) {
                            for (TaskField field : taskTuban.getTaskFields()) {
                                if ("f_shape_g".equals(field.f_fieldname)) {
                                    wtkWkt = field.getStrValue();
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(wtkWkt)) {
                                isLctLoad = true;
                            } else {
                                if (useSecondShape) {
                                    wtkWkt = attrValues.get("f_shape1");
                                } else {
                                    wtkWkt = attrValues.get("f_shape");
                                }
                                isLctLoad = false;
                            }
                        } else {
                            if (useSecondShape) {
                                wtkWkt = attrValues.get("f_shape1");
                            } else {
                                wtkWkt = attrValues.get("f_shape");
                            }
                            isLctLoad = false;
                        }

                        if (TextUtils.isEmpty(wtkWkt)) {
                            ToastUtil.showMsgShort(mContext, "勾绘地块后可进行调整！");
                            return;
                        } else {
                            // The WKT is converted to WKB and read back as a JTS geometry. On a
                            // parse failure there is a toast and an early return, so adjust mode
                            // is not entered.
                            byte[] blob = WktUtils.wktToWkb(wtkWkt);
                            WKBReader wkbReader = new WKBReader();
                            try {
                                geomClip = wkbReader.read(blob);
                            } catch (Exception e) {

                                ToastUtil.showMsgShort(mContext, "加载多边形失败！" + e);
                                return;
                            }
                        }


                        // The ring's last point repeats its first, so the loop stops at size - 1.
                        // Example: a closed ring of 5 points adds 4 vertices. These become the
                        // working polygon and are not saved as a plot.
                        String polygonGeomType = geomClip.getGeometryType();
                        if (polygonGeomType.equalsIgnoreCase("Polygon")) {
                            ArrayList<GeoPoint> polygonPoints = AreaUtil.getGeoPoints(geomClip);
                            if (polygonPoints != null && polygonPoints.size() > 0) {
                                //偏转状态下且不是从 f_shape_g 加载的多边形需要进行坐标转换
                                if (AppConfig.convertCoordinates && !isLctLoad) {
                                    geoPoints = new ArrayList<>();
                                    for (GeoPoint geoPoint : polygonPoints) {
                                        geoPoints.add(CoordinateConverter.toOffsetGeoPoint(geoPoint));
                                    }
                                } else {
                                    geoPoints = polygonPoints;
                                }
                            }
                            if (geoPoints != null && geoPoints.size() > 0) {
                                for (int j = 0; j < geoPoints.size() - 1; j++) {
                                    addVertex(AreaUtil.geoPointToMapPos(geoPoints.get(j)));
                                }
                            }
                        } else if (polygonGeomType.equalsIgnoreCase("MultiPolygon")) {
                            // Each part is added vertex by vertex and then saved with
                            // savePlotToMap, so every part becomes a saved plot and vertices is
                            // empty afterwards. Geometry types other than Polygon and MultiPolygon
                            // load nothing, but adjust mode is still entered.
                            MultiPolygon multiPolygon = (MultiPolygon) geomClip;
                            int numPolygons = multiPolygon.getNumGeometries();
                            for (int i = 0; i < numPolygons; i++) {
                                Geometry polygon = multiPolygon.getGeometryN(i);
                                geoPoints = AreaUtil.getGeoPoints(polygon);
                                if (geoPoints != null && geoPoints.size() > 0) {
                                    //偏转状态下且不是从 f_shape_g 加载的多边形需要进行坐标转换
                                    if (AppConfig.convertCoordinates && !isLctLoad) {
                                        ArrayList<GeoPoint> convertedPoints = new ArrayList<>();
                                        for (GeoPoint geoPoint : geoPoints) {
                                            convertedPoints.add(CoordinateConverter.toOffsetGeoPoint(geoPoint));
                                        }
                                        geoPoints = convertedPoints;
                                    }
                                } else {
                                    geoPoints = null;
                                }
                                if (geoPoints != null && geoPoints.size() > 0) {
                                    for (int j = 0; j < geoPoints.size() - 1; j++) {
                                        addVertex(AreaUtil.geoPointToMapPos(geoPoints.get(j)));
                                    }
                                    savePlotToMap();
                                }
                            }
                        }

                    }
                    // In adjust mode the move pad replaces the tips, the coordinate input and the
                    // layer button.
                    adjustPointButton.setSelected(true);
                    //显示移动按钮逻辑
                    moveLayout.setVisibility(View.VISIBLE);
                    adjustPointButton.setVisibility(View.GONE);
                    tipView.setVisibility(View.GONE);
                    tipView2.setVisibility(View.GONE);
                    inputCoordButton.setVisibility(View.GONE);
                    layerButton.setVisibility(View.GONE);
                    // 设置图层事件监听器来拦截点击
                    pointLayer.setVectorElementEventListener(new VectorElementEventListener() {
                        // Selection listener for adjust mode. The clicked marker's center is
                        // converted back to WGS84. The previously selected marker is first given
                        // back its normal style: end style if it is the last of its list, vertex
                        // style otherwise.
                        @Override
                        public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
                            VectorElement vectorElement = clickInfo.getVectorElement();
                            com.garralin.mobile.geometry.Geometry geometry = vectorElement.getGeometry();
                            MapPos geoPoint = AreaUtil.mapToWgs84(projection, geometry.getCenterPos());
                            if (editState == EDIT_STATE_VERTEX) {
                                // 恢复
                                if (selectedIndex != -1) {
                                    Point newPoint;
                                    if (vertexPoints.size() > 0 && selectedIndex == vertexPoints.size() - 1) {
                                        newPoint = new Point(AreaUtil.wgs84ToMap(projection, selectedPos), endStyle); // 恢复为终点样式
                                    } else {
                                        newPoint = new Point(AreaUtil.wgs84ToMap(projection, selectedPos), vertexStyle); // 恢复为顶点普通样式
                                    }
                                    // 从点层中更新
                                    pointSource.remove(selectedPoint);
                                    vertexPoints.remove(selectedIndex);
                                    pointSource.add(newPoint);
                                    vertexPoints.add(selectedIndex, newPoint);
                                }
                            } else if (editState == EDIT_STATE_PLOT && plotMap != null && plotMap.size() > 0) {
                                PlotEntry entry = plotMap.get(activePlotId);
                                if (selectedIndex != -1) {
                                    Point newPoint;
                                    if (entry.getPoints().size() > 0 && selectedIndex == entry.getPoints().size() - 1) {
                                        newPoint = new Point(AreaUtil.wgs84ToMap(projection, selectedPos), endStyle); // 恢复为终点样式
                                    } else {
                                        newPoint = new Point(AreaUtil.wgs84ToMap(projection, selectedPos), vertexStyle); // 恢复为顶点普通样式
                                    }
                                    // 从点层中更新
                                    pointSource.remove(selectedPoint);
                                    entry.getPoints().remove(selectedIndex);
                                    pointSource.add(newPoint);
                                    entry.getPoints().add(selectedIndex, newPoint);
                                }
                            }
                            // The state is reset before searching, so a click that matches nothing
                            // leaves editState NONE and moveSelectedVertex does nothing.
                            editState = EDIT_STATE_NONE;
                            // 点中的是当前多边形点还是别的多边形
                            for (int i = 0; i < vertices.size(); i++) {
                                // Positions are matched by comparing their toString text. The
                                // clicked point converted back from map coordinates must therefore
                                // reproduce the stored vertex exactly. The match is then redrawn
                                // in selected style at the same index.
                                if (geoPoint.toString().equals(vertices.get(i).toString())) {
                                    editState = EDIT_STATE_VERTEX;
                                    selectedIndex = i;
                                    selectedPos = vertices.get(selectedIndex);
                                    selectedPoint = new Point(AreaUtil.wgs84ToMap(projection, selectedPos), selectedStyle);
                                    // 从点层中更新
                                    pointSource.remove(vertexPoints.get(selectedIndex));
                                    vertexPoints.remove(selectedIndex);
                                    pointSource.add(selectedPoint);
                                    vertexPoints.add(selectedIndex, selectedPoint);
                                    break;
                                }
                            }

                            // When no working vertex matched, the saved plots are searched the
                            // same way. The break only stops the scan of the current plot's
                            // vertices.
                            if (editState != EDIT_STATE_VERTEX || selectedPoint == null) {
                                // 点中的是当前多边形点还是别的多边形
                                if (plotMap != null && plotMap.size() != 0)
                                    for (String key : plotMap.keySet()) {
                                        PlotEntry plot = plotMap.get(key);
                                        List<MapPos> plotVertex = plot.getVertices();
                                        for (int i = 0; i < plotVertex.size(); i++) {
                                            if (geoPoint.toString().equals(plotVertex.get(i).toString())) {
                                                editState = EDIT_STATE_PLOT;
                                                activePlotId = key;
                                                selectedIndex = i;
                                                selectedPos = plotVertex.get(selectedIndex);
                                                selectedPoint = new Point(AreaUtil.wgs84ToMap(projection, selectedPos), selectedStyle);
                                                // 从点层中更新
                                                pointSource.remove(plot.getPoints().get(selectedIndex));
                                                plot.getPoints().remove(selectedIndex);
                                                pointSource.add(selectedPoint);
                                                plot.getPoints().add(selectedIndex, selectedPoint);
                                                break;
                                            }
                                        }


                                    }
                            }
                            // The parent listener's result is returned, so whether the click is
                            // consumed is left to the default handling.
                            return super.onVectorElementClicked(clickInfo);
                        }
                    });

                    // 调整模式下地图点击不再添加勾绘点
                    newPolygonOverlay.setOnClickedListener(new NewPolygonOverlay.OnClickedListener() {
                        // In adjust mode map taps must not add vertices, so the overlay gets a
                        // listener that does nothing.
                        @Override
                        public void onClick(MapPos vector0) {

                        }
                    });
                }
            }
        });
        // Consuming every touch on the move pad keeps presses that miss a button from reaching the
        // map underneath.
        moveLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Leaves adjust mode. The move pad is hidden, and the tips reappear only if they were not
        // dismissed. Any selected marker gets its normal style back, and the selection is cleared.
        moveCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustPointButton.setSelected(false);
                //隐藏移动按钮逻辑
                moveLayout.setVisibility(View.GONE);
                adjustPointButton.setVisibility(View.VISIBLE);
                if (!tipDismissed)
                    tipView.setVisibility(View.VISIBLE);
                if (!coordTipDismissed)
                    tipView2.setVisibility(View.VISIBLE);
                inputCoordButton.setVisibility(View.VISIBLE);
                layerButton.setVisibility(View.VISIBLE);

                if (editState == EDIT_STATE_VERTEX) {
                    // 恢复
                    if (selectedIndex != -1) {
                        Point newPoint;
                        if (vertexPoints.size() > 0 && selectedIndex == vertexPoints.size() - 1) {
                            newPoint = new Point(AreaUtil.wgs84ToMap(projection, selectedPos), endStyle); // 恢复为终点样式
                        } else {
                            newPoint = new Point(AreaUtil.wgs84ToMap(projection, selectedPos), vertexStyle); // 恢复为顶点普通样式
                        }
                        // 从点层中更新
                        pointSource.remove(selectedPoint);
                        vertexPoints.remove(selectedIndex);
                        pointSource.add(newPoint);
                        vertexPoints.add(selectedIndex, newPoint);
                        selectedIndex = -1;
                        selectedPos = null;
                        selectedPoint = null;
                        // 恢复默认
                        editState = EDIT_STATE_NONE;
                    }
                } else if (editState == EDIT_STATE_PLOT) {
                    if (selectedIndex != -1) {
                        // 恢复
                        List<Point> points = plotMap.get(activePlotId).getPoints();
                        Point newPoint;
                        if (points.size() > 0 && selectedIndex == points.size() - 1) {
                            newPoint = new Point(AreaUtil.wgs84ToMap(projection, selectedPos), endStyle); // 恢复为终点样式
                        } else {
                            newPoint = new Point(AreaUtil.wgs84ToMap(projection, selectedPos), vertexStyle); // 恢复为顶点普通样式
                        }
                        // 从点层中更新
                        pointSource.remove(selectedPoint);
                        pointSource.add(newPoint);
                        points.remove(selectedIndex);
                        points.add(selectedIndex, newPoint);
                        selectedIndex = -1;
                        selectedPos = null;
                        selectedPoint = null;
                        // 恢复默认
                        editState = EDIT_STATE_NONE;
                    }
                }


                // 恢复正常
                pointLayer.setVectorElementEventListener(new VectorElementEventListener() {
                    // The plain listener replaces the selection listener. The overlay's listener
                    // is set back to addVertex so taps draw again.
                    @Override
                    public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
                        return super.onVectorElementClicked(clickInfo);
                    }
                });
                newPolygonOverlay.setOnClickedListener(new NewPolygonOverlay.OnClickedListener() {
                    @Override
                    public void onClick(MapPos vector) {
                        addVertex(vector);
                    }
                });
            }
        });
        // DOWN moves the selection one metre north once. MOVE events then repeat the step while
        // the press has lasted more than 500 ms; Android only sends MOVE events while the finger
        // actually moves.
        moveTopButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                long downTime = event.getDownTime();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveSelectedVertex(1);
                        event.getEventTime();
                        if (!moveTopButton.isSelected())
                            moveTopButton.setSelected(true);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Measured from the press start: a press at 0 ms with move events at 300,
                        // 600 and 620 ms steps only at 600 and 620, giving three metres in total
                        // with the DOWN step.
                        long durationMove = event.getEventTime() - downTime;
                        if (durationMove > 500) {
                            moveSelectedVertex(1);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        moveTopButton.setSelected(false);
                        break;
                }
                // Returning true for DOWN is what makes Android deliver the MOVE and UP events of
                // the same gesture to this listener.
                return true;
            }
        });
        // Same press-and-hold pattern, moving one metre south per step.
        moveBottomButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long downTime = event.getDownTime();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveSelectedVertex(2);
                        event.getEventTime();
                        if (!moveBottomButton.isSelected())
                            moveBottomButton.setSelected(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        long durationMove = event.getEventTime() - downTime;
                        if (durationMove > 500) {
                            moveSelectedVertex(2);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        moveBottomButton.setSelected(false);
                        break;
                }
                return true;
            }
        });
        // Same pattern, moving one metre west; the degree offset depends on the vertex latitude.
        moveLeftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                long downTime = event.getDownTime();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveSelectedVertex(3);
                        event.getEventTime();
                        if (!moveLeftButton.isSelected())
                            moveLeftButton.setSelected(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        long durationMove = event.getEventTime() - downTime;
                        if (durationMove > 500) {
                            moveSelectedVertex(3);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        moveLeftButton.setSelected(false);
                        break;
                }
                return true;
            }
        });
        // Same pattern, moving one metre east.
        moveRightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                long downTime = event.getDownTime();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveSelectedVertex(4);
                        event.getEventTime();
                        if (!moveRightButton.isSelected())
                            moveRightButton.setSelected(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        long durationMove = event.getEventTime() - downTime;
                        if (durationMove > 500) {
                            moveSelectedVertex(4);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        moveRightButton.setSelected(false);
                        break;
                }
                return true;
            }
        });
        // Turns the working polygon into a saved plot so another part can be drawn. Only polygon
        // mode with adjust mode off is allowed. With saved plots but no working vertices, the
        // validity check fails on the three-point rule.
        multiPolygonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustPointButton.isSelected()) {
                    ToastUtil.showMsgCenter(mContext, "请先退出调整模式");
                    return;
                }
                if (drawMode != DRAW_MODE_POLYGON) {
                    return;
                }
                //判断当前是否存在多边形，不存在则提示用户勾绘多边形
                if (plotMap != null && plotMap.size() != 0 || !CollectionUtils2.isEmpty(vertices)) {
                    if (!checkPolygonValid()) {
                        return;
                    }
                    savePlotToMap();
                } else {
                    ToastUtil.showMsgCenter(mContext, "请先勾绘地块");
                }
            }
        });
    }


    private void showCoordInput(View view) {
        PopupWindow popupWindow = coordPopup;
        if (popupWindow == null) {
            coordView = LayoutInflater.from(mContext).inflate(R.layout.layout_input_coordinate_group, null);
            coordBackView = coordView.findViewById(R.id.back_group);
            coordConfirmView = coordView.findViewById(R.id.title_right_group);
            coordEditText = (EditText) coordView.findViewById(R.id.et_group);
            coordBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coordPopup.dismiss();
                }
            });
            coordConfirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (coordEditText.getText() != null && !coordEditText.getText().toString().trim().equals("")) {
                        List<Double> doubleArray = new ArrayList<>();
                        String numberStr = coordEditText.getText().toString().trim();
                        Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
                        Matcher matcher = pattern.matcher(numberStr);
                        while (matcher.find()) {
                            doubleArray.add(Double.parseDouble(matcher.group(0)));
                        }
                        if (doubleArray.size() == 0 || doubleArray.size() % 2 == 1) {
                            ToastUtil.showMsgCenter(mContext, "请输入正确的坐标串");
                            return;
                        }
                        if (doubleArray.size() > 3) {
                            Double first1 = doubleArray.get(0);
                            Double last1 = doubleArray.get(doubleArray.size() - 2);
                            Double first2 = doubleArray.get(1);
                            Double last2 = doubleArray.get(doubleArray.size() - 1);
                            if (first1.equals(last1) && first2.equals(last2)) {
                                // 去除最后两个元素
                                doubleArray.remove(doubleArray.size() - 1);
                                doubleArray.remove(doubleArray.size() - 1);
                            }
                        }
                        List<MapPos> coordVertices = new ArrayList<>();
                        for (int i = 0; i < doubleArray.size(); i += 2) {
                            if (doubleArray.get(i) < 70 || doubleArray.get(i) > 140) {
                                ToastUtil.showMsgCenter(mContext, "请输入正确范围的坐标串");
                                return;
                            }
                            if (doubleArray.get(i + 1) < 0 || doubleArray.get(i + 1) > 60) {
                                ToastUtil.showMsgCenter(mContext, "请输入正确范围的坐标串");
                                return;
                            }
                            coordVertices.add(new MapPos(doubleArray.get(i), doubleArray.get(i + 1)));
                        }
                        if (!GeometryUtil2.isNotSelfIntersecting(coordVertices)) {
                            ToastUtil.showMsgCenter(mContext, "请输入正确的坐标串");
                            return;
                        }
                        for (int i = 0; i < coordVertices.size(); i++) {
                            addVertex(coordVertices.get(i));
                        }
                        fitToVertices(vertices);
                        coordPopup.dismiss();
                    } else {
                        ToastUtil.showMsgCenter(mContext, "请输入坐标串");
                    }
                }
            });

            coordPopup = new PopupWindow(coordView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            coordPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    coordEditText.getText().clear();
                    InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                        }
                    }, 333);
                }
            });
            coordPopup.setFocusable(true);
            coordPopup.setOutsideTouchable(true);
            coordPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow = coordPopup;
        }
        popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, 0, 0);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(coordEditText, 0);
            }
        }, 333);
    }

    /**
     * Fits the camera to the given WGS84 vertices. The screen target runs from x 0 to the screen
     * width and from the status-bar height to the screen height minus 90 dp, so the polygon lands
     * inside that band.
     */
    private void fitToVertices(List<MapPos> vertices) {
        ArrayList<GeoPoint> geoPoints = new ArrayList<>();
        for (int i = 0; i < vertices.size(); i++) {
            geoPoints.add(AreaUtil.mapPosToGeoPoint(vertices.get(i)));
        }
        MapBounds bounds = AreaUtil.getMapBounds(projection, geoPoints);
        ScreenPos lowerLeft = new ScreenPos(0f, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos upperRight = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext) - DensityUtil.dip2px(mContext, 90));
        ScreenBounds newBounds = new ScreenBounds(lowerLeft, upperRight);
        mapView.moveToFitBounds(bounds, newBounds, false, 0f);
    }

    /**
     * Runs on every setTask. Three KD-tree indexed sources are created, and their layers are added
     * to the map in the order line, polygon, point. The working lists are recreated empty,
     * replacing any earlier instances.
     */
    private void initLayer() {
        // 创建点层
        pointSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        lineSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        polygonSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        pointLayer = new VectorLayer(pointSource);
        lineLayer = new VectorLayer(lineSource);
        polygonLayer = new VectorLayer(polygonSource);
        // 添加图层到地图
        ((MainActivity) mContext).getMapView().getLayers().add(lineLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(polygonLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(pointLayer);
        // Lets a tap on a saved plot's center marker remove that plot.
        polygonLayer.setVectorElementEventListener(new PlotRemoveListener());
        // 创建空列表
        vertices = new ArrayList<>();
        vertexPoints = new ArrayList<>();
        lines = new ArrayList<>();
        lengthLabels = new ArrayList<>();

        // 初始化地图覆盖物
        newPolygonOverlay = new NewPolygonOverlay();
        // Overlay taps start in draw mode: each dispatched tap becomes a vertex.
        newPolygonOverlay.setClickEnabled(true);
        // 设置地图上图事件监听
        newPolygonOverlay.setOnClickedListener(new NewPolygonOverlay.OnClickedListener() {
            @Override
            public void onClick(MapPos vector) {
                addVertex(vector);
            }
        });

        // 设置地图点事件监听器
        ((MainActivity) mContext).getMapView().setMapEventListener(new MapEventListener() {
            // Replaces the map's event listener. Only single clicks are converted to WGS84 and
            // offered to the overlay; when the overlay handles one, the default handling is
            // skipped.
            @Override
            public void onMapClicked(MapClickInfo clickInfo) {
                if (newPolygonOverlay != null && clickInfo.getClickType() == ClickType.CLICK_TYPE_SINGLE) {
                    MapPos clickPoint = AreaUtil.mapToWgs84(projection, clickInfo.getClickPos());
                    if (newPolygonOverlay.dispatchClick(clickPoint)) {
                        return;
                    }
                }
                super.onMapClicked(clickInfo);
            }
        });
    }

    /**
     * Removes the last working vertex and its marker, then gives the new last marker end style.
     * The last two edges and labels are dropped (the closing edge and the removed vertex's edge).
     * If three or more vertices remain, a new closing edge is added. Example: four vertices with
     * e01, e12, e23, c03 become e01, e12, c02. Everything is then redrawn.
     */
    private void undoLastVertex() {
        // 删除点层中最后一个点
        if (vertices != null && vertices.size() > 0) {
            vertices.remove(vertices.size() - 1);
        }
        if (vertexPoints != null && vertexPoints.size() > 0) {
            pointSource.remove(vertexPoints.get(vertexPoints.size() - 1));
            vertexPoints.remove(vertexPoints.size() - 1);
            setLastPointEndStyle();
        }

        // Two removals are needed because, from three vertices on, the last entry is the closing
        // edge and the one before it leads to the removed vertex. With only one edge the second
        // check finds the list empty.
        if (lines != null && lines.size() > 0) {
            lineSource.remove(lines.get(lines.size() - 1));
            lines.remove(lines.size() - 1);
        }
        if (lines != null && lines.size() > 0) {
            lineSource.remove(lines.get(lines.size() - 1));
            lines.remove(lines.size() - 1);
        }
        if (lengthLabels != null && lengthLabels.size() > 0) {
            lineSource.remove(lengthLabels.get(lengthLabels.size() - 1));
            lengthLabels.remove(lengthLabels.size() - 1);
        }
        if (lengthLabels != null && lengthLabels.size() > 0) {
            lineSource.remove(lengthLabels.get(lengthLabels.size() - 1));
            lengthLabels.remove(lengthLabels.size() - 1);
        }
        // The closing edge goes last, which keeps the layout addVertex expects when it next drops
        // the closing edge.
        if (vertices != null && vertices.size() > 2) {
            Line newLine = AreaUtil.createLine(projection, vertices.get(0), vertices.get(vertices.size() - 1), lineStyle);
            Text newText = createSegmentLabel(vertices.get(0), vertices.get(vertices.size() - 1));
            lines.add(newLine);
            lengthLabels.add(newText);
        }
        // 清空并重绘
        polygonSource.clear();
        // Full redraw: saved plots first, then the working markers, edges, labels and, from three
        // vertices on, the fill and area label.
        lineSource.clear();
        pointSource.clear();
        drawAllPlots(plotMap);
        for (Point vertex : vertexPoints) {
            pointSource.add(vertex);
        }
        for (Line line : lines) {
            lineSource.add(line);
        }
        for (Text label : lengthLabels) {
            lineSource.add(label);
        }
        if (vertices.size() >= 3) {
            polygon = AreaUtil.createPolygon(projection, vertices, polygonStyle);
            if (polygon != null)
                polygonSource.add(polygon);
            addAreaLabel();
        }
    }

    /**
     * @Description: 将当前勾绘的多边形保存为地块
     */
    private void savePlotToMap() {
        //创建polygon
        List<MapPos> polygonVertices = new ArrayList<>();
        // Stores the working polygon as a saved plot and empties the working lists. The vertices
        // are copied into new MapPos objects, so the entry keeps its own list after vertices is
        // cleared below.
        for (MapPos rawItem : vertices) {
            polygonVertices.add(new MapPos(rawItem.getX(), rawItem.getY()));
        }
        // This fill and the area label below are replaced by fresh ones when drawAllPlots rebuilds
        // the plot at the end.
        Polygon polygon = AreaUtil.createPolygon(projection, polygonVertices, polygonStyle);
        //保存绘制的地块到plotMap中
        if (plotMap == null) {
            plotMap = new Hashtable<>();
        }
        // Copying matters because the working lists are cleared below. The copies are also
        // replaced by drawPlot, which rebuilds lines without a closing edge.
        List<Line> lineList = new ArrayList<>();
        for (Line line : lines) {
            lineList.add(line);
        }
        List<Text> labelList = new ArrayList<>();
        for (Text label : lengthLabels) {
            labelList.add(label);
        }
        List<Point> pointList = new ArrayList<>();
        for (Point point : vertexPoints) {
            pointList.add(point);
        }
        Text areaLabel = createAreaLabel(polygonVertices);
        //创建一个多边形中心的点
        String patternId = UUID.randomUUID().toString();
        // Must run while vertices still holds the polygon, since the marker position is computed
        // from it. The UUID stored as "ID" is what PlotRemoveListener uses to find the entry.
        Marker centerMarker = createCenterMarker();
        centerMarker.setMetaDataElement("ID", new Variant(patternId));
        PlotEntry plotEntry = new PlotEntry(patternId, polygon, lineList, labelList, pointList, areaLabel, polygonVertices, centerMarker);
        // Building the entry also builds its JTS polygon, which needs at least three vertices.
        plotMap.put(patternId, plotEntry);
        // 清空并重绘
        polygonSource.clear();
        // All three sources and the working lists are cleared, then only the saved plots are drawn
        // again.
        pointSource.clear();
        lineSource.clear();
        vertices.clear();
        vertexPoints.clear();
        lines.clear();
        lengthLabels.clear();
        //重新绘制地块
        drawAllPlots(plotMap);
    }


    /**
     * @Description: 保存当前勾绘的多边形
     */
    private void saveShape(List<MapPos> points) {
        // Writes the given polygon as WKT into f_shape1 or f_shape, in attrValues and in the
        // matching task field. An empty list returns before anything is written; fewer than three
        // points would make JTS reject the ring.
        Spatialcalculate.toAreaMapPos(points);
        if (points.size() == 0) {
            return;
        }
        // 创建多边形
        Coordinate[] coordinates = new Coordinate[points.size() + 1];
        for (int i = 0; i < points.size(); i++) {
            coordinates[i] = new Coordinate(points.get(i).getX(), points.get(i).getY());
        }
        coordinates[points.size()] = coordinates[0]; // 闭合多边形

        GeometryFactory geometryFactory = new GeometryFactory();
        LinearRing shell = geometryFactory.createLinearRing(coordinates);
        com.vividsolutions.jts.geom.Polygon polygon = geometryFactory.createPolygon(shell, null);
        // Both the cache and the task field get the same WKT text, so later reads from either
        // agree.
        if (useSecondShape) {
            attrValues.put("f_shape1", polygon.toText());
            for (TaskField field : taskTuban.getTaskFields()) {
                if ("f_shape1".equals(field.f_fieldname)) {
                    field.setValue(polygon.toText());
                    break;
                }
            }
        } else {
            attrValues.put("f_shape", polygon.toText());
            for (TaskField field : taskTuban.getTaskFields()) {
                if ("f_shape".equals(field.f_fieldname)) {
                    field.setValue(polygon.toText());
                    break;
                }
            }
        }

        // With f_shape1 the host is refreshed without a DB write. With f_shape the record is
        // updated by f_id first, and a failed update toasts and keeps the page open.
        if (useSecondShape) {
            LogUtil2.i("ducha", "saveWKT1: ");
            ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(polygon.toText(), extraText1.toString(), extraText2.toString(), extraText3.toString());
            ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(false);
        } else {
            boolean r = taskDao.updateData(taskTuban, " f_id = ?", new String[]{attrValues.get("f_id")});
            if (!r) {
                LogUtil2.i("ducha", "saveWKT2: ");
                ToastUtil.showMsg(mContext, "地块范围保存失败" + errorMsg.toString());
                return;
            } else {
                LogUtil2.i("ducha", "saveWKT3: ");
                ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(polygon.toText(), extraText1.toString(), extraText2.toString(), extraText3.toString());
                ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(false);
            }
        }
        // Both successful branches close the page.
        backBtnClick();
    }

    /**
     * 上传选中的地块
     *
     * @param polygonSelect
     */
    final void uploadShape(List<MapPos> polygonSelect) {
        // polygonSelect must not be null. When it is empty, plotMap must be non-null and
        // non-empty. ori_wkt is built from vertices as drawn, and def_wkt from the same vertices
        // converted with toStandard when convertCoordinates is set, or with toOffset otherwise.
        GeometryFactory geometryFactory = new GeometryFactory();
        String ori_wkt = "";
        String def_wkt = "";
        // Non-empty input needs at least three vertices for buildPolygon.
        if (!polygonSelect.isEmpty() && polygonSelect.size() != 0) {
            com.vividsolutions.jts.geom.Polygon polygon = buildPolygon(polygonSelect);
            List<MapPos> polygonVector0s = new ArrayList<>();
            if (AppConfig.convertCoordinates) {
                for (MapPos mapPos : polygonSelect) {
                    polygonVector0s.add(CoordinateConverter.toStandard(mapPos));
                }
            } else {
                for (MapPos mapPos : polygonSelect) {
                    polygonVector0s.add(CoordinateConverter.toOffset(mapPos));
                }
            }
            com.vividsolutions.jts.geom.Polygon def_wktPolygon = buildPolygon(polygonVector0s);
            // Geometry.toString in JTS yields WKT, so these are WKT strings.
            ori_wkt = polygon.toString();
            def_wkt = def_wktPolygon.toString();
            //已有地块时与当前多边形一起创建多多边形
            Map<String, PlotEntry> mapPlotArea = plotMap;
            // With saved plots, the arrays get one extra slot and the working polygon fills the
            // last. Example: two saved plots plus a working polygon give a three-part MULTIPOLYGON
            // in both forms.
            if (mapPlotArea != null && mapPlotArea.size() != 0) {
                com.vividsolutions.jts.geom.Polygon[] polygonArray = new com.vividsolutions.jts.geom.Polygon[plotMap.size() + 1];
                com.vividsolutions.jts.geom.Polygon[] defpolygonArray = new com.vividsolutions.jts.geom.Polygon[plotMap.size() + 1];
                int i = 0;
                for (String key : plotMap.keySet()) {
                    PlotEntry plot = plotMap.get(key);
                    polygonArray[i] = buildPolygon(plot.getVertices());
                    List<MapPos> polygonVector0s1 = new ArrayList<>();
                    if (AppConfig.convertCoordinates) {
                        for (MapPos mapPos : plot.getVertices()) {
                            polygonVector0s1.add(CoordinateConverter.toStandard(mapPos));
                        }
                    } else {
                        for (MapPos mapPos : plot.getVertices()) {
                            polygonVector0s1.add(CoordinateConverter.toOffset(mapPos));
                        }
                    }
                    defpolygonArray[i] = buildPolygon(polygonVector0s1);
                    i++;
                }
                // 添加最后一个封闭的多边形
                polygonArray[polygonArray.length - 1] = polygon;
                // Parts follow plotMap key iteration order, with the working polygon always last.
                MultiPolygon multiPolygon = geometryFactory.createMultiPolygon(polygonArray);
                ori_wkt = multiPolygon.toString();
                defpolygonArray[defpolygonArray.length - 1] = def_wktPolygon;
                MultiPolygon def_wktmultiPolygon = geometryFactory.createMultiPolygon(defpolygonArray);
                def_wkt = def_wktmultiPolygon.toString();
            }
        } else {
            // 没有当前多边形,只有已经绘制的地块
            if (plotMap.size() == 1) {
                // With no working polygon and exactly one saved plot, both strings are single
                // POLYGON WKT instead of a one-part MULTIPOLYGON.
                for (String key : plotMap.keySet()) {
                    PlotEntry plot = plotMap.get(key);
                    com.vividsolutions.jts.geom.Polygon polygon1 = buildPolygon(plot.getVertices());
                    ori_wkt = polygon1.toString();

                    List<MapPos> polygonVector0s1 = new ArrayList<>();
                    if (AppConfig.convertCoordinates) {
                        for (MapPos mapPos : plot.getVertices()) {
                            polygonVector0s1.add(CoordinateConverter.toStandard(mapPos));
                        }
                    } else {
                        for (MapPos mapPos : plot.getVertices()) {
                            polygonVector0s1.add(CoordinateConverter.toOffset(mapPos));
                        }
                    }
                    def_wkt = buildPolygon(polygonVector0s1).toString();

                }
            } else {
                // 多个地块则创建多多边形

                com.vividsolutions.jts.geom.Polygon[] polygonArray = new com.vividsolutions.jts.geom.Polygon[plotMap.size()];
                // With several saved plots only, every part goes into a MULTIPOLYGON in plotMap
                // key order.
                com.vividsolutions.jts.geom.Polygon[] defPolygonArray = new com.vividsolutions.jts.geom.Polygon[plotMap.size()];

                int i = 0;
                for (String key : plotMap.keySet()) {
                    PlotEntry plot = plotMap.get(key);
                    polygonArray[i] = buildPolygon(plot.getVertices());
                    List<MapPos> polygonVector0s = new ArrayList<>();
                    if (AppConfig.convertCoordinates) {
                        for (MapPos mapPos : plot.getVertices()) {
                            polygonVector0s.add(CoordinateConverter.toStandard(mapPos));
                        }
                    } else {
                        for (MapPos mapPos : plot.getVertices()) {
                            polygonVector0s.add(CoordinateConverter.toOffset(mapPos));
                        }
                    }
                    defPolygonArray[i] = buildPolygon(polygonVector0s);
                    i++;
                }
                MultiPolygon multiPolygon = geometryFactory.createMultiPolygon(polygonArray);
                ori_wkt = multiPolygon.toString();
                MultiPolygon def_wktmultiPolygon = geometryFactory.createMultiPolygon(defPolygonArray);
                def_wkt = def_wktmultiPolygon.toString();

            }

        }
        // With convertCoordinates set, f_shape_g gets the drawn form and f_shape or f_shape1 gets
        // the converted form. Without it the roles swap: f_shape_g gets the converted form and
        // f_shape or f_shape1 the drawn one.
        if (AppConfig.convertCoordinates) {
            for (TaskField field : taskTuban.getTaskFields()) {
                if ("f_shape_g".equals(field.f_fieldname)) {
                    field.setValue(ori_wkt);
                    break;
                }
            }
            // With f_shape1 in use, attrValues gets the WKT under both shape keys, but only the
            // f_shape1 task field is written.
            if (useSecondShape) {
                attrValues.put("f_shape1", def_wkt);
                attrValues.put("f_shape", def_wkt);
                for (TaskField field : taskTuban.getTaskFields()) {
                    if ("f_shape1".equals(field.f_fieldname)) {
                        field.setValue(def_wkt);
                        break;
                    }
                }
            } else {
                attrValues.put("f_shape", def_wkt);
                for (TaskField field : taskTuban.getTaskFields()) {
                    if ("f_shape".equals(field.f_fieldname)) {
                        field.setValue(def_wkt);
                        break;
                    }
                }
            }
        } else {
            // In this branch f_shape_g receives def_wkt, the toOffset form of the drawn vertices.
            for (TaskField field : taskTuban.getTaskFields()) {
                if ("f_shape_g".equals(field.f_fieldname)) {
                    field.setValue(def_wkt);
                    break;
                }
            }
            if (useSecondShape) {
                attrValues.put("f_shape1", ori_wkt);
                attrValues.put("f_shape", ori_wkt);
                for (TaskField field : taskTuban.getTaskFields()) {
                    if ("f_shape1".equals(field.f_fieldname)) {
                        field.setValue(ori_wkt);
                        break;
                    }
                }
            } else {
                attrValues.put("f_shape", ori_wkt);
                for (TaskField field : taskTuban.getTaskFields()) {
                    if ("f_shape".equals(field.f_fieldname)) {
                        field.setValue(ori_wkt);
                        break;
                    }
                }
            }
        }

        // Offline login or no network saves the record locally. Otherwise the shape goes to the
        // cloud, whose failure also falls back to saveLocally.
        if (!mApp.isOnlineLogin() || !NetworkUtil2.isAvailable(mContext)) {
            saveLocally(taskTuban);
            return;
        }
        sendToCloud(taskTuban);
    }

    /**
     * Clears the request id, applies the new-spot values as handleUploadSuccess does, and updates
     * the record by f_id. A failed update toasts and leaves the page open; success refreshes the
     * host and closes the page.
     */
    private void saveLocally(ConfigTaskTuban taskTuban) {
        taskTuban.setFieldValue("f_requestid", "");
        String wktWkt = "";
        if (useSecondShape) {
            wktWkt = attrValues.get("f_shape1");
        } else {
            wktWkt = attrValues.get("f_shape");
        }
        //将新增图斑接口返回的值写入对应字段
        if (taskInfo!=null&&taskInfo.needCallNewSpotApi()&&!attrValues.isEmpty()) {
            List<TaskField> taskFields = taskTuban.getTaskFields();
            for (TaskField itemField : taskFields) {
                if (newSpotValues.containsKey(itemField.f_fieldname)) {
                    String itemValue = newSpotValues.get(itemField.f_fieldname);
                    itemField.setValue(itemValue);
                    attrValues.put(itemField.f_fieldname, itemValue);
                }
            }
        }

        // Field values were already set on taskTuban; this call writes them to the database.
        if (!taskDao.updateData(taskTuban, " f_id = ?", new String[]{attrValues.get("f_id")})) {
            LogUtil2.e("haha", "accept: " + errorMsg);
            ToastUtil.showMsg(mContext, "地块范围保存失败" + errorMsg.toString());
            return;
        }

        // The host gets the same WKT that was cached before the update, chosen by useSecondShape.
        ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(wktWkt, extraText1.toString(), extraText2.toString(), extraText3.toString());
        ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(false);
        ConfigTaskDetailHost.of(mUiMgr, taskInfo).resetCloudIcon();
        // 退出页面
        backBtnClick();
    }

    /**
     * Sends the current shape WKT through CloudSendUtil. Success continues in handleUploadSuccess,
     * and failure falls back to saveLocally with the same record.
     */
    private void sendToCloud(ConfigTaskTuban taskTuban) {
        String wkt = "";
        if (useSecondShape) {
            wkt = attrValues.get("f_shape1");
        } else {
            wkt = attrValues.get("f_shape");
        }
        // The progress dialog is created lazily and reused. Show and hide are skipped once the
        // context is destroyed; hideSendingView relies on showSendingView having created the
        // dialog.
        CloudSendUtil.sendGeometryQuery((Activity) mContext, wkt, new CloudSendUtil.OnSendCloudListener() {
            @Override
            public void showSendingView() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(mContext);
                }
                progressDialog.setTitle("请稍后...");
                if (ContextUtil.isDestroyed(mContext)) {
                    return;
                }
                progressDialog.show();
            }

            @Override
            public void hideSendingView() {
                if (ContextUtil.isDestroyed(mContext)) {
                    return;
                }
                progressDialog.dismiss();
            }

            @Override
            public void afterSendSuccess(String wtsid) {
                handleUploadSuccess(wtsid);

            }

            @Override
            public void afterFail(boolean noCloudNodeTip) {
                saveLocally(ConfigTaskPlotAreaMgr.this.taskTuban);
            }

            // Offline and no-network cases are handled before sendToCloud is reached, so this
            // callback takes no action.
            @Override
            public void noNetOrOffline() {
            }
        });
    }

    private void submitCloudQuery(ConfigTaskTuban taskTubanEvent) {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!NetworkUtil2.isAvailable(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        List<CloudTag> cloudTags = CloudAnalyseTextFormatter.getCloudTags(mApp.getCloudNodeList());
        if (cloudTags != null) {
            for (CloudTag item : cloudTags) {
                if (item.getTag().contains("基础")) {
                    item.setSel(true);
                    item.setCanChangeSel(false);

                } else {
                    item.setSel(false);
                    item.setCanChangeSel(true);
                }
            }
        }

        cloudServices = CloudAnalyseTextFormatter.getSelectedServices(cloudTags);

        if (CollectionUtils2.isEmpty(cloudServices)) {
            ToastUtil.showMsg(mContext, mContext.getResources().getString(R.string.no_cloud_query_item_tips));
            saveLocally(taskTuban);
            return;
        }
        String wkt = "";
        if (useSecondShape) {
            wkt = attrValues.get("f_shape1");
        } else {
            wkt = attrValues.get("f_shape");
        }

        byte[] blob = null;
        Geometry geomClip = null;
        final WKTReader reader = new WKTReader();
        final WKBWriter writer = new WKBWriter();
        try {
            wkt = WktUtils.normalizeWkt(wkt);
            geomClip = reader.read(wkt);
            blob = writer.write(geomClip);
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtil.showMsg(mContext, "获取多边形信息失败：" + e.getMessage());
            return;
        }
        if (geomClip == null) {
            ToastUtil.showMsg(mContext, "获取多边形失败");
            return;
        }
        ArrayList<GeoPoint> geoPoints = AreaUtil.getGeoPoints(geomClip);
        double averageLatitude;
        double averageLongitude;
        if (geoPoints != null && geoPoints.size() != 0) {
            long localLatSum = 0;
            long localLonSum = 0;
            // 遍历 geoPoints 列表并累加纬度和经度
            for (GeoPoint geoPoint : geoPoints) {
                localLatSum += (long) geoPoint.mLat;
                localLonSum += (long) geoPoint.mLon;
            }
            // 计算平均坐标值
            averageLatitude = (localLatSum / geoPoints.size()) / 1e6;
            averageLongitude = (localLonSum / geoPoints.size()) / 1e6;
        } else {
            averageLatitude = 0;
            averageLongitude = 0;
        }

        double area = AreaUtil.getWktArea(wkt) / 666.66;
        BigDecimal bigDecimal = BigDecimal.valueOf(area);
        area = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
        float radius = (float) (Math.sqrt(area / Math.PI));

        String requestFullId = UUID.randomUUID().toString();
        final String requestId = requestFullId;
        final String saveTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
        int type = 2;
        double centerLat = averageLatitude;
        double centerLon = averageLongitude;

        for (CloudService cloudService : cloudServices) {
            cloudService.id = UUID.randomUUID().toString();
            cloudService.requestId = requestFullId;
            cloudService.bh = "";
            if (DeviceUtil.isPad(mContext)) {
                cloudService.picWidth = 530;
                cloudService.picHeight = 426;
            }
            cloudService.type = type;
            cloudService.isCoorTrans = 0;
            cloudService.wkt = geomClip.toText();
            cloudService.shape = blob;
            cloudService.mj = area;
            cloudService.radius = radius;
            cloudService.centerLat = centerLat;
            cloudService.centerLon = centerLon;
            cloudService.requestTime = saveTime;
            cloudService.mod = CloudMod.Gallery.getValue();
            cloudService.typeMark = 0;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setTitle("请稍后...");
        if (ContextUtil.isDestroyed(mContext)) {
            return;
        }
        progressDialog.show();

        //上传到服务器
        Observable.create(new ObservableOnSubscribe<List<CloudService>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CloudService>> emitter) throws Exception {
                boolean isAddSuccess = true;
                for (CloudService cloudService : cloudServices) {
                    String queryWords = CloudAnalyseTextFormatter.getQueryWords(cloudService);
                    addSuccess = CloudQueryInterface.getInstance(mContext)
                            .addNewCloudQuery(cloudService.id, cloudService.nodeId, cloudService.requestId,
                                    cloudService.tag, cloudService.typeMark, cloudService.bh, queryWords,
                                    cloudService.centerLon, cloudService.centerLat, CloudMod.valueOf(cloudService.mod),
                                    regionCode, locationName, newCloudId, errorMsg);
                    if (!addSuccess) {
                        emitter.onError(new Throwable("新增云查询请求失败：" + String.valueOf(errorMsg)));
                        isAddSuccess = false;
                        break;
                    }
                    PubDef.CountyInfo countyBean = new PubDef.CountyInfo();
                    if (UserDbManager.getInstance(mContext).getCountyNameByCode(regionCode.toString(), countyBean, errorMsg)) {
                        cloudService.regionName = countyBean.name;
                    }
                    cloudService.regionCode = regionCode.toString();
                    cloudService.locationName = locationName.toString();

                    if (CloudDbManager.getInstance(mContext).hasCloudService(cloudService.id, errorMsg)) {
                        CloudDbManager.getInstance(mContext).deleteCloudService(cloudService.id, errorMsg);
                    }
                    cloudService.id = newCloudId.toString();
                }
                if (isAddSuccess) {
                    emitter.onNext(cloudServices);
                    emitter.onComplete();
                }
            }
        }).compose(RxJavaUtil.<List<CloudService>>transformerToMain())
                .subscribe(new Consumer<List<CloudService>>() {
                    @Override
                    public void accept(List<CloudService> cloudServices) throws Exception {
                        for (CloudService cloudService : cloudServices) {
                            //将新增云查询的对象插入到数据库
                            cloudService.state = 0;
                            CloudDbManager.getInstance(mContext).insertCloudService(cloudService, errorMsg);
                        }
                        progressDialog.dismiss();
                        final SuccessDialog dialog = new SuccessDialog(mContext);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        if (ContextUtil.isDestroyed(mContext)) {
                            return;
                        }
                        dialog.show();
                        Observable.timer(3000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long along) throws Exception {
                                        dialog.dismiss();
                                    }
                                });
                        for (TaskField itemField : taskTuban.getTaskFields()) {
                            if ("f_requestid".equals(itemField.f_fieldname)) {
                                itemField.setValue(requestId);
                                break;
                            }
                        }
                        if (String.valueOf(4).equals(attrValues.get("f_status"))) {
                            attrValues.put("f_status", String.valueOf(5));
                            taskTuban.setFieldValue("f_status", 5);
                        }
                        if (!taskDao.updateData(taskTuban, " f_id =? ", new String[]{attrValues.get("f_id")})) {
                            LogUtil2.e("haha", "accept: " + String.valueOf(errorMsg));
                        }
                        final SuccessDialog pointDialog = new SuccessDialog(mContext, String.valueOf(15));
                        pointDialog.setCancelable(false);
                        pointDialog.setCanceledOnTouchOutside(false);
                        if (ContextUtil.isDestroyed(mContext)) {
                            return;
                        }
                        pointDialog.show();
                        Observable.timer(3500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long along) throws Exception {
                                        if (ContextUtil.isDestroyed(mContext)) {
                                            return;
                                        }
                                        pointDialog.dismiss();
                                        String wkt_linshi = "";
                                        if (useSecondShape) {
                                            wkt_linshi = attrValues.get("f_shape1");
                                        } else {
                                            wkt_linshi = attrValues.get("f_shape");
                                        }

                                        ConfigTaskDetailHost.of(mUiMgr, taskInfo).setRequestId(requestId);
                                        ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(wkt_linshi, extraText1.toString(), extraText2.toString(), extraText3.toString());
                                        ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(false);
                                        ConfigTaskDetailHost.of(mUiMgr, taskInfo).resetCloudIcon();
                                        // 返回到地图页
                                        backBtnClick();
                                    }
                                });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialog.dismiss();
                        if (throwable.getMessage().contains("云查询权限范围")) {
                            ToastUtil.showMsgGravity(mContext, "请在您所在的辖区权限范围内操作", Gravity.CENTER);
                        } else {
                            ToastUtil.showMsgLong(mContext, throwable.getMessage());
                        }
                        saveLocally(taskTuban);
                    }
                });
    }

    /**
     * Builds a fresh style for each label and writes the segment length at the lon/lat midpoint of
     * the two endpoints.
     */
    private Text createSegmentLabel(MapPos startPoint, MapPos endPoint) {
        TextStyleBuilder areaTextStyleBulder = new TextStyleBuilder();
        areaTextStyleBulder.setFontSize(DensityUtil.dip2px(mContext, 4.0f));
        areaTextStyleBulder.setStrokeWidth(DensityUtil.dip2px(mContext, 0.01f));
        areaTextStyleBulder.setStrokeColor(new Color(0xFF24FF00));
        areaTextStyleBulder.setColor(new Color(0xFF24FF00));
        areaTextStyleBulder.setHideIfOverlapped(false);
        TextStyle localTextStyle = areaTextStyleBulder.buildStyle();
        NumberFormat nf = new DecimalFormat("##0.00");
        float distance = GeoPointUtils.getDistance(AreaUtil.mapPosToGeoPoint(startPoint), AreaUtil.mapPosToGeoPoint(endPoint));
        // Above 1000 m the length is shown in kilometres, otherwise in metres, both with two
        // decimals. Example: 1534.2 m gives "1.53千米" and 250 m gives "250.00米".
        String disStr = distance > 1000 ? (nf.format(distance / 1000) + "千米") : (nf.format(distance) + "米");
        MapPos centerPoint = AreaUtil.wgs84ToMap(projection, new MapPos((startPoint.getX() + endPoint.getX()) / 2, (startPoint.getY() + endPoint.getY()) / 2));
        return new Text(centerPoint, localTextStyle, disStr);
    }

    /**
     * Appends parsed vertices to the given list, which shadows the vertices field. It returns
     * false after a toast on any problem, and callers stop then. A shape that crosses itself also
     * fails.
     */
    private boolean parseCoordinates(String token, List<MapPos> vertices) {
        List<Double> doubleList = new ArrayList<>();
        // Only unsigned decimals match, so a minus sign or an exponent is not part of a number;
        // "-12.5" is read as 12.5.
        Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
        Matcher matcher = pattern.matcher(token);
        while (matcher.find()) {
            doubleList.add(Double.parseDouble(matcher.group(0)));
        }
        if (doubleList.size() == 0 || doubleList.size() % 2 == 1) {
            ToastUtil.showMsgCenter(mContext, "请输入正确的坐标");
            return false;
        }
        // With four or more numbers, a last pair equal to the first pair is treated as the ring
        // closure and dropped. Example: "116.1,39.9 116.2,39.9 116.2,40.0 116.1,39.9" gives 8
        // numbers, then 6, then 3 vertices.
        if (doubleList.size() > 3) {
            Double first1 = doubleList.get(0);
            Double last1 = doubleList.get(doubleList.size() - 2);
            Double first2 = doubleList.get(1);
            Double last2 = doubleList.get(doubleList.size() - 1);
            if (first1.equals(last1) && first2.equals(last2)) {
                // 去除最后两个元素
                doubleList.remove(doubleList.size() - 1);
                doubleList.remove(doubleList.size() - 1);
            }
        }
        // Each pass reads an x, y pair and then skips j past the y with the extra increment. x
        // must lie in 70..140 and y in 0..60, inclusive.
        for (int j = 0; j < doubleList.size(); j++) {
            if (doubleList.get(j) < 70 || doubleList.get(j) > 140) {
                ToastUtil.showMsgCenter(mContext, "请输入正确范围的坐标");
                return false;
            }
            if (doubleList.get(j + 1) < 0 || doubleList.get(j + 1) > 60) {
                ToastUtil.showMsgCenter(mContext, "请输入正确范围的坐标");
                return false;
            }
            MapPos point = new MapPos(doubleList.get(j), doubleList.get(j + 1));
            // Typed coordinates are converted to offset ones when AppConfig.convertCoordinates is set.
            // The popup path in showCoordInput adds them without this conversion.
            if (AppConfig.convertCoordinates) {
                point = CoordinateConverter.toOffset(point);
            }
            vertices.add(point);
            j = j + 1;
        }
        if (!GeometryUtil2.isNotSelfIntersecting(vertices)) {
            ToastUtil.showMsgCenter(mContext, "请输入正确的坐标");
            return false;
        }
        return true;
    }

    /**
     * 添加一个勾绘点
     */
    private void addVertex(MapPos vector) {
        // 坐标保留七位小数
        MapPos newPos = new MapPos(
                NumberUtils.parseDouble(String.format(Locale.US, "%.7f", vector.getX()), vector.getX()),
                NumberUtils.parseDouble(String.format(Locale.US, "%.7f", vector.getY()), vector.getY()));
        // newPos holds the point rounded to seven decimals through a Locale.US format, for example
        // 116.123456789 becomes 116.1234568. The raw value is passed as parseDouble's fallback.
        // The flags are reset so callers read only this call's outcome.
        intersectFlag = false;
        invalidFlag = false;
        // 判断是否与已保存的地块相交
        if (plotMap != null && plotMap.size() != 0) {
            // A point is rejected when it lies inside any saved plot, or when the working shape
            // extended by it would intersect one. On rejection the toast is posted to the UI
            // thread, intersectFlag is set and nothing is added.
            for (Map.Entry<String, PlotEntry> entry : plotMap.entrySet()) {
                PlotEntry plot = entry.getValue();
                // Uses the x and y lists cached when the plot entry was built.
                if (!PolygonHitTester.contains(plot.getXs().size(), plot.getXs(), plot.getYs(), newPos.getX(), newPos.getY())) {
                    if (vertices == null || vertices.size() <= 0) {
                        continue;
                    }
                    List<MapPos> testVertices = new ArrayList<>();
                    for (MapPos item : vertices) {
                        testVertices.add(item);
                    }
                    testVertices.add(newPos);
                    // With one existing vertex the new shape is just a segment, tested as a closed
                    // line string. With two or more it is a polygon, tested with JTS intersects.
                    if (vertices.size() == 1) {
                        LineString lineString = buildLineString(testVertices);
                        if (!plot.getJtsPolygon().intersects(lineString)) {
                            continue;
                        }
                    } else if (vertices.size() < 2 || !buildPolygon(testVertices).intersects(plot.getJtsPolygon())) {
                        continue;
                    }
                }
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMsg(mContext, "绘制的多边形相交");
                    }
                });
                intersectFlag = true;
                return;
            }
        }
        // The old last marker loses end style before the new point is appended, so exactly one
        // marker keeps it.
        restoreLastPointStyle();
        vertices.add(newPos);
        Point newPoint = new Point(AreaUtil.wgs84ToMap(projection, newPos), endStyle);
        // Only a shape that does not cross itself is accepted. Otherwise the else branch takes the
        // point back out.
        if (GeometryUtil2.isNotSelfIntersecting(vertices)) {
            vertexPoints.add(newPoint);
            // From three vertices on the last edge is the closing one, which is dropped so the new
            // consecutive edge and the new closing edge can be appended. Example: e01, e12, c02
            // becomes e01, e12, e23, c03 for the fourth vertex.
            if (lines.size() > 2) {
                lines.remove(lines.size() - 1);
            }
            if (lengthLabels.size() > 2) {
                lengthLabels.remove(lengthLabels.size() - 1);
            }
            // With exactly two vertices this adds the first edge. From three on, the block below
            // also adds the closing edge from vertex 0 to the new last vertex.
            if (vertices.size() >= 2) {
                MapPos prevPos = vertices.get(vertices.size() - 2);
                MapPos lastPos = vertices.get(vertices.size() - 1);
                Line line = AreaUtil.createLine(projection, prevPos, lastPos, lineStyle);
                Text text = createSegmentLabel(prevPos, lastPos);
                lines.add(line);
                lengthLabels.add(text);
            }
            if (vertices.size() > 2) {
                MapPos firstPos = vertices.get(0);
                MapPos lastPos = vertices.get(vertices.size() - 1);
                Line line = AreaUtil.createLine(projection, firstPos, lastPos, lineStyle);
                Text text = createSegmentLabel(firstPos, lastPos);
                lines.add(line);
                lengthLabels.add(text);
            }
            // 清空并重绘
            polygonSource.clear();
            // Full redraw, in the same order as undoLastVertex: saved plots, working markers,
            // edges and labels, then the fill and area label from three vertices on.
            lineSource.clear();
            pointSource.clear();
            drawAllPlots(plotMap);
            for (Point vertex : vertexPoints) {
                pointSource.add(vertex);
            }
            for (Line line : lines) {
                lineSource.add(line);
            }
            for (Text label : lengthLabels) {
                lineSource.add(label);
            }
            if (vertices.size() >= 3) {
                polygon = AreaUtil.createPolygon(projection, vertices, polygonStyle);
                if (polygon != null) {
                    polygonSource.add(polygon);
                }
                addAreaLabel();
            }
        } else {
            // The rejected point was never given a marker, so it is removed from vertices only.
            // The previous last marker gets end style back, undoing restoreLastPointStyle.
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                }
            });
            invalidFlag = true;
            vertices.remove(newPos);
            setLastPointEndStyle();
        }
    }

    /**
     * 按方向移动选中的勾绘点一米：1 上，2 下，3 左，4 右
     */
    private void moveSelectedVertex(int direction) {
        // Moves the selected vertex one metre in the given direction. A change that makes its
        // shape cross itself is rejected, and the old position is put back. Without a selection it
        // only toasts. The step in longitude is scaled by the vertex latitude, while the step in
        // latitude is not.
        if (selectedIndex != -1 && selectedPos != null && selectedPoint != null) {
            double x = selectedPos.getX();
            double y = selectedPos.getY();
            double z = selectedPos.getZ();
            if (direction == 1) {
                y = selectedPos.getY() + MeterDegreeUtil.metersToLatDegrees(1.0);
            } else if (direction == 2) {
                y = selectedPos.getY() - MeterDegreeUtil.metersToLatDegrees(1.0);
            } else if (direction == 3) {
                x = selectedPos.getX() - MeterDegreeUtil.metersToLonDegrees(selectedPos.getY(), 1.0);
            } else if (direction == 4) {
                x = selectedPos.getX() + MeterDegreeUtil.metersToLonDegrees(selectedPos.getY(), 1.0);
            }
            // Working-polygon case. The moved position is placed into vertices first so the
            // self-intersection test sees the new shape.
            if (editState == EDIT_STATE_VERTEX) {
                MapPos movedPos = new MapPos(x, y, z);
                vertices.remove(selectedIndex);
                vertices.add(selectedIndex, movedPos);
                // On success all working edges, labels, fill and area label come out of the
                // sources. The selected marker is redrawn at the new spot, and every edge is
                // rebuilt so lines keeps its order with the closing edge last.
                if (GeometryUtil2.isNotSelfIntersecting(vertices)) {
                    selectedPos = movedPos;
                    if (polygon != null) {
                        polygonSource.remove(polygon);
                    }
                    if (areaLabel != null) {
                        polygonSource.remove(areaLabel);
                    }
                    if (lines != null && lines.size() > 0) {
                        for (Line line : lines) {
                            lineSource.remove(line);
                        }
                    }
                    if (lengthLabels != null && lengthLabels.size() > 0) {
                        for (Text label : lengthLabels) {
                            lineSource.remove(label);
                        }
                    }
                    pointSource.remove(selectedPoint);
                    vertexPoints.remove(selectedIndex);
                    selectedPoint = new Point(AreaUtil.wgs84ToMap(projection, selectedPos), selectedStyle);
                    pointSource.add(selectedPoint);
                    vertexPoints.add(selectedIndex, selectedPoint);
                    // Consecutive edges are rebuilt from scratch; the closing edge follows when
                    // there are three or more vertices.
                    if (vertices.size() >= 2) {
                        lines.clear();
                        lengthLabels.clear();
                        for (int i = 0; i < vertices.size() - 1; i++) {
                            Line line = AreaUtil.createLine(projection, vertices.get(i), vertices.get(i + 1), lineStyle);
                            Text text = createSegmentLabel(vertices.get(i), vertices.get(i + 1));
                            lines.add(line);
                            lengthLabels.add(text);
                            lineSource.add(line);
                            lineSource.add(text);
                        }
                    }
                    if (vertices.size() >= 3) {
                        Line line = AreaUtil.createLine(projection, vertices.get(0), vertices.get(vertices.size() - 1), lineStyle);
                        Text text = createSegmentLabel(vertices.get(0), vertices.get(vertices.size() - 1));
                        lines.add(line);
                        lengthLabels.add(text);
                        lineSource.add(line);
                        lineSource.add(text);
                    }
                    if (vertices.size() >= 3) {
                        polygon = AreaUtil.createPolygon(projection, vertices, polygonStyle);
                        if (polygon != null) {
                            polygonSource.add(polygon);
                        }
                        addAreaLabel();
                    }
                } else {
                    // The shape would cross itself, so the previous position goes back into the
                    // list and nothing on the map changes.
                    ThreadUtil2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                        }
                    });
                    vertices.remove(selectedIndex);
                    vertices.add(selectedIndex, selectedPos);
                }
            } else if (editState == EDIT_STATE_PLOT) {
                MapPos movedPos = new MapPos(x, y, z);
                // Saved-plot case. The plot's own vertex list is edited in place, so the entry
                // keeps the moved vertex for later redraws and uploads.
                PlotEntry plot = plotMap.get(activePlotId);
                if (plot != null) {
                    List<MapPos> plotVertices = plot.getVertices();
                    plotVertices.remove(selectedIndex);
                    plotVertices.add(selectedIndex, movedPos);
                    // On success the plot's fill, label and edges are removed and rebuilt. Its
                    // center marker is re-added at its old position and only the selected marker
                    // is swapped; the other markers stay.
                    if (GeometryUtil2.isNotSelfIntersecting(plotVertices)) {
                        polygonSource.remove(plot.getCenterMarker());
                        polygonSource.remove(plot.getPolygon());
                        polygonSource.remove(plot.getAreaLabel());
                        for (Line line : plot.getLines()) {
                            lineSource.remove(line);
                        }
                        for (Text label : plot.getLabels()) {
                            lineSource.remove(label);
                        }
                        selectedPos = movedPos;
                        pointSource.remove(selectedPoint);
                        plot.getPoints().remove(selectedIndex);
                        selectedPoint = new Point(AreaUtil.wgs84ToMap(projection, selectedPos), selectedStyle);
                        pointSource.add(selectedPoint);
                        plot.getPoints().add(selectedIndex, selectedPoint);
                        // The new fill and label are stored back into the entry so later removals
                        // find these exact objects.
                        plot.polygon = AreaUtil.createPolygon(projection, plot.getVertices(), polygonStyle);
                        plot.areaLabel = createAreaLabel(plot.getVertices());
                        polygonSource.add(plot.getPolygon());
                        polygonSource.add(plot.getAreaLabel());
                        polygonSource.add(plot.getCenterMarker());
                        List<Line> lineList = new ArrayList<>();
                        List<Text> labelList = new ArrayList<>();
                        // Saved plots get consecutive edges only, with no closing edge, the same
                        // as drawPlot.
                        if (plot.getVertices().size() >= 2) {
                            for (int i = 0; i < plot.getVertices().size() - 1; i++) {
                                lineList.add(AreaUtil.createLine(projection, plot.getVertices().get(i), plot.getVertices().get(i + 1), lineStyle));
                                labelList.add(createSegmentLabel(plot.getVertices().get(i), plot.getVertices().get(i + 1)));
                            }
                        }
                        plot.lines = lineList;
                        plot.labels = labelList;
                        for (Line line : plot.getLines()) {
                            lineSource.add(line);
                        }
                        for (Text label : plot.getLabels()) {
                            lineSource.add(label);
                        }
                    } else {
                        // The shape would cross itself, so the previous position goes back into
                        // the plot's list and its graphics stay as they were.
                        ThreadUtil2.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                            }
                        });
                        plotVertices.remove(selectedIndex);
                        plotVertices.add(selectedIndex, selectedPos);
                    }
                }
            }
            return;
        }
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showMsgShort(mContext, "选中勾绘点进行调整");
            }
        });
    }


    /**
     * Rebuilds every graphic of one saved plot from its vertex list and stores the new objects
     * back into the entry. Later removal through the entry then hits what is actually in the
     * sources. A null entry is ignored.
     */
    private void drawPlot(PlotEntry plot) {
        if (plot == null)
            return;
        // The fill, area label and the existing center marker go into polygonSource; the marker is
        // reused, not rebuilt.
        Polygon localPolygon = AreaUtil.createPolygon(projection, plot.getVertices(), polygonStyle);
        plot.polygon = localPolygon;
        plot.areaLabel = createAreaLabel(plot.getVertices());
        polygonSource.add(plot.getPolygon());
        polygonSource.add(plot.getAreaLabel());
        polygonSource.add(plot.getCenterMarker());
        // Only consecutive edges are drawn for saved plots; there is no closing edge.
        List<Line> lineList = new ArrayList<>();
        List<Text> labelList = new ArrayList<>();
        List<MapPos> vertices = plot.getVertices();
        if (vertices.size() >= 2) {
            for (int i = 0; i < vertices.size() - 1; i++) {
                Line localLine = AreaUtil.createLine(projection, vertices.get(i), vertices.get(i + 1), lineStyle);
                Text localText = createSegmentLabel(vertices.get(i), vertices.get(i + 1));
                lineList.add(localLine);
                labelList.add(localText);
            }
        }
        plot.lines = lineList;
        plot.labels = labelList;
        for (Line line : plot.getLines()) {
            lineSource.add(line);
        }
        for (Text label : plot.getLabels()) {
            lineSource.add(label);
        }

        // Markers are rebuilt so the last vertex gets end style. If this plot holds the current
        // adjust selection, the selected index keeps selected style across the redraw.
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < vertices.size(); i++) {
            if (editState == EDIT_STATE_PLOT && plotMap.get(activePlotId) == plot) {
                if (selectedIndex == i) {
                    points.add(new Point(AreaUtil.wgs84ToMap(projection, vertices.get(i)), selectedStyle));
                } else {
                    points.add(new Point(AreaUtil.wgs84ToMap(projection, vertices.get(i)), i == vertices.size() - 1 ? endStyle : vertexStyle));
                }

            } else {
                points.add(new Point(AreaUtil.wgs84ToMap(projection, vertices.get(i)), i == vertices.size() - 1 ? endStyle : vertexStyle));
            }
        }
        // Replacing the list means the selection code that later finds points by index works on
        // the markers actually in pointSource.
        plot.points = points;
        for (Point point : plot.getPoints()) {
            pointSource.add(point);
        }
    }

    /**
     * @Description: 绘制所有的多边形
     */
    private void drawAllPlots(Map<String, PlotEntry> polygonVertexList) {
        // Called after every clear of the sources. Iteration follows the map's key order, and a
        // null map draws nothing.
        if (polygonVertexList == null)
            return;
        for (String key : polygonVertexList.keySet()) {
            PlotEntry entry = polygonVertexList.get(key);
            drawPlot(entry);
        }
    }


    /**
     * The layer switch popup is shown for the activity's current map type.
     */
    private void showLayerSwitch(View view) {
        LayerSwithUtil.showLayerSwithPop(mUiMgr, ((MainActivity) mContext).getMapType());
    }

    /**
     * Inflates the page and looks up its views, then wires them in initClick. The auto-add button
     * starts hidden. The work-area button starts visible, but setTask decides its final state.
     */
    private void initUI() {
        rootView = (ViewGroup) mInflater.inflate(R.layout.plot_area_layout, null);
        backButton = (ImageView) rootView.findViewById(R.id.plot_area_back);

        tipView = rootView.findViewById(R.id.plot_area_tip);
        tipText = (TextView) rootView.findViewById(R.id.plot_area_tip_tv);
        tipCloseButton = (ImageView) rootView.findViewById(R.id.plot_area_tip_close_iv);
        layerButton = (ImageView) rootView.findViewById(R.id.plot_area_iv_layer);
        centerPointIcon = (ImageView) rootView.findViewById(R.id.new_plot_point_center_iv);
        operateBar = (LinearLayout) rootView.findViewById(R.id.plot_area_operate);
        multiPolygonButton = (ImageView) rootView.findViewById(R.id.plot_area_iv_multipolygon);
        revokeButton = (ImageView) rootView.findViewById(R.id.plot_area_iv_revoke);
        okButton = (ImageView) rootView.findViewById(R.id.plot_area_iv_ok);
        clearButton = (ImageView) rootView.findViewById(R.id.plot_area_iv_clear);
        finishButton = (Button) rootView.findViewById(R.id.plot_area_finish);

        tipText.setText("请点击地图绘制地块范围");
        tipView2 = rootView.findViewById(R.id.plot_area_tip2);
        tipText2 = (TextView) rootView.findViewById(R.id.plot_area_tip_tv2);
        tipCloseButton2 = (ImageView) rootView.findViewById(R.id.plot_area_tip_iv2);
        inputCoordButton = (ImageView) rootView.findViewById(R.id.iv_input_coord_group);
        locateWorkAreaButton = (ImageView) rootView.findViewById(R.id.map_iv_locate_work_area);
        locateWorkAreaButton.setVisibility(View.VISIBLE);
        autoAddButton = (ImageView) rootView.findViewById(R.id.plot_area_iv_auto_add_point);
        autoAddButton.setVisibility(View.GONE);
        adjustPointButton = (ImageView) rootView.findViewById(R.id.iv_adjust_point);

        moveLayout = rootView.findViewById(R.id.ly_view_move);
        moveCloseButton = rootView.findViewById(R.id.iv_move_close);
        moveTopButton = rootView.findViewById(R.id.iv_move_top);
        moveBottomButton = rootView.findViewById(R.id.iv_move_bottom);
        moveLeftButton = rootView.findViewById(R.id.iv_move_left);
        moveRightButton = rootView.findViewById(R.id.iv_move_right);
        switchPointButton = (ImageView) rootView.findViewById(R.id.new_plot_switch_point_iv);
        initClick();
    }


    /**
     * Adds the root view to the container when it is not attached, inflating it first if
     * destroyLayout cleared it; otherwise the existing view is made visible. The map is always
     * flattened and locked afterwards.
     */
    @Override
    protected void addLayout() {
        setImmersiveNew(false);
        // 如果不存在视图，添加界面布局
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            // rootView is null on first show and after destroyLayout, so the whole UI is inflated
            // and wired again then.
            if (rootView == null) {
                initUI();
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootView, layoutParams);

        } else {
            rootView.setVisibility(View.VISIBLE);
        }

        // This runs after showLayout has saved the tiltable flag, so backBtnClick can put the
        // original setting back.
        refreshMapTilt();

    }

    /**
     * destroyLayout runs first. Then tilt goes back to the value saved in showLayout, and the
     * activity's buttons and map listener are restored before super.backBtnClick. A
     * QuickSnapMgr left on top of the stack is told the plot page has closed.
     */
    @Override
    public void backBtnClick() {
        // 销毁界面元素
        destroyLayout();
        mapView.getOptions().setTiltable(savedTiltable);
        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).getMapMgr().setStateShow(6);
        super.backBtnClick();
        if (mUiMgr.getPages().size() != 0) {
            List<BaseLayout> list = mUiMgr.getPages();
            BaseLayout lastMgr = list.get(list.size() - 1);
            if (lastMgr instanceof QuickSnapMgr) {
                ((QuickSnapMgr) lastMgr).refrashDatas();
            }
        }
    }


    /**
     * Detaches the view and disables map taps. It nulls the working lists, clears the selection,
     * removes and nulls the three layers, clears saved plots and stops auto-add. A later draw
     * needs setTask to run initLayer again.
     */
    @Override
    public void destroyLayout() {
        // 移除视图和界面组件
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            rootView = null;
        }

        // 销毁图层
        if (newPolygonOverlay != null) {
            newPolygonOverlay.setClickEnabled(false);
            newPolygonOverlay = null;
        }
        // Any drawing call after this point would find these lists null until initLayer recreates
        // them.
        vertices = null;
        vertexPoints = null;
        lines = null;
        lengthLabels = null;
        polygon = null;
        areaLabel = null;

        // adjustPointButton is only deselected here; it keeps its reference because only rootView
        // is nulled.
        adjustPointButton.setSelected(false);
        editState = EDIT_STATE_NONE;
        selectedIndex = -1;
        selectedPoint = null;
        selectedPos = null;
        if (pointLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(pointLayer);
            pointLayer = null;
            pointSource = null;
        }
        if (lineLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(lineLayer);
            lineLayer = null;
            lineSource = null;
        }
        if (polygonLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(polygonLayer);
            polygonLayer = null;
            polygonSource = null;
        }
        // The map object itself is kept, so the next savePlotToMap reuses the empty instance.
        if (plotMap != null) {
            plotMap.clear();
        }
        if (autoAddTask != null) {
            uiHandler.removeCallbacks(autoAddTask);
            autoAddTask = null;
            autoAddButton.setSelected(false);
        }
    }

    /**
     * Hides the page while it is covered by another one. Layers come off the map but their
     * references and sources are kept, so showLayoutFromStack can re-add them with all drawings
     * intact. The adjust selection is dropped.
     */
    @Override
    public void hiddenLayout() {
        // 隐藏界面元素
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }

        adjustPointButton.setSelected(false);
        editState = EDIT_STATE_NONE;
        selectedIndex = -1;
        selectedPoint = null;
        selectedPos = null;
        // Removing the layers keeps the drawing from appearing on the page above.
        if (pointLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(pointLayer);
        }
        if (lineLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(lineLayer);
        }
        if (polygonLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(polygonLayer);
        }

        // The camera is saved here and restored in showLayoutFromStack.
        savedFocusPos = ((MainActivity) mContext).getMapView().getFocusPos();
        savedZoom = ((MainActivity) mContext).getMapView().getZoom();
    }

    // 判断视图是否可见
    @Override
    protected boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets the map tilt to 90 and disables tilting while the page is shown.
     */
    @Override
    public void refreshMapTilt() {
        if (mapView != null) {
            mapView.setTilt(90.0f, 0.0f);
            mapView.getOptions().setTiltable(false);
        }
    }

    /**
     * The tiltable flag must be read before addLayout, because addLayout calls refreshMapTilt and
     * switches tilting off.
     */
    @Override
    public void showLayout() {
        super.showLayout();
        savedTiltable = mapView.getOptions().isTiltable();
        addLayout();
        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).hideMainSideUi();
        ((MainActivity) mContext).hideMainBottomUi();
        ((MainActivity) mContext).hideMainTopUi();
    }

    /**
     * Re-shows the page after a page above it closes. The layers kept by hiddenLayout are re-added
     * in the same order as initLayer, and the camera is restored. The tiltable flag is not
     * captured again here.
     */
    @Override
    public void showLayoutFromStack() {
        addLayout();
        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).hideMainSideUi();

        if (lineLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(lineLayer);
        }
        if (polygonLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(polygonLayer);
        }
        if (pointLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(pointLayer);
        }

        // savedFocusPos is null until the page has been hidden once, and the camera is left as it
        // is then.
        if (savedFocusPos != null) {
            ((MainActivity) mContext).getMapView().setFocusPos(savedFocusPos, 0);
            ((MainActivity) mContext).getMapView().setZoom(savedZoom, 0);
        }
        ((MainActivity) mContext).hideMainBottomUi();
        ((MainActivity) mContext).hideMainTopUi();
    }

    /**
     * The map's tiltable setting before this page locked it; backBtnClick restores it.
     */
    private boolean savedTiltable = false;


    /**
     * 地块信息
     */
    class PlotEntry {
        /**
         * One saved plot. vertices is the list the entry was built with, and moveSelectedVertex
         * edits it in place. The graphic fields are replaced whenever drawPlot or
         * moveSelectedVertex rebuilds them. id matches the "ID" metadata on the center marker.
         */
        private final String id;
        private final Marker centerMarker;
        private Polygon polygon;
        private List<Line> lines;
        private List<Text> labels;
        private List<Point> points;
        private Text areaLabel;
        private final List<MapPos> vertices;
        /**
         * Coordinate arrays for PolygonHitTester, filled once in the constructor from the
         * vertices.
         */
        private final List<Double> xs = new ArrayList<>();
        private final List<Double> ys = new ArrayList<>();
        /**
         * Built once from the vertices by the outer buildPolygon. addVertex tests new points
         * against it, and building it needs at least three vertices.
         */
        private final com.vividsolutions.jts.geom.Polygon jtsPolygon;

        public PlotEntry(String id, Polygon polygon, List<Line> lines, List<Text> labels,
                         List<Point> points, Text areaLabel, List<MapPos> vertices, Marker centerMarker) {
            this.id = id;
            this.polygon = polygon;
            this.lines = lines;
            this.labels = labels;
            this.points = points;
            this.areaLabel = areaLabel;
            this.vertices = vertices;
            this.centerMarker = centerMarker;
            for (MapPos vector0 : vertices) {
                this.xs.add(vector0.getX());
                this.ys.add(vector0.getY());
            }
            this.jtsPolygon = buildPolygon(vertices);
        }

        // Getter 方法
        public Text getAreaLabel() {
            return areaLabel;
        }

        public Marker getCenterMarker() {
            return centerMarker;
        }

        public List<Line> getLines() {
            return lines;
        }

        public List<Point> getPoints() {
            return points;
        }

        public Polygon getPolygon() {
            return polygon;
        }

        public List<MapPos> getVertices() {
            return vertices;
        }

        public List<Double> getXs() {
            return xs;
        }

        public List<Double> getYs() {
            return ys;
        }

        public List<Text> getLabels() {
            return labels;
        }

        public String getId() {
            return id;
        }

        public com.vividsolutions.jts.geom.Polygon getJtsPolygon() {
            return jtsPolygon;
        }
    }


    // 处理新增云查询结果，并用于执行自动打点任务
    private final Handler uiHandler = new Handler() {
        // Bound at construction to the constructing thread's Looper. Runnables such as
        // LocationPointTask and the delayed coordinate toasts are posted to it. A message with
        // what 1 carries a CloudService in obj.
        @Override
        public void handleMessage(Message msg) {
            // addSuccess selects the outcome. Success shows a dialog that closes itself after 3500
            // ms unless the context is destroyed; failure shows the error text for 4000 ms.
            if (msg.what == 1) {
                progressDialog.dismiss();
                if (addSuccess) {
                    final SuccessDialog dialog = new SuccessDialog(mContext);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    if (ContextUtil.isDestroyed(mContext)) {
                        return;
                    }
                    dialog.show();
                    Observable.timer(3500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long along) throws Exception {
                                    if (ContextUtil.isDestroyed(mContext)) {
                                        return;
                                    }
                                    dialog.dismiss();
                                }
                            });
                    // The service is completed with region name and code, and state 0 before
                    // insertion. A failed insert only toasts, and the broadcast and page exit
                    // still follow.
                    CloudService cloudService = (CloudService) msg.obj;
                    PubDef.CountyInfo countyBean = new PubDef.CountyInfo();
                    if (UserDbManager.getInstance(mContext).getCountyNameByCode(regionCode.toString(), countyBean, errorMsg)) {
                        cloudService.regionName = countyBean.name;
                    }
                    cloudService.regionCode = regionCode.toString();
                    cloudService.state = 0;
                    if (!CloudDbManager.getInstance(mContext).insertCloudService(cloudService, errorMsg)) {
                        ToastUtil.showMsg(mContext, "将新增云查询写入数据库失败！---" + String.valueOf(errorMsg));
                    }
                    // The local broadcast announces the new cloud query to receivers registered
                    // for this action.
                    LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent("basic.cloud.add"));
                    backBtnClick();
                } else {
                    progressDialog.dismiss();
                    ToastUtil.showMsgDuration(mContext, "新增云查询请求失败：" + String.valueOf(errorMsg), 4000);
                }
            }
        }
    };

    /**
     * 定时获取定位点并自动打点
     */
    private class LocationPointTask implements Runnable {

        /**
         * One step of the auto-add loop. While autoAddButton is selected it may add the current
         * location as a vertex and then reposts itself after timeoutMs. Once the button is
         * deselected, the run ends without reposting.
         */
        @Override
        public void run() {

            LogUtil2.d("addPoint", "count: " + (vertices == null ? 0 : vertices.size()));

            if (autoAddButton.isSelected()) {
                if (locationOverlay == null) {
                    locationOverlay = mApp.getMyLocationOverlay();
                }
                if (locationOverlay != null) {
                    AtomicInteger locationStatusFinal = new AtomicInteger();
                    // The fix state is computed into the AtomicInteger. The constants 60000 and
                    // 200 and the location time are passed through to the helper.
                    LocationFixHelper.updateFixStatus(locationOverlay, AppConfig.isGaodeEnabled, mApp.getGaodeLocation(),
                            60000L, mApp.getGaodedLocationTime(), 200, locationStatusFinal);

                    // A result of 3 gives the "not located yet" toast. A result of 1 gives the "no
                    // recent position" toast. Any other result lets the overlay's point be used.
                    if (locationStatusFinal.get() == 3) {
                        ToastUtil.showMsg(mContext, "暂未定位到您的位置");
                    } else if (locationStatusFinal.get() != 1) {
                        GeoPoint localGeopoint = locationOverlay.getPoint();
                        if (localGeopoint != null) {
                            // A point with zero latitude or zero longitude is skipped without
                            // adding anything.
                            boolean isLimit = localGeopoint.getLatitudeE6() == 0 || localGeopoint.getLongitudeE6() == 0;
                            if (!isLimit) {
                                if (AppConfig.convertCoordinates) {
                                    localGeopoint = CoordinateConverter.toOffsetGeoPoint(localGeopoint);
                                }
                                // A point is added only when it lies more than 5 m from the last
                                // vertex, for example 7 m adds and 3 m skips. The first point is
                                // always added, and the map then centers on each added point.
                                if (vertices != null && vertices.size() != 0) {
                                    //最后一个点到新点的距离
                                    MapPos oldPoint = vertices.get(vertices.size() - 1);
                                    double distance = Spatialcalculate.toMetersMapPos(oldPoint, AreaUtil.geoPointToMapPos(localGeopoint));
                                    if (distance > 5) {
                                        addVertex(AreaUtil.geoPointToMapPos(localGeopoint));
                                        mapView.setFocusPos(AreaUtil.geoPointToMap(projection, localGeopoint), 0.5f);
                                    }
                                } else {
                                    addVertex(AreaUtil.geoPointToMapPos(localGeopoint));
                                    mapView.setFocusPos(AreaUtil.geoPointToMap(projection, localGeopoint), 0.5f);
                                }

                            }
                        }
                    } else {
                        ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
                    }
                }
                // Reposting happens on every selected run, including runs that added nothing or
                // only toasted.
                uiHandler.postDelayed(this, timeoutMs);
            }
        }
    }

    /**
     * Validates what is drawn, computes a center and starts PlotAreaRegionCheckTask on a
     * background thread. In polygon mode an empty working polygon is allowed only when saved plots
     * exist. One or two vertices, or an invalid polygon, are refused.
     */
    private void queryPlotArea() {
        List<MapPos> polygonVector0s = new ArrayList<>();
        String polygonStr = "";
        if (drawMode == DRAW_MODE_POLYGON) {
            // polygonVector0s becomes the vertices field itself, not a copy, so the background
            // task receives the live working list.
            polygonVector0s = vertices;
            if (vertices.size() == 0) {
                if (plotMap == null || plotMap.size() == 0) {
                    ToastUtil.showMsg(mContext, "绘制多边形至少需要三个点");
                    return;
                }
            } else if (vertices.size() < 3) {
                ToastUtil.showMsg(mContext, "绘制多边形至少需要三个点");
                return;

            } else if (!GeometryUtil2.isValidPolygon(vertices)) {
                ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                return;

            }
            // polygonStr stays empty when only saved plots exist.
            if (vertices.size() > 0) {
                Geometry polygonGeom = buildPolygon(vertices);
                if (polygonGeom != null) {
                    polygonStr = polygonGeom.toString();
                }
            }
        } else if (drawMode == DRAW_MODE_POINT) {
            int[] centerXY = new int[2];
            // 获取 View 在屏幕上的位置，左上角
            centerPointIcon.getLocationOnScreen(centerXY);
            LogUtil2.d("point", mapView.getFocusPos().getX() + String.valueOf(mapView.getFocusPos().getY()));
            // Point mode works around the map focus rather than a drawn shape.
            GeoPoint geoCenter = AreaUtil.mapToGeoPoint(projection, mapView.getFocusPos());
            //中心点画一个半径200米的圆
            float radius = GeoPointUtils.metersToPlane(geoCenter, 200);
            MapPos centerMapPos = AreaUtil.toPlanePos(mapView.getFocusPos());
            double startx, starty;
            // Angles step by π/20 from π/20 up to 2π, giving up to 40 points. Each point is
            // converted back to lon/lat and used as the vertex list.
            for (double indexD = Math.PI / 20d; indexD <= Math.PI * 2; indexD += Math.PI / 20d) {
                startx = centerMapPos.getX() + radius * Math.sin(indexD);
                starty = centerMapPos.getY() + radius * Math.cos(indexD);
                polygonVector0s.add(AreaUtil.geoPointToMapPos(AreaUtil.planePosToGeoPoint(new MapPos(startx, starty))));
            }
            // In point mode polygonStr is the WKT of the center point in plane coordinates, not of
            // the circle.
            Geometry pointGeom = AreaUtil.createPointGeometry(centerMapPos);
            if (pointGeom != null) {
                polygonStr = pointGeom.toString();
            }
        }

        // 计算所有勾绘点的中心点
        List<MapPos> localPointList1 = new ArrayList<>(polygonVector0s);
        // The center is taken over the working vertices together with every saved plot's vertices,
        // and converted with toStandard when convertCoordinates is set.
        Map<String, PlotEntry> mapPlotArea = plotMap;
        if (mapPlotArea != null && mapPlotArea.size() > 0) {
            for (String key : plotMap.keySet()) {
                PlotEntry polyPoint = plotMap.get(key);
                localPointList1.addAll(polyPoint.getVertices());
            }
        }
        MapPos geoPoint0 = PointUtil.getCenterPosWgs84(projection, localPointList1);
        if(AppConfig.convertCoordinates) {
            geoPoint0 = CoordinateConverter.toStandard(geoPoint0);
        }
        // The dialog text depends on whether the task has a work area to check.
        if(progressDialog==null){
            progressDialog = new ProgressDialog(mContext);
        }
        if(taskInfo.configWorkArea()) {
            progressDialog.setTitle("正在检测作业区...");
        }else{
            progressDialog.setTitle("正在查询...");
        }
        if (ContextUtil.isDestroyed(mContext)) {
            return;
        }
        progressDialog.show();
        // The progress dialog stays up while the task runs in the background; this method returns
        // at once.
        ThreadUtil2.runOnBackground(new PlotAreaRegionCheckTask(this, geoPoint0, polygonStr, polygonVector0s));
    }

    private int nextCloudIndex() {
        return CloudDbManager.getInstance(mContext).getCloudCount(errorMsg) + 1;
    }

    /**
     * Shows the progress dialog and hands the shape and vertex list to BasicInfoFetchTask on a
     * background thread. Nothing runs if the context is already destroyed.
     */
    final void fetchLocationInfo(String locationShape, List<MapPos> polygonVertices) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setTitle("正在获取信息...");
        if (ContextUtil.isDestroyed(mContext)) {
            return;
        }
        progressDialog.show();
        ThreadUtil2.runOnBackground(new BasicInfoFetchTask(this, locationShape, polygonVertices));
    }

    /**
     * Compares only the first six characters. "110105001" and "110105002" match, while an empty or
     * shorter string never matches.
     */
    final boolean isSameRegion(String string1,String string2){
        if(TextUtils.isEmpty(string1) || TextUtils.isEmpty(string2) || string1.length()<6 || string2.length()<6){
            return false;
        }
        string1 = string1.substring(0,6);
        string2 = string2.substring(0,6);
        return string1.equals(string2);
    }

    /**
     * Wipes the working polygon, every saved plot and all three sources, and drops the adjust
     * selection. The move pad's visibility is left as it is.
     */
    private void clearAll() {
        vertices.clear();
        vertexPoints.clear();
        lines.clear();
        lengthLabels.clear();
        polygon = null;
        areaLabel = null;
        // 清空并重绘
        pointSource.clear();
        lineSource.clear();
        polygonSource.clear();
        // The selection indexes would point into emptied lists, so they are reset together with
        // the lists.
        adjustPointButton.setSelected(false);
        editState = EDIT_STATE_NONE;
        selectedIndex = -1;
        selectedPoint = null;
        selectedPos = null;

        if (plotMap != null)
            plotMap.clear();

    }

    /**
     * 设置当前作业项
     *
     * @param task          当前作业项
     * @param taskTuban     当前作业项关联的图斑，需要更新地块面积和地块范围
     * @param secondShape   是否使用 f_shape1 字段
     * @param areaUnitParts 面积单位，1 为平方米，其他为亩
     */
    public void setTask(ConfigTaskInfo task, ConfigTaskTuban taskTuban, boolean secondShape, int areaUnitParts) {
        // Must run after addLayout, because it sets views initUI creates. The DAO opens
        // "<f_tablename>.db" under TASK_DB_PATH, named after the first task field, so the field
        // list must not be empty. Styles, layers and empty working lists are created here, and the
        // page then starts in polygon mode.
        useSecondShape = secondShape;
        this.taskInfo = task;
        this.taskTuban = taskTuban;
        this.isWorkArea = ConfigTaskUtil2.isWorkArea(task);
        this.areaUnit = areaUnitParts;
        // The first field's table name serves both as the database file name and as the table
        // name.
        taskDao = ConfigTaskDbFactory.getDao(mContext, PathConstants.TASK_DB_PATH + File.separator + taskTuban.getTaskFields().get(0).f_tablename + ".db",
                taskTuban.getTaskFields().get(0).f_tablename, taskTuban.getTaskFields());
        // Only six fields are cached. Later code reads f_id for DB updates, the two shapes and
        // f_status from here.
        attrValues.clear();
        for (TaskField field : taskTuban.getTaskFields()) {
            if ("f_id".equals(field.f_fieldname)) {
                attrValues.put(field.f_fieldname, field.getStrValue());
            } else if ("f_shape".equals(field.f_fieldname)) {
                attrValues.put(field.f_fieldname, field.getStrValue());
            } else if ("f_shape1".equals(field.f_fieldname)) {
                attrValues.put(field.f_fieldname, field.getStrValue());
            } else if ("f_status".equals(field.f_fieldname)) {
                attrValues.put(field.f_fieldname, field.getStrValue());
            } else if ("f_xzqdmsys".equals(field.f_fieldname)) {
                attrValues.put(field.f_fieldname, field.getStrValue());
            } else if ("f_xzqdm".equals(field.f_fieldname)) {
                attrValues.put(field.f_fieldname, field.getStrValue());
            }
        }
        // hasShape is true when either shape field already holds text.
        if (TextUtils.isEmpty(attrValues.get("f_shape")) && TextUtils.isEmpty(attrValues.get("f_shape1"))) {
            hasShape = false;
        } else {
            hasShape = true;
        }
        drawMode = DRAW_MODE_POLYGON;
        operateBar.setVisibility(View.VISIBLE);
        initStyles();
        // Each call creates new layers and adds them to the map.
        initLayer();
        centerPointIcon.setVisibility(View.GONE);
        adjustPointButton.setVisibility(View.VISIBLE);
        adjustPointButton.setSelected(false);
        selectedIndex = -1;
        selectedPoint = null;
        selectedPos = null;
        tipDismissed = false;
        coordTipDismissed = false;
        // The work-area button is shown only for tasks that configure a work area and are not
        // isDcwy.
        if (task.isDcwy() || !task.configWorkArea()) {
            locateWorkAreaButton.setVisibility(View.GONE);
        } else {
            locateWorkAreaButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Point mode hides drawing controls, shows the center crosshair and centers the map on the
     * current location. Without a usable fix it falls back to the account's center, and does
     * nothing more if that center is not positive in both axes.
     */
    private void setDrawMode(int mode) {
        drawMode = mode;
        if (mode == DRAW_MODE_POINT) {
            // 打点模式
            operateBar.setVisibility(View.GONE);
            adjustPointButton.setVisibility(View.GONE);
            centerPointIcon.setVisibility(View.VISIBLE); // 显示中心指示
            // The location overlay is fetched lazily and cached for both this method and
            // LocationPointTask.
            if (locationOverlay == null) {
                locationOverlay = mApp.getMyLocationOverlay();
            }
            GeoPoint localGeopoint = locationOverlay == null ? null : locationOverlay.getPoint();
            // A null fix, or zero latitude or longitude, falls back to the account center. A fix
            // older than 60 seconds only triggers a toast, and the map is still centered on it.
            if (localGeopoint == null || localGeopoint.getLatitudeE6() == 0 || localGeopoint.getLongitudeE6() == 0) {
                //定位点为空时聚焦到中心坐标，无中心坐标时不聚焦
                if (mApp.getMyAccount() == null || !(mApp.getMyAccount().dCenterLon > 0) || !(mApp.getMyAccount().dCenterLat > 0)) {
                    return;
                }
                // The account center is given in degrees, while GeoPoint takes millionths of a
                // degree, hence the factor 1e6.
                localGeopoint = new GeoPoint((int) (mApp.getMyAccount().dCenterLat * 1e6), (int) (mApp.getMyAccount().dCenterLon * 1e6));
            } else if (System.currentTimeMillis() - locationOverlay.getLastGarralinFixTime() > (60 * 1000)) {
                ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
            }
            ((MainActivity) mContext).getMapView().setFocusPos(AreaUtil.geoPointToMap(projection, localGeopoint), 0.5f);
        }
    }

    /**
     * 展示勾绘范围距拍照点超过1公里的提示弹窗
     *
     * @param listener 确定与重新勾绘的回调
     * @return
     */
    public AlertDialog showOverlapTip(final onCheckListener listener) {
        // Shows the distance warning and returns the dialog, or null when the context is already
        // destroyed and the dialog was never shown. Each button runs its callback and then closes
        // the dialog. With a null listener neither button closes it.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(R.layout.plot_area_tip_dialog_layout).create();
        if (ContextUtil.isDestroyed(mContext)) {
            return null;
        }
        dialog.show();
        TextView content_tv = (TextView) dialog.findViewById(R.id.content_tv);
        TextView ok_tv = (TextView) dialog.findViewById(R.id.ok_tv);
        TextView reWrite_tv = (TextView) dialog.findViewById(R.id.reset_write_tv);
        content_tv.setText("您勾绘的范围距拍照点已超过" + 1 + "公里");
        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed after the callback, so onOk's saveShape runs while the
                // dialog is still showing.
                if (listener != null) {
                    listener.onOk();
                    dialog.dismiss();
                }
            }
        });
        reWrite_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReWrite();
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * Callbacks for the distance warning: onOk continues saving the drawn shape, and onReWrite
     * discards the drawing.
     */
    public interface onCheckListener {
        void onOk();

        void onReWrite();
    }



}
