/*
 * Runs a full-screen map page where the user centers a crosshair on a plot location for a
 * configured task and confirms it. The confirmed point is used to look up region and plot data and
 * is then written back to the task record. setTaskData or setTaskDataSimple must run after the
 * page is shown, because they use views built by initUI and create the four vector layers and
 * drawing lists that destroyLayout later drops. The confirm button runs startDetect, which
 * resolves region and village codes on a worker thread and then hands off to LocationQueryTask and
 * QueryResultTask. Those tasks fill the shared StringBuffers, extraInfo and the attributes map
 * that finishEdit reads, and helpers report failures through the shared errorMsg buffer. Closing
 * the page restores the map's tilt option and the main UI.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskDetailHost;
import com.garralin.cloudquery_leader.BaseLayout;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garralin.base.bean.StringHolder;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.base.util.CollectionUtil;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.DeviceUtil;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.app.net.interf.CloudQueryInterface;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudSendUtil;
import com.garralin.cloudquery_leader.cloud.util.CloudServiceUtil;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.util.RegionUtil;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.gallery.quicksnap.QuickSnapMgr;
import com.garralin.cloudquery_leader.util.LayerSwithUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.wyjz.util.GeometryUtil2;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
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
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import config.AppConfig;
import config.PathConstants;

/**
 * The UI manager drives this page through showLayout, showLayoutFromStack, hiddenLayout,
 * backBtnClick and destroyLayout, which add and remove its map layers in step with its views.
 */
public class ConfigGdzldjPlotAreaMgr extends BaseLayoutMgr {
    /**
     * 一个已绘制地块的图形要素
     */
    class PlotAreaShape {
        /**
         * Map elements of one drawn plot; the class only holds them and never adds them to a data
         * source itself.
         */
        private final Polygon polygon;
        private final List<Line> lines;
        private final List<Text> texts;
        private final List<Point> points;
        private final Marker marker;
        private final List<MapPos> positions;
        private final String text;
        /**
         * Filled in the constructor as parallel lists: xs.get(i) and ys.get(i) are the x and y of
         * positions.get(i).
         */
        private final List<Double> xs = new ArrayList<>();
        private final List<Double> ys = new ArrayList<>();
        /**
         * Built once in the constructor from positions, so later changes to that list do not reach
         * it.
         */
        private final com.vividsolutions.jts.geom.Polygon jtsPolygon;

        /**
         * Area label element; getText returns this, while getName returns the plain text string.
         */
        private final com.garralin.mobile.vectorelements.Text text2;

        /**
         * Copies every position into xs and ys in order, then closes the ring through
         * buildPolygon; fewer than three positions give fewer than four ring coordinates, which
         * JTS rejects, so the constructor throws.
         */
        public PlotAreaShape(String text,
                             Polygon polygon, List<Line> lines,
                             List<Text> texts,
                             List<Point> points,
                             com.garralin.mobile.vectorelements.Text text2,
                             List<MapPos> positions,
                             Marker marker
                             ) {
            this.text = text;
            this.polygon = polygon;
            this.lines = lines;
            this.texts = texts;
            this.points = points;
            this.text2 = text2;
            this.positions = positions;
            this.marker = marker;
            for (MapPos pp : positions) {
                xs.add(pp.getX());
                ys.add(pp.getY());
            }

            jtsPolygon = buildPolygon(positions);
        }

        /**
         * Returns the label element, not the name string.
         */
        public com.garralin.mobile.vectorelements.Text getText() {
            return text2;
        }

        public Marker getMarker() {
            return marker;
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

        public List<MapPos> getPositions() {
            return positions;
        }

        public List<Double> getXs() {
            return xs;
        }

        public List<Double> getYs() {
            return ys;
        }

        public List<Text> getTexts() {
            return texts;
        }

        public String getName() {
            return text;
        }

        public com.vividsolutions.jts.geom.Polygon getJtsPolygon() {
            return jtsPolygon;
        }
    }

    //源
    public LocalVectorDataSource areaSource = null;
    public LocalVectorDataSource markerSource = null;
    private LocalVectorDataSource textSource = null;
    /**
     * shapeSource receives the marker that startDetect places at the confirmed point.
     */
    private LocalVectorDataSource shapeSource = null;
    //图层
    public VectorLayer areaLayer = null;
    public VectorLayer markerLayer = null;
    public VectorLayer textLayer = null;
    /**
     * Each layer wraps the source with the same prefix; initLayer creates them together,
     * hiddenLayout and destroyLayout take them off the map, and showLayoutFromStack adds them
     * back.
     */
    public VectorLayer shapeLayer = null;
    //要素
    private ArrayList<MapPos> points= null;
    private ArrayList<Line> lines= null;;
    private ArrayList<Text> texts= null;
    private ArrayList<Text> labels= null;
    private ArrayList<Point> pointList= null;
    private Polygon polygon= null;
    private com.garralin.mobile.vectorelements.Text areaText= null;
    private Marker marker= null;


    /**
     * LocationQueryTask sends MODE_GDHC or MODE_GDZLGX, or 0 when the task is neither; MODE_DRAW
     * has the same value as MODE_GDHC, and MODE_GDZLDJ the same as MODE_GDZLGX, so only 0, 1 or 2
     * reach the queries.
     */
    public final static int MODE_DRAW = 1;
    public final static int MODE_GDHC = 1;
    public final static int MODE_GDZLDJ = 2;
    public final static int MODE_GDZLGX = 2;

    /**
     * Column and attribute key of the plot number; checkYdbh queries it and LocationQueryTask
     * reads it from attributes.
     */
    final static String YDBH_FIELD = "f_ydbh";


    private PointStyle pointStyle;
    private LineStyle lineStyle;
    private PolygonStyle polygonStyle;
    private TextStyle textStyle;
    private PointStyle selectedPointStyle;

    /**
     * Null until addLayout first calls initUI, and null again after destroyLayout; isVisible and
     * hiddenLayout check it for null.
     */
    private ViewGroup rootView;
    private final MapView mapView;
    /**
     * Unprojected focus position captured by startDetect; its worker thread reads it, and the
     * main-thread callback projects it back to place the marker.
     */
    private MapPos tapPos = null;

    /**
     * -1 means no point is selected; every reset path sets it back together with selectedPoint and
     * tempPos.
     */
    private int selectedIndex = -1;
    private Point selectedPoint;
    private MapPos tempPos;


    private ImageView backButton; // 返回按钮
    private View tipView; // 可关闭的提示框
    private TextView tipText; // 提示内容
    private PopupWindow layerPopup;
    private View layerButton; // 图层切换按钮
    private ImageView tipCloseButton; // 关闭提示框按钮

    private final Projection projection;

    private MyLocationOverlay locationOverlay;

    private final int defaultZoom = 2;

    private boolean pendingFlag;
    private String pendingText;

    private PointStyle centerPointStyle;
    private ImageView centerPointView;

    private LinearLayout operateLayout;
    private Button backStepButton;
    Button nextStepButton;

    /**
     * Set only by setTaskData; setTaskDataSimple leaves it unchanged, yet startDetect,
     * LocationQueryTask and finishEdit dereference it.
     */
    ConfigTaskInfo taskInfo;
    /**
     * Chooses f_shape1 over f_shape as the geometry field in finishEdit and updateShapeField.
     */
    private boolean useAltShape;
    /**
     * False when taskInfo is null.
     */
    boolean isSpecialTask;

    /**
     * Task record whose TaskField list is copied into attributes and saved back through
     * taskDataSource.
     */
    ConfigTaskTuban taskTuban;
    /**
     * Per-table database opened by setTaskData or setTaskDataSimple; checkYdbh treats the null
     * value it has before then as no match.
     */
    private ConfigTaskDao2 taskDataSource;

    /** Whether a plot of this task carries the sample-point number the location query returned. */
    boolean checkYdbh(String ydbh) {
        return taskDataSource != null && taskDataSource.selectDatasSize(YDBH_FIELD + " = ?", new String[]{ydbh}) > 0;
    }

    /**
     * Created lazily and shared by startDetect, queryInfoAt, sendCloudQuery and QueryResultTask;
     * each caller sets its own title before showing it.
     */
    ProgressDialog progressDialog;

    private View irrigationLayout;
    private View gdjzLayout;
    private View extraLayout;
    private EditText coordinateEdit;

    private int drawMode;

    private boolean cloudQuerySuccess = false;

    /**
     * Output buffer passed to each network and database helper and shown in the failure toasts;
     * nothing in this class resets it.
     */
    final StringBuffer errorMsg = new StringBuffer();
    // 新增云查询时返回的政区代码、位置名称和云查询id
    private final StringBuffer regionCode = new StringBuffer();
    private final StringBuffer locationName = new StringBuffer();
    private final StringBuffer cloudId = new StringBuffer();

    /**
     * Casts the context to MainActivity, so any other context throws ClassCastException; mapView
     * and projection stay fixed for the object's life.
     */
    public ConfigGdzldjPlotAreaMgr(Context context, ViewGroup parent,
                                    UiManager uiMgr) {
        super(context, parent, uiMgr);
        MainActivity activity = (MainActivity) context;
        mapView = activity.getMapView();
        projection = activity.getBaseProjection2();
    }


    private boolean checkPolygonValid() {
        if(points.size() < 3) {
            ToastUtil.showMsgInCenter(mContext, "绘制多边形至少需要三个点");
            return false;
        } else if(GeometryUtil2.isSimplePolygon(points)) {
            return true;
        } else {
            ToastUtil.showMsgInCenter(mContext, "绘制的多边形不合法");
            return false;
        }
    }

    /**
     * 清除已绘制的要素
     */
    private void clearDrawing() {
        points.clear();
        pointList.clear();
        lines.clear();
        texts.clear();
        labels.clear();
        polygon = null;
        areaText = null;
        areaSource.clear();
        markerSource.clear();
        textSource.clear();
        selectedIndex = -1;
        selectedPoint = null;
        tempPos = null;
    }

    /**
     * 从输入文本中解析经纬度坐标串
     */
    private boolean parseCoordinates(String input, List<MapPos> result) {
        List<Double> values = new ArrayList<>();
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(input);
        while (matcher.find()) {
            values.add(Double.parseDouble(matcher.group(0)));
        }
        if (values.size() == 0 || values.size() % 2 == 1) {
            ToastUtil.showMsgShort(mContext, "请输入正确的坐标");
            return false;
        }
        // 首尾点相同时去掉末尾的闭合点
        if (values.size() > 3 && values.get(0).equals(values.get(values.size() - 2))
                && values.get(1).equals(values.get(values.size() - 1))) {
            values.remove(values.size() - 1);
            values.remove(values.size() - 1);
        }
        for (int i = 0; i < values.size(); i += 2) {
            double lon = values.get(i);
            if (lon < 70.0 || lon > 140.0) {
                ToastUtil.showMsgShort(mContext, "请输入正确范围的坐标");
                return false;
            }
            double lat = values.get(i + 1);
            if (lat < 0.0 || lat > 60.0) {
                ToastUtil.showMsgShort(mContext, "请输入正确范围的坐标");
                return false;
            }
            result.add(new MapPos(lon, lat));
        }
        if (!GeometryUtil2.isValidPolygon(result)) {
            ToastUtil.showMsgShort(mContext, "请输入正确的坐标");
            return false;
        }
        return true;
    }

    /**
     * Writes the chosen point back and closes this layout. It uses f_shape1 when useAltShape is
     * set, otherwise f_shape, with the task record's f_requestid as it stands (the new point's query
     * id once its send succeeded, "" otherwise). 2024 update tasks
     * write the fields themselves. Other tasks pass lon, lat, shape, region, plot number and the
     * queried location fields (zlwz, zrq, sz code) to the plot form, with 0.0 for missing or unparseable coordinates.
     */
    final void finishEdit() {
        String shape = useAltShape ? attributes.get("f_shape1") : attributes.get("f_shape");
        if(taskInfo.isGdzlgx2024()) {
            writeFields(shape);
        } else {
            mUiMgr.getConfigTaskTubanDetailMgr().refreshGdzldjLayerDatas(NumberUtils.parseDouble(attributes.get("f_lon"), 0.0),
                    NumberUtils.parseDouble(attributes.get("f_lat"), 0.0),
                    shape, xzqdmCode.toString(), xzqdmName.toString(),
                    villageCode.toString(), ydbhBuf.toString(), landCodeBuf.toString(),
                    ownerNameBuf.toString(), ownerCodeBuf.toString());
        }
        // Both refreshes run for every task type, before backBtnClick removes this page.
        ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshDrawView();
        ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(false);
        backBtnClick();
    }

    /**
     * Copies the chosen point into the matching TaskField values and mirrors each one into
     * attributes, then saves the record by f_id and refreshes the detail page's layers. Latitude
     * goes to f_lat and f_ydwd, longitude to f_lon and f_ydjd, and the same shape goes to f_shape
     * and f_shape1 wherever they exist. For example, f_lat "30.5" stores 30.5, while a missing or
     * unparseable value stores 0.0. f_xzqdmsys keeps its old value when the village code is empty,
     * and any other field changes only when extraInfo has a value for its name.
     */
    private void writeFields(String shape) {
        for (TaskField f : taskTuban.getTaskFields()) {
            if("f_lat".equals(f.f_fieldname) || "f_ydwd".equals(f.f_fieldname)) {
                double lat = NumberUtils.parseDouble(attributes.get("f_lat"), 0.0);
                f.setValue(lat);
                attributes.put(f.f_fieldname, String.valueOf(lat));
            } else if("f_lon".equals(f.f_fieldname) || "f_ydjd".equals(f.f_fieldname)) {
                double lon = NumberUtils.parseDouble(attributes.get("f_lon"), 0.0);
                f.setValue(lon);
                attributes.put(f.f_fieldname, String.valueOf(lon));
            } else if("f_shape1".equals(f.f_fieldname) || "f_shape".equals(f.f_fieldname)) {
                f.setValue(shape);
                attributes.put(f.f_fieldname, shape);
            } else if("f_xzqdmsys".equals(f.f_fieldname)) {
                if (!TextUtils.isEmpty(villageCode.toString())) {
                    f.setValue(villageCode.toString());
                    attributes.put(f.f_fieldname, villageCode.toString());
                }
            } else {
                if(extraInfo.containsKey(f.f_fieldname)) {
                    String value = extraInfo.get(f.f_fieldname);
                    f.setValue(value);
                    attributes.put(f.f_fieldname, value);
                }
            }
        }

        // A failed update is only logged; the layer refresh below still runs.
        if (!taskDataSource.updateData(taskTuban, " f_id = ?",
                new String[]{attributes.get("f_id")})) {
            LogUtil2.d("haha", "accept: " + errorMsg);
        }

        ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(shape, "", "", villageCode.toString());
    }

    /**
     * Empties the first f_requestid field, saves the record by f_id and sets the detail page's
     * request id to "". sendCloudQuery's failure callbacks call it before finishEdit, so a send
     * that did not go through leaves no id behind.
     */
    private void cancelRequest() {
        for (TaskField f : taskTuban.getTaskFields()) {
            if("f_requestid".equals(f.f_fieldname)) {
                f.setValue("");
                break;
            }
        }
        if (!taskDataSource.updateData(taskTuban, " f_id = ?",
                new String[]{attributes.get("f_id")})) {
            LogUtil2.d("haha", "accept: " + errorMsg);
        }

        ConfigTaskDetailHost.of(mUiMgr, taskInfo).setRequestId("");
    }

    /**
     * 将点位写入图形字段
     */
    final void updateShapeField(double lon, double lat) {
        // Builds point WKT, e.g. lon 116.4 and lat 39.9 give "POINT (116.4 39.9)", and stores it
        // in attributes and in the first field named like the chosen shape column; if no such
        // field exists, only attributes changes.
        Geometry geometry = new GeometryFactory().createPoint(new Coordinate(lon, lat));
        String fieldName = useAltShape ? "f_shape1" : "f_shape";
        attributes.put(fieldName, geometry.toText());
        for (TaskField f : taskTuban.getTaskFields()) {
            if (fieldName.equals(f.f_fieldname)) {
                f.setValue(geometry.toText());
                return;
            }
        }
    }

    /**
     * 以点位为中心、200米为半径发起云查询
     */
    final void sendCloudQuery() {
        // Reads the coordinates that startDetect stored in attributes; an unparseable value falls
        // back to 0.0.
        double lon = NumberUtils.parseDouble(attributes.get("f_lon"), 0.0);
        double lat = NumberUtils.parseDouble(attributes.get("f_lat"), 0.0);
        // GeoPoint takes micro-degrees and the int cast truncates them, e.g. lat 39.9123456
        // becomes 39912345.
        GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
        // The 200 m radius is converted to map units at this point, and the circle is built around
        // the Mercator center.
        float radius = GeoPointUtils.metersToMapDistance(point, 200f);
        MapPos center = AreaUtil.geoPointToMercator(point);
        ArrayList<MapPos> circle = new ArrayList<>();
        // Steps the angle from π/20 up to 2π in steps of π/20, with sin driving x and cos driving
        // y, so the first vertex lies just clockwise of north; each vertex is converted back to
        // lon/lat, and buildPolygon closes the ring.
        for (double angle = 0.15707963267948966; angle <= 6.283185307179586; angle += 0.15707963267948966) {
            double r = radius;
            circle.add(AreaUtil.mercatorToLonLat(new MapPos(center.getX() + Math.sin(angle) * r,
                    center.getY() + r * Math.cos(angle))));
        }
        // toString of a JTS geometry gives its WKT text.
        String wkt = buildPolygon(circle).toString();
        // The callbacks run after this method returns; each of the three result callbacks ends in
        // finishEdit, and only the success callback stores a request id.
        CloudSendUtil.sendGeometryQueryWithOptions((Activity) mContext, wkt, false, new CloudSendUtil.OnSendCloudListener() {
            @Override
            public void afterFail(boolean noNet) {
                cancelRequest();
                finishEdit();
            }

            @Override
            public void afterSendSuccess(String requestId) {
                taskTuban.setFieldValue("f_requestid", requestId);
                // Status 4 moves to 5 once a query has been sent; any other status is left
                // unchanged, e.g. 3 stays 3.
                if (String.valueOf(4).equals(attributes.get("f_status"))) {
                    attributes.put("f_status", String.valueOf(5));
                    taskTuban.setFieldValue("f_status", 5);
                }
                if (!taskDataSource.updateData(taskTuban, " f_id =? ",
                        new String[]{attributes.get("f_id")})) {
                    LogUtil2.d("haha", "accept: " + String.valueOf(errorMsg));
                }
                ConfigTaskDetailHost.of(mUiMgr, taskInfo).setRequestId(requestId);
                finishEdit();
            }

            @Override
            public void hideSendingView() {
                // Dismissal is skipped once the activity is destroyed.
                if (ContextUtil.isDestroyed(mContext)) {
                    return;
                }
                progressDialog.dismiss();
            }

            @Override
            public void noNetOrOffline() {
                cancelRequest();
                finishEdit();
            }

            @Override
            public void showSendingView() {
                // Reuses the shared dialog; the title is set even when the activity turns out to
                // be destroyed, in which case nothing is shown.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(mContext);
                }
                progressDialog.setTitle("请稍候...");
                if (ContextUtil.isDestroyed(mContext)) {
                    return;
                }
                progressDialog.show();
            }
        });
    }

    /**
     * 以点位为中心、200米为半径新增基础云查询
     */
    @SuppressWarnings("unchecked")
    private void addCloudQuery() {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            cancelRequest();
            finishEdit();
            return;
        }
        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            cancelRequest();
            finishEdit();
            return;
        }
        List<CloudTag> tags = CloudServiceUtil.getCloudTags(mApp.getCloudNodeList());
        if (tags != null) {
            for (CloudTag tag : tags) {
                if (tag.getTag().contains("基础")) {
                    tag.setSel(true);
                    tag.setCanChangeSel(false);
                } else {
                    tag.setSel(false);
                    tag.setCanChangeSel(true);
                }
            }
        }
        final List services = CloudServiceUtil.getSelectedServices(tags);
        if (CollectionUtil.isEmpty(services)) {
            ToastUtil.showMsg(mContext, mContext.getResources().getString(R.string.no_cloud_query_item_tips));
            cancelRequest();
            finishEdit();
            return;
        }
        double lon = NumberUtils.parseDouble(attributes.get("f_lon"), 0.0);
        double lat = NumberUtils.parseDouble(attributes.get("f_lat"), 0.0);
        GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (1E6 * lon));
        float radius = GeoPointUtils.metersToMapDistance(point, 200f);
        MapPos center = AreaUtil.geoPointToMercator(point);
        ArrayList<MapPos> circle = new ArrayList<>();
        for (double angle = 0.15707963267948966; angle <= 6.283185307179586; angle += 0.15707963267948966) {
            double r = radius;
            circle.add(AreaUtil.mercatorToLonLat(new MapPos(center.getX() + Math.sin(angle) * r,
                    r * Math.cos(angle) + center.getY())));
        }
        Geometry geometry = buildPolygon(circle);
        double area = Spatialcalculate.toAreaMapPos(circle);
        String wkt = geometry.toString();
        BigDecimal mu = new BigDecimal(area / 666.66).setScale(2, RoundingMode.HALF_UP);
        final String requestId = UUID.randomUUID().toString();
        String requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
        for (CloudService service : (List<CloudService>) services) {
            service.id = UUID.randomUUID().toString();
            service.requestId = requestId;
            service.bh = "";
            if (DeviceUtil.isPad(mContext)) {
                service.picWidth = 530;
                service.picHeight = 426;
            }
            service.type = 2;
            service.isCoorTrans = 0;
            service.wkt = wkt;
            service.shape = WktUtils.toShape(wkt);
            service.mj = mu.doubleValue();
            service.radius = (float) Math.sqrt(service.mj / Math.PI);
            service.centerLat = lat;
            service.centerLon = lon;
            service.requestTime = requestTime;
            service.mod = CloudMod.Gallery.getValue();
            service.typeMark = 0;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setTitle("请稍候...");
        if (ContextUtil.isDestroyed(mContext)) {
            return;
        }
        progressDialog.show();
        Observable.create(new ObservableOnSubscribe<List<CloudService>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CloudService>> emitter) throws Exception {
                for (Object item : services) {
                    CloudService service = (CloudService) item;
                    String params = CloudServiceUtil.getRequestParams(service);
                    cloudQuerySuccess = CloudQueryInterface.getInstance(mContext)
                            .addNewCloudQuery(service.id, service.nodeId, service.requestId, service.tag,
                                    service.typeMark, service.bh, params, service.centerLon, service.centerLat,
                                    CloudMod.valueOf(service.mod), regionCode, locationName, cloudId, errorMsg);
                    if (!cloudQuerySuccess) {
                        emitter.onError(new Throwable("新增云查询请求失败：" + String.valueOf(errorMsg)));
                        return;
                    }
                    com.garralin.cloudquery_leader.app.PubDef.CountyInfo countyName = new com.garralin.cloudquery_leader.app.PubDef.CountyInfo();
                    if (UserDbManager.getInstance(mContext)
                            .getCountyNameByCode(regionCode.toString(), countyName, errorMsg)) {
                        service.regionName = countyName.name;
                    }
                    service.regionCode = regionCode.toString();
                    service.locationName = locationName.toString();
                    if (CloudDbManager.getInstance(mContext).isCloudExist(service.id, errorMsg)) {
                        CloudDbManager.getInstance(mContext).deleteCloud(service.id, errorMsg);
                    }
                    service.id = cloudId.toString();
                }
                emitter.onNext(services);
                emitter.onComplete();
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<List<CloudService>>() {
            @Override
            public void accept(List<CloudService> list) throws Exception {
                for (CloudService service : list) {
                    service.state = 0;
                    CloudDbManager.getInstance(mContext).saveCloud(service, errorMsg);
                }
                progressDialog.dismiss();
                for (TaskField f : taskTuban.getTaskFields()) {
                    if ("f_requestid".equals(f.f_fieldname)) {
                        f.setValue(requestId);
                        break;
                    }
                }
                if (String.valueOf(4).equals(attributes.get("f_status"))) {
                    attributes.put("f_status", String.valueOf(5));
                    taskTuban.setFieldValue("f_status", 5);
                }
                if (!taskDataSource.updateData(taskTuban, " f_id =? ",
                        new String[]{attributes.get("f_id")})) {
                    LogUtil2.d("haha", "accept: " + String.valueOf(errorMsg));
                }
                ConfigTaskDetailHost.of(mUiMgr, taskInfo).setRequestId(requestId);
                finishEdit();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.dismiss();
                ToastUtil.showMsgLong(mContext, throwable.getMessage());
                cancelRequest();
                finishEdit();
            }
        });
    }

    private static final int REQUEST_SELECT_AREA = 0x6f;
    private static final int REQUEST_EDIT_AREA = 0x70;
    private static final int REQUEST_DRAW_AREA = 0x71;

    private final int defaultRequestCode = REQUEST_DRAW_AREA;
    private int areaUnit = 1; //0=亩, 1=平方米(默认)

    /**
     * String copies of selected task fields, keyed by field name and filled by setTaskData; f_lon,
     * f_lat and the shape field are added as the flow goes on. This plain HashMap is also read on
     * LocationQueryTask's worker thread.
     */
    final Map<String, String> attributes = new HashMap<>();

    /**
     * Region code and name found by startDetect, also handed to getGdzldjInfo; finishEdit passes
     * them on.
     */
    final StringBuffer xzqdmCode = new StringBuffer();
    final StringBuffer xzqdmName = new StringBuffer();
    /**
     * Village code from getVillageCode; writeFields stores it in f_xzqdmsys only when it is not
     * empty.
     */
    private final StringBuffer villageCode = new StringBuffer();

    /**
     * Output buffers for getGdzldjInfo; LocationQueryTask first seeds ydbhBuf with the record's
     * existing plot number when there is one.
     */
    final StringBuffer ydbhBuf = new StringBuffer();
    final StringBuffer landCodeBuf = new StringBuffer();
    final StringBuffer landNameBuf = new StringBuffer();
    final StringBuffer ownerNameBuf = new StringBuffer();
    final StringBuffer ownerCodeBuf = new StringBuffer();

    /**
     * Values returned by getGdzlgxInfo; writeFields copies those whose keys match task fields, and
     * QueryResultTask compares its f_xzqdm with the record's.
     */
    final Map<String, String> extraInfo = new HashMap<>();

    /**
     * Tilt option captured in showLayout and restored in backBtnClick, because refreshMapTilt
     * turns tilting off while this page is shown; it stays false if showLayout never ran.
     */
    private boolean wasTiltable = false;

    /**
     * Hides the status bar, builds the views on first use and attaches them when they are
     * detached; if they are still attached, it only makes them visible again. It always ends by
     * locking the map tilt through refreshMapTilt.
     */
    @Override
    protected void addLayout() {
        ContextUtil.setStatusBarVisible((Activity) mContext, false);
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            if (rootView == null) {
                initUI();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootView, params);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }

        refreshMapTilt();

    }

    /**
     * Removes views and layers first, restores the saved tilt option, brings back the main UI,
     * then lets the base class handle the back step; after that, the top page of the stack is
     * refreshed if it is a QuickSnapMgr or a ConfigTaskBaseListMgr.
     */
    @Override
    public void backBtnClick() {
        destroyLayout();
        mapView.getOptions().setTiltable(wasTiltable);

        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).showMainBottomUi();
        super.backBtnClick();

        // Only the top page is refreshed, and an empty stack skips this step.
        if (mUiMgr.getPages().size() != 0) {
            List<BaseLayout> stacks = mUiMgr.getPages();
            BaseLayout lastStack = stacks.get(stacks.size() - 1);
            if (lastStack instanceof QuickSnapMgr) {
                ((QuickSnapMgr) lastStack).refrashDatas();
            } else if (lastStack instanceof ConfigTaskBaseListMgr) {
                ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(false);
            }
        }
    }

    /**
     * Drops the views, the drawing state and all four layers; because only initLayer recreates
     * layers and lists, setTaskData or setTaskDataSimple must run again before the page can draw,
     * and the next addLayout rebuilds the views.
     */
    @Override
    public void destroyLayout() {
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            rootView = null;
        }
        points= null;
        pointList= null;
        lines= null;
        texts= null;
        labels= null;
        polygon= null;
        areaText= null;
        marker= null;
        tapPos= null;
        selectedIndex = -1;
        selectedPoint = null;
        tempPos = null;

        // Each source is nulled together with its layer, so both exist again only after initLayer.
        if(areaLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(areaLayer);
            areaLayer = null;
            areaSource = null;
        }
        if(markerLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(markerLayer);
            markerLayer = null;
            markerSource = null;
        }
        if(textLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(textLayer);
            textLayer = null;
            textSource = null;
        }
        if(shapeLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(shapeLayer);
            shapeLayer = null;
            shapeSource = null;
        }
    }

    /**
     * Hides the views and takes the layers off the map without discarding them, and records the
     * camera's focus and zoom so that showLayoutFromStack can re-add the layers and restore the
     * view.
     */
    @Override
    public void hiddenLayout() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        selectedIndex = -1;
        selectedPoint = null;
        tempPos = null;

        if (areaLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(areaLayer);
        }
        if (markerLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(markerLayer);
        }
        if (textLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(textLayer);
        }
        if (shapeLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(shapeLayer);
        }

        savedFocusPos = ((MainActivity) mContext).getMapView().getFocusPos();
        savedZoom = ((MainActivity) mContext).getMapView().getZoom();
    }

    @Override
    protected boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Loads a task record into the page: opens the task's table database, copies seven key fields
     * into attributes, resets the confirm UI, rebuilds styles and layers, and centers the map on
     * the user. The database path and table name come from the first task field, so an empty field
     * list throws. Each call adds four new layers, and the old ones stay on the map unless
     * destroyLayout or hiddenLayout removed them first.
     */
    public void setTaskData(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, boolean useAltShape, int unit) {
        this.useAltShape = useAltShape;
        this.taskInfo = taskInfo;
        this.isSpecialTask = taskInfo != null && ConfigTaskUtil2.isSpecialTask(taskInfo);
        taskTuban = tuban;
        areaUnit = unit;
        // The path is the config-task folder plus the table name plus ".db", e.g. table t_plot
        // opens CONFIG_TASK_PATH/t_plot.db.
        taskDataSource = ConfigTaskDbFactory.create(mContext,
                PathConstants.CONFIG_TASK_PATH+ File.separator + tuban.getTaskFields().get(0).f_tablename+".db",
                tuban.getTaskFields().get(0).f_tablename, tuban.getTaskFields());

        // Cleared first so keys from a previous record do not carry over; keys the record lacks
        // stay absent, and each value is stored in its string form.
        attributes.clear();
        for(TaskField f : tuban.getTaskFields()) {
            LogUtil2.i("haha", "setData2: "+f.f_fieldname+", "+ f.getValue());
            if("f_id".equals(f.f_fieldname) ||
            "f_shape".equals(f.f_fieldname) ||
            "f_shape1".equals(f.f_fieldname) ||
            "f_status".equals(f.f_fieldname) ||
            "f_lon".equals(f.f_fieldname) ||
            "f_lat".equals(f.f_fieldname) ||
            "f_ydbh".equals(f.f_fieldname)) {
                attributes.put(f.f_fieldname, f.getStrValue());
            }
        }

        // Hides the drawing controls and shows the crosshair the user aims with before pressing
        // confirm.
        operateLayout.setVisibility(View.GONE);
        centerPointView.setVisibility(View.VISIBLE);
        initStyles();
        initLayer();
        selectedIndex = -1;
        selectedPoint = null;
        tempPos = null;
        moveToLocation();
    }

    /**
     * Loads only the record: it always uses f_shape, copies f_id, f_shape, f_shape1, f_status and
     * f_ydbh but not f_lon or f_lat, leaves taskInfo unchanged and does not move the map.
     */
    public void setTaskDataSimple(ConfigTaskTuban tuban) {
        this.useAltShape = false;
        this.taskTuban = tuban;
        taskDataSource = ConfigTaskDbFactory.create(mContext,
                PathConstants.CONFIG_TASK_PATH+ File.separator + tuban.getTaskFields().get(0).f_tablename+".db",
                tuban.getTaskFields().get(0).f_tablename, tuban.getTaskFields());

        attributes.clear();
        for(TaskField f : tuban.getTaskFields()) {
            LogUtil2.i("haha", "setData: "+f.f_fieldname+", "+ f.getValue());
            if("f_id".equals(f.f_fieldname) ||
                    "f_shape".equals(f.f_fieldname) ||
                    "f_shape1".equals(f.f_fieldname) ||
                    "f_status".equals(f.f_fieldname) ||
                    "f_ydbh".equals(f.f_fieldname)) {
                attributes.put(f.f_fieldname, f.getStrValue());
            }
        }

        operateLayout.setVisibility(View.GONE);
        centerPointView.setVisibility(View.VISIBLE);
        initStyles();
        initLayer();
        selectedIndex = -1;
        selectedPoint = null;
        tempPos = null;
    }

    private Marker buildCenterMarker() {
        double totalX = 0;
        double totalY = 0;

        for (MapPos mapPos : points) {
            totalX = totalX+mapPos.getX();
            totalY = totalY+mapPos.getY();
        }
        MarkerStyleBuilder builder = new MarkerStyleBuilder();

        builder.setBitmap(AppConfig.getBitmap(mContext, R.drawable.close_multi_icon));
        builder.setScaleWithDPI(true);
        builder.setSize(20f);

        MapPos centerMapPos = new MapPos(totalX / points.size(),(totalY +0.000001)/points.size());

        MapPos projectionMap = AreaUtil.toProjectedPos(projection, centerMapPos);

        MarkerStyle markStyle = builder.buildStyle();
        Marker marker = new Marker(projectionMap, markStyle);
        return marker;
    }

    private void addAreaText(){
        double totalX = 0;
        double totalY = 0;

        for (MapPos mapPos : points) {
            totalX = totalX+mapPos.getX();
            totalY = totalY+mapPos.getY();
        }

        DecimalFormat df1 = new DecimalFormat("##0.0");
        DecimalFormat df2 = new DecimalFormat("##0.00");
        MapPos centerMapPos = new MapPos(totalX / points.size(),totalY/points.size());
        MapPos centerProjectionMapPos = AreaUtil.toProjectedPos(projection, centerMapPos);

        String txt = "";
        if (areaUnit == 1) {
            txt = df2.format(Spatialcalculate.toAreaMapPos(points)) + "平方米";
        } else {
            txt = df1.format(Spatialcalculate.toAreaMapPos(points) / 666.66) + "亩";
        }
        //构建文字
        areaText = new com.garralin.mobile.vectorelements.Text(centerProjectionMapPos, textStyle, txt);
        textSource.add(areaText);
    }

    /**
     * Handles the confirm button. It requires an online login and a network, captures the
     * crosshair position, shows the dialog, then resolves the region code and name and after that
     * the village code on a worker thread. Only when both lookups succeed does the main-thread
     * callback drop a marker, store f_lon and f_lat and continue into queryInfoAt. Every early
     * exit and failure re-enables the confirm button that initClick disabled.
     */
    private void startDetect() {
        MapPos curPos;
        if (!mApp.isOnlineLogin()) {
            nextStepButton.setEnabled(true);
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            nextStepButton.setEnabled(true);
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        // fromProjectedPos turns the map focus into plain lon/lat.
        curPos = AreaUtil.fromProjectedPos(projection, mapView.getFocusPos());
        tapPos = curPos;

        if (tapPos == null) {
            nextStepButton.setEnabled(true);
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setTitle("正在检测作业区...");
        // A destroyed activity stops here before the dialog is shown, with the button re-enabled
        // like the other early exits.
        if (ContextUtil.isDestroyed(mContext)) {
            nextStepButton.setEnabled(true);
            return;
        }
        progressDialog.show();

        ThreadUtil2.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                MapPos mapPos = null;

                // With convertCoordinates on, the point is converted before querying, so f_lon and
                // f_lat hold converted values while the marker uses the raw tapPos.
                if (AppConfig.convertCoordinates) {
                    mapPos = CoordinateConverter.convertMapPos(tapPos);
                } else {
                    mapPos = tapPos;
                }

                final double lon = mapPos.getX();
                final double lat = mapPos.getY();

                boolean ret1 = false;
                boolean ret2 = false;
                // Non-isDcwy tasks with a configured work area check the point against the task's
                // areas on the server; all other tasks ask the server for the region and fall back
                // to RegionUtil's lookup when the name or code comes back empty.
                if(!taskInfo.isDcwy() && taskInfo.configWorkArea()) {
                    ret1 = TaskInterface.getInstance(mContext).checkXzqdmByLocation(xzqdmCode, xzqdmName, taskInfo.f_bizid, lon, lat, errorMsg);
                } else {
                    RegionEntity re = CloudQueryInterface.getInstance(mContext).getRegionFromServer(lon, lat, errorMsg);
                    if (re == null || TextUtils.isEmpty(re.getName()) || TextUtils.isEmpty(re.getCode())) {
                        re = RegionUtil.getRegionByLocation(null, lon, lat, 3);
                    }

                    if (re != null && !TextUtils.isEmpty(re.getCode()) && !TextUtils.isEmpty(re.getName())) {
                        // The buffers are reset only when a complete region was found, so a failed
                        // lookup keeps their earlier contents.
                        xzqdmCode.setLength(0);
                        xzqdmName.setLength(0);
                        xzqdmCode.append(re.getCode());
                        xzqdmName.append(re.getName());
                        ret1 = true;
                    }
                }
                // The village lookup runs only after a region was found; otherwise ret2 stays
                // false and the flow falls through to the error toast.
                if(ret1) {
                    ret2 = TaskInterface.getInstance(mContext).getVillageCode(villageCode, lon, lat, taskInfo.f_bizid, errorMsg);
                }

                boolean finalRet = ret1;
                boolean finalRet2 = ret2;
                ThreadUtil2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        if (finalRet && finalRet2) {
                            if (projection != null) {
                                MapPos mappos = AreaUtil.toProjectedPos(projection, tapPos);
                                marker = new Marker(mappos, buildMarkerStyle().buildStyle());
                                shapeSource.add(marker);
                            }

                            // Stored as strings and parsed straight back; Double.toString
                            // round-trips exactly, e.g. 116.4 becomes "116.4" and then 116.4
                            // again.
                            attributes.put("f_lon", String.valueOf(lon));
                            attributes.put("f_lat", String.valueOf(lat));

                            //下面是查询
                            double queryLon = Double.parseDouble(attributes.get("f_lon"));
                            double queryLat = Double.parseDouble(attributes.get("f_lat"));
                            queryInfoAt(queryLon, queryLat);
                            return;
                        }

                        nextStepButton.setEnabled(true);
                        ToastUtil.showMsgInCenter(mContext, errorMsg.toString());
                    }
                });
            }
        });
    }

    private MarkerStyleBuilder buildMarkerStyle() {
        MarkerStyleBuilder builder = new MarkerStyleBuilder();
        builder.setBitmap(AppConfig.getBitmap(mContext, R.drawable.icon_red_star));
        builder.setScaleWithDPI(true);
        builder.setSize(18f);
        builder.setAnchorPoint(0, 0);
        return builder;
    }

    private Text buildAreaText(List<MapPos> pps){
        //面积
        double totalX = 0;
        double totalY = 0;

        for (MapPos mapPos : pps) {
            totalX = totalX+mapPos.getX();
            totalY = totalY+mapPos.getY();
        }

        DecimalFormat df1 = new DecimalFormat("##0.0");
        DecimalFormat df2 = new DecimalFormat("##0.00");
        MapPos centerMapPos = new MapPos(totalX / pps.size(),totalY/pps.size());
        MapPos centerProjectionMapPos = AreaUtil.toProjectedPos(projection, centerMapPos);

        String txt = "";
        if (areaUnit == 1) {
            txt = df2.format(Spatialcalculate.toAreaMapPos(pps)) + "平方米";
        } else {
            txt = df1.format(Spatialcalculate.toAreaMapPos(pps) / 666.66) + "亩";
        }
        //构建文字
        return new com.garralin.mobile.vectorelements.Text(centerProjectionMapPos, textStyle, txt);
    }

    private LineString buildLineString(List<MapPos> pps) {
        Coordinate disCoors[] = new Coordinate[pps.size()+1];
        for (int i = 0; i < pps.size(); i++) {
            disCoors[i] = new Coordinate(pps.get(i).getX(), pps.get(i).getY());
        }
        disCoors[pps.size()] = disCoors[0];

        GeometryFactory factory = new GeometryFactory();
        return factory.createLineString(disCoors);
    }

    /**
     * Closes the ring by repeating the first position at the end and builds a JTS polygon without
     * holes, e.g. three positions give a four-coordinate ring; two positions give only three
     * coordinates, which JTS rejects.
     */
    private com.vividsolutions.jts.geom.Polygon buildPolygon(List<MapPos> pps) {
        Coordinate disCoors[] = new Coordinate[pps.size()+1];
        for (int i = 0; i < pps.size(); i++) {
            disCoors[i] = new Coordinate(pps.get(i).getX(), pps.get(i).getY());
        }
        disCoors[pps.size()] = disCoors[0];

        GeometryFactory fact = new GeometryFactory();
        LinearRing linear = fact.createLinearRing(disCoors);
        return fact.createPolygon(linear, null);
    }

    /**
     * 根据点位查询信息
     * @param lon
     * @param lat
     */
    private void queryInfoAt(double lon, double lat) {
        // Reuses the shared dialog under a new title and runs LocationQueryTask on a worker
        // thread; the resulting QueryResultTask dismisses the dialog. A destroyed activity stops
        // here with the button re-enabled.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setTitle("正在获取信息...");
        if (ContextUtil.isDestroyed(mContext)) {
            nextStepButton.setEnabled(true);
            return;
        }
        progressDialog.show();


        ThreadUtil2.runOnSubThread(new LocationQueryTask(this, lon, lat));
    }

    private void initStyles() {
        // 初始化样式
        PointStyleBuilder pointStyleBuilder = new PointStyleBuilder();
        pointStyleBuilder.setColor(new Color(0xffbd2828));
        pointStyleBuilder.setSize(10);
        pointStyle = pointStyleBuilder.buildStyle();

        PointStyleBuilder selPointStyleBuilder = new PointStyleBuilder();
        selPointStyleBuilder.setBitmap(AppConfig.getBitmap(mContext, R.drawable.point_selected));
        selPointStyleBuilder.setSize(30);
        selectedPointStyle = selPointStyleBuilder.buildStyle();

        PointStyleBuilder cenPointStyleBuilder = new PointStyleBuilder();
        cenPointStyleBuilder.setColor(new Color(0xff1afa29));
        cenPointStyleBuilder.setSize(10);
        centerPointStyle = cenPointStyleBuilder.buildStyle();

        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setWidth(2);
        lineStyleBuilder.setColor(new Color(0xff0000ff));
        lineStyle = lineStyleBuilder.buildStyle();

        PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
        polygonStyleBuilder.setColor(new Color(0x660066cc));
        polygonStyle = polygonStyleBuilder.buildStyle();


        TextStyleBuilder textStyleBuilder = new TextStyleBuilder();
        // Sizes are given in dp and converted to pixels for the screen density.
        textStyleBuilder.setFontSize(DensityUtil.dip2px(mContext, 6f));
        textStyleBuilder.setStrokeWidth(DensityUtil.dip2px(mContext, 0.1f));
        textStyleBuilder.setStrokeColor(new Color(0xffff0000));
        textStyleBuilder.setColor(new Color(0xffff0000));
        textStyleBuilder.setHideIfOverlapped(false);
        textStyle = textStyleBuilder.buildStyle();

    }

    /**
     * Centers the map on the current location fix. When there is no fix, or either coordinate is
     * zero, it uses the account's configured center instead, but only if both its lon and lat are
     * positive; otherwise the map stays where it is. A fix older than 60000 ms is still used but
     * triggers a toast, and either source goes through the coordinate converter when
     * convertCoordinates is on.
     */
    private void moveToLocation() {
        if (locationOverlay == null) {
            locationOverlay = mApp.getMyLocationOverlay();
        }

        if (locationOverlay == null) {
            return;
        }

        GeoPoint loc = locationOverlay.getPoint();
        if (loc == null || loc.getLatitudeE6() == 0 || loc.getLongitudeE6() == 0) {
            if (mApp.getMyAccount() != null) {
                if (mApp.getMyAccount().dCenterLon > 0 && mApp.getMyAccount().dCenterLat > 0) {
                    loc = new GeoPoint((int) (mApp.getMyAccount().dCenterLat * 1E6), (int) (mApp.getMyAccount().dCenterLon * 1E6));

                    if (AppConfig.convertCoordinates) {
                        loc = CoordinateConverter.convertGeoPoint(loc);
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            if ((System.currentTimeMillis() - locationOverlay.getLastGarralinFixTime()) > 60000) {
                ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
            }

            if (AppConfig.convertCoordinates) {
                loc = CoordinateConverter.convertGeoPoint(loc);
            }
        }

        MapPos mapPos = AreaUtil.geoPointToProjectedPos(projection, loc);
        ((MainActivity) mContext).getMapView().setFocusPos(mapPos, .5f);
    }

    /**
     * Camera saved by hiddenLayout; showLayoutFromStack restores it only after savedFocusPos has
     * been set.
     */
    private float savedZoom;
    private MapPos savedFocusPos;

    private ImageView adjustPointView; //调整位置的定位图标
    private ImageView locateButton;

    /**
     * 初始化UI
     */
    private void initUI() {
        // Inflated without a parent; addLayout attaches it with full-size layout params.
        rootView = (ViewGroup) mInflater.inflate(R.layout.zjd_plot_area_layout, null);
        backButton = (ImageView) rootView.findViewById(R.id.plot_area_back);
        tipView = rootView.findViewById(R.id.plot_area_tip);
        tipText = (TextView) rootView.findViewById(R.id.plot_area_tip_tv);
        tipCloseButton = (ImageView) rootView.findViewById(R.id.plot_area_tip_close_iv);
        tipText.setText(mContext.getString(R.string.tips_gdzldj_area));
        adjustPointView = rootView.findViewById(R.id.iv_adjust_point);
        adjustPointView.setVisibility(View.GONE);
        layerButton = rootView.findViewById(R.id.plot_area_iv_layer);
        centerPointView = rootView.findViewById(R.id.new_plot_point_center_iv);
        operateLayout = rootView.findViewById(R.id.plot_area_operate);

        locateButton = rootView.findViewById(R.id.map_iv_locate_work_area);
        locateButton.setVisibility(View.VISIBLE);

        backStepButton = (Button) rootView.findViewById(R.id.plot_area_back_step);
        nextStepButton = (Button) rootView.findViewById(R.id.plot_area_next_step);
        // Only the confirm button is offered; the back-step button stays hidden.
        backStepButton.setVisibility(View.GONE);
        nextStepButton.setVisibility(View.VISIBLE);
        nextStepButton.setText("确定");

        initClick();
    }

    /**
     * 初始化控件点击事件
     */
    private void initClick() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                backBtnClick();
            }
        });

        layerButton.setOnClickListener(new View.OnClickListener() { // 点击图层按钮，弹出图层切换
            @Override
            public void onClick(View arg0) {
                showLayerSwitch(arg0);
            }
        });

        tipCloseButton.setOnClickListener(new View.OnClickListener() { // 点击提示框关闭按钮，隐藏提示框
            @Override
            public void onClick(View arg0) {
                tipView.setVisibility(View.GONE);
            }
        });

        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // locateToMyWorkArea returns false when no work area was found.
                if(!ConfigTaskDetailHost.of(mUiMgr, taskInfo).locateToMyWorkArea()) {
                    ToastUtil.showMsgInCenter(mContext, "抱歉，未获取到您的作业区！");
                }
            }
        });

        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Disabled before startDetect so repeated taps cannot start overlapping lookups;
                // every path re-enables it except the plot-number tip in QueryResultTask, which
                // closes the page instead.
                nextStepButton.setEnabled(false);
                startDetect();
            }
        });
    }

    /**
     * 初始化矢量图层
     */
    private void initLayer() {
        // 添加到地图中
        LocalSpatialIndexType spatialIndexType = LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE;
        areaSource = new LocalVectorDataSource(projection, spatialIndexType);
        markerSource = new LocalVectorDataSource(projection, spatialIndexType);
        textSource = new LocalVectorDataSource(projection, spatialIndexType);
        shapeSource = new LocalVectorDataSource(projection, spatialIndexType);

        // The layers go onto the map in marker, text, area, shape order, and showLayoutFromStack
        // re-adds them in the same order.
        areaLayer = new VectorLayer(areaSource);
        markerLayer = new VectorLayer(markerSource);
        textLayer = new VectorLayer(textSource);
        shapeLayer = new VectorLayer(shapeSource);

        ((MainActivity) mContext).getMapView().getLayers().add(markerLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(textLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(areaLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(shapeLayer);

        // The lists are recreated here, which is why destroyLayout can set them to null.
        points = new ArrayList<>();
        pointList = new ArrayList<>();
        lines = new ArrayList<>();
        texts= new ArrayList<>();
        labels= new ArrayList<>();
    }

    /**
     * 显示图层切换弹出菜单
     *
     * @param view
     */
    private void showLayerSwitch(View view) {
        LayerSwithUtil.showLayerSwithPop(mUiMgr, ((MainActivity) mContext).getMapType());
    }

    /**
     * 将地图缩放到包含全部点位
     */
    private void zoomToFit(List<MapPos> points) {
        ArrayList<GeoPoint> geoPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            geoPoints.add(AreaUtil.mapPosToGeoPoint(points.get(i)));
        }

        MapBounds mapBounds = AreaUtil.getMapBounds(projection, geoPoints);

        ScreenPos screenPos1 = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos screenPos2 = new ScreenPos(DensityUtil.getScreenWidth(mContext),
                DensityUtil.getScreenHeight(mContext) - DensityUtil.dip2px(mContext, 90f));
        ScreenBounds screenBounds = new ScreenBounds(screenPos1, screenPos2);
        mapView.moveToFitBounds(mapBounds, screenBounds, false, 0);
    }

    /**
     * The tilt option is read before addLayout turns tilting off, so backBtnClick restores the
     * user's own setting; swapping these two calls would save false instead.
     */
    @Override
    public void showLayout() {
        super.showLayout();
        wasTiltable = mapView.getOptions().isTiltable();

        addLayout();
        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).hideMainSideUi();
        ((MainActivity) mContext).hideMainTopUi();
        ((MainActivity) mContext).hideMainBottomUi();
    }

    /**
     * Runs when the user returns to this page from one above it: it re-adds the layers that
     * hiddenLayout removed, in initLayer's order, and restores the saved camera with zero
     * duration.
     */
    @Override
    public void showLayoutFromStack() {
        addLayout();
        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).hideMainSideUi();

        if(markerLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(markerLayer);
        }
        if(textLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(textLayer);
        }
        if(areaLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(areaLayer);
        }
        if(shapeLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(shapeLayer);
        }

        if(savedFocusPos != null) {
            ((MainActivity) mContext).getMapView().setFocusPos(savedFocusPos, 0f);
            ((MainActivity) mContext).getMapView().setZoom(savedZoom, 0f);
        }

        ((MainActivity) mContext).hideMainTopUi();
        ((MainActivity) mContext).hideMainBottomUi();
    }

    public interface onCheckListener {
        /**
         * 确定
         */
        void onOk();

        /**
         * 重写
         */
        void onReWrite();
    }

    /**
     * Shows a dialog offering OK and redraw and returns it, or returns null without showing
     * anything once the activity is destroyed. Each choice calls the listener and then dismisses
     * the dialog, so with a null listener neither button closes it. The distance in the message is
     * the constant 1.
     */
    public AlertDialog showTipDialog(final onCheckListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(R.layout.plot_area_tip_dialog_layout).create();
        if(ContextUtil.isDestroyed(mContext)) {
            return null;
        }
        dialog.show();

        // The custom layout's views exist only after show() has run, so the lookups come after it.
        final TextView contentTv = (TextView) dialog.findViewById(R.id.content_tv);
        final TextView okTv = (TextView) dialog.findViewById(R.id.ok_tv);
        final TextView reWriteTv = (TextView) dialog.findViewById(R.id.reset_write_tv);
        contentTv.setText("您勾绘的范围距拍照点已超过" + 1 + "公里");

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onOk();
                    dialog.dismiss();
                }
            }
        });
        reWriteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onReWrite();
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * Sets the tilt to 90 immediately and disables tilt gestures; backBtnClick later restores the
     * option saved in wasTiltable.
     */
    @Override
    public void refreshMapTilt() {
        if (mapView != null) {
            mapView.setTilt(90, 0);
            mapView.getOptions().setTiltable(false);
        }
    }

}
