/*
 * Runs a multi-step map workflow for outlining a parcel. Step 1 checks the map center against the
 * user's work area. Step 2 draws one or more polygons by tapping, long-press dragging, placing
 * templates or typing coordinates. Step 3 opens an info popup. The ring being drawn lives in
 * parallel lists mirrored into four local vector data sources, and savePolygon moves a finished
 * ring into the polygons map. Adjust modes, marked by selected tool icons, swap the layer click
 * handlers and steer the map touch listener through updatePos and movePoses; finishing writes WKT
 * into the tuban's task fields, saves the record and may send cloud queries before the step
 * advances.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.MediaPicViewActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.GWMultiPolygon;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.Spatialcalculate;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.SurveyLogic;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.NewCloudMgr;
import com.garralin.cloudquery_leader.cloud.bean.AnalyzeTypeTemporal;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyzeMode;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.configtask.camera.ConfigTaskSelfCameraActivity;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.JZDMeasuerBean;
import com.garralin.cloudquery_leader.configtask.db.bean.KZInfoBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.drawing.check.PolygonValidator;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.quicksnap.SnapDetailMgr;
import com.garralin.cloudquery_leader.geometry.TapDispatcher;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.photopicker.PhotoPickerActivity;
import com.garralin.cloudquery_leader.tools.InfoPopWindow;
import com.garralin.cloudquery_leader.tools.LoadingDialog;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GeoCheckUtil;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.ImgCompressUtil;
import com.garralin.cloudquery_leader.util.LogUtils;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.PointUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.CoordinateInputFragment;
import com.garralin.cloudquery_leader.view.EditDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.EPSG3857;
import com.garralin.mobile.projections.EPSG4326;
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
import com.garralin.mobile.vectorelements.Billboard;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import com.garralin.mobile.vectorelements.VectorElement;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;
import garralin.tdtlibrary.util.GeoPoint;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {

    /**
     * Callbacks for the warning dialog built by showDialog. addPlotAreaWKT passes an
     * implementation whose onOk saves the shape anyway and whose onReWrite clicks the clear button
     * so the user can draw again. showDialog dismisses the dialog only after calling one of these,
     * and only when a listener was given.
     */
    public interface onCheckListener {
        void onOk();

        void onReWrite();
    }

    /**
     * Set by clickMap when the new vertex makes the vertex list fail
     * PolygonValidator.isValidPointList, and by updatePos when a moved vertex makes a saved
     * polygon invalid. Both methods reset it to false on entry, so it only describes the latest
     * call. inputCoor reads it right after each clickMap to stop feeding further vertices.
     */
    private boolean isIllegal;

    /**
     * The context must be the MainActivity, since it is cast without a check. The map view and
     * base projection are taken from it here. Every later coordinate conversion goes through
     * m_proj, and mMapView is the view whose measured size positions the templates.
     */
    public ConfigZjdCompPlotAreaMgr(Context context,
                                    ViewGroup plotAreaLayout,
                                    ManagerHub managerHub) {
        super(context, plotAreaLayout, managerHub);
        MainActivity mainActivity = ((MainActivity) context);
        mMapView = mainActivity.getMapView();
        m_proj = mainActivity.getBaseProjection2();
    }

    /**
     * Filled from the app's cloud node list each time a cloud query is sent. The background send
     * loop and the later UI-thread callback both read this field, so each service's id is
     * rewritten in place with the returned id before the list is stored locally.
     */
    private List<CloudService> cloudServices;

    /**
     * Metadata keys for map elements; the drawing and click code uses the same values as string
     * literals. key_polygon_id tags each polygon, key_polygon_delete_id tags a saved polygon's
     * delete marker with the same UUID, and key_angle carries the index of an angle label.
     */
    private static final String KEY_POLYGON_ID = "key_polygon_id";
    private static final String KEY_LINE = "key_line";
    private static final String KEY_ANGLE = "key_angle";
    private static final String KEY_POLYGON_DELETE_ID = "key_polygon_delete_id";

    /**
     * Receives the signature result broadcast registered in registReciver and hands it to the open
     * info popup. A broadcast without the REQUESTCODE extra reads as -1 and is dropped. A result
     * that arrives while infoPop is null is also dropped, for example after destroyLayout cleared
     * it.
     */
    class SignResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int requestCode = intent.getIntExtra("REQUESTCODE", -1);
                String sign = intent.getStringExtra("sign");
                if (requestCode == -1 || infoPop == null) {
                    return;
                } else {
                    infoPop.setSignResult(requestCode, sign);
                }
            }
        }}

    private ImageView plotAreaBack;
    private ImageView drawSelfIv;
    private ImageView drawMouldIv;
    private ImageView deleteShapeIv;//返回按钮、自由绘制和模板绘制按钮

    private ImageView plotToolIv;
    private ImageView plotAreaIvRevoke;
    private ImageView plotAreaIvOk;
    private ImageView plotAreaIvMultipolygon;
    private ImageView plotAreaIvLayer;
    private ImageView iv_multipolygon;
    private ImageView iv_rotate_whole;
    private ImageView iv_adjust_whole;
    private ImageView iv_adjust_len;
    private ImageView iv_adjust_angle;
    private ImageView iv_input_coord_group;
    private ImageView iv_adjust_point;
    private ImageView new_plot_point_center_iv;
    private ImageView iv_map_pan;
    private ImageView iv_switch_point;
    private ImageView map_iv_locate_work_area;
    ImageView plotAreaIvClear;
    private CardView plotAreaTip;
    private LinearLayout plotAreaOperate;
    private Button plot_area_back_step;
    private Button plot_area_next_step;

    /**
     * Values of mType. setData(int) switches to point mode with 1. The template, drawing-mode and
     * finish paths compare mType with the literal 2 for polygon mode, and addPlotAreaWKT compares
     * it with TYPE_POLYGON.
     */
    public static final int TYPE_POINT = 1, TYPE_POLYGON = 2;
    private int mType = TYPE_POLYGON;
    private int mFromTag;
    public static final int FROM_MAP = 1, FROM_LIST = 2;
    private static final int REQUEST_CLOUD_NEW = 1, REQUEST_ADV_CLOUD_NEW = 2;
    /**
     * takeCamera passes 10003 as a literal, equal to TAKE_MEDIO_CODE. select uses 1112, equal to
     * PHOTO_PIC_CODE, and the image preview in showInfoPop uses 1113, equal to PHOTO_PREVIEW_CODE.
     */
    public static final int TAKE_MEDIO_CODE = 10003;
    public static final int PHOTO_PIC_CODE = 1112;
    public static final int PHOTO_PREVIEW_CODE = 1113;
    /**
     * The rotate buttons pass the same step as literals: +5.1 for clockwise and -5.1 for
     * anticlockwise. Each tap turns the current ring by that many degrees around its center.
     */
    private static final float ROTATE_ANGLE_IN_DEGREE = 5.1f;

    /**
     * Tells where the picked vertex lives. POINT_IN_POINTLIST means index selectPosIndex in
     * m_pointList, POINT_IN_POLYGONS means the same index in polygons.get(polygonKey), and DEFAULT
     * means nothing is picked. updatePos reads POINTIN to choose which lists and map elements to
     * edit, and PolygonClickListener ignores delete taps unless it is DEFAULT.
     */
    private static int POINT_IN_POLYGONS = 111;
    private static int POINT_IN_POINTLIST = 112;
    private static int DEFAULT = 113;

    private View mouldView;
    private View mouldRectangleView;
    private View mouldCornerView;
    private View mouldConvexView;
    private View mouldSpillView;
    private View closeAdjustView;
    private View rotateView;
    private View rotateAntiClockwiseView;
    private View rotateClockwiseView;
    private View moveView;
    private View moveRightView;
    private View moveLeftView;
    private View moveDownView;
    private View moveUpView;
    private PopupWindow popupWindowGroup;
    private ViewGroup mPlotAreaLayout;//多边形绘制layout
    private View ToolView;//工具layout
    private View stepView;//绘制多边形 上一步按钮 下一步按钮layout
    private Button plotAreaFinishBtn;//完成按钮
    private TextView plotAreaTipTv;
    private TextView plotAreaTipTv2;
    private View plotAreaTip2;
    private View plotAreaTipStep2Tv;
    private ImageView plotAreaTipCloseIv;
    private ImageView plotAreaTipCloseIv2;//多边形绘制提示close按钮
    private EditText et_group;
    private View backGroup;
    private View confirmGroup;//取消和保存按钮
    private MapPos mCenterPos;
    // PopWindow
    private View popViewGroup;
    /**
     * Center marker placed on the center layer once step 1 passes the work-area check. centerPos,
     * in the drawing's degree system, also steers the anchors of edge-length and vertex labels.
     * Stepping back from step 2 and destroyLayout reset both to null.
     */
    private Marker centerMarker = null;
    private MapPos centerPos = null;
    //获取区域码和地名
    private boolean m_bResult = false;
    /**
     * Error text out-parameter shared by database, service and geometry calls on both the worker
     * and UI threads. strCloudAreaCode, strLocationName and returnId are out-parameters filled by
     * addNewCloudQuery and read right after each call.
     */
    StringBuffer strErr = new StringBuffer();
    private StringBuffer strCloudAreaCode = new StringBuffer();
    private StringBuffer strLocationName = new StringBuffer();
    private StringBuffer returnId = new StringBuffer();
    private MyLocationOverlay myLocationOverlay;
    /**
     * True while the template bar is used instead of free drawing. quitAdjust reads it to decide
     * whether tap drawing resumes, and the adjust tool buttons hide or show the template bar only
     * while it is true.
     */
    private boolean mIsDrawMould = false;//是否绘制模板
    /**
     * Template last placed: 0 free drawing, 1 rectangle, 2 corner, 3 convex, 4 spill, the same
     * numbers checkAndNewMould receives. The edge-length editor dispatches on it to move dependent
     * vertices, and the map touch listener only adds or drags vertices by long press while it is
     * 0.
     */
    private int mShapeType = 0;//记录模板的类型
    /**
     * Set by every template builder. The edge-length editor calls the template-specific setters
     * only while this is true and mShapeType is non-zero.
     */
    private boolean mNeedChangeRel = true;
    /**
     * Zoom saved by hiddenLayout together with mCenterPos, and restored with it by
     * showLayoutFromStack.
     */
    private float mZoomLevel;

    // 绘制多边形
    private TapDispatcher mNewPolygonOverlay = null;

    // 点标注
    public LocalVectorDataSource m_vdsPoint = null;
    /**
     * m_vdsLine holds edges, edge-length labels, vertex labels "T1", "T2" and so on, and angle
     * labels. m_vdsPoint holds vertex points; m_vdsPolygon holds polygons, area labels and delete
     * markers; m_vdsCenter holds only the step 1 center marker. Each source backs one of the
     * layers below, created in initLayer.
     */
    public LocalVectorDataSource m_vdsLine = null;
    private LocalVectorDataSource m_vdsPolygon = null;
    private LocalVectorDataSource m_vdsCenter = null;
    public VectorLayer m_layerPoint = null;
    public VectorLayer m_layerLine = null;
    public VectorLayer m_layerPolygon = null;
    public VectorLayer m_layerCenter = null;
    //保存的坐标点
    ArrayList<MapPos> m_pointList = null;
    /**
     * Drawing state for the ring in progress. m_pointList holds positions rounded to 7 decimals,
     * and m_points and m_tps_point hold one entry per position at the same index. Entry i of
     * m_lines and m_texts_dist is the edge from vertex i to i+1; once there are three vertices,
     * the last one closes back to vertex 0. Entry k of m_texts_angle is placed beside vertex k+1
     * and computed from vertices k, k+1 and k+2, wrapping around.
     */
    private ArrayList<Line> m_lines = null;
    private ArrayList<Text> m_texts_dist = null;
    private ArrayList<Text> m_tps_point = null;
    ArrayList<Text> m_texts_angle = null;
    private ArrayList<Point> m_points = null;
    /**
     * m_polygon and m_text_area exist only while the current ring has three or more vertices.
     * clickMap replaces the polygon on every added vertex, and revoke drops both when fewer than
     * three remain.
     */
    private Polygon m_polygon = null;
    private Text m_text_area = null;

    /**
     * True when the last clickMap or updatePos call was refused because the position would fall
     * inside, or conflict with, a saved polygon. It is reset at the start of both methods and read
     * by inputCoor to stop and report.
     */
    private boolean isCover;
    /**
     * Last step of the workflow. When step equals it, the code calls stepFinish instead of
     * advancing, and the step 2 next button shows a different label.
     */
    private int needStep;

    /**
     * Chooses which step 3 tip string is shown, and is passed on to the info popup.
     */
    private boolean hasZs;

    /**
     * Styles built by initGeometryStyle on each setData. Vertices use pointStyle, the newest
     * vertex lastPointStyle and the picked vertex selectPointStyle. selLineStyle marks the edge
     * whose length is being edited, and selPolygonStyle marks the polygon picked for moving.
     */
    private PolygonStyle polygonStyle;
    private PolygonStyle selPolygonStyle;
    private PointStyle pointStyle;
    private PointStyle lastPointStyle;
    private PointStyle selectPointStyle;
    private TextStyle textStyle;
    private TextStyleBuilder angleTextStyleBuilder;
    private LineStyle lineStyle;
    private LineStyle selLineStyle;
    /**
     * Saved rings keyed by a random UUID. savePolygon puts the same id on the map polygon as
     * key_polygon_id and on its delete marker as key_polygon_delete_id, which is how the click
     * handlers find the entry. The map is a Hashtable created lazily in savePolygon; clear and
     * destroyLayout empty it.
     */
    private Map<String, GWMultiPolygon> polygons;
    /**
     * Key in polygons of the saved polygon picked in point or whole adjustment. updatePos,
     * movePoint, quitAdjust and the drag handlers look the entry up with it.
     */
    private String polygonKey;
    /**
     * Result of the send loop in checkXzqAndSendCloudQuery. It is written on the worker thread and
     * read in the UI runnable posted afterwards.
     */
    private boolean isSuccess;
    /**
     * Remember that the user closed a tip, so quitAdjust does not bring plotAreaTip back. setData
     * resets both flags.
     */
    private boolean isGoneTipView;
    private boolean isGoneTipView2;
    // 带选择的点
    private MapPos selectMapPos;
    /**
     * Current picks in adjust modes. selectPolygon is the polygon chosen for moving, selectPoint
     * the Point drawn for the picked vertex, and selectMapPos that vertex's position. The arrow
     * pad and the drag code need all three plus selectPosIndex.
     */
    private Polygon selectPolygon;
    private Point selectPoint;
    //当前操作键
    private int who;

    /**
     * -1 means no vertex is picked. selectLineIndex is the edge index opened in the length dialog.
     */
    private int selectPosIndex = -1;
    private int selectLineIndex = -1;
	private int POINTIN = ConfigZjdCompPlotAreaMgr.DEFAULT;
    /**
     * 1 shows areas in square meters with two decimals. Any other value divides the area by 666.66
     * and shows one decimal with the unit 亩. Example: 1333.32 m² shows as "1333.32平方米", or as
     * "2.0亩" with another unit.
     */
    private int areaUnit = 1;
    /**
     * When true, the map touch listener returns false at once, so the map pans normally and
     * nothing is drawn or dragged. Toggled by iv_map_pan and turned off by every adjust mode and
     * by clear.
     */
    private boolean canPanMap = false;
    /**
     * True after adjust-point picks a vertex, and lets the touch listener drag it. ACTION_UP
     * clears it, so each drag needs a fresh tap on the vertex.
     */
    private boolean canPanPoint = false;
    /**
     * True after a polygon is tapped in whole-move mode. ACTION_UP restores the polygon style and
     * clears it.
     */
    private boolean canPanWhole = false;
    /**
     * Workflow step: 1 picks and checks the center, 2 draws, 3 shows the info popup. clickMap and
     * the map touch listener act only in step 2.
     */
    private int step = 1;

    /**
     * Field names. The code mostly writes the same names as literals, such as "f_shape" and
     * "f_requestid".
     */
    private static final String F_SHAPE = "f_shape", F_SHAPE1 = "f_shape1", F_STATUS = "f_status",
            F_ZDKZXX = "f_zdkzxx", F_LON = "f_lon", F_LAT = "f_lat", F_ID = "f_id",
            F_REQUESTID = "f_requestid";

    /**
     * Task passed in by setData(ConfigTaskInfo, …). Its f_bizid goes into the work-area check, and
     * the object itself is put into the camera intent.
     */
    ConfigTaskInfo taskInfo;
    /**
     * Store for this task's table. It is opened in setData on a database file named after the
     * first task field's table, and used for record updates and media queries.
     */
    ConfigTaskDataManager dataManager;
    private ConfigTaskTuban configTaskTuban;
    /**
     * Text copies of selected task field values, loaded in setData. Shape writes update both this
     * map and the matching TaskField in configTaskTuban. That keeps the values used for refreshes
     * in step with the record that dataManager writes.
     */
    Map<String, String> tuBanKeyValue = new HashMap<String, String>();
    /**
     * Filled by the step 1 work-area check: code and name first, then the village code into
     * xzqdmSysBuf. refreshShape and stepFinish pass all three on to the map layer refresh.
     */
    StringBuffer xzqdmBuf = new StringBuffer();
    StringBuffer xzqmcBuf = new StringBuffer();
    StringBuffer xzqdmSysBuf = new StringBuffer();

    /**
     * Created once by showInfoPop and dropped by destroyLayout. The media callbacks refresh it
     * only while it exists.
     */
    private InfoPopWindow infoPop;
    private SignResultReceiver signResultReciver;
    /**
     * Created lazily by whichever network step runs first, then reused with a new title each time.
     */
    ProgressDialog mProgressDialog;

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; pickPhoto writes the same product inline.
     */
    private final int SIZE10M = 10485760;
    /**
     * Move events counted during a long-press drag, reset on ACTION_UP. isMoved turns true once a
     * long-press move has added the first vertex; later moves then drag it, and ACTION_UP skips
     * the tap path.
     */
    private int count = 0;
    private boolean isMoved = false;
    /**
     * Finger position at the previous event of a whole-polygon drag. Each move applies the offset
     * from it and then replaces it, so offsets add up event by event. Null means the drag began
     * outside the picked polygon.
     */
    private ScreenPos mDownScreenPos = null;
    /**
     * Estimated query time accumulated by newAddAdvCloudInfo. Nothing here resets it, so repeated
     * calls keep adding.
     */
    private int mNeedQueryTime = 0;
    private MapView mMapView;
    /**
     * Base map projection. Positions kept in the lists are in degrees and go through fromWgs84 or
     * toWgs84 whenever they meet map elements or screen positions.
     */
    private Projection m_proj = null;

    /**
     * Acts only on messages with what == 1, and expects msg.obj to be a CloudService. On success
     * it shows a LoadingDialog that an RxJava timer closes on the main thread after 3500 ms,
     * completes the region fields, stores the service with state 0, broadcasts "basic.cloud.add"
     * and leaves the page. On failure it shows strErr for 4000 ms. inputCoor also uses this
     * handler for postDelayed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mProgressDialog.dismiss();
                if (m_bResult) {
                    final LoadingDialog dialog = new LoadingDialog(mContext);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // 3.5 秒后自动关闭提示框
                    Observable.timer(3500L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            dialog.dismiss();
                        }
                    });
                    CloudService cloudService = (CloudService) msg.obj;
                    PubDef.CountyInfo countyInfo = new PubDef.CountyInfo();
                    // The region name is filled only when the county lookup for the returned area
                    // code succeeds; the code itself is set either way.
                    if (UserDbManager.getInstance(mContext)
                            .getCountyNameByCode(strCloudAreaCode.toString(), countyInfo, strErr)) {
                        cloudService.regionName = countyInfo.name;
                    }
                    cloudService.regionCode = strCloudAreaCode.toString();
                    cloudService.state = 0;
                    if (!CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, strErr)) {
                        ToastUtil.showMsg(mContext, "将新增云查询写入数据库失败！---" + String.valueOf(strErr));
                    }
                    mContext.sendBroadcast(new Intent("basic.cloud.add"));
                    backBtnClick();
                } else {
                    mProgressDialog.dismiss();
                    ToastUtil.showMsg(mContext, "新增云查询请求失败：" + String.valueOf(strErr), 4000L);
                }
            }
        }
    };

    // 在屏幕中央生成凸形模板
    private void addNewConvex() {
        // Builds the convex template from fractions of the measured map view: ninths across and
        // sevenths down. For a 900×700 view, x3 to x6 are 300 to 600, y3 = 300, y4 = 400 and yMid
        // = 700 / 14 * 7 = 350. That gives a 300×50 bar with a 100×50 block above it on screen.
        // Heights use int division, so 701 still gives yMid 350. Vertices go through clickMap with
        // the overlap test off, so the template only appears in step 2.
        int height = mMapView.getMeasuredHeight();
        int width = mMapView.getMeasuredWidth();
        int unitX = width / 9;
        int unitY = height / 7;
        float x3 = unitX * 3;
        float x4 = unitX * 4;
        float x5 = unitX * 5;
        float x6 = unitX * 6;
        float yMid = height / 14 * 7;
        float y3 = unitY * 3;
        float y4 = unitY * 4;
        List<MapPos> mouldPosList = new ArrayList<>();
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(x3, yMid)));
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(x3, y4)));
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(x6, y4)));
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(x6, yMid)));
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(x5, yMid)));
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(x5, y3)));
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(x4, y3)));
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(x4, yMid)));
        for (MapPos mapPos : mouldPosList) {
            clickMap(m_proj.toWgs84(mapPos), true);
        }
        // Type and relation flag are set once all vertices are in. From here on the length editor
        // treats the ring as a convex template with its eight vertices in the order listed above.
        mShapeType = 3;
        mNeedChangeRel = true;
    }

    // 在屏幕中央生成拐角模板
    private void addNewCorner() {
        // Corner template from eighths across and sevenths down. For an 800×700 view, x3 = 300,
        // xMid = 400, x5 = 500, y3 = 300, yMid = 350 and y4 = 400. That gives an L shape: a
        // 200×100 block whose top-right 100×50 quarter is left out.
        int height = mMapView.getMeasuredHeight();
        int width = mMapView.getMeasuredWidth();
        int unitX = width / 8;
        int unitY = height / 7;
        float x3 = unitX * 3;
        float x5 = unitX * 5;
        float xMid = width / 2 * 1;
        float y3 = unitY * 3;
        float y4 = unitY * 4;
        float yMid = height / 14 * 7;
        List<MapPos> mouldPosList = new ArrayList<>();
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(x3, y3)));
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(x3, y4)));
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(x5, y4)));
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(x5, yMid)));
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(xMid, yMid)));
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(xMid, y3)));
        for (MapPos mapPos : mouldPosList) {
            clickMap(m_proj.toWgs84(mapPos), true);
        }
        mShapeType = 2;
        mNeedChangeRel = true;
    }

    // 在屏幕中央生成矩形模板
    private void addNewRectangle() {
        // Rectangle template from fifths across and ninths down. For a 1000×900 view, x2 = 400, x3
        // = 600, y4 = 400 and y5 = 500, giving a 200×100 px box. Its vertices run top-left,
        // bottom-left, bottom-right, top-right, the order setRectAngleLine relies on.
        int height = mMapView.getMeasuredHeight();
        int width = mMapView.getMeasuredWidth();
        int unitX = width / 5;
        int unitY = height / 9;
        float x2 = unitX * 2;
        float x3 = unitX * 3;
        float y4 = unitY * 4;
        float y5 = unitY * 5;
        List<MapPos> mouldPosList = new ArrayList<>();
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(x2, y4)));
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(x2, y5)));
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(x3, y5)));
        mouldPosList.add(mMapView.screenToMap(new ScreenPos(x3, y4)));
        for (MapPos mapPos : mouldPosList) {
            clickMap(m_proj.toWgs84(mapPos), true);
        }
        mShapeType = 1;
        mNeedChangeRel = true;
    }

    // 在屏幕中央生成凹形模板
    private void addNewSpill() {
        // Spill template from ninths across and sevenths down, added in the order pos0, pos7 …
        // pos1. For a 900×700 view the ring is (300,300), (300,400), (600,400), (600,300),
        // (500,300), (500,350), (400,350), (400,300). That is a 300×100 block with a 100×50 notch
        // cut down from the middle of its top edge.
        int height = mMapView.getMeasuredHeight();
        int width = mMapView.getMeasuredWidth();
        int unitX = width / 9;
        int unitY = height / 7;
        float x3 = unitX * 3;
        float x4 = unitX * 4;
        float x5 = unitX * 5;
        float x6 = unitX * 6;
        float y3 = unitY * 3;
        float y4 = unitY * 4;
        float yMid = height / 14 * 7;
        MapPos pos0 = mMapView.screenToMap(new ScreenPos(x3, y3));
        MapPos pos1 = mMapView.screenToMap(new ScreenPos(x4, y3));
        MapPos pos2 = mMapView.screenToMap(new ScreenPos(x4, yMid));
        MapPos pos3 = mMapView.screenToMap(new ScreenPos(x5, yMid));
        MapPos pos4 = mMapView.screenToMap(new ScreenPos(x5, y3));
        MapPos pos5 = mMapView.screenToMap(new ScreenPos(x6, y3));
        MapPos pos6 = mMapView.screenToMap(new ScreenPos(x6, y4));
        MapPos pos7 = mMapView.screenToMap(new ScreenPos(x3, y4));
        List<MapPos> mouldPosList = new ArrayList<>();
        mouldPosList.add(pos0);
        mouldPosList.add(pos7);
        mouldPosList.add(pos6);
        mouldPosList.add(pos5);
        mouldPosList.add(pos4);
        mouldPosList.add(pos3);
        mouldPosList.add(pos2);
        mouldPosList.add(pos1);
        for (MapPos mapPos : mouldPosList) {
            clickMap(m_proj.toWgs84(mapPos), true);
        }
        mShapeType = 4;
        mNeedChangeRel = true;
    }

    /**
     * Saves the ring in progress as the tuban shape after a proximity check against its photos.
     * Polygon mode needs three or more vertices that pass PolygonValidator.isValid. The first
     * type-1 media lying 1000 m or more from the ring center opens showDialog and returns, leaving
     * the save to the dialog's buttons. If the media query returns null, strErr is shown and the
     * save goes ahead.
     */
    private void addPlotAreaWKT() {
        ArrayList<MapPos> pendingWKTList = new ArrayList<>();
        if (mType == TYPE_POLYGON) {
            // This is the live m_pointList, not a copy. In point mode the list stays empty, and
            // saveWKT returns without writing.
            pendingWKTList = m_pointList;
            if (pendingWKTList.size() < 3) {
                ToastUtil.showMsg(mContext, "绘制多边形至少需要三个点");
                return;
            }
            if (!PolygonValidator.isValid(m_pointList)) {
                ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                return;
            }
        }
        // Center used for the distance test against the photo positions.
        final MapPos centerPosWgs84 = PointUtil.getCenterPosWgs84(m_proj, pendingWKTList);
        final ArrayList<MapPos> finalPendingWKTList = pendingWKTList;

        List<Media> mediaList = dataManager.selectMediasByGalleryId(tuBanKeyValue.get(F_ID), strErr);
        if (mediaList != null) {
            if (mediaList.size() != 0) {
                for (Media media : mediaList) {
                    if (media.getType() == 1) {
                        // Both positions become GeoPoints and are compared with
                        // Spatialcalculate.toMeters; a distance of exactly 1000.0 already counts
                        // as far.
                        MapPos tempPos = new MapPos(media.getLon(), media.getLat());

                        // 多边形中心与照片位置相距1000米以上时弹窗提示
                        if (Spatialcalculate.toMeters(PubDef.MapPos84ToGeoPoint(centerPosWgs84),
                                PubDef.MapPos84ToGeoPoint(
                                        tempPos)) >= 1000.0F) {
                            final ArrayList<MapPos> tempPendingWkts = finalPendingWKTList;
                            // Only the first far photo matters. The method returns right after
                            // opening the dialog, and nothing is saved until a button is pressed.
                            showDialog(new onCheckListener() {
                                @Override
                                public void onOk() {
                                    saveWKT(tempPendingWkts);
                                }

                                @Override
                                public void onReWrite() {
                                    // plotAreaIvClear is wired in initClick to clear(), which also
                                    // empties every saved polygon.
                                    if (plotAreaIvClear != null) {
                                        plotAreaIvClear.callOnClick();
                                    }
                                }
                            });
                            return;
                        }
                    }
                }
            }
        } else {
            Toast.makeText(mContext, strErr.toString(), Toast.LENGTH_SHORT).show();
        }
        // Reached when no type-1 photo is far away, when there are no photos, or after the failed
        // query above.
        saveWKT(pendingWKTList);
    }

    private boolean isShape1 = false;

    /**
     * Area label for the current ring, placed at the plain mean of its vertices and added to the
     * polygon source. clickMap removes the previous label before calling this.
     */
    private void addAreaTextOverlay() {
        // 面积
        m_text_area = new Text(m_proj.fromWgs84(getAreaTextPos()), textStyle, getAreaTextStr());
        m_vdsPolygon.add(m_text_area);
    }

    /**
     * Builds the delete marker for the current ring but does not add it. It sits at the vertex
     * mean, with 0.000001 added to the Y sum before dividing, so the shift in Y is 0.000001
     * divided by the vertex count. savePolygon calls it before clearing m_pointList. With an empty
     * list both sums divide by zero and give NaN.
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

        MapPos targetPos = m_proj.fromWgs84(new MapPos((sumX) / m_pointList.size(), (sumY + 0.000001) / m_pointList.size()));

        MarkerStyle st = msb.buildStyle();
        Marker polygonDeleteIv = new Marker(targetPos, st);
        return polygonDeleteIv;
    }

    /**
     * 地块角度调整
     */
    private void adjustAngle() {
        // Toggles edge-angle adjustment. A second tap on the selected icon ends the mode through
        // quitAdjust, and another active mode is ended the same way before this one starts.
        if(iv_adjust_angle.isSelected()){
            //已经选中，点击后取消
            quitAdjust(false);
            return;
        }

        if(isAdusting()) {
            quitAdjust(false);
        }

        //尚未勾绘，从图斑已有图形加载
        if((polygons==null || polygons.size()==0) && m_pointList.size()==0) {
            // With nothing drawn, the stored shape is loaded as editable geometry. In GCJ-02 mode
            // a non-empty f_shape_g is used unchanged. Otherwise f_shape1 or f_shape is read, and
            // in GCJ-02 mode each of its vertices is converted from WGS84 to GCJ-02 before being
            // added.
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
                if(isShape1){
                    geoWKT = tuBanKeyValue.get("f_shape1");
                }else {
                    geoWKT = tuBanKeyValue.get("f_shape");
                }
            }
            if (TextUtils.isEmpty(geoWKT)) {
                ToastUtil.showMsgInCenterLong(mContext, "勾绘地块后可进行调整！");
                return;
            }

            // WKT is turned into WKB and read back with JTS. Any exception is shown as a toast,
            // and the mode is not entered.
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
                    // The last ring coordinate repeats the first, so it is skipped: a square
                    // stored as five coordinates becomes four clickMap calls. clickMap does
                    // nothing outside step 2.
                    for (int i = 0; i < tempPointList.size() - 1; i++) {
                        GeoPoint geoPoint = tempPointList.get(i);
                        MapPos mapPos = PubDef.GeoPointToMapPos84(geoPoint);
                        clickMap(mapPos, false);
                    }
                }
            } else if (geoType.equalsIgnoreCase("MultiPolygon")) {
                // Each multipolygon part is fed through clickMap and then saved on its own. After
                // the loop every part sits in polygons and the current ring is empty.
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

        // An angle needs a ring of at least three vertices, unless saved polygons exist.
        if((polygons==null || polygons.size()==0) && (m_pointList==null || m_pointList.size() <3)){
            ToastUtil.showMsg(mContext, "无可调整的角度");
            return;
        }

        // Turns off free panning and marks only the angle icon, which isAdusting then reports as
        // the active mode.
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

        // Line taps now go to a PlotAngleClickListener built with this manager. quitAdjust puts a
        // pass-through handler back.
        m_layerLine.setVectorElementEventListener(new PlotAngleClickListener(this));

        // Taps stop adding vertices while the mode is active.
        mNewPolygonOverlay.setEnabled(false);
    }

    /**
     * Toggles edge-length adjustment. A stored shape is loaded as in adjustAngle; afterwards at
     * least two vertices, or a saved polygon, must exist.
     */
    private void adjustLen() {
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

        // A tapped line is matched against m_lines by comparing the text of each position, so only
        // edges of the current ring respond. Match i is the edge from vertex i to vertex i+1, the
        // last edge closing back to vertex 0.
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
                                if (lineMapPosVector.get(j).toString().equals(clickedLine.getPoses().get(j).toString())) {
                                    count++;
                                }
                            }
                            if (count == lineMapPosVector.capacity()) {
                                selectLineIndex = i;
                                // The edge is highlighted while its dialog is open; both dialog
                                // buttons restore lineStyle.
                                m_lines.get(selectLineIndex).setStyle(selLineStyle);
                                // Dialog creation is posted to the UI thread.
                                ThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final EditDialog dialog = new EditDialog(mContext, "请输入长度（米）", EditorInfo.TYPE_CLASS_NUMBER);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setButtonTexts("取消", "确定");
                                        dialog.setListener(new EditDialog.EditDialogListener() {
                                            @Override
                                            public void onConfirm(EditDialog dialog2, String text) {
                                                dialog.dismiss();
                                                // Text that is not a number reads as 0. Like any
                                                // value not above 0, it leaves the ring unchanged.
                                                float distance = (float) StringUtil.getDouble(text, 0.0);
                                                if(distance>0){
                                                    // Template rings move several vertices so the shape
                                                    // keeps its form. The setters receive the live
                                                    // m_pointList.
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
                                                        // A free ring keeps vertex i fixed and moves vertex
                                                        // i+1 along the edge. Example: with four vertices
                                                        // and edge 3 chosen, the moved vertex is (3 + 1) % 4
                                                        // = 0.
                                                        MapPos pos1 = m_pointList.get(selectLineIndex);
                                                        MapPos pos2 = m_pointList.get((selectLineIndex+1)%m_pointList.size());
                                                        final MapPos newPos = getDistPos(pos1,pos2,distance);
                                                        updatePos((selectLineIndex+1)%m_pointList.size(), newPos);
                                                    }
                                                }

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
                                        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                        window.setAttributes(lp);
                                        dialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                        dialog.show();

                                        // The dialog is prefilled, after it is shown, with the
                                        // current length in meters to two decimals.
                                        float distance = com.garralin.cloudquery_leader.app.Spatialcalculate.
                                                toMetersComplete(PubDef.MapPos84ToGeoPoint(m_pointList.get(selectLineIndex)),
                                                        PubDef.MapPos84ToGeoPoint(m_pointList.get((selectLineIndex+1)%m_pointList.size())));
                                        dialog.setText(new DecimalFormat("##0.00").format(distance));
                                        dialog.setSize(0.85, 0.25);
                                    }
                                });
                                break;
                            }
                        }
                    }
                }
                // After a match the loop breaks; the event still goes to the default handler.
                return super.onVectorElementClicked(vectorElementClickInfo);
            }
        });

        mNewPolygonOverlay.setEnabled(false);
    }


    /**
     * Toggles vertex adjustment. A stored shape is loaded under the same rules as in the other
     * modes, but only when no saved polygon and no current vertex exist. No minimum vertex count
     * is checked afterwards.
     */
    private void adjustPoint() {
        if (iv_adjust_point.isSelected()) {
            quitAdjust(false);
            return;
        }
        if (isAdusting()) {
            quitAdjust(false);
        }
        if (polygons == null || polygons.size() == 0) {
            if (m_pointList.size() == 0) {
                String strWkt = "";
                // a non-empty f_shape_g value is used without coordinate conversion
                boolean bTdtWgs = false;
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
                if (TextUtils.isEmpty(strWkt)) {
                    ToastUtil.showMsgInCenterLong(mContext, "勾绘地块后可进行调整！");
                    return;
                }
                byte[] wkb = GeometryUtil.getWkbFromWkt(strWkt);
                WKBReader wkbReader = new WKBReader();
                Geometry geom = null;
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
                        for (int i = 0; i < geoPoints.size() - 1; i++) {
                            clickMap(PubDef.GeoPointToMapPos84(geoPoints.get(i)), false);
                        }
                    }
                } else if (eType.equalsIgnoreCase("MultiPolygon")) {
                    com.vividsolutions.jts.geom.MultiPolygon multiPolygon = (com.vividsolutions.jts.geom.MultiPolygon) geom;
                    int geoNum = multiPolygon.getNumGeometries();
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

        canPanMap = false;
        iv_map_pan.setSelected(false);
        iv_adjust_point.setSelected(true);
        iv_adjust_len.setSelected(false);
        iv_adjust_angle.setSelected(false);
        iv_adjust_whole.setSelected(false);
        iv_rotate_whole.setSelected(false);
        // Shows the arrow pad that movePoint serves.
        moveView.setVisibility(View.VISIBLE);
        plotAreaTip.setVisibility(View.GONE);
        plotAreaTip2.setVisibility(View.GONE);
        iv_input_coord_group.setVisibility(View.GONE);
        // A vertex tap first repaints the previous pick with its normal style, the newest vertex
        // of a list getting lastPointStyle back. It then looks up the tapped vertex by the text of
        // its position.
        m_layerPoint.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                VectorElement ve = vectorElementClickInfo.getVectorElement();
                com.garralin.mobile.geometry.Geometry geom = ve.getGeometry();
                // The tapped point's WGS84 position is compared by toString with each stored
                // position. A vertex is found only when the projection round trip gives back
                // exactly the stored value.
                MapPos pos = m_proj.toWgs84(geom.getCenterPos());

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

                // POINTIN is reset before the search, and the current ring is searched first.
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
                // Saved polygons are searched only when the current ring has no match. A hit swaps
                // the Point, in both the data source and the polygon's point list, for a new one
                // in the selection style at the same index.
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
                // Dragging needs index, position and Point all set.
                if (selectPosIndex != -1 && selectMapPos != null && selectPoint != null) {
                    canPanPoint = true;
                }
                return super.onVectorElementClicked(vectorElementClickInfo);
            }
        });
        mNewPolygonOverlay.setEnabled(false);
    }

    /**
     * Toggles moving a whole polygon. A stored shape is loaded as in the other modes. The mode is
     * refused when nothing is drawn, or when the current ring has fewer than three vertices and no
     * saved polygon exists.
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
        if ((polygons == null || polygons.size() == 0) && m_pointList.size() == 0) {
            String shape = "";
            // Starts true and is cleared only when f_shape_g is empty, so vertices are converted
            // only for the fallback fields in GCJ-02 mode.
            boolean is_shape_g = true;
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
                        for (int i = 0; i < list.size() - 1; ++i) {//默认闭合点和首点相同
                            MapPos mapPos = PubDef.GeoPointToMapPos84(list.get(i));
                            clickMap(mapPos, false);
                        }
                        savePolygon();
                    }
                }
            }

        }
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

        // A polygon tap picks the polygon to move: the current ring's polygon when its
        // key_polygon_id matches, otherwise the saved entry with that key. Any element carrying a
        // non-empty key enables dragging even when nothing matches; selectPolygon is then null,
        // and a drag moves everything. Elements without the key clear the pick.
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
                selectPolygon = null;
                polygonKey = null;
                return super.onVectorElementClicked(vectorElementClickInfo);
            }
        });

        mNewPolygonOverlay.setEnabled(false);


    }

    /**
     * Paints the newest vertex back to pointStyle. clickMap calls it before adding a vertex, so
     * only the new one shows lastPointStyle.
     */
    private void changeLastPointToNormal() {
        if (m_points != null && m_points.size() > 0 && m_pointList != null && m_pointList.size() > 0) {
            int index = m_points.size() - 1;
            m_points.get(index).setStyle(pointStyle);
        }
    }

    /**
     * Reverse of changeLastPointToNormal. revoke and a refused clickMap use it to give the
     * remaining newest vertex lastPointStyle again.
     */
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
        // Shows the reason in a toast when the ring has fewer than three vertices or
        // PolygonValidator.isValid rejects it.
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
     * Places template 1 rectangle, 2 corner, 3 convex or 4 spill. A non-empty current ring is
     * checked and saved first, so the template becomes the new current ring. In template mode, a
     * current ring that conflicts with a saved polygon blocks the new template.
     */
    private void checkAndNewMould(int type) {
        if (isAdusting()) {
            ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
            return;
        }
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
        // Step 1 check of the map center against the user's work area, done over the network. The
        // center marker and the next step appear only when both the work-area check and the
        // village-code lookup succeed. Otherwise strErr is shown and the step stays at 1.
        if (!mApp.isOnlineLogin()) {

            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        // The center is the map focus in the drawing's degree system. It is kept in centerPos,
        // which the worker thread reads.
        centerPos = m_proj.toWgs84(mMapView.getFocusPos());
        if (centerPos == null) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setTitle("正在检测作业区...");
        mProgressDialog.show();
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                double lon = centerPos.getX();
                double lat = centerPos.getY();
                // The service calls get WGS84 degrees, so a GCJ-02 center is converted first.
                if (mApp.is_gcj02) {
                    MapPos gps84MapPos = GCJ02Util.gcj02ToGps84(centerPos);
                    lon = gps84MapPos.getX();
                    lat = gps84MapPos.getY();
                }
                final boolean _ret = mApp.getSurveyLogic().checkXzqdmByLocation(xzqdmBuf, xzqmcBuf,
                        taskInfo.f_bizid, lon, lat, strErr);
                boolean xzqFlag = false;
                // The village code is requested only when the work-area check passed.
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
                        if (_ret && xzqResulat) {
                            //创建点
                            centerMarker = new Marker(m_proj.fromWgs84(centerPos), getCenterMSB().buildStyle());
                            // The marker goes on the center layer, apart from the drawing sources,
                            // so clear() leaves it in place.
                            m_vdsCenter.add(centerMarker);

                            // f_lon and f_lat are kept in WGS84 even in GCJ-02 mode.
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


    /**
     * Checks the work area from the saved shape's center, then sends one cloud query per
     * configured service under a single request id. The outcome is handled on the UI thread.
     * Requires online login and a network.
     */
    private void checkXzqAndSendCloudQuery() {

        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        boolean netWorkState = ConnectUtil.isNetworkConnected(mContext);
        if (!netWorkState) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;

        }


        // f_shape1 replaces f_shape when isShape1 is set.
        String shape = tuBanKeyValue.get("f_shape");
        if (isShape1)
            shape = tuBanKeyValue.get("f_shape1");
        String finalShape = shape;


        WKTReader wktReader = new WKTReader();
        byte[] mdata = null;
        Geometry newGeometry = null;
        try {
            newGeometry = wktReader.read(shape);
            WKBWriter wkbWriter = new WKBWriter();
            mdata = wkbWriter.write(newGeometry);
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtil.showMsg(mContext, "获取多边形信息失败：" + e.getMessage());
            return;
        }
        if (newGeometry == null) {
            ToastUtil.showMsg(mContext, "获取多边形失败");
            return;
        }
        ArrayList<GeoPoint> list = MapUtil.getGeoPointList(newGeometry);
        if (list == null || list.size() == 0) {
            ToastUtil.showMsgInCenterLong(mContext, "绘制地块信息丢失，请重绘");
            return;
        }

        // 顶点的平均经纬度作为中心点（vx 为经度，vy 为纬度）
        long vxTotal = 0;
        long vyTotal = 0;
        // GeoPoint fields are millionths of a degree. vxTotal collects latitudes and vyTotal
        // longitudes, and the swap below puts longitude back in vx. The sums are divided as longs
        // before scaling: longitudes 116000000 and 116000003 give 232000003 / 2 = 116000001, so vx
        // = 116.000001.
        for (GeoPoint p : list) {
            vxTotal += p.mLat;
            vyTotal += p.mLon;
        }
        double vx = vyTotal / list.size() / 1e6;
        double vy = vxTotal / list.size() / 1e6;

        // A zero coordinate in the center is treated as lost shape data.
        if (vx == 0 || vy == 0) {
            ToastUtil.showMsgInCenterLong(mContext, "绘制地块信息丢失，请重绘");
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setTitle("正在检测作业区...");
        mProgressDialog.show();

        byte[] finalMdata = mdata;
        Geometry finalNewGeometry = newGeometry;
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                boolean checkXzqOk = mApp.getSurveyLogic().checkXzqdmByLocation(xzqdmBuf, xzqmcBuf, taskInfo.f_bizid, vx, vy, strErr);
                if (checkXzqOk) {

                    cloudServices = CloudUtil.getCloudServicesFromNodes(mApp.getCloudNodeList());
                    if (!CollectionUtil.isEmpty(cloudServices)) {
                        // Area in square meters divided by 666.66 and rounded half up to two
                        // decimals. The radius is sqrt(mj / π) of that value. Example: 6666.6 m²
                        // gives mj = 10.00 and radius ≈ 1.78.
                        BigDecimal mBigDecimal = new BigDecimal(MapUtil.getArea(finalShape) / 666.66);
                        mBigDecimal = mBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                        String rid = UUID.randomUUID().toString();
                        String requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
                        // Each service gets its own id but shares rid and requestTime, so the set
                        // belongs to one request.
                        for (CloudService cs : cloudServices) {
                            cs.id = UUID.randomUUID().toString();
                            cs.requestId = rid;
                            cs.bh = "";
                            if (PhoneUtil.isPad(mContext)) {
                                cs.picWidth = 530;
                                cs.picHeight = 426;
                            }
                            cs.type = 2;
                            cs.isCoorTrans = 0;
                            cs.wkt = finalNewGeometry.toText();
                            cs.shape = finalMdata;
                            cs.mj = mBigDecimal.doubleValue();
                            cs.radius = (float) Math.sqrt(Float.parseFloat(String.valueOf(mBigDecimal)) / Math.PI);
                            cs.centerLat = vy * 1.0;
                            cs.centerLon = vx * 1.0;
                            cs.requestTime = requestTime;
                            cs.mod = CloudMod.Gallery.getValue();
                            cs.typeMark = 0;
                        }

                        // 将请求Id添加到任务的字段中
                        List<TaskField> fields = configTaskTuban.getTaskFields();
                        // The request id goes into f_requestid; saveGalleryAndRefresh empties it
                        // again when the send fails.
                        for (TaskField field : fields) {
                            if (field.f_fieldname.equals("f_requestid")) {
                                field.setValue(rid);
                                break;
                            }
                        }

                        isSuccess = true;
                        for (CloudService cs : cloudServices) {
                            // 添加云查询请求
                            String notArrayDataToJson = CloudUtil.changeNotArrayDateToJson(cs);
                            // Services are sent one after another, and the first failure stops the
                            // loop. On success, any temporary local record is deleted and the id
                            // is replaced by the one the service returned.
                            m_bResult = mApp.getSurveyLogic().addNewCloudQuery(cs.id, cs.nodeId, cs.requestId, cs.tag, cs.typeMark,
                                    cs.bh, notArrayDataToJson, cs.centerLon, cs.centerLat, CloudMod.valueOf(cs.mod), strCloudAreaCode,
                                    strLocationName, returnId, strErr);
                            if (m_bResult) {
                                // 将cs的AreaCode和LocationName更改为从服务获取到的真实值
                                PubDef.CountyInfo areaInfo = new PubDef.CountyInfo();
                                if (UserDbManager.getInstance(mContext).getCountyNameByCode(strCloudAreaCode.toString(), areaInfo, strErr)) {
                                    cs.regionName = areaInfo.name;
                                }
                                cs.regionCode = strCloudAreaCode.toString();
                                cs.locationName = strLocationName.toString();
                                if (CloudDbManager.getInstance(mContext).isExistCloudId(cs.id, strErr)) {
                                    CloudDbManager.getInstance(mContext).delCloudServiceFromDb(cs.id, strErr);
                                }
                                // 将Id替换为服务返回的真实Id
                                cs.id = returnId.toString();
                            } else {
                                isSuccess = false;
                                break;
                            }
                        }

                    } else {
                        // No services configured: a resource string is appended to strErr, and the
                        // send counts as failed.
                        strErr.append(mContext.getResources().getString(R.string.cloudusage_notloginyet));
                        isSuccess = false;
                    }

                }
                boolean finalCheckXzqOk = checkXzqOk;
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        // A failed work-area check only shows strErr and keeps the step. A
                        // successful check continues to finishing or advancing whether or not the
                        // send worked.
                        if (finalCheckXzqOk) {
                            if (isSuccess) {
                                for (CloudService cs : cloudServices) {
                                    cs.state = 0;
                                    CloudDbManager.getInstance(mContext).addNewCloudToDb(cs, strErr);

                                }

                                // The record is saved with the new request id before the status
                                // update.
                                boolean ok = dataManager.updateData(configTaskTuban, " f_id =? ",
                                        new String[]{tuBanKeyValue.get("f_id")});
                                if (!ok) {
                                    Log.e("haha", "accept: " + strErr);
                                }

                                String status = tuBanKeyValue.get("f_status");
                                // Status "4" is raised to "5" in both the map and the field, and
                                // the record is saved again; other statuses stay.
                                if (status.equals("4")) {
                                    tuBanKeyValue.put("f_status", "5");


                                    List<TaskField> taskFields = configTaskTuban.getTaskFields();
                                    for (TaskField taskField : taskFields) {
                                        if (taskField.f_fieldname.equals("f_status")) {
                                            taskField.setValue(5);

                                            break;
                                        }

                                    }
                                    dataManager.updateData(configTaskTuban, " f_id =? ",
                                            new String[]{tuBanKeyValue.get("f_id")});
                                }
                                if (step == needStep) {
                                    stepFinish();
                                    return;
                                }
                            } else {
                                // 服务失败
                                if (strErr.toString().contains("云查询权限范围")) {
                                    ToastUtil.showMsgInCenterLongLager(mContext, "请在您所在的辖区权限范围内操作", 17);
                                } else {
                                    ToastUtil.showMsgInCenterLong(mContext, "新增云查询请求失败：" + strErr.toString());
                                }
                                // On a failed send the error was shown above, as a larger centered
                                // message when strErr contains the permission-range phrase. The
                                // request id is then cleared in the record and the workflow moves
                                // on as after success.
                                saveGalleryAndRefresh(configTaskTuban);
                                if (step == needStep) {
                                    stepFinish();
                                    return;
                                }
                            }

                            ++step;
                            refreshStepView();
                        } else {
                            ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                        }
                    }
                });

            }
        });


    }

    /**
     * Removes all drawing: the current ring's lists, every element of the point, line and polygon
     * sources, the adjust icons, the pick and every saved polygon. The center marker, step,
     * POINTIN and mShapeType are left unchanged.
     */
    private void clear() {
        m_pointList.clear();
        m_points.clear();
        m_lines.clear();
        m_texts_dist.clear();
        m_tps_point.clear();
        m_texts_angle.clear();

        m_polygon = null;
        m_text_area = null;
        m_vdsPoint.clear();
        m_vdsLine.clear();
        m_vdsPolygon.clear();

        iv_adjust_point.setSelected(false);
        iv_adjust_len.setSelected(false);
        iv_adjust_angle.setSelected(false);
        iv_adjust_whole.setSelected(false);
        iv_rotate_whole.setSelected(false);


        canPanMap = false;
        iv_map_pan.setSelected(false);

        selectPosIndex = -1;
        selectLineIndex = -1;

        selectPoint = null;
        selectMapPos = null;
        selectPolygon = null;

        if (polygons != null) {
            polygons.clear();
        }


    }
    /**
     * Adds one vertex to the current ring, in step 2 only. Unless ifIgnoreCover is set, the
     * position is refused when it lies inside a saved polygon or makes the ring conflict with one.
     * The extended list must then pass PolygonValidator.isValidPointList, or the vertex is taken
     * out again. On success the point, its label and the changed edges, angle labels, polygon and
     * area label are added.
     */
    private void clickMap(MapPos pos, boolean ifIgnoreCover){
        if (step != 2) {
            return;
        }

        Log.i("haha", "clickMap: x=" + pos.getX() + ", y=" + pos.getY());
        // Coordinates are rounded to 7 decimals by formatting with Locale.US and parsing back,
        // falling back to the raw value: 116.123456789 becomes 116.1234568. updatePos rounds the
        // same way, so stored positions compare equal as text.
        MapPos pos84 = new MapPos(StringUtil.getDouble(String.format(Locale.US, "%.7f", pos.getX()), pos.getX()),
                StringUtil.getDouble(String.format(Locale.US, "%.7f", pos.getY()), pos.getY()));
        isCover = false;
        isIllegal = false;

        // 判断点位落到的多边形
        if (!ifIgnoreCover && polygons != null && polygons.size() != 0) {
            Set<Map.Entry<String, GWMultiPolygon>> entrySet = polygons.entrySet();
            for (Map.Entry<String, GWMultiPolygon> entry : entrySet) {
                GWMultiPolygon multiPolygon = entry.getValue();
                // isNewPosLegal receives the list before the new vertex is added.
                isCover = !isNewPosLegal(pos84, multiPolygon, m_pointList);
                if (isCover) {
                    // The toast is posted to the UI thread because clickMap also runs from dialog
                    // and input callbacks.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMsg(mContext, "绘制的多边形相交");
                        }
                    });
                    return;
                }
            }
        }

        changeLastPointToNormal();

        //添加作业区点位
        m_pointList.add(pos84);
        Point pt = new Point(m_proj.fromWgs84(pos84), lastPointStyle);
        // 判断点位是否合法
        if (PolygonValidator.isValidPointList(m_pointList)) {
            m_points.add(pt);
            m_vdsPoint.add(pt);
            // Labels count from 1: the first vertex is "T1".
            Text tp = getTextPoint(pos84, m_pointList.size());
            m_tps_point.add(tp);
            m_vdsLine.add(tp);

            //去掉第1个顶点连成的线及文字
            if (m_lines.size() > 2) {
                // With three or more edges, the last one is the closing edge to vertex 0. It and
                // its length label are removed so the new vertex can go in before the closing
                // edge.
                m_vdsLine.remove(m_lines.get(m_lines.size() - 1));
                m_lines.remove(m_lines.size() - 1);
            }

            if (m_texts_dist.size() > 2) {
                m_vdsLine.remove(m_texts_dist.get(m_texts_dist.size() - 1));
                m_texts_dist.remove(m_texts_dist.size() - 1);
            }

            // Edge from the previous vertex to the new one.
            if (m_pointList.size() >= 2) {
                MapPos mp1 = m_pointList.get(m_pointList.size() - 2);
                MapPos mp2 = m_pointList.get(m_pointList.size() - 1);

                Line line = MapUtil.getLine(m_proj, mp1, mp2, lineStyle);
                Text tlp = getDistText(mp1, mp2);
                m_lines.add(line);
                m_texts_dist.add(tlp);
                m_vdsLine.add(line);
                m_vdsLine.add(tlp);
            }

            //添加第1个顶点连成的线及文字
            if (m_pointList.size() > 2) {
                // From three vertices on, a closing edge from the new vertex back to vertex 0 is
                // added.
                MapPos mp1 = m_pointList.get(m_pointList.size() - 1);
                MapPos mp2 = m_pointList.get(0);

                Line line = MapUtil.getLine(m_proj, mp1, mp2, lineStyle);
                Text tlp = getDistText(mp1, mp2);
                m_lines.add(line);
                m_texts_dist.add(tlp);
                m_vdsLine.add(line);
                m_vdsLine.add(tlp);

                // From four vertices on, the two angle labels that used the old closing edge are
                // dropped and rebuilt below; the entry beside vertex 1 stays.
                if (m_pointList.size() > 3) {
                    //去掉上两个角度值
                    int size = m_texts_angle.size();
                    m_vdsLine.remove(m_texts_angle.get(size - 1));
                    m_vdsLine.remove(m_texts_angle.get(size - 2));
                    m_texts_angle.remove(size - 1);
                    m_texts_angle.remove(size - 2);
                }

                // Rebuilds entries size-3, size-2 and size-1. With four vertices these are entries
                // 1, 2 and 3, placed beside vertices 2, 3 and 0.
                mp1 = m_pointList.get((m_pointList.size() - 3 + 1) % m_pointList.size());
                mp2 = m_pointList.get(m_pointList.size() - 3);
                MapPos mp3 = m_pointList.get((m_pointList.size() - 3 + 2) % m_pointList.size());

                Text angle_text = getAngleText(new EPSG4326(), mp1, mp2, mp3, m_pointList.size() - 3);

                m_texts_angle.add(angle_text);
                m_vdsLine.add(angle_text);

                mp1 = m_pointList.get((m_pointList.size() - 2 + 1) % m_pointList.size());
                mp2 = m_pointList.get(m_pointList.size() - 2);
                mp3 = m_pointList.get((m_pointList.size() - 2 + 2) % m_pointList.size());

                angle_text = getAngleText(new EPSG4326(), mp1, mp2, mp3, m_pointList.size() - 2);

                m_texts_angle.add(angle_text);
                m_vdsLine.add(angle_text);

                mp1 = m_pointList.get((m_pointList.size() - 1 + 1) % m_pointList.size());
                mp2 = m_pointList.get(m_pointList.size() - 1);
                mp3 = m_pointList.get((m_pointList.size() - 1 + 2) % m_pointList.size());

                angle_text = getAngleText(new EPSG4326(), mp1, mp2, mp3, m_pointList.size() - 1);

                m_texts_angle.add(angle_text);
                m_vdsLine.add(angle_text);
            }

            if (m_pointList.size() >= 3) {
                if (m_polygon != null) {
                    m_vdsPolygon.remove(m_polygon);
                }

                if (m_text_area != null) {
                    m_vdsPolygon.remove(m_text_area);
                }

                // The polygon is rebuilt for every vertex with a new random key_polygon_id.
                // savePolygon later builds its own polygon with the id used in polygons.
                m_polygon = MapUtil.getPolygon(m_proj, m_pointList, polygonStyle);
                //给多边形增加metadata
                m_polygon.setMetaDataElement("key_polygon_id", new Variant(UUID.randomUUID().toString()));
                if (m_polygon != null) {
                    m_vdsPolygon.add(m_polygon);
                }

                this.addAreaTextOverlay();
            }
        } else {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                }
            });
            //不合法的点位要去掉

            isIllegal = true;
            // The refused position is taken out again. The previous newest vertex, repainted
            // above, gets lastPointStyle back.
            m_pointList.remove(pos84);
            this.changeNormalPointToLast();
        }
    }

    /**
     * Removes every element of one saved polygon from the three data sources, then its entry in
     * polygons by uuid.
     */
    private void delGwMultiPolygon(GWMultiPolygon multiPolygon){
        m_vdsPolygon.remove(multiPolygon.getDelelteMarker());
        m_vdsPolygon.remove(multiPolygon.getPolygon());
        m_vdsPolygon.remove(multiPolygon.getAreaTx());

        List<Line> lines = multiPolygon.getLines();
        List<Text> distTexts = multiPolygon.getDistTexts();
        List<Text> angleTexts = multiPolygon.getAngleTexts();

        for (Line line : lines) {
            m_vdsLine.remove(line);
        }
        for (Text distText: distTexts) {
            m_vdsLine.remove(distText);
        }
        for (Text angleText : angleTexts) {
            m_vdsLine.remove(angleText);
        }
        List<Point> points = multiPolygon.getPoints();
        for (Point point : points) {
            m_vdsPoint.remove(point);
        }
        polygons.remove(multiPolygon.getUuid());
    }


    /**
     * 手动完成绘制，并检测作业区
     */
    private void finishAndSendCloud() {
        //本地登录状态，不支持该功能
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        //断网情况下直接提示用户
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        // Sends the final shape for the work-area check. In polygon mode an empty current ring is
        // accepted only when saved polygons exist; otherwise the ring needs three vertices that
        // pass isValidPolygon. In point mode a ring of positions around the map focus stands in
        // for the shape.
        ArrayList<MapPos> pts = new ArrayList<>();
        if (mType == 2) {
            pts = m_pointList;
            if (pts.size() == 0) {
                if (polygons == null || polygons.size() == 0) {
                    ToastUtil.showMsg(mContext, "绘制多边形至少需要三个点");
                    return;
                }
            } else if (pts.size() < 3) {
                ToastUtil.showMsg(mContext, "绘制多边形至少需要三个点");
                return;
            } else if (!PolygonValidator.isValidPolygon(m_pointList)) {
                ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                return;
            }
        } else if (mType == 1) {
            // 圆形
            //半径200m
            int[] location = new int[2];
            new_plot_point_center_iv.getLocationOnScreen(location);
            LogUtils.i("point", "" + mMapView.getFocusPos().getX() + mMapView.getFocusPos().getY());
            GeoPoint focusPoint = PubDef.getGeoPointFromPosOnMap(m_proj, mMapView.getFocusPos());
            float radius = com.garralin.cloudquery_leader.app.Spatialcalculate.getDistOnMap(focusPoint, 200);
            MapPos centerPos = mMapView.getFocusPos();
            // Point mode: positions at angles k·π/20 from k = 1 while the accumulated angle stays
            // at or below 2π, about 40 positions. Each is the focus offset by the radius, 200
            // converted by getDistOnMap, with sin on x and cos on y, then turned into degrees.
            for (double i = Math.PI / 20; i <= 2 * Math.PI; i += Math.PI / 20) {
                MapPos pt = new MapPos(centerPos.getX() + radius * Math.sin(i),
                        centerPos.getY() + radius * Math.cos(i));
                pts.add(PubDef.MapPosMecToPos84(pt));
            }
        }
        // The center is taken over the current ring and all saved polygons together.
        ArrayList<MapPos> allPts = new ArrayList<>();
        allPts.addAll(pts);
        if (polygons != null && polygons.size() > 0) {
            Set<String> strings = polygons.keySet();
            for (String key : strings) {
                allPts.addAll(polygons.get(key).getPosList());
            }
        }
        MapPos centerPos84 = PointUtil.getCenterPosWgs84(m_proj, allPts);
        //经纬度如果是GCJ02坐标系，则转成WGS84去使用
        if (mApp.is_gcj02) {
            centerPos84 = GCJ02Util.gcj02ToGps84(centerPos84);
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setTitle("正在检测作业区...");
        mProgressDialog.show();
        // The check runs on a worker thread in a PlotAreaCheckTask given this manager, the center
        // in WGS84 and the current point list.
        ThreadUtil.runOnSubThreadC(new PlotAreaCheckTask(ConfigZjdCompPlotAreaMgr.this, centerPos84, pts));
    }



    /**
     * Parses a coordinate string into lon/lat pairs appended to pointList. Every unsigned decimal
     * number counts, so commas, spaces and minus signs are ignored: "116.1,39.1 116.2,39.1
     * 116.2,39.2" gives three pairs. No numbers, or an odd count, is refused.
     */
    private boolean formatCoor(String s, List<MapPos> pointList) {
        List<Double> array = new ArrayList<>();
        Pattern p = Pattern.compile("\\d+(\\.\\d+)?");
        Matcher m = p.matcher(s);
        while (m.find()) {
            String num = m.group(0);
            array.add(Double.parseDouble(num));
        }
        if (array.size() == 0 || (array.size() % 2) == 1) {
            ToastUtil.showMsgInCenterShort(mContext, "请输入正确的坐标");
            return false;
        }

        // With more than three numbers, a last pair equal to the first pair is a repeated closing
        // point and is dropped.
        if (array.size() > 3 && array.get(0).equals(array.get(array.size() - 2))
                && array.get(1).equals(array.get(array.size() - 1))) {
            array.remove(array.size() - 1);
            array.remove(array.size() - 1);
        }

        // Longitudes must lie in 70 to 140 and latitudes in 0 to 60. Pairs already appended stay
        // in pointList when a later pair is refused.
        for (int i = 0; i < array.size(); ) {
            if (array.get(i) < 70 || array.get(i) > 140) {
                ToastUtil.showMsgInCenterShort(mContext, "请输入正确范围的坐标");
                return false;
            }
            if (array.get(i + 1) < 0 || array.get(i + 1) > 60) {
                ToastUtil.showMsgInCenterShort(mContext, "请输入正确范围的坐标");
                return false;
            }
            pointList.add(new MapPos(array.get(i), array.get(i + 1)));
            i += 2;
        }
        // The whole list must also pass isValidPointList.
        if (!PolygonValidator.isValidPointList(pointList)) {
            ToastUtil.showMsgInCenterShort(mContext, "请输入正确的坐标");
            return false;
        }

        return true;
    }

    /**
     * Point dist meters from dotpos at bearing angle, clockwise from map north: sin moves x and
     * cos moves y. The meters are converted to map units at dotpos with getDistOnMap. Example:
     * angle 90 moves purely along +x.
     */
    final MapPos getAnglePos84(MapPos dotpos, float angle, float dist) {
        GeoPoint pos = PubDef.MapPos84ToGeoPoint(dotpos);
        double rad = Math.toRadians(angle);
        float distMap = com.garralin.cloudquery_leader.app.Spatialcalculate.getDistOnMap(pos, dist);

        MapPos mp = m_proj.fromWgs84(dotpos);
        MapPos mp1 = new MapPos(mp.getX() + distMap * Math.sin(rad), mp.getY() + distMap * Math.cos(rad));
        return m_proj.toWgs84(mp1);
    }

    /**
     * Angle label computed from mp1, mp2 and mp3, with two decimals and a degree sign, placed
     * beside mp1. The anchor follows orientation(mp1→mp2) + angle/2, modulo 360, over eight
     * sectors; for example 90 gives anchor (-1, 0). The shared angleTextStyleBuilder is changed
     * and built right away.
     */
    private Text getAngleText(Projection proj, MapPos mp1, MapPos mp2, MapPos mp3, int index) {
        double angle = com.garralin.cloudquery_leader.app.Spatialcalculate.getAngleInDegree(proj, mp1, mp2, mp3);

        DecimalFormat df = new DecimalFormat("##0.00");
        String str_angle = df.format(angle) + "°";

        double rotation = (com.garralin.cloudquery_leader.app.Spatialcalculate.getOrientationInDegree(proj, mp1, mp2) + angle / 2) % 360;

        // Java's % keeps the sign, so a negative sum falls into this first branch because it is ≤
        // 15.
        if (rotation > 345 || rotation <= 15) {
            this.angleTextStyleBuilder.setAnchorPointX(0);
            this.angleTextStyleBuilder.setAnchorPointY(-1);
        } else if (rotation <= 75) {
            this.angleTextStyleBuilder.setAnchorPointX(-1);
            this.angleTextStyleBuilder.setAnchorPointY(-1);
        } else if (rotation <= 105) {
            this.angleTextStyleBuilder.setAnchorPointX(-1);
            this.angleTextStyleBuilder.setAnchorPointY(0);
        } else if (rotation <= 165) {
            this.angleTextStyleBuilder.setAnchorPointX(-1);
            this.angleTextStyleBuilder.setAnchorPointY(1);
        } else if (rotation <= 195) {
            this.angleTextStyleBuilder.setAnchorPointX(0);
            this.angleTextStyleBuilder.setAnchorPointY(1);
        } else if (rotation <= 255) {
            this.angleTextStyleBuilder.setAnchorPointX(1);
            this.angleTextStyleBuilder.setAnchorPointY(1);
        } else if (rotation <= 285) {
            this.angleTextStyleBuilder.setAnchorPointX(1);
            this.angleTextStyleBuilder.setAnchorPointY(0);
        } else {
            this.angleTextStyleBuilder.setAnchorPointX(1);
            this.angleTextStyleBuilder.setAnchorPointY(-1);
        }

        Log.i("haha", "getAngleText: " + str_angle);
        Text text = new Text(m_proj.fromWgs84(this.getAngleTextPos84(proj, mp1, mp2, mp3)), this.angleTextStyleBuilder.buildStyle(), str_angle);
        // The index records which list entry the label belongs to.
        text.setMetaDataElement("key_angle", new Variant(index));
        return text;
    }

    /**
     * Angle label position: 3 units from mp1 along the same direction as the anchor. When proj is
     * EPSG4326, as at every call here, mp1 is converted to EPSG3857 first, so the 3 is in that
     * projection's units. The result is converted back with m_proj.
     */
    private MapPos getAngleTextPos84(Projection proj, MapPos mp1, MapPos mp2, MapPos mp3) {
        double rotation = (com.garralin.cloudquery_leader.app.Spatialcalculate.getOrientationInDegree(proj, mp1, mp2) + com.garralin.cloudquery_leader.app.Spatialcalculate.getAngleInDegree(proj, mp1, mp2, mp3) / 2) % 360;
        double rad = Math.toRadians(rotation);
        MapPos rpos = mp1;
        //如果当前图层是4326，转到3857来计算
        if (proj instanceof EPSG4326) {
            EPSG3857 sproj3857 = new EPSG3857();
            rpos = sproj3857.fromWgs84(rpos);
        }

        double distMap = 3;
        double x = rpos.getX() + distMap * Math.sin(rad);
        double y = rpos.getY() + distMap * Math.cos(rad);

        return m_proj.toWgs84(new MapPos(x,y));
    }

    /**
     * Area label for a saved ring, placed at MapUtil.getCenterPos of its vertices; the unit
     * follows areaUnit as in getAreaTextStr.
     */
    private Text getAreaTextOverlay(List<MapPos> pts) {
        DecimalFormat df = new DecimalFormat("##0.0");
        DecimalFormat df2 = new DecimalFormat("##0.00");
        return new Text(m_proj.fromWgs84(MapUtil.getCenterPos(pts)), textStyle, areaUnit == 1 ?
                df2.format(Spatialcalculate.toAreaMapPos(pts)) + "平方米" : df.format(Spatialcalculate.toAreaMapPos(pts) / 666.66) + "亩");
    }

    /**
     * Uses the current ring.
     */
    private MapPos getAreaTextPos() {
        return getAreaTextPos(m_pointList);
    }






    /**
     * Plain mean of the vertex coordinates, or null for a null or empty list. Example: (0,0),
     * (2,0), (2,2), (0,2) give (1,1).
     */
    private MapPos getAreaTextPos(List<MapPos> lstPoint) {

        if (lstPoint == null || lstPoint.size() == 0)
            return null;

        double dSumX = 0, dSumY = 0;
        for (MapPos item : lstPoint) {
            dSumX += item.getX();
            dSumY += item.getY();
        }
        return new MapPos(dSumX / lstPoint.size(), dSumY / lstPoint.size());
    }

    private String getAreaTextStr() {
        return getAreaTextStr(m_pointList);
    }

    /**
     * Area text from Spatialcalculate.toAreaMapPos: square meters with two decimals when areaUnit
     * is 1, otherwise divided by 666.66 with one decimal.
     */
    private String getAreaTextStr(List<MapPos> lstPoint) {

        DecimalFormat df = new DecimalFormat("##0.0");
        DecimalFormat df2 = new DecimalFormat("##0.00");

        if (areaUnit == 1) {
            return df2.format(Spatialcalculate.toAreaMapPos(lstPoint)) + "平方米";
        } else {
            return df.format(Spatialcalculate.toAreaMapPos(lstPoint) / 666.66) + "亩";
        }

    }




    /**
     * Style for the step 1 center marker, anchored at (0,0) and scaled with screen density.
     */
    private MarkerStyleBuilder getCenterMSB() {
        MarkerStyleBuilder centerMSB = new MarkerStyleBuilder();
        centerMSB.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.ic_img_marker_change_center));
        centerMSB.setScaleWithDPI(true);
        centerMSB.setSize(18);
        centerMSB.setAnchorPoint(0, 0);
        return centerMSB;
    }




    // 从起点沿指向终点的方向取给定距离(米)处的点,WGS84坐标
    private MapPos getDistPos(MapPos mapposstart, MapPos mapposend, float distance) {

        // Position distance meters from mapposstart toward mapposend. When the edge already
        // measures within 0.1 m of the target, mapposend comes back unchanged.
        GeoPoint gpstart = PubDef.MapPos84ToGeoPoint(mapposstart);
        GeoPoint gpend = PubDef.MapPos84ToGeoPoint(mapposend);

        float dist = com.garralin.cloudquery_leader.app.Spatialcalculate.toMetersComplete(gpstart, gpend);

        if (Math.abs(dist - distance) <= 0.1)
            return mapposend;

        // Two helper points split the edge. gpZeropos has the end latitude and start longitude,
        // and gpdist the start latitude and end longitude, so xdistance is the east-west
        // separation and ydistance the north-south separation, both in meters.
        GeoPoint gpZeropos = new GeoPoint(gpend.getLatitudeE6(), gpstart.getLongitudeE6());
        GeoPoint gpdist = new GeoPoint(gpstart.getLatitudeE6(), gpend.getLongitudeE6());

        double xdistance = Spatialcalculate.toMeters(gpend, gpZeropos);

        double ydistance = Spatialcalculate.toMeters(gpend, gpdist);

        // atan2(x, y) gives a bearing from north in the first quadrant. Example: start (116.0,
        // 39.0) and end (116.001, 39.0) give y = 0 and bearing π/2, pure +x, and no branch below
        // applies.
        double radian = Math.atan2(xdistance, ydistance);

        // Start east and north of end gives π + r. Start east and not north gives -r. Otherwise
        // start north gives π - r, and anything else keeps r.
        if (gpstart.getLongitudeE6() > gpend.getLongitudeE6()) {
            if (gpstart.getLatitudeE6() > gpend.getLatitudeE6()) {
                radian = Math.PI + radian;
            } else {
                radian = -radian;
            }
        } else {
            if (gpstart.getLatitudeE6() > gpend.getLatitudeE6()) {
                radian = Math.PI - radian;
            }
        }

        // The distance is converted to map units at the start point, and the offset is applied in
        // map coordinates before converting back to degrees.
        double distwgs84 = com.garralin.cloudquery_leader.app.Spatialcalculate.getDistOnMap(gpstart, distance);
        MapPos mapposmain = m_proj.fromWgs84(mapposstart);
        MapPos mapposresult = new MapPos(mapposmain.getX() + distwgs84 * Math.sin(radian), mapposmain.getY() + distwgs84 * Math.cos(radian));

        Log.i("haha", "getDistPos: before=" + dist + ", after=" + Spatialcalculate.toMeters(gpstart, PubDef.MapPos84ToGeoPoint(m_proj.toWgs84(mapposresult))));


        return m_proj.toWgs84(mapposresult);
    }



    /**
     * Edge length label at the midpoint of the degree coordinates.
     */
    private Text getDistText(MapPos mapposstart, MapPos mapposend) {
        MapPos mappos = new MapPos((mapposstart.getX() + mapposend.getX()) / 2, (mapposstart.getY() + mapposend.getY()) / 2);
        return new Text(m_proj.fromWgs84(mappos), getDistTextStyle(mapposstart, mapposend), getDistTextStr(mapposstart, mapposend));
    }

    private MapPos getDistTextPos84(MapPos mapposstart, MapPos mapposend) {
        MapPos mappos = new MapPos((mapposstart.getX() + mapposend.getX()) / 2, (mapposstart.getY() + mapposend.getY()) / 2);
        return mappos;
    }

    /**
     * Edge length text: meters with two decimals, or kilometers once above 1000 m. Example: 856.2
     * m gives "856.20米" and 1500 m gives "1.50千米".
     */
    private String getDistTextStr(MapPos mapposstart, MapPos mapposend) {


        DecimalFormat df = new DecimalFormat("##0.00");

        float distance = com.garralin.cloudquery_leader.app.Spatialcalculate.toMetersComplete(PubDef.MapPos84ToGeoPoint(mapposstart), PubDef.MapPos84ToGeoPoint(mapposend));

        if (distance > 1000) {
            return df.format(distance / 1000) + "千米";
        } else {
            return df.format(distance) + "米";
        }

    }

    /**
     * Edge label style with a 4 dip font converted to pixels. When the step 1 center is known,
     * each anchor component is -1 if the center's coordinate is smaller than the midpoint's and 1
     * otherwise. Without a center the builder's default anchor remains.
     */
    private TextStyle getDistTextStyle(MapPos mapposstart, MapPos mapposend) {

        TextStyleBuilder tsb = new TextStyleBuilder();
        tsb.setFontSize(DensityUtil.dip2px(mContext, 4));
        tsb.setStrokeWidth(DensityUtil.dip2px(mContext, 0.01f));
        tsb.setStrokeColor(new Color(0xFF24FF00));
        tsb.setColor(new Color(0xFF24FF00));
        tsb.setHideIfOverlapped(false);
        tsb.buildStyle();

        MapPos ptCenter = new MapPos((mapposstart.getX() + mapposend.getX()) / 2, (mapposstart.getY() + mapposend.getY()) / 2);

        if (centerPos != null) {
            int posx = centerPos.getX() < ptCenter.getX() ? -1 : 1;
            int posy = centerPos.getY() < ptCenter.getY() ? -1 : 1;
            tsb.setAnchorPoint(posx, posy);
        }

        return tsb.buildStyle();

    }

/*****************
 * 工具方法
 *****************/

    private String getDistplayAnalyzeTypeJson(String strDist) {

        // JSON with one entry: the display name of analysis mode 1 mapped to strDist. A
        // JSONException is only printed, and the object is returned without that entry.
        JSONObject object = new JSONObject();

        try {
            object.put(CloudAnalyzeMode.getCloudAnalyzeModeName(mContext, 1), strDist);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();

    }


    /**
     * Next serial number: the last stored one plus one.
     */
    private int getNewCloudBh() {
        int cloudBh = CloudDbManager.getInstance(mContext).getLastCloudBh(strErr);
        return cloudBh + 1;
    }

    /**
     * Vertex label "T" followed by the 1-based sequence number.
     */
    private  Text getTextPoint(MapPos mapPos, int seq) {
        return new Text(m_proj.fromWgs84(mapPos), getTextPointStyle(mapPos), "T"+seq);
    }

    /**
     * Vertex label style. Anchors follow the step 1 center as in getDistTextStyle, compared with
     * the vertex itself.
     */
    private TextStyle getTextPointStyle(MapPos mapposstart) {

        TextStyleBuilder tsb = new TextStyleBuilder();
        tsb.setFontSize(DensityUtil.dip2px(mContext, 6));
        tsb.setStrokeWidth(DensityUtil.dip2px(mContext, 0.01f));
        tsb.setStrokeColor(new Color(0xFFF7B51C));
        tsb.setColor(new Color(0xFFF7B51C));
        tsb.setHideIfOverlapped(false);
        tsb.buildStyle();


        if (centerPos != null) {
            int posx = centerPos.getX() < mapposstart.getX() ? -1 : 1;
            int posy = centerPos.getY() < mapposstart.getY() ? -1 : 1;
            tsb.setAnchorPoint(posx, posy);
        }

        return tsb.buildStyle();

    }

    /**
     * Wires the page buttons. Undo, save, finish, coordinate input, point mode, template switches
     * and step buttons are refused with a toast while an adjust tool is selected.
     */
    private void initClick() {
        plotAreaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        plotAreaIvLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching layers clears the drawing, so it is only offered in step 1.
                if (step != 1) {
                    ToastUtil.showMsgInCenterLong(mContext , "请在第一步切换图层");
                    return;
                }

                showPopLayer(v);
            }
        });

        plotAreaTip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the second tip opens coordinate input through the same click handler.
                iv_input_coord_group.callOnClick();
            }
        });
        plotAreaTipCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plotAreaTip.setVisibility(View.GONE);
                // Remembered so quitAdjust does not bring the tip back.
                isGoneTipView = true;
            }
        });
        plotAreaTipCloseIv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plotAreaTip2.setVisibility(View.GONE);
                isGoneTipView2 = true;
            }
        });
        plotAreaIvRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                } else {
                    revoke();
                }
            }
        });

        plotAreaIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also triggered by the redraw button of the photo distance dialog.
                clear();
            }
        });

        plotAreaIvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                } else {
                    // Saves the current ring as the tuban shape; see addPlotAreaWKT.
                    addPlotAreaWKT();
                }
            }
        });

        plotAreaFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                } else {
                    finishAndSendCloud();
                }
            }
        });

        iv_input_coord_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                } else {
                    // Typed coordinates replace everything drawn so far.
                    clear();
                    inputCoor();
                }
            }
        });

        iv_switch_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                } else {
                    // Clears the drawing and switches to point mode, which centers the map on the
                    // current location.
                    clear();
                    setData(1);
                }
            }
        });

        drawMouldIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                    return;
                }

                if (mType != 2) return;
                // A non-empty ring must be a valid polygon and is saved before the switch; an
                // invalid ring keeps the current mode.
                if (CollectionUtil.isNotEmpty(m_pointList)) {
                    //存wkt
                    if (checkIsPolygon()) {
                        savePolygon();
                    } else {
                        return;
                    }
                }
                //切wkt
                drawMouldIv.setVisibility(View.GONE);
                // Template mode hides undo, shows the template bar and disables tap drawing.
                plotAreaIvRevoke.setVisibility(View.GONE);
                drawSelfIv.setVisibility(View.VISIBLE);
                deleteShapeIv.setVisibility(View.VISIBLE);
                mouldView.setVisibility(View.VISIBLE);
                mIsDrawMould = true;
                mNewPolygonOverlay.setEnabled(false);
            }
        });

        drawSelfIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                    return;
                }

                if (mType != 2) return;
                if (CollectionUtil.isNotEmpty(m_pointList)) {
                    //存wkt
                    if (checkIsPolygon()) {
                        savePolygon();
                    } else {
                        return;
                    }
                }
                //切wkt
                drawMouldIv.setVisibility(View.VISIBLE);
                plotAreaIvRevoke.setVisibility(View.VISIBLE);
                drawSelfIv.setVisibility(View.GONE);
                deleteShapeIv.setVisibility(View.GONE);
                mouldView.setVisibility(View.GONE);
                mIsDrawMould = false;
                mNewPolygonOverlay.setEnabled(true);
                // Free drawing clears the template type, so later edge edits move one vertex only.
                mShapeType = 0;
            }
        });
        iv_multipolygon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                    return;
                }

                if (mType != 2) return;
                // Saves the current ring as a separate polygon so another can be started. With
                // only saved polygons and an empty ring, checkIsPolygon reports too few points and
                // nothing changes.
                if ((polygons == null || polygons.size() == 0) && CollectionUtil.isEmpty(m_pointList)) {
                    //提示
                    ToastUtil.showMsgInCenterShort(mContext, "请先勾绘地块");
                }else {
                    //存wkt
                    if (checkIsPolygon()) {
                        savePolygon();
                    } else {
                        return;
                    }

                }

            }
        });

        map_iv_locate_work_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the work-area locator to center the map on the user's work area.
                if (!mUiMgr.getWorkAreaLocator().locateToMyWorkArea()) {
                    ToastUtil.showMsgInCenterLong(mContext , "抱歉，未获取到您的作业区！");
                }
            }
        });

        plot_area_back_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                    return;
                }

                //进入到上一步 需要清除本步骤数据
                if (step == 2) {
                    //第二步回退到第一步，需要清除
                    clear();
                    // Leaving step 2 discards the drawing and the center marker. Clearing
                    // centerPos also stops labels from anchoring to it.
                    if (centerMarker != null) {
                        m_vdsCenter.remove(centerMarker);
                        centerMarker = null;
                        centerPos = null;
                    }
                }
                if (step > 1) {
                    step--;
                    refreshStepView();
                } else {
                    // In step 1, back leaves the page.
                    backBtnClick();
                }
            }
        });

        plot_area_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                    return;
                }
                // Step 1 advances only after the asynchronous center check succeeds.
                if (step == 1) {
                    //选择中心点 选择完成后才能进入第二步
                    checkCenterPointInWorkArea();
                } else if (step == 2) {
                    int size = m_pointList.size();
                    // && binds tighter than ||. A valid ring of three or more vertices, or any
                    // saved polygon, sends the shape; otherwise the step ends or advances without
                    // one.
                    if (size >= 3 && PolygonValidator.isValid(m_pointList) || polygons != null && polygons.size() > 0) {
                        //绘制线或者面 直接结束布设
                        finishAndSendCloud();
                    } else {
                        if (step == needStep) {
                            stepFinish();
                        } else {
                            step++;
                            refreshStepView();
                        }
                    }
                } else if (step == 3) {
                    // Step 3 shows the info popup again.
                    showInfoPop();
                }
            }
        });

        // Wires the tool bar, arrow pad and template buttons.
        initToolClick();
        initMoveClick();
        initMouldClick();
    }

    /**
     * Builds the styles used by all drawing. angleTextStyleBuilder stays a builder because each
     * angle label needs its own anchor.
     */
    private void initGeometryStyle() {
        PointStyleBuilder pointStyleBuilder = new PointStyleBuilder();
        pointStyleBuilder.setColor(new Color(0xFFBD2828));
        pointStyleBuilder.setSize(10);
        pointStyle = pointStyleBuilder.buildStyle();

        PointStyleBuilder selectPointStyleBuilder = new PointStyleBuilder();
        selectPointStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext , R.mipmap.point_border));
        selectPointStyleBuilder.setSize(30);
        selectPointStyle = selectPointStyleBuilder.buildStyle();

        PointStyleBuilder lastPointStyleBuilder = new PointStyleBuilder();
        lastPointStyleBuilder.setColor(new Color(0xFF1AFA29));
        lastPointStyleBuilder.setSize(10);
        lastPointStyle = lastPointStyleBuilder.buildStyle();

        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setWidth(2);
        lineStyleBuilder.setColor(new Color(0xFF0000FF));
        lineStyle = lineStyleBuilder.buildStyle();

        LineStyleBuilder selLineStyleBuilder = new LineStyleBuilder();
        selLineStyleBuilder.setWidth(2);
        selLineStyleBuilder.setColor(new Color(0xFF00FF00));
        selLineStyle = selLineStyleBuilder.buildStyle();

        PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
        polygonStyleBuilder.setColor(new Color(0x660066CC));
        polygonStyle = polygonStyleBuilder.buildStyle();

        PolygonStyleBuilder selPolygonStyleBuilder = new PolygonStyleBuilder();
        selPolygonStyleBuilder.setColor(new Color(0x66B1D85C));
        selPolygonStyle = selPolygonStyleBuilder.buildStyle();

        TextStyleBuilder textStyleBuilder = new TextStyleBuilder();
        textStyleBuilder.setFontSize(DensityUtil.dip2px(mContext , 6));
        textStyleBuilder.setStrokeWidth(DensityUtil.dip2px(mContext , 0.1f));
        textStyleBuilder.setStrokeColor(new Color(0xFFFF0000));
        textStyleBuilder.setColor(new Color(0xFFFF0000));
        textStyleBuilder.setHideIfOverlapped(false);
        textStyle = textStyleBuilder.buildStyle();

        angleTextStyleBuilder = new TextStyleBuilder();
        angleTextStyleBuilder.setFontSize(DensityUtil.dip2px(mContext , 4));
        angleTextStyleBuilder.setStrokeWidth(DensityUtil.dip2px(mContext , 0.1f));
        angleTextStyleBuilder.setStrokeColor(new Color(0xFFFFFFFF));
        angleTextStyleBuilder.setColor(new Color(0xFFFFFFFF));
        angleTextStyleBuilder.setHideIfOverlapped(false);
    }
    //监听图斑的图钉
    private class PolygonClickListener extends VectorElementEventListener {
        /**
         * Delete-marker handler on the polygon layer. It reads key_polygon_delete_id from the
         * tapped element and removes that saved polygon. It does nothing while a vertex selection
         * state is set, or for an id with no entry.
         */
        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
            if (POINTIN != DEFAULT) {
                return false;
            }
            String polygon_id = clickInfo.getVectorElement().getMetaDataElement("key_polygon_delete_id").getString();
            if (polygons != null) {

                GWMultiPolygon mgwmultiPolygons = polygons.get(polygon_id);
                if (mgwmultiPolygons != null) {

                    delGwMultiPolygon(mgwmultiPolygons);
                    return true;
                }
            }
            return false;
        }}

    /**
     * Creates the four data sources and layers and adds them to the map in the order line,
     * polygon, point, center. It then installs the delete handler, resets the drawing lists and
     * installs the tap and touch handlers. Both setData variants call it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initLayer() {
        m_vdsPoint = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsLine = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsPolygon = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsCenter = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);

        m_layerPoint = new VectorLayer(m_vdsPoint);
        m_layerLine = new VectorLayer(m_vdsLine);
        m_layerPolygon = new VectorLayer(m_vdsPolygon);
        m_layerCenter = new VectorLayer(m_vdsCenter);
        ((MainActivity) mContext).getMapView().getLayers().add(m_layerLine);
        ((MainActivity) mContext).getMapView().getLayers().add(m_layerPolygon);
        ((MainActivity) mContext).getMapView().getLayers().add(m_layerPoint);
        ((MainActivity) mContext).getMapView().getLayers().add(m_layerCenter);

        //监听图斑的移除点击
        m_layerPolygon.setVectorElementEventListener(new PolygonClickListener());

        m_pointList = new ArrayList<MapPos>();
        m_points = new ArrayList<Point>();
        m_lines = new ArrayList<Line>();
        m_texts_dist = new ArrayList<Text>();
        m_tps_point = new ArrayList<Text>();
        m_texts_angle = new ArrayList<Text>();
        //创建点击预览地图的点击事件
        mNewPolygonOverlay = new TapDispatcher();
        // Taps reach clickMap through this dispatcher; adjust modes and template mode disable it.
        mNewPolygonOverlay.setEnabled(true);

        mNewPolygonOverlay.setListener(new TapDispatcher.OnPositionClickListener() {

            @Override
            public void onPositionClick(MapPos geoPos) {
                clickMap(geoPos,false);
            }
        });
       //创建监听地图的点击事件
        ((MainActivity) mContext).getMapView().setMapEventListener(new MapEventListener() {
            @Override
            public void onMapClicked(MapClickInfo mapClickInfo) {

                // Single clicks go to the dispatcher in degrees; when it does not take the click,
                // the default handler runs.
                if (mNewPolygonOverlay != null && mapClickInfo.getClickType() == ClickType.CLICK_TYPE_SINGLE &&
                        mNewPolygonOverlay.onTap(PubDef.getPos84FromPosOnMap(m_proj, mapClickInfo.getClickPos()))) {
                } else {
                    super.onMapClicked(mapClickInfo);
                }
            }

            @Override
            public void onMapMoved() {
                super.onMapMoved();
            }
        });

        ((MainActivity) mContext).getMapView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //移动点或者图斑的时候，不能移动地图
                 if (step!=2||(isAdusting()&&!canPanPoint&&!canPanWhole)||(canPanMap)) {
                    // The listener acts only in step 2. It gives the event back to the map when an
                    // adjust mode is active with nothing to drag, or when map panning is toggled
                    // on. Otherwise it returns true at the end, so the map does not pan while
                    // drawing or dragging.
                    return false;
                }

               // Time of the initial ACTION_DOWN, used below to measure how long the finger has
               // been down.
               long startTime = motionEvent.getDownTime();
               switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下的时候，碰撞检测点击的点或者图斑
                        if (isAdusting()) {//判断碰撞点是否在手指点击的点击上
                            ScreenPos screenPos = new ScreenPos(motionEvent.getX(), motionEvent.getY());
                            // A vertex drag starts only when the touch is within 15 dp of the
                            // picked vertex on both axes; elsewhere the map pans.
                            if (canPanPoint) {

                                if(selectMapPos==null){
                                    return false;
                                }else {
                                    ScreenPos selectScreenPos =((MainActivity) mContext).getMapView()
                                            .mapToScreen(PubDef.getPosOnMapFrom84(m_proj,selectMapPos));
                                    Log.i("haha", "onTouch: "+screenPos.toString());
                                    Log.i("haha", "onTouch sel: "+selectScreenPos.toString());
                                    if(Math.abs(screenPos.getX() - selectScreenPos.getX()) <= DensityUtil.dip2px(mContext, 15)&&
                                            Math.abs(screenPos.getY() - selectScreenPos.getY()) <= DensityUtil.dip2px(mContext, 15)){

                                    }else {
                                        return false;
                                    }

                                }




                            } else if (canPanWhole) {

                                //碰撞检测，如果点击的点包含在被移动的图斑内则可以移动
                                MapPos mapPos = ((MainActivity) mContext).getMapView().screenToMap(screenPos);
                                // A whole drag starts only inside the picked polygon, or anywhere
                                // when none is picked, and the start position is stored for the
                                // offsets.
                                if (selectPolygon != null && !selectPolygon.pointInsidePolygon(mapPos)) {
                                    mDownScreenPos = null;
                                    return false;
                                }
                                mDownScreenPos = screenPos;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE://移动的时候
                    if(isAdusting()){//移动点或者移动图斑
                        if (canPanPoint) {//移动点
                            ScreenPos screenPos = new ScreenPos(motionEvent.getX(), motionEvent.getY());
                            MapPos mapPos = ((MainActivity) mContext).getMapView().screenToMap(screenPos);
                            // The vertex follows the finger through updatePos, which refuses
                            // conflicting positions. The pick is read back from the list, so after
                            // a refusal it stays at the last accepted position.
                            updatePos(selectPosIndex, PubDef.getPos84FromPosOnMap(m_proj, mapPos));
                            if (POINTIN == POINT_IN_POINTLIST) {
                                //移动点
                                selectMapPos = m_pointList.get(selectPosIndex);
                                selectPoint = m_points.get(selectPosIndex);
                            } else if (POINTIN == POINT_IN_POLYGONS) {
                                //点在已选择的图斑中
                                GWMultiPolygon multiPolygon = polygons.get(polygonKey);
                                selectMapPos = multiPolygon.getPosList().get(selectPosIndex);
                                selectPoint = multiPolygon.getPoints().get(selectPosIndex);
                            }
                        } else if (canPanWhole) {//移动图斑
                            //获取xy偏移量，与符合条件的该图斑上的每个点做相加处理。
                            if (mDownScreenPos != null) {
                                // Pixel offset since the previous event. Example: the finger
                                // moving from (100,200) to (104,197) moves every vertex by (4,-3)
                                // pixels through movePoses.
                                float offsetX = motionEvent.getX() - mDownScreenPos.getX();
                               float offsetY = motionEvent.getY() - mDownScreenPos.getY();
                                //相交判定：移动后的图斑不能与其他图斑或正在绘制的多边形相交
                                if (selectPolygon != null) {
                                    List<MapPos> currentMapPos;
                                    if (selectPolygon.equals(m_polygon)) {
                                        currentMapPos = m_pointList;
                                    } else {
                                        currentMapPos = polygons.get(polygonKey).getPosList();
                                    }
                                    // A moved copy is tested before anything changes. The current
                                    // ring is tested against every saved polygon; a saved polygon
                                    // is tested against the current ring and every other saved
                                    // polygon. A conflict shows a toast and returns false without
                                    // moving.
                                    if (polygons != null && polygons.size() > 0) {
                                        List<MapPos> moveMapPos = new ArrayList<>();
                                        moveMapPos.addAll(currentMapPos);
                                        movePoses(moveMapPos, offsetX, offsetY);
                                        if(selectPolygon.equals(m_polygon)){
                                            for (String key : polygons.keySet()) {
                                                boolean flag = GeoCheckUtil.isLegal(polygons.get(key), moveMapPos);
                                                if (!flag) {
                                                    ToastUtil.showMsg(mContext, "要相交了");
                                                    return false;
                                                }
                                            }
                                        }else {
                                            boolean flag = GeoCheckUtil.isLegal(moveMapPos, m_pointList);
                                            if (!flag) {
                                                ToastUtil.showMsg(mContext, "要相交了");
                                                return false;
                                            }
                                            for (String key : polygons.keySet()) {
                                                if(key.equals(polygonKey)){
                                                    continue;
                                                }
                                                boolean polygonsFlag = GeoCheckUtil.isLegal(polygons.get(key), moveMapPos);
                                                if (!polygonsFlag) {
                                                    ToastUtil.showMsg(mContext, "要相交了");
                                                    return false;
                                                }
                                            }
                                        }

                                    }
                                    // The checked offset is then applied in place, and the map
                                    // elements are rebuilt from the lists.
                                    movePoses(currentMapPos, offsetX, offsetY);


                                    if (!selectPolygon.equals(m_polygon)) {
                                        GWMultiPolygon multiPolygon = polygons.get(polygonKey);
                                        updateAllPos(multiPolygon);
                                    } else {
                                        updateCurrentAllPos();
                                    }
                                } else { //没有选中图斑时，移动所有图斑和正在绘制的多边形
                                    //因为是对所有图斑里的点进行移动，所以不做相交判定。
                                    if (polygons != null && polygons.size() > 0) {
                                        // Without a pick, every saved polygon and the current ring
                                        // move together, so their relative positions stay the
                                        // same.
                                        for (String key : polygons.keySet()) {
                                            GWMultiPolygon multiPolygon = polygons.get(key);
                                            List<MapPos> currentMapPos = multiPolygon.getPosList();
                                            movePoses(currentMapPos, offsetX, offsetY);
                                            updateAllPos(multiPolygon);
                                        }
                                    }
                                    if (m_pointList != null && m_pointList.size() > 0) {
                                        movePoses(m_pointList, offsetX, offsetY);
                                        updateCurrentAllPos();
                                    }
                                }
                                // The reference moves to the current finger position, so the next
                                // offset is relative to this event.
                                mDownScreenPos = new ScreenPos(motionEvent.getX(), motionEvent.getY());
                            }
                        }
                    }else {//绘制多边形的移动点
                        // Free drawing by long press. Once the finger has been down more than 500
                        // ms, the first move adds a vertex through the dispatcher, and later moves
                        // drag that newest vertex.
                        if(mShapeType == 0){//多边形绘制的时候，绘制点
                            long eventTime = motionEvent.getEventTime() - startTime;
                            if (eventTime > 500) {
                                ScreenPos screenPos = new ScreenPos(motionEvent.getX(), motionEvent.getY());
                                MapPos mapPos = ((MainActivity) mContext).getMapView().screenToMap(screenPos);
                                if (!isMoved) {//新增点
                                    if (mNewPolygonOverlay != null) {
                                        mNewPolygonOverlay.onTap(PubDef.getPos84FromPosOnMap(m_proj, mapPos));
                                    }
                                } else {//更新点
                                    updatePos(m_pointList.size() - 1, PubDef.getPos84FromPosOnMap(m_proj, mapPos));
                                }
                                isMoved = true;
                                count++;
                            }
                        }
                    }
                    break;
                 case MotionEvent.ACTION_UP://抬起的时候，未移动则检测删除图钉或新增点，移动过则更新点的位置，并恢复被移动图斑的样式
                 {
                     ScreenPos screenPos = new ScreenPos(motionEvent.getX(), motionEvent.getY());
                     MapPos mapPos = ((MainActivity) mContext).getMapView().screenToMap(screenPos);
                     // After a long-press drag the newest vertex is set to the lift position.
                     if (isMoved) {//更新点
                         if (mShapeType == 0) {
                             updatePos(m_pointList.size() - 1, PubDef.getPos84FromPosOnMap(m_proj, mapPos));
                         }
                     } else {//新增点
                         // A tap within 15 dp of a saved polygon's delete marker deletes that
                         // polygon and ends here. Otherwise the tap goes to the dispatcher as a
                         // new vertex.
                         if(polygons!=null&&polygons.size()>0) {
                             for (String key : polygons.keySet()) {
                                 GWMultiPolygon multiPolygon = polygons.get(key);
                                 MapPos delMarkerPos = multiPolygon.getDelelteMarker().getGeometry().getCenterPos();
                                 ScreenPos delMarkerScreenPos = ((MainActivity) mContext).getMapView().mapToScreen(delMarkerPos);
                                 if (Math.abs(screenPos.getX() - delMarkerScreenPos.getX()) <= DensityUtil.dip2px(mContext, 15) &&
                                         Math.abs(screenPos.getY() - delMarkerScreenPos.getY()) <= DensityUtil.dip2px(mContext, 15)) {
                                     delGwMultiPolygon(multiPolygon);
                                    return true;
                                 }
                             }
                         }
                         if (mNewPolygonOverlay != null) {
                            mNewPolygonOverlay.onTap(PubDef.getPos84FromPosOnMap(m_proj, mapPos));
                         }
                     }

                     //恢复被移动图斑的样式
                     if(canPanWhole) {
                         // Ends a whole drag: the polygon style is restored and the flag cleared,
                         // so the next drag needs a new tap on a polygon.
                         if (selectPolygon != null) {
                             selectPolygon.setStyle(polygonStyle);
                         }
                         canPanWhole = false;
                     }

                     // Per-gesture state is reset for the next touch.
                     isMoved = false;
                     canPanPoint = false;
                     mDownScreenPos = null;
                     count = 0;
                 }
                break;
            }
            return true;
        }
    });
}

    /**
     * 弹出图层列表popWindow
     */
    private void initLayerSwitch(final PopupWindow popupWindow, View popUpView) {
        // Layer chooser. The current map type is marked: 2, 1, 4, 6 and 7 select the five rows in
        // order. Choosing another row clears the drawing, switches the map and closes the popup.
        // Moving between the first three rows and the last two also refreshes the layer manager's
        // data when its page is on the stack.
        final RelativeLayout onlineMapLayout = (RelativeLayout) popUpView
                .findViewById(R.id.layer_rl_online_map);
        final RelativeLayout onlineImageLayout = (RelativeLayout) popUpView
                .findViewById(R.id.layer_rl_online_image);
        final RelativeLayout tdtOfflineLayout = (RelativeLayout) popUpView
                .findViewById(R.id.layer_rl_tdt_offline);
        final RelativeLayout googleImageLayout = (RelativeLayout) popUpView
                .findViewById(R.id.layer_rl_google_image);
        final RelativeLayout googleStreetLayout = (RelativeLayout) popUpView
                .findViewById(R.id.layer_rl_google_street);

        ImageView ivLayer = (ImageView) popUpView.findViewById(R.id.iv_layer_arrow);

        if (((MainActivity) mContext).getMapType() == 2) {
            /*在线地图*/
            onlineMapLayout.setSelected(true);
            onlineImageLayout.setSelected(false);
            tdtOfflineLayout.setSelected(false);
            googleImageLayout.setSelected(false);
            googleStreetLayout.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 1) {
            /*在线影像*/
            onlineMapLayout.setSelected(false);
            onlineImageLayout.setSelected(true);
            tdtOfflineLayout.setSelected(false);
            googleImageLayout.setSelected(false);
            googleStreetLayout.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 4) {
            onlineMapLayout.setSelected(false);
            onlineImageLayout.setSelected(false);
            tdtOfflineLayout.setSelected(true);
            googleImageLayout.setSelected(false);
            googleStreetLayout.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 6) {
            /*google影像*/
            onlineMapLayout.setSelected(false);
            onlineImageLayout.setSelected(false);
            tdtOfflineLayout.setSelected(false);
            googleImageLayout.setSelected(true);
            googleStreetLayout.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 7) {
            /*google街道*/
            onlineMapLayout.setSelected(false);
            onlineImageLayout.setSelected(false);
            tdtOfflineLayout.setSelected(false);
            googleImageLayout.setSelected(false);
            googleStreetLayout.setSelected(true);
        }

        onlineMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!onlineMapLayout.isSelected()) {
                    //清空绘制图形
                    clear();
                }
                boolean dataChanged = false;
                // dataChanged is true when one of the last two rows was active before, so the
                // choice crosses between the row groups.
                if (googleImageLayout.isSelected() || googleStreetLayout.isSelected()) {
                    dataChanged = true;
                }
                onlineMapLayout.setSelected(true);
                onlineImageLayout.setSelected(false);
                tdtOfflineLayout.setSelected(false);
                googleImageLayout.setSelected(false);
                googleStreetLayout.setSelected(false);
                ((MainActivity) mContext).showOnlineMap();
                popupWindow.dismiss();

                if (dataChanged && mUiMgr.getLayerMgr().isLayoutInStack()){
                    mUiMgr.getLayerMgr().refreshLayerDatas(false);
                }
            }
        });

        onlineImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!onlineImageLayout.isSelected()) {
                    //清空绘制图形
                    clear();
                }
                boolean dataChanged = false;
                if (googleImageLayout.isSelected() || googleStreetLayout.isSelected()) {
                    dataChanged = true;
                }
                onlineMapLayout.setSelected(false);
                onlineImageLayout.setSelected(true);
                tdtOfflineLayout.setSelected(false);
                googleImageLayout.setSelected(false);
                googleStreetLayout.setSelected(false);
                ((MainActivity) mContext).showOnlineMapImage();
                popupWindow.dismiss();

                if (dataChanged && mUiMgr.getLayerMgr().isLayoutInStack()){
                    mUiMgr.getLayerMgr().refreshLayerDatas(false);
                }
            }
        });

        tdtOfflineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tdtOfflineLayout.isSelected()) {
                    //清空绘制图形
                    clear();
                }
                boolean dataChanged = false;
                if (googleImageLayout.isSelected() || googleStreetLayout.isSelected()) {
                    dataChanged = true;
                }
                onlineMapLayout.setSelected(false);
                onlineImageLayout.setSelected(false);
                tdtOfflineLayout.setSelected(true);
                googleImageLayout.setSelected(false);
                googleStreetLayout.setSelected(false);
                ((MainActivity) mContext).showTdtOfflineMap();

                popupWindow.dismiss();

                if (dataChanged && mUiMgr.getLayerMgr().isLayoutInStack()){
                    mUiMgr.getLayerMgr().refreshLayerDatas(false);
                }
            }
        });

        googleImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!googleImageLayout.isSelected()) {
                    //清空绘制图形
                    clear();
                }
                boolean dataChanged = false;
                // For the last two rows the test is reversed: the data changes when neither of
                // them was active.
                if (!googleImageLayout.isSelected() && !googleStreetLayout.isSelected()) {
                    dataChanged = true;
                }
                onlineMapLayout.setSelected(false);
                onlineImageLayout.setSelected(false);
                tdtOfflineLayout.setSelected(false);
                googleImageLayout.setSelected(true);
                googleStreetLayout.setSelected(false);

                ((MainActivity) mContext).showGoogleMapImage();
                popupWindow.dismiss();

                if (dataChanged && mUiMgr.getLayerMgr().isLayoutInStack()){
                    mUiMgr.getLayerMgr().refreshLayerDatas(false);
                }
            }
        });

        googleStreetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!googleStreetLayout.isSelected()) {
                    //清空绘制图形
                    clear();
                }
                boolean dataChanged = false;
                if (!googleImageLayout.isSelected() && !googleStreetLayout.isSelected()) {
                    dataChanged = true;
                }
                onlineMapLayout.setSelected(false);
                onlineImageLayout.setSelected(false);
                tdtOfflineLayout.setSelected(false);
                googleImageLayout.setSelected(false);
                googleStreetLayout.setSelected(true);
                ((MainActivity) mContext).showGoogleMapStreetView();

                popupWindow.dismiss();

                if (dataChanged && mUiMgr.getLayerMgr().isLayoutInStack()){
                    mUiMgr.getLayerMgr().refreshLayerDatas(false);
                }
            }
        });
    }

    /**
     * Template buttons: 1 rectangle, 3 convex, 4 spill, 2 corner.
     */
    private void initMouldClick(){
        mouldRectangleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndNewMould(1);
            }
        });

        mouldConvexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndNewMould(3);
            }
        });

        mouldSpillView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndNewMould(4);
            }
        });

        mouldCornerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndNewMould(2);
            }
        });
    }

    private void initMoveClick(){
        // The arrow pad container consumes its touches. The arrows pass 1 up, 2 down, 3 left and 4
        // right to onTouchMove.
        moveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; //避免地图拖拽
            }
        });

        moveUpView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               return onTouchMove(v, event, 1);
            }
        });
        moveDownView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchMove(v, event, 2);
            }
        });
        moveLeftView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchMove(v, event, 3);
            }
        });
        moveRightView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchMove(v, event, 4);
            }
        });
    }

    /**
     * Tool bar wiring. Each adjust icon toggles its mode. The step buttons, and in template mode
     * the template bar, are hidden while a mode is active and shown again when it ends.
     */
    private void initToolClick(){

        plotToolIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                plotToolIv.setVisibility(View.GONE);
                ToolView.setVisibility(View.VISIBLE);
            }
        });


        closeAdjustView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves any mode and collapses the tool bar back to its icon.
                quitAdjust(true);
                stepView.setVisibility(isAdusting()? View.GONE : View.VISIBLE);
            }
        });

        iv_map_pan.setOnClickListener(new View.OnClickListener() {//平移地图
            @Override
            public void onClick(View view) {
                // Free panning lets the map take touches; see the touch listener in initLayer.
                canPanMap = !canPanMap;
                iv_map_pan.setSelected(canPanMap);
                Log.i("haha","canPan: "+canPanMap);
            }
        });

        iv_adjust_point.setOnClickListener(new View.OnClickListener() {//调整节点
            @Override
            public void onClick(View view) {
                adjustPoint();
                stepView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                if (mIsDrawMould) {
                    mouldView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                }
            }
        });

        iv_adjust_len.setOnClickListener(new View.OnClickListener() {//调整边长
            @Override
            public void onClick(View view) {
                adjustLen();
                stepView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                if (mIsDrawMould) {
                    mouldView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                }
            }
        });

        iv_adjust_angle.setOnClickListener(new View.OnClickListener() {//调整边夹角
            @Override
            public void onClick(View view) {
                adjustAngle();
                stepView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                if (mIsDrawMould) {
                    mouldView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                }
            }
        });

        iv_adjust_whole.setOnClickListener(new View.OnClickListener() {//调整整体位移
            @Override
            public void onClick(View view) {
                adjustWhole();
                stepView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                if (mIsDrawMould) {
                    mouldView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                }
            }
        });

        iv_rotate_whole.setOnClickListener(new View.OnClickListener() {//整体旋转
            @Override
            public void onClick(View view) {
                rotateWhole();
                stepView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                if (mIsDrawMould) {
                    mouldView.setVisibility(isAdusting() ? View.GONE : View.VISIBLE);
                }
            }
        });

        rotateClockwiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateWhole(5.1f);//顺时针旋转
            }
        });
        rotateAntiClockwiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateWhole(-5.1f);//逆时针旋转
            }
        });
    }

    /**
     * Inflates the page layout, binds its views, wires the handlers and registers the sign
     * receiver. addLayout calls it only while mPlotAreaLayout is null, and destroyLayout
     * unregisters the receiver again.
     */
    private void initUI(){
        mPlotAreaLayout = (ViewGroup) mInflater.inflate(R.layout.plot_area_layout, null);
        // 返回按钮
        plotAreaBack = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_area_back);
        //提示
        plotAreaTip = (CardView) mPlotAreaLayout.findViewById(R.id.plot_area_tip);
        plotAreaTipTv = (TextView) mPlotAreaLayout.findViewById(R.id.plot_area_tip_tv);
        plotAreaTipCloseIv = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_area_tip_close_iv);
        //提示分步引导
        plotAreaTipStep2Tv = mPlotAreaLayout.findViewById(R.id.plot_area_tip_step_2_tv);
        // 切换图层
        plotAreaIvLayer = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_area_iv_layer);
        new_plot_point_center_iv = (ImageView) mPlotAreaLayout.findViewById(R.id.new_plot_point_center_iv);
        //操作按钮
        plotAreaOperate = (LinearLayout) mPlotAreaLayout.findViewById(R.id.plot_area_operate);
        // 多边形圈占
        plotAreaIvMultipolygon = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_area_iv_multipolygon);
        // 撤销圈占
        plotAreaIvRevoke = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_area_iv_revoke);
        // 确认圈占
        plotAreaIvOk = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_area_iv_ok);
        // 清空圈占
        plotAreaIvClear = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_area_iv_clear);
        // 确定按钮
        plotAreaFinishBtn = (Button) mPlotAreaLayout.findViewById(R.id.plot_area_finish_btn);
        //蒙版绘制模式指令图标
        drawMouldIv = (ImageView)mPlotAreaLayout.findViewById(R.id.draw_mould_iv);
        //自由绘制模式指令图标
        drawSelfIv = (ImageView)mPlotAreaLayout.findViewById(R.id.draw_self_iv);
        deleteShapeIv = (ImageView)mPlotAreaLayout.findViewById(R.id.delete_shape_iv);
        //提示2
        plotAreaTip2 = mPlotAreaLayout.findViewById(R.id.plot_area_tip_2);
        plotAreaTipTv2 = (TextView) mPlotAreaLayout.findViewById(R.id.plot_area_tip_2_tv);
        plotAreaTipCloseIv2 = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_area_tip_2_close_iv);

        iv_switch_point = (ImageView) mPlotAreaLayout.findViewById(R.id.iv_switch_point);
        iv_input_coord_group = (ImageView) mPlotAreaLayout.findViewById(R.id.iv_input_coord_group);
        map_iv_locate_work_area = (ImageView)mPlotAreaLayout.findViewById(R.id.map_iv_locate_work_area);
        map_iv_locate_work_area.setVisibility(View.VISIBLE);
        stepView = mPlotAreaLayout.findViewById(R.id.step_tip);
        plot_area_back_step = (Button) mPlotAreaLayout.findViewById(R.id.plot_area_back_step);
        plot_area_next_step = (Button) mPlotAreaLayout.findViewById(R.id.plot_area_next_step);
        plotToolIv = (ImageView) mPlotAreaLayout.findViewById(R.id.plot_tool_iv);
        iv_map_pan = (ImageView) mPlotAreaLayout.findViewById(R.id.iv_map_pan);
        iv_map_pan.setSelected(canPanMap);
        ToolView = mPlotAreaLayout.findViewById(R.id.tool_group);
        closeAdjustView = ToolView.findViewById(R.id.iv_close_adjust);
        iv_adjust_point = (ImageView) ToolView.findViewById(R.id.iv_adjust_point);
        iv_adjust_len = (ImageView)ToolView.findViewById(R.id.iv_adjust_len);
        iv_adjust_angle = (ImageView)ToolView.findViewById(R.id.iv_adjust_angle);
        iv_adjust_whole = (ImageView)ToolView.findViewById(R.id.iv_adjust_whole);
        iv_rotate_whole = (ImageView)ToolView.findViewById(R.id.iv_rotate_whole);
        iv_multipolygon = (ImageView)ToolView.findViewById(R.id.iv_multipolygon);

        moveView = mPlotAreaLayout.findViewById(R.id.move_point_group);
        moveUpView = mPlotAreaLayout.findViewById(R.id.iv_move_up);
        moveDownView = mPlotAreaLayout.findViewById(R.id.iv_move_down);
        moveLeftView = mPlotAreaLayout.findViewById(R.id.iv_move_left);
        moveRightView = mPlotAreaLayout.findViewById(R.id.iv_move_right);

        rotateView = mPlotAreaLayout.findViewById(R.id.rotate_whole_group);
        rotateClockwiseView = mPlotAreaLayout.findViewById(R.id.iv_clockwise);
        rotateAntiClockwiseView = mPlotAreaLayout.findViewById(R.id.iv_anticlockwise);

        mouldView = mPlotAreaLayout.findViewById(R.id.mould_group);
        mouldRectangleView = mouldView.findViewById(R.id.rb_line);
        mouldConvexView = mouldView.findViewById(R.id.rb_convex);
        mouldSpillView = mouldView.findViewById(R.id.rb_spill);
        mouldCornerView = mouldView.findViewById(R.id.rb_corner);

        initClick();
        registReciver();
    }

    /**
     * Coordinate entry dialog. Input is split on ASCII or full-width semicolons; with one part it
     * is handled as a single ring.
     */
    private void inputCoor() {
        final CoordinateInputFragment coordinateInputFragment = new CoordinateInputFragment();
        coordinateInputFragment.setContext(this.mContext);
        coordinateInputFragment.show(((FragmentActivity) this.mContext).getSupportFragmentManager(), "");
        coordinateInputFragment.setListener(new CoordinateInputFragment.DrawListener() {
            @Override
            public void onDrawClicked(String strInput) {
                String[] ss = strInput.split(";|；");
                // With several parts, a part that fails parsing returns at once and leaves the
                // dialog open. A valid part is saved as its own polygon. An invalid part that is
                // not the last also returns, while an invalid last part stays as the current ring.
                if (ss.length > 1) {
                    // Several polygons separated by semicolons; stop all input on the first overlap or illegal shape
                    outer:
                    for (int k = 0; k < ss.length; k++) {
                        List<MapPos> listPoint = new ArrayList<>();
                        if (!ConfigZjdCompPlotAreaMgr.this.formatCoor(ss[k], listPoint)) {
                            return;
                        }
                        for (int i = 0; i < listPoint.size(); i++) {
                            ConfigZjdCompPlotAreaMgr.this.clickMap(listPoint.get(i), false);
                            // The outer break skips the save of this part and the remaining parts,
                            // then falls through to closing the dialog.
                            if (ConfigZjdCompPlotAreaMgr.this.isCover || ConfigZjdCompPlotAreaMgr.this.isIllegal) {
                                break outer;
                            }
                        }
                        if (ConfigZjdCompPlotAreaMgr.this.m_pointList.size() > 0) {
                            ConfigZjdCompPlotAreaMgr.this.zoomToBound(ConfigZjdCompPlotAreaMgr.this.m_pointList);
                        }
                        if (ConfigZjdCompPlotAreaMgr.this.checkIsPolygon()) {
                            ConfigZjdCompPlotAreaMgr.this.savePolygon();
                        } else if (k != ss.length - 1) {
                            return;
                        }
                    }
                } else {
                    // One part: vertices are fed until one is refused as invalid. A refusal for
                    // overlap with a saved polygon does not stop this loop.
                    List<MapPos> listPoint = new ArrayList<>();
                    if (!ConfigZjdCompPlotAreaMgr.this.formatCoor(strInput, listPoint)) {
                        return;
                    }
                    for (int i2 = 0; i2 < listPoint.size(); i2++) {
                        ConfigZjdCompPlotAreaMgr.this.clickMap(listPoint.get(i2), false);
                        if (ConfigZjdCompPlotAreaMgr.this.isIllegal) {
                            break;
                        }
                    }
                    if (ConfigZjdCompPlotAreaMgr.this.m_pointList.size() > 0) {
                        ConfigZjdCompPlotAreaMgr.this.zoomToBound(ConfigZjdCompPlotAreaMgr.this.m_pointList);
                    }
                }
                // Closes the dialog and reports the outcome 500 ms later, after the feeding above
                // has set isCover or isIllegal.
                coordinateInputFragment.dismiss();
                ConfigZjdCompPlotAreaMgr.this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ConfigZjdCompPlotAreaMgr.this.isCover) {
                            ToastUtil.showMsgInCenterLong(ConfigZjdCompPlotAreaMgr.this.mContext, "绘制的多边形相交");
                        }
                        if (ConfigZjdCompPlotAreaMgr.this.isIllegal) {
                            ToastUtil.showMsgInCenterLong(ConfigZjdCompPlotAreaMgr.this.mContext, "绘制的多边形不合法");
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * An adjust mode is active exactly when one of the five tool icons is selected; the selected
     * state serves as the mode flag.
     */
    private boolean isAdusting() {
        if (this.iv_adjust_point.isSelected() || this.iv_adjust_len.isSelected() || this.iv_adjust_angle.isSelected() || this.iv_adjust_whole.isSelected() || this.iv_rotate_whole.isSelected()) {
            return true;
        }
        return false;
    }

    /**
     * False when pos lies inside the saved polygon, or when the current list plus pos is not legal
     * against it by GeoCheckUtil. Null arguments count as legal, and so does an empty list once
     * the inside test passed.
     */
    private boolean isNewPosLegal(MapPos pos, GWMultiPolygon sPolygon, List<MapPos> posList) {
        if (!(pos == null || sPolygon == null || sPolygon.getPolygon() == null)) {
            if (sPolygon.getPolygon().pointInsidePolygon(this.m_proj.fromWgs84(pos))) {
                return false;
            }
            if (posList == null || posList.size() <= 0) {
                return true;
            }
            List<MapPos> nPosList = new ArrayList<>();
            nPosList.addAll(posList);
            nPosList.add(pos);
            if (!GeoCheckUtil.isLegal(sPolygon, nPosList)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Like isNewPosLegal, but tests the list with the entry at posIndex replaced by newPos.
     */
    private boolean isUpdatePosLegal(int posIndex, MapPos newPos, GWMultiPolygon sPolygon, List<MapPos> posList) {
        if (!(newPos == null || sPolygon == null || sPolygon.getPolygon() == null)) {
            if (sPolygon.getPolygon().pointInsidePolygon(this.m_proj.fromWgs84(newPos))) {
                return false;
            }
            if (posList == null || posList.size() <= 0) {
                return true;
            }
            List<MapPos> nPosList = new ArrayList<>();
            for (int i = 0; i < posList.size(); i++) {
                if (i == posIndex) {
                    nPosList.add(newPos);
                } else {
                    nPosList.add(posList.get(i));
                }
            }
            if (!GeoCheckUtil.isLegal(sPolygon, nPosList)) {
                return false;
            }
        }
        return true;
    }

    private boolean isUpdatePosLegal(int posIndex, MapPos newPos, List<MapPos> otherpolygon, List<MapPos> posList) {
        if (newPos != null && !CollectionUtil.isEmpty(posList)) {
            List<MapPos> nPosList = new ArrayList<>();
            for (int i = 0; i < posList.size(); i++) {
                if (i == posIndex) {
                    nPosList.add(newPos);
                } else {
                    nPosList.add(posList.get(i));
                }
            }
            return !GeoCheckUtil.isLegal(otherpolygon, posList);
        }
        return true;
    }

    /**
     * Centers the map on the latest location fix, or on the account's configured center when there
     * is no usable fix. A fix older than 60 s is still used after a warning. Both sources are
     * WGS84 and are converted in GCJ-02 mode; with neither available the map does not move.
     */
    private void locate() {
        GeoPoint gcjPoint;
        if (this.myLocationOverlay == null) {
            this.myLocationOverlay = this.mApp.getMyLocationOverlay();
        }
        GeoPoint gcjPoint2 = this.myLocationOverlay.getPoint();
        if (gcjPoint2 == null || gcjPoint2.getLatitudeE6() == 0 || gcjPoint2.getLongitudeE6() == 0) {
            // No usable fix: fall back to the account's configured center
            if (this.mApp.getMyAccount() == null || !(this.mApp.getMyAccount().dCenterLon > 0.0f) || !(this.mApp.getMyAccount().dCenterLat > 0.0f)) {
                return;
            }
            gcjPoint = new GeoPoint((int) (this.mApp.getMyAccount().dCenterLat * 1E06), (int) (this.mApp.getMyAccount().dCenterLon * 1E06));
            if (this.mApp.is_gcj02) {
                gcjPoint = GCJ02Util.gps84ToGcj02Geo(gcjPoint);
            }
        } else {
            if (System.currentTimeMillis() - this.myLocationOverlay.getLastGarralinFixTime() > 60000) {
                ToastUtil.showMsg(this.mContext, "未获取到最新位置，请在开阔处重新定位！");
            }
            if (this.mApp.is_gcj02) {
                gcjPoint2 = GCJ02Util.gps84ToGcj02Geo(gcjPoint2);
            }
            gcjPoint = gcjPoint2;
        }
        ((MainActivity) this.mContext).getMapView().setFocusPos(this.m_proj.fromWgs84(PubDef.GeoPointToMapPos84(gcjPoint)), 0.5f);
    }

    /**
     * Arrow nudge of the picked vertex by the steps NewCloudMgr returns for 0.1, and it needs a
     * complete pick. A current-ring vertex goes through updatePos. A saved-polygon vertex is
     * replaced in place, checked with PolygonValidator.isLegal, and the polygon's elements are
     * rebuilt.
     */
    private void movePoint(int keytype) {
        if (this.selectPosIndex == -1 || this.selectMapPos == null || this.selectPoint == null) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMsgInCenterLong(ConfigZjdCompPlotAreaMgr.this.mContext, "选中勾绘点进行调整");
                }
            });
            return;
        }
        double lat = this.selectMapPos.getY();
        double lon = this.selectMapPos.getX();
        double alt = this.selectMapPos.getZ();
        // 1: up, 2: down, 3: left, 4: right
        switch (keytype) {
            case 1:
                lat = this.selectMapPos.getY() + NewCloudMgr.getMoveLat(0.1d);
                break;
            case 2:
                lat = this.selectMapPos.getY() - NewCloudMgr.getMoveLat(0.1d);
                break;
            case 3:
                // The longitude step takes the current latitude y as an argument; the latitude
                // step does not.
                lon = this.selectMapPos.getX() - NewCloudMgr.getMoveLng(this.selectMapPos.getY(), 0.1d);
                break;
            case 4:
                lon = this.selectMapPos.getX() + NewCloudMgr.getMoveLng(this.selectMapPos.getY(), 0.1d);
                break;
        }
        // updatePos may refuse the move; selectMapPos takes the requested position either way.
        if (this.POINTIN == POINT_IN_POINTLIST) {
            MapPos _ntempPos = new MapPos(lon, lat, alt);
            updatePos(this.selectPosIndex, _ntempPos);
            this.selectMapPos = _ntempPos;
        } else if (this.POINTIN == POINT_IN_POLYGONS) {
            MapPos _ntempPos2 = new MapPos(lon, lat, alt);
            GWMultiPolygon outerMultiSPolygon = this.polygons.get(this.polygonKey);
            if (outerMultiSPolygon != null) {
                List<MapPos> _nposList = outerMultiSPolygon.getPosList();
                // The saved polygon's own list is edited before validation, so a refusal has to
                // put the old position back, as done below.
                _nposList.remove(this.selectPosIndex);
                _nposList.add(this.selectPosIndex, _ntempPos2);
                if (PolygonValidator.isLegal(_nposList)) {
                    this.m_vdsPolygon.remove(outerMultiSPolygon.getDelelteMarker());
                    this.m_vdsPolygon.remove(outerMultiSPolygon.getPolygon());
                    this.m_vdsPolygon.remove(outerMultiSPolygon.getAreaTx());
                    for (Line l : outerMultiSPolygon.getLines()) {
                        this.m_vdsLine.remove(l);
                    }
                    // The polygon and area label are replaced by new objects; the delete marker is
                    // removed and re-added unchanged.
                    this.selectMapPos = _ntempPos2;
                    this.m_vdsPoint.remove(this.selectPoint);
                    outerMultiSPolygon.getPoints().remove(this.selectPosIndex);
                    this.selectPoint = new Point(this.m_proj.fromWgs84(this.selectMapPos), this.selectPointStyle);
                    this.m_vdsPoint.add(this.selectPoint);
                    outerMultiSPolygon.getPoints().add(this.selectPosIndex, this.selectPoint);
                    outerMultiSPolygon.setPolygon(MapUtil.getPolygon(this.m_proj, outerMultiSPolygon.getPosList(), this.polygonStyle));
                    outerMultiSPolygon.setAreaTx(getAreaTextOverlay(outerMultiSPolygon.getPosList()));
                    this.m_vdsPolygon.add(outerMultiSPolygon.getPolygon());
                    this.m_vdsPolygon.add(outerMultiSPolygon.getAreaTx());
                    this.m_vdsPolygon.add(outerMultiSPolygon.getDelelteMarker());
                    // Edges join consecutive vertices, and the last one closes the ring back to the
                    // first. With fewer than two vertices the list stays empty.
                    List<Line> list = new ArrayList<>();
                    if (outerMultiSPolygon.getPosList().size() >= 2) {
                        for (int index = 0; index < outerMultiSPolygon.getPosList().size(); index++) {
                            list.add(MapUtil.getLine(this.m_proj, outerMultiSPolygon.getPosList().get(index), outerMultiSPolygon.getPosList().get((index + 1) % outerMultiSPolygon.getPosList().size()), this.lineStyle));
                        }
                    }
                    outerMultiSPolygon.setLines(list);
                    for (Line line : outerMultiSPolygon.getLines()) {
                        this.m_vdsLine.add(line);
                    }
                    // The distance and angle labels follow the moved vertex.
                    updateAllPos(outerMultiSPolygon);
                    return;
                }
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMsg(ConfigZjdCompPlotAreaMgr.this.mContext, "绘制的多边形不合法");
                    }
                });
                // Restore the previous position
                _nposList.remove(this.selectPosIndex);
                _nposList.add(this.selectPosIndex, this.selectMapPos);
            }
        }
    }

    /**
     * Shifts each position in place by a pixel offset: to screen, add the offset, back to map and
     * degrees. The distance moved depends on zoom; if a pixel spans 2 m, 4 px moves about 8 m.
     */
    private void movePoses(List<MapPos> posList, float movex, float movey) {
        for (int i = 0; i < posList.size(); i++) {
            MapPos pos = posList.get(i);
            ScreenPos screenPos = ((MainActivity) this.mContext).getMapView().mapToScreen(this.m_proj.fromWgs84(pos));
            posList.set(i, this.m_proj.toWgs84(((MainActivity) this.mContext).getMapView().screenToMap(new ScreenPos(screenPos.getX() + movex, screenPos.getY() + movey))));
        }
    }

    /**
     * Builds a child request from cl, copying its geometry, center and region, with a new id and
     * cl.id as parentId. A worker thread fetches the time lists of four analysis types one after
     * another, stopping at the first failure, then builds the type strings and sends the request.
     * A message with what 2 and the new service is posted to mHandler in every case.
     */
    private void newAddAdvCloudInfo(CloudService cl) {
        final CloudService newService = new CloudService();
        if (PhoneUtil.isPad(this.mContext)) {
            newService.picWidth = 530;
            newService.picHeight = 426;
        }
        newService.isCoorTrans = 1;
        newService.id = UUID.randomUUID().toString();
        newService.missionId = cl.missionId;
        newService.parentId = cl.id;
        newService.type = cl.type;
        newService.mj = cl.mj;
        newService.radius = cl.radius;
        newService.shape = cl.shape;
        newService.wkt = cl.wkt;
        newService.centerLat = cl.centerLat;
        newService.centerLon = cl.centerLon;
        newService.regionCode = cl.regionCode;
        newService.regionName = cl.regionName;
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                List<AnalyzeTypeTemporal> listAnalyzeTypeTemporal1 = new ArrayList<>();
                List<AnalyzeTypeTemporal> listAnalyzeTypeTemporal2 = new ArrayList<>();
                List<AnalyzeTypeTemporal> listAnalyzeTypeTemporal3 = new ArrayList<>();
                List<AnalyzeTypeTemporal> listAnalyzeTypeTemporal4 = new ArrayList<>();
                ConfigZjdCompPlotAreaMgr.this.m_bResult = ConfigZjdCompPlotAreaMgr.this.mApp.getSurveyLogic().getCloudAnalyzeTemporal("遥感影像分析", listAnalyzeTypeTemporal1, ConfigZjdCompPlotAreaMgr.this.strErr);
                if (ConfigZjdCompPlotAreaMgr.this.m_bResult) {
                    ConfigZjdCompPlotAreaMgr.this.m_bResult = ConfigZjdCompPlotAreaMgr.this.mApp.getSurveyLogic().getCloudAnalyzeTemporal("地类分析", listAnalyzeTypeTemporal2, ConfigZjdCompPlotAreaMgr.this.strErr);
                    if (ConfigZjdCompPlotAreaMgr.this.m_bResult) {
                        ConfigZjdCompPlotAreaMgr.this.m_bResult = ConfigZjdCompPlotAreaMgr.this.mApp.getSurveyLogic().getCloudAnalyzeTemporal("基本农田分析", listAnalyzeTypeTemporal3, ConfigZjdCompPlotAreaMgr.this.strErr);
                        if (ConfigZjdCompPlotAreaMgr.this.m_bResult) {
                            ConfigZjdCompPlotAreaMgr.this.m_bResult = ConfigZjdCompPlotAreaMgr.this.mApp.getSurveyLogic().getCloudAnalyzeTemporal("规划分析", listAnalyzeTypeTemporal4, ConfigZjdCompPlotAreaMgr.this.strErr);
                            if (ConfigZjdCompPlotAreaMgr.this.m_bResult) {
                                StringBuilder strType = new StringBuilder();
                                StringBuilder strTypeDisplay = new StringBuilder();
                                StringBuilder strTypeInfo = new StringBuilder();
                                strType.append("审批备案分析").append("、").append("耕地等别分析").append("、").append("自然保护区分析").append("、").append("遥感影像分析");
                                // The estimate grows by four type-2 queries, then one type-3 query
                                // per entry of the first two lists, then one type-4 query.
                                ConfigZjdCompPlotAreaMgr.this.mNeedQueryTime += CloudUtil.getQueryTime(2) * 4;
                                String ys = CloudUtil.getAnalyzeTypeTemporalStr("遥感影像分析", listAnalyzeTypeTemporal1);
                                String sp = CloudUtil.getAnalyzeTypeTemporalStr("地类分析", listAnalyzeTypeTemporal2);
                                String sjnt = CloudUtil.getAnalyzeTypeTemporalStr("基本农田分析", listAnalyzeTypeTemporal3);
                                String gh = CloudUtil.getAnalyzeTypeTemporalStr("规划分析", listAnalyzeTypeTemporal4);
                                if (!TextUtils.isEmpty(sp)) {
                                    strTypeDisplay.append(sp).append("、");
                                }
                                if (!TextUtils.isEmpty(ys)) {
                                    strTypeDisplay.append(ys).append("、");
                                }
                                if (!TextUtils.isEmpty(sjnt)) {
                                    strTypeDisplay.append(sjnt).append("、");
                                }
                                if (!TextUtils.isEmpty(gh)) {
                                    strTypeDisplay.append(gh).append("、");
                                }
                                // Removes the trailing separator.
                                if (strTypeDisplay.length() > 0) {
                                    strTypeDisplay.deleteCharAt(strTypeDisplay.length() - 1);
                                }
                                ConfigZjdCompPlotAreaMgr.this.mNeedQueryTime += (listAnalyzeTypeTemporal1.size() + listAnalyzeTypeTemporal2.size()) * CloudUtil.getQueryTime(3);
                                strTypeInfo.append(String.format(Locale.getDefault(), "%s|%s|%s", new Object[]{"基本农田保护", "基本农田分析", "地类分析"}));
                                ConfigZjdCompPlotAreaMgr.this.mNeedQueryTime += CloudUtil.getQueryTime(4);
                                newService.analyzeType_choose = CloudUtil.getDisplayAnalyzeTypeJson(ConfigZjdCompPlotAreaMgr.this.mContext, null, strType.toString(), strTypeDisplay.toString(), strTypeInfo.toString());
                                StringBuilder strDiff = new StringBuilder();
                                newService.analyzeType_exchange = CloudUtil.getExchangeAnalyzeType(null, strType.toString(), strTypeDisplay.toString(), strTypeInfo.toString(), strDiff);
                                newService.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
                                newService.mod = CloudMod.Gallery.getValue();
                                String cq_id = CloudUtil.changeNotArrayDateToJson(newService);
                                ConfigZjdCompPlotAreaMgr configplotareamgr = ConfigZjdCompPlotAreaMgr.this;
                                SurveyLogic surveyLogic = ConfigZjdCompPlotAreaMgr.this.mApp.getSurveyLogic();
                                configplotareamgr.m_bResult = surveyLogic.addNewCloudQuery(newService.id, newService.bh, cq_id, newService.centerLon, newService.centerLat, newService.parentId, CloudMod.valueOf(newService.mod), true, new StringBuffer(), new StringBuffer(), ConfigZjdCompPlotAreaMgr.this.strErr);
                            }
                        }
                    }
                }
                Message msg = new Message();
                msg.what = 2;
                msg.obj = newService;
                ConfigZjdCompPlotAreaMgr.this.mHandler.sendMessage(msg);
            }
        });
    }
    
    /**
     * Arrow button handler. ACTION_DOWN nudges once at once; move events nudge again once the
     * press has lasted more than 500 ms; up or cancel clears the pressed state. Returns true so
     * the touch does not reach the map.
     */
    private boolean onTouchMove(View v, MotionEvent event, int position) {
		long touchTime = event.getDownTime();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			movePoint(position);
			long moveTime = event.getEventTime();
			if (!v.isSelected()) {
				v.setSelected(true);
			}
			break;
		// 移动
		case MotionEvent.ACTION_MOVE:
			// touchTime now holds the time since the press began.
			touchTime = event.getEventTime() - touchTime;
			if (touchTime > 500) {
				movePoint(position);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			v.setSelected(false);
			break;
		}
		return true;
	}
    //退出调整模式
    private void quitAdjust(boolean needTool) {
		// 清除本次的调整所选中的节点
    	if(selectPolygon!=null){
			selectPolygon.setStyle(polygonStyle);
		}
		// Leaves every adjust mode: clears the drag flags and icons, hides the arrow and rotate
		// pads, and collapses the tool bar when asked. It shows the tip unless it was closed and,
		// when a vertex was picked, repaints it and resets the pick. Line and polygon layer
		// handlers are restored; the point layer handler set by adjustPoint stays.
		canPanWhole = false;
		canPanPoint = false;
		
		iv_adjust_point.setSelected(false);
		iv_adjust_len.setSelected(false);
		iv_adjust_angle.setSelected(false);
		iv_adjust_whole.setSelected(false);
		iv_rotate_whole.setSelected(false);
		
		rotateView.setVisibility(View.GONE);
		moveView.setVisibility(View.GONE);
		if (needTool){
			plotToolIv.setVisibility(View.VISIBLE);
			ToolView.setVisibility(View.GONE);
		}
		if(!isGoneTipView){
			plotAreaTip.setVisibility(View.VISIBLE);
		}
		
		// The newest vertex gets lastPointStyle, the others pointStyle.
		if (POINTIN == POINT_IN_POINTLIST) {
			if (selectPosIndex != -1) {
				if (m_points.size() > 0
						&& selectPosIndex == m_points.size() - 1) {
					selectPoint.setStyle(lastPointStyle);
				} else {
					selectPoint.setStyle(pointStyle);
				}
				selectPosIndex = -1;
				selectMapPos = null;
				selectPoint = null;
				POINTIN = DEFAULT;
			}
		} else if (POINTIN == POINT_IN_POLYGONS) {
			if (selectPosIndex != -1) {
				List<Point> pointList = polygons.get(polygonKey).getPoints();
				if (pointList.size() > 0
						&& selectPosIndex == pointList.size() - 1) {
					selectPoint.setStyle(lastPointStyle);
				} else {
					selectPoint.setStyle(pointStyle);
				}
				selectPosIndex = -1;
				selectMapPos = null;
				selectPoint = null;
				POINTIN = DEFAULT;
			}
		}
		// A pass-through handler replaces the length or angle handler on the line layer.
		m_layerLine
				.setVectorElementEventListener(new VectorElementEventListener() {
					@Override
					public boolean onVectorElementClicked(
							VectorElementClickInfo vectorElementClickInfo) {
						return super.onVectorElementClicked(vectorElementClickInfo);
					}
				});
		m_layerPolygon
				.setVectorElementEventListener(new PolygonClickListener());
		
		// Tap drawing resumes only in free mode.
		if (!mIsDrawMould) {//绘制自己
			mNewPolygonOverlay.setEnabled(true);
		} else {//模版
			mNewPolygonOverlay.setEnabled(false);
		}
      
	}
	
    /**
     * Refreshes the map manager's layer with the stored center, shape and region buffers, then its
     * navigation and cloud icons.
     */
    private void refreshShape() {
    	String shape = isShape1 ? tuBanKeyValue.get("f_shape1") : tuBanKeyValue.get("f_shape");
    	mUiMgr.getMapMgr().refreshZjdLayerDatas(StringUtil.getDouble(tuBanKeyValue.get("f_lon"),0),
    			StringUtil.getDouble(tuBanKeyValue.get("f_lat"),0), shape, xzqdmBuf.toString(), xzqmcBuf.toString(), xzqdmSysBuf.toString());
    	mUiMgr.getMapMgr().refreshNavIcon();
    	mUiMgr.getMapMgr().resetCloudIcon();
	}
	
    
    /**
     * Sets what each step shows. Step 1 shows the center crosshair and layer button. Step 2 shows
     * the drawing tools and resets to free drawing. Step 3 hides the tools and opens the info
     * popup, whose dismiss listener steps back again.
     */
    private void refreshStepView(){
    	if(step == 1){
    		plotAreaTipTv.setText(mContext.getString(R.string.plotAreaTip1));
    		plotAreaTipTv.setVisibility(View.VISIBLE);
    		plotAreaTipStep2Tv.setVisibility(View.GONE);
			plot_area_back_step.setVisibility(View.GONE);
			plot_area_next_step.setVisibility(View.VISIBLE);
			plot_area_next_step.setText("下一步");
    		
			new_plot_point_center_iv.setVisibility(View.VISIBLE);
			plotAreaIvLayer.setVisibility(View.VISIBLE);
			plotToolIv.setVisibility(View.GONE);
			iv_map_pan.setVisibility(View.GONE);
			ToolView.setVisibility(View.GONE);
	    	moveView.setVisibility(View.GONE);
	    	rotateView.setVisibility(View.GONE);
	    	mouldView.setVisibility(View.GONE);
	    	
	    	plotAreaOperate.setVisibility(View.GONE);
    	}
    	else if(step == 2){
    		plotAreaTipTv.setVisibility(View.GONE);
    		plotAreaTipStep2Tv.setVisibility(View.VISIBLE);
    		plot_area_back_step.setVisibility(View.VISIBLE);
			plot_area_next_step.setVisibility(View.VISIBLE);
			// The last step gets a different label on the next button.
			plot_area_next_step.setText(step == needStep ? "完成" : "下一步");
			
			plotAreaIvLayer.setVisibility(View.INVISIBLE);
			new_plot_point_center_iv.setVisibility(View.GONE);
			plotToolIv.setVisibility(View.VISIBLE);
			iv_map_pan.setVisibility(View.VISIBLE);
	    	ToolView.setVisibility(View.GONE);
	    	moveView.setVisibility(View.GONE);
	    	rotateView.setVisibility(View.GONE);
	    	mouldView.setVisibility(View.GONE);
	    	plotAreaOperate.setVisibility(View.VISIBLE);
	    	
	    	//默认绘制自己
			mIsDrawMould = false;
			mNewPolygonOverlay.setEnabled(true);
			drawSelfIv.setVisibility(View.GONE);
			deleteShapeIv.setVisibility(View.GONE);
			drawMouldIv.setVisibility(View.VISIBLE);
			plotAreaIvRevoke.setVisibility(View.VISIBLE);
    	}
    	else if(step == 3){
    		plotAreaTipTv.setText(hasZs ? mContext.getString(R.string.plotAreaTip3) : mContext.getString(R.string.plotAreaTip2));
    		plotAreaTipTv.setVisibility(View.VISIBLE);
    		plotAreaTipStep2Tv.setVisibility(View.GONE);
    		plot_area_back_step.setVisibility(View.VISIBLE);
			plot_area_next_step.setVisibility(View.VISIBLE);
			plot_area_next_step.setText("下一步");
			
			plotAreaIvLayer.setVisibility(View.INVISIBLE);
			new_plot_point_center_iv.setVisibility(View.GONE);
			plotToolIv.setVisibility(View.GONE);
			iv_map_pan.setVisibility(View.GONE);
			ToolView.setVisibility(View.GONE);
	    	moveView.setVisibility(View.GONE);
	    	rotateView.setVisibility(View.GONE);
	    	mouldView.setVisibility(View.GONE);
	    	plotAreaOperate.setVisibility(View.GONE);
			
			//签名
    		showInfoPop();
    	}
    }
	
	/**
	 * Registers the sign-result receiver on the context; destroyLayout unregisters it.
	 */
	private void registReciver() {
		signResultReciver = new SignResultReceiver();
		mContext.registerReceiver(signResultReciver, new IntentFilter(
				"com.leader.sign_result"));
	}
	
	//undo last step to draw the shape
	private void revoke(){
		// Undo drops the newest vertex, its Point and its "T" label first.
		if(m_pointList != null && m_pointList.size() > 0){
			m_pointList.remove(m_pointList.size() -1);			
		}
		if(m_points != null && m_points.size() > 0){
			m_vdsPoint.remove(m_points.get(m_points.size() - 1));
			m_points.remove(m_points.size() - 1);
			changeNormalPointToLast();
		}
		if(m_tps_point != null && m_tps_point.size() > 0){
			m_vdsLine.remove(m_tps_point.get(m_tps_point.size() - 1));
			m_tps_point.remove(m_tps_point.size() - 1);
		}
		// Example from four vertices down to three. Lines [0-1, 1-2, 2-3, 3-0] lose the last two,
		// the length labels likewise, and angle entries [0,1,2,3] lose the last three. The closing
		// edge 2-0, its label and angle entries 1 and 2 are then added back, giving the same lists
		// clickMap builds for three vertices.
		if (m_lines != null && m_lines.size() > 0)
		{
			int lineCount = m_lines.size();
			m_vdsLine.remove(m_lines.get(lineCount - 1));
			m_lines.remove(lineCount - 1);
						
			if(lineCount >= 2){
			m_vdsLine.remove(m_lines.get(lineCount - 2));
			m_lines.remove(lineCount - 2);
		}
		}
		
		if(m_texts_dist != null && m_texts_dist.size() > 0){
			m_vdsLine.remove(m_texts_dist.get(m_texts_dist.size() - 1));
			m_texts_dist.remove(m_texts_dist.size() - 1);	
		}
		
		if(m_texts_dist != null && m_texts_dist.size() > 0){
			m_vdsLine.remove(m_texts_dist.get(m_texts_dist.size() - 1));
			m_texts_dist.remove(m_texts_dist.size() - 1);	
		}
		
		if(m_texts_angle != null && m_texts_angle.size() > 0){			
			int captionCount = m_texts_angle.size();
			m_vdsLine.remove(m_texts_angle.get(captionCount - 1));
			m_vdsLine.remove(m_texts_angle.get(captionCount - 2));
			m_vdsLine.remove(m_texts_angle.get(captionCount - 3));
			m_texts_angle.remove(captionCount - 1);
			m_texts_angle.remove(captionCount - 2);
			m_texts_angle.remove(captionCount - 3);				
		}
		
		// 画最新的直线
		if(m_pointList != null && m_pointList.size() > 2){
			int size = m_pointList.size();
			MapPos currentPos = m_pointList.get(size - 1);
			MapPos tagetPos = m_pointList.get(0);
			// 画线段
			Line line = MapUtil.getLine(m_proj, currentPos, tagetPos, lineStyle);
			// 标注距离
			Text text = getDistText(currentPos,tagetPos);
			m_lines.add(line);
			m_texts_dist.add(text);
			m_vdsLine.add(line);
			m_vdsLine.add(text);
			
			int lastB = size - 2;// 拐点b
			MapPos lastA = m_pointList.get((lastB + 1) % m_pointList.size());
			MapPos lastC = m_pointList.get(lastB);
			MapPos lastD = m_pointList.get((lastB + 2) % m_pointList.size());
			Text currentText_lastC = getAngleText(new EPSG4326(), lastA, lastC, lastD, lastB);
			m_texts_angle.add(currentText_lastC);
			m_vdsLine.add(currentText_lastC);
			int currentB = size - 1;// 拐点b
			MapPos a = m_pointList.get((currentB + 1) % m_pointList.size());
			MapPos b = m_pointList.get(currentB);
			MapPos c = m_pointList.get((currentB + 2) % m_pointList.size());
			Text currentText = getAngleText(new EPSG4326(), a, b, c, currentB);
			m_texts_angle.add(currentText);
			m_vdsLine.add(currentText);
		}
		
		// Below three vertices the polygon and area label are removed; otherwise they are reshaped
		// in place.
		if(m_polygon != null){
			// 不足三个点时移除面
			if(m_pointList.size() < 3){
				m_vdsPolygon.remove(m_polygon);
				m_vdsPolygon.remove(m_text_area);
				m_polygon = null;
				m_text_area = null;
				
			} else{
				MapPosVector vector = new MapPosVector();
				for(MapPos point: m_pointList){
					vector.add(m_proj.fromWgs84(point));
				}					
				m_polygon.setPoses(vector);	
				// 标注面积
				m_text_area.setPos(m_proj.fromWgs84(getAreaTextPos(m_pointList)));
				m_text_area.setText(getAreaTextStr(m_pointList));
			}
		}
	}

    /**
     * Rotates the current ring about its center by angle degrees. Each vertex keeps its distance
     * from the center while its bearing grows by angle, wrapped into 0 to 360; a vertex 50 m away
     * at 30° goes to 35.1° for +5.1. Saved polygons do not move, and if the rotated ring would
     * conflict with one, nothing changes.
     */
    private void rotateWhole(float angle) {
        MapPos MapPosCenter;
        if (m_polygon != null) {
            // The polygon's center is used when the ring has one, otherwise MapUtil.getCenterPos
            // of its vertices.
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
            angleTemp = (angleTemp + 360) % 360;
            float newAngle = (float) angleTemp;
            MapPos newPos = getAnglePos84(MapPosCenter, newAngle, dist);
            posList.set(idx, newPos);
        }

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

        // Positions are written only after the checks pass, then all elements are rebuilt.
        for (int idx = 0; idx < m_pointList.size(); idx++) {
            MapPos newPos = posList.get(idx);
            m_pointList.set(idx, newPos);
        }
        updateCurrentAllPos();
    }

    /**
     * Empties f_requestid and saves the record, for paths where no cloud request stands. A failed
     * save is only logged.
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
                        savePolygon();
                    }
                }
            }
        }

        if (m_pointList == null || m_pointList.size() == 0) {
            ToastUtil.showMsg(mContext, "请先勾绘");
            return;
        }

        if (m_pointList.size() < 2) {
            ToastUtil.showMsg(mContext, "无需旋转");
            return;
        }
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

    private void savePolygon() {
        if (polygons == null) {
            polygons = new Hashtable<>();
        }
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
        deleteMarker.setMetaDataElement("key_polygon_delete_id", new Variant(polygonId));
        if (polygon != null) {
            polygon.setMetaDataElement("key_polygon_id", new Variant(polygonId));
        }

        GWMultiPolygon multiPolygon = new GWMultiPolygon(polygonId, polygon, lines, texts_dist, texts_angle, points, text_area, posList, deleteMarker);
        polygons.put(polygonId, multiPolygon);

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

        if (isShape1) {
            mUiMgr.getCoordinateInputFragment().refreshLayerDatas(polygon.toText(), xzqdmBuf.toString(), xzqmcBuf.toString(), "");
            mUiMgr.getCoordinateInputFragment().refreshNavIcon();
        } else {
            String columns = " f_id = ?";
            String[] selectarg = {tuBanKeyValue.get("f_id")};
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

        if (mApp.is_gcj02) {
            Iterator<TaskField> it = configTaskTuban.getTaskFields().iterator();
            while (it.hasNext()) {
                TaskField field = it.next();
                if (field.f_fieldname.equals("f_shape_g")) {
                    field.setValue(wktGcj02);
                    break;
                }
            }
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

    // Fills f_zdkzxx with area, vertex count and edge lengths of the shape when it holds no data yet
    private void saveZdkzxx() {
        boolean hasKzInfo;
        String string = StringUtil.getString(this.tuBanKeyValue.get("f_zdkzxx"), "null", "");
        if (!TextUtils.isEmpty(string)) {
            try {
                KZInfoBean kzInfoBean = JSON.parseObject(string, KZInfoBean.class);
                hasKzInfo = kzInfoBean != null && (!TextUtils.isEmpty(kzInfoBean.getMj()) || !TextUtils.isEmpty(kzInfoBean.getGs()) || CollectionUtil.isNotEmpty(kzInfoBean.getBeen()));
            } catch (Exception e2) {
                hasKzInfo = false;
            }
        } else {
            hasKzInfo = false;
        }
        if (hasKzInfo) {
            return;
        }
        String str = this.isShape1 ? this.tuBanKeyValue.get("f_shape1") : this.tuBanKeyValue.get("f_shape");
        if (!TextUtils.isEmpty(str)) {
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            ArrayList<GeoPoint> geoPointList = MapUtil.getGeoPointList(str);
            if (CollectionUtil.isNotEmpty(geoPointList)) {
                KZInfoBean kZInfoBean = new KZInfoBean();
                kZInfoBean.setMj(decimalFormat.format(Spatialcalculate.toArea(geoPointList)));
                kZInfoBean.setGs(String.valueOf(geoPointList.size() - 1));
                List<JZDMeasuerBean> arrayList = new ArrayList<>();
                for (int i = 0; i < geoPointList.size() - 1; i++) {
                    JZDMeasuerBean jZDMeasuerBean = new JZDMeasuerBean();
                    int i2 = i + 2;
                    if (i2 == geoPointList.size()) {
                        i2 = 1;
                    }
                    jZDMeasuerBean.setName("T" + (i + 1) + "T" + i2 + "(\u7c73):");
                    jZDMeasuerBean.setLength(StringUtil.getDouble(decimalFormat.format(com.garralin.cloudquery_leader.app.Spatialcalculate.toMetersComplete(geoPointList.get(i), geoPointList.get(i + 1))), 0.0d));
                    arrayList.add(jZDMeasuerBean);
                }
                kZInfoBean.setBeen(arrayList);
                String jSONString = JSON.toJSONString(kZInfoBean);
                if (!TextUtils.isEmpty(jSONString) && this.configTaskTuban != null) {
                    Iterator<TaskField> it = this.configTaskTuban.getTaskFields().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        TaskField next = it.next();
                        if (next.f_fieldname.equals("f_zdkzxx")) {
                            next.setValue(jSONString);
                            this.tuBanKeyValue.put("f_zdkzxx", (String) next.getValue());
                            break;
                        }
                    }
                }
            }
        }
    }

    private void sendCloudQuery() {
        if (!this.mApp.isOnlineLogin()) {
            ToastUtil.showMsg(this.mContext, "\u79bb\u7ebf\u767b\u5f55\u72b6\u6001\uff0c\u4e0d\u652f\u6301\u4f7f\u7528\u8be5\u529f\u80fd!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(this.mContext)) {
            ToastUtil.showMsg(this.mContext, "\u5f53\u524d\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u6253\u5f00\u7f51\u7edc\u540e\u518d\u91cd\u8bd5\uff01");
            return;
        }
        this.cloudServices = CloudUtil.getCloudServicesFromNodes(this.mApp.getCloudNodeList());
        if (CollectionUtil.isEmpty(this.cloudServices)) {
            Context context = this.mContext;
            ToastUtil.showMsg(context, context.getResources().getString(R.string.no_cloud_service_tip));
            saveGalleryAndRefresh(this.configTaskTuban);
            return;
        }
        String str = this.isShape1 ? this.tuBanKeyValue.get("f_shape1") : this.tuBanKeyValue.get("f_shape");
        WKTReader wKTReader = new WKTReader();
        WKBWriter wKBWriter = new WKBWriter();
        Geometry geometry;
        byte[] write;
        try {
            geometry = wKTReader.read(str);
            write = wKBWriter.write(geometry);
        } catch (ParseException e2) {
            e2.printStackTrace();
            ToastUtil.showMsg(this.mContext, "\u83b7\u53d6\u591a\u8fb9\u5f62\u4fe1\u606f\u5931\u8d25\uff1a" + e2.getMessage());
            return;
        }
        if (geometry == null) {
            ToastUtil.showMsg(this.mContext, "\u83b7\u53d6\u591a\u8fb9\u5f62\u5931\u8d25");
            return;
        }
        ArrayList<GeoPoint> geoPointList = MapUtil.getGeoPointList(geometry);
        double centerLat = 0.0d;
        double centerLon = 0.0d;
        if (geoPointList != null && geoPointList.size() != 0) {
            long sumLon = 0;
            long sumLat = 0;
            for (GeoPoint geoPoint : geoPointList) {
                sumLat += (long) geoPoint.mLat;
                sumLon += (long) geoPoint.mLon;
            }
            centerLat = (sumLat / geoPointList.size()) / 1000000.0d;
            centerLon = (sumLon / geoPointList.size()) / 1000000.0d;
        }
        BigDecimal scale = new BigDecimal(MapUtil.getArea(str) / 666.66d).setScale(2, 4);
        String uuid = UUID.randomUUID().toString();
        String format = Constant.SDF_REQUESTTIME_DB.format(new Date());
        for (CloudService cloudService : this.cloudServices) {
            cloudService.id = UUID.randomUUID().toString();
            cloudService.requestId = uuid;
            cloudService.bh = "";
            if (PhoneUtil.isPad(this.mContext)) {
                cloudService.picWidth = 530;
                cloudService.picHeight = 426;
            }
            cloudService.type = 2;
            cloudService.isCoorTrans = 0;
            cloudService.wkt = geometry.toText();
            cloudService.shape = write;
            cloudService.mj = scale.doubleValue();
            cloudService.radius = (float) Math.sqrt(Float.parseFloat(String.valueOf(scale)) / 3.141592653589793d);
            cloudService.centerLat = centerLat * 1.0d;
            cloudService.centerLon = centerLon * 1.0d;
            cloudService.requestTime = format;
            cloudService.mod = CloudMod.Gallery.getValue();
            cloudService.typeMark = 0;
        }
        Iterator<TaskField> it = this.configTaskTuban.getTaskFields().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            TaskField next = it.next();
            if (next.f_fieldname.equals("f_requestid")) {
                next.setValue(uuid);
                break;
            }
        }
        if (this.mProgressDialog == null) {
            this.mProgressDialog = new ProgressDialog(this.mContext);
        }
        this.mProgressDialog.setTitle("\u8bf7\u7a0d\u540e...");
        this.mProgressDialog.show();
        Observable.create(new ObservableOnSubscribe<List<CloudService>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CloudService>> emitter) throws Exception {
                boolean success = true;
                Iterator it2 = ConfigZjdCompPlotAreaMgr.this.cloudServices.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    }
                    CloudService cloudService2 = (CloudService) it2.next();
                    String str2 = CloudUtil.changeNotArrayDateToJson(cloudService2);
                    ConfigZjdCompPlotAreaMgr.this.m_bResult = ConfigZjdCompPlotAreaMgr.this.mApp.getSurveyLogic().addNewCloudQuery(cloudService2.id, cloudService2.nodeId, cloudService2.requestId, cloudService2.tag, cloudService2.typeMark, cloudService2.bh, str2, cloudService2.centerLon, cloudService2.centerLat, CloudMod.valueOf(cloudService2.mod), ConfigZjdCompPlotAreaMgr.this.strCloudAreaCode, ConfigZjdCompPlotAreaMgr.this.strLocationName, ConfigZjdCompPlotAreaMgr.this.returnId, ConfigZjdCompPlotAreaMgr.this.strErr);
                    if (!ConfigZjdCompPlotAreaMgr.this.m_bResult) {
                        success = false;
                        emitter.onError(new Throwable("\u65b0\u589e\u4e91\u67e5\u8be2\u8bf7\u6c42\u5931\u8d25\uff1a" + String.valueOf(ConfigZjdCompPlotAreaMgr.this.strErr)));
                        break;
                    }
                    PubDef.CountyInfo countyInfo = new PubDef.CountyInfo();
                    if (UserDbManager.getInstance(ConfigZjdCompPlotAreaMgr.this.mContext).getCountyNameByCode(ConfigZjdCompPlotAreaMgr.this.strCloudAreaCode.toString(), countyInfo, ConfigZjdCompPlotAreaMgr.this.strErr)) {
                        cloudService2.regionName = countyInfo.name;
                    }
                    cloudService2.regionCode = ConfigZjdCompPlotAreaMgr.this.strCloudAreaCode.toString();
                    cloudService2.locationName = ConfigZjdCompPlotAreaMgr.this.strLocationName.toString();
                    if (CloudDbManager.getInstance(ConfigZjdCompPlotAreaMgr.this.mContext).isExistCloudId(cloudService2.id, ConfigZjdCompPlotAreaMgr.this.strErr)) {
                        CloudDbManager.getInstance(ConfigZjdCompPlotAreaMgr.this.mContext).delCloudServiceFromDb(cloudService2.id, ConfigZjdCompPlotAreaMgr.this.strErr);
                    }
                    cloudService2.id = ConfigZjdCompPlotAreaMgr.this.returnId.toString();
                }
                if (success) {
                    emitter.onNext(ConfigZjdCompPlotAreaMgr.this.cloudServices);
                    emitter.onComplete();
                }
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<List<CloudService>>() {
            @Override
            public void accept(List<CloudService> list) {
                for (CloudService cloudService2 : list) {
                    cloudService2.state = 0;
                    CloudDbManager.getInstance(ConfigZjdCompPlotAreaMgr.this.mContext).addNewCloudToDb(cloudService2, ConfigZjdCompPlotAreaMgr.this.strErr);
                }
                ConfigZjdCompPlotAreaMgr.this.mProgressDialog.dismiss();
                if (!ConfigZjdCompPlotAreaMgr.this.dataManager.updateData(ConfigZjdCompPlotAreaMgr.this.configTaskTuban, " f_id =? ", new String[]{ConfigZjdCompPlotAreaMgr.this.tuBanKeyValue.get("f_id")})) {
                    Log.e("haha", "accept: " + String.valueOf(ConfigZjdCompPlotAreaMgr.this.strErr));
                }
                if (ConfigZjdCompPlotAreaMgr.this.tuBanKeyValue.get("f_status").equals("4")) {
                    ConfigZjdCompPlotAreaMgr.this.tuBanKeyValue.put("f_status", "5");
                    Iterator<TaskField> it2 = ConfigZjdCompPlotAreaMgr.this.configTaskTuban.getTaskFields().iterator();
                    while (true) {
                        if (it2.hasNext()) {
                            TaskField next2 = it2.next();
                            if (next2.f_fieldname.equals("f_status")) {
                                next2.setValue(5);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    ConfigZjdCompPlotAreaMgr.this.dataManager.updateData(ConfigZjdCompPlotAreaMgr.this.configTaskTuban, " f_id =? ", new String[]{ConfigZjdCompPlotAreaMgr.this.tuBanKeyValue.get("f_id")});
                }
                if (ConfigZjdCompPlotAreaMgr.this.step == ConfigZjdCompPlotAreaMgr.this.needStep) {
                    ConfigZjdCompPlotAreaMgr.this.stepFinish();
                } else {
                    ConfigZjdCompPlotAreaMgr.this.step++;
                    ConfigZjdCompPlotAreaMgr.this.refreshStepView();
                    ConfigZjdCompPlotAreaMgr.this.refreshShape();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) {
                ConfigZjdCompPlotAreaMgr.this.mProgressDialog.dismiss();
                if (th.getMessage().contains("\u4e91\u67e5\u8be2\u6743\u9650\u8303\u56f4")) {
                    ToastUtil.showMsgInCenterLongLager(ConfigZjdCompPlotAreaMgr.this.mContext, "\u8bf7\u5728\u60a8\u6240\u5728\u7684\u8f96\u533a\u6743\u9650\u8303\u56f4\u5185\u64cd\u4f5c", 17);
                } else {
                    ToastUtil.showMsgLongTime(ConfigZjdCompPlotAreaMgr.this.mContext, th.getMessage());
                }
                ConfigZjdCompPlotAreaMgr.this.saveGalleryAndRefresh(ConfigZjdCompPlotAreaMgr.this.configTaskTuban);
                if (ConfigZjdCompPlotAreaMgr.this.step == ConfigZjdCompPlotAreaMgr.this.needStep) {
                    ConfigZjdCompPlotAreaMgr.this.stepFinish();
                } else {
                    ConfigZjdCompPlotAreaMgr.this.step++;
                    ConfigZjdCompPlotAreaMgr.this.refreshStepView();
                    ConfigZjdCompPlotAreaMgr.this.refreshShape();
                }
            }
        });
    }

    // Sets the length of the edge at the given index by moving its end vertex and shifting the dependent vertices along
    private void setConvexLine(List<MapPos> pointsList, float length, int pos) {
        if (pos == 0) {
            double length1 = ((double) length) / Spatialcalculate.toMetersMapPos(pointsList.get(0), pointsList.get(1));
            double lon2 = pointsList.get(1).getX() - pointsList.get(0).getX();
            double lat2 = pointsList.get(1).getY() - pointsList.get(0).getY();
            MapPos mapPos2 = new MapPos(pointsList.get(0).getX() + (lon2 * length1), pointsList.get(0).getY() + (lat2 * length1));
            MapPos mapPos = new MapPos(mapPos2.getX() + (pointsList.get(2).getX() - pointsList.get(1).getX()), mapPos2.getY() + (pointsList.get(2).getY() - pointsList.get(1).getY()));
            updatePos(1, mapPos2);
            updatePos(2, mapPos);
        } else if (pos != 1) {
            if (pos == 2) {
                double length2 = ((double) length) / Spatialcalculate.toMetersMapPos(pointsList.get(2), pointsList.get(3));
                double lon5 = pointsList.get(2).getX() - pointsList.get(3).getX();
                double lat4 = pointsList.get(2).getY() - pointsList.get(3).getY();
                MapPos mapPos3 = new MapPos(pointsList.get(3).getX() + (lon5 * length2), pointsList.get(3).getY() + (lat4 * length2));
                updatePos(1, new MapPos(mapPos3.getX() + (pointsList.get(1).getX() - pointsList.get(2).getX()), mapPos3.getY() + (pointsList.get(1).getY() - pointsList.get(2).getY())));
                updatePos(2, mapPos3);
            } else if (pos == 3) {
                double length3 = ((double) length) / Spatialcalculate.toMetersMapPos(pointsList.get(4), pointsList.get(3));
                double lon6 = pointsList.get(3).getX() - pointsList.get(4).getX();
                double lat5 = pointsList.get(3).getY() - pointsList.get(4).getY();
                MapPos mapPos4 = new MapPos(pointsList.get(4).getX() + (lon6 * length3), pointsList.get(4).getY() + (lat5 * length3));
                updatePos(2, new MapPos(mapPos4.getX() + (pointsList.get(2).getX() - pointsList.get(3).getX()), mapPos4.getY() + (pointsList.get(2).getY() - pointsList.get(3).getY())));
                updatePos(3, mapPos4);
            } else if (pos == 4) {
                double length4 = ((double) length) / Spatialcalculate.toMetersMapPos(pointsList.get(5), pointsList.get(4));
                double lon7 = pointsList.get(5).getX() - pointsList.get(4).getX();
                double lat6 = pointsList.get(5).getY() - pointsList.get(4).getY();
                MapPos mapPos5 = new MapPos(pointsList.get(4).getX() + (lon7 * length4), pointsList.get(4).getY() + (lat6 * length4));
                MapPos mapPos6 = new MapPos(mapPos5.getX() + (pointsList.get(6).getX() - pointsList.get(5).getX()), mapPos5.getY() + (pointsList.get(6).getY() - pointsList.get(5).getY()));
                updatePos(5, mapPos5);
                updatePos(6, mapPos6);
            } else if (pos == 5) {
                double length5 = ((double) length) / Spatialcalculate.toMetersMapPos(pointsList.get(6), pointsList.get(5));
                double lon10 = pointsList.get(5).getX() - pointsList.get(6).getX();
                double lat8 = pointsList.get(5).getY() - pointsList.get(6).getY();
                MapPos mapPos7 = new MapPos(pointsList.get(6).getX() + (lon10 * length5), pointsList.get(6).getY() + (lat8 * length5));
                MapPos mapPos8 = new MapPos(mapPos7.getX() + (pointsList.get(4).getX() - pointsList.get(5).getX()), mapPos7.getY() + (pointsList.get(4).getY() - pointsList.get(5).getY()));
                MapPos mapPos9 = new MapPos(mapPos7.getX() + (pointsList.get(3).getX() - pointsList.get(5).getX()), mapPos7.getY() + (pointsList.get(3).getY() - pointsList.get(5).getY()));
                updatePos(2, new MapPos(mapPos7.getX() + (pointsList.get(2).getX() - pointsList.get(5).getX()), mapPos7.getY() + (pointsList.get(2).getY() - pointsList.get(5).getY())));
                updatePos(3, mapPos9);
                updatePos(4, mapPos8);
                updatePos(5, mapPos7);
            } else if (pos == 6) {
                double length6 = ((double) length) / Spatialcalculate.toMetersMapPos(pointsList.get(6), pointsList.get(7));
                double lon13 = pointsList.get(6).getX() - pointsList.get(7).getX();
                double lat10 = pointsList.get(6).getY() - pointsList.get(7).getY();
                MapPos mapPos10 = new MapPos(pointsList.get(7).getX() + (lon13 * length6), pointsList.get(7).getY() + (lat10 * length6));
                updatePos(5, new MapPos(mapPos10.getX() + (pointsList.get(5).getX() - pointsList.get(6).getX()), mapPos10.getY() + (pointsList.get(5).getY() - pointsList.get(6).getY())));
                updatePos(6, mapPos10);
            } else if (pos == 7) {
                double length7 = ((double) length) / Spatialcalculate.toMetersMapPos(pointsList.get(7), pointsList.get(0));
                double lon15 = pointsList.get(7).getX() - pointsList.get(0).getX();
                double lat12 = pointsList.get(7).getY() - pointsList.get(0).getY();
                MapPos mapPos11 = new MapPos(pointsList.get(0).getX() + (lon15 * length7), pointsList.get(0).getY() + (lat12 * length7));
                MapPos mapPos12 = new MapPos(mapPos11.getX() + (pointsList.get(6).getX() - pointsList.get(7).getX()), mapPos11.getY() + (pointsList.get(6).getY() - pointsList.get(7).getY()));
                MapPos mapPos13 = new MapPos(mapPos11.getX() + (pointsList.get(5).getX() - pointsList.get(7).getX()), mapPos11.getY() + (pointsList.get(5).getY() - pointsList.get(7).getY()));
                MapPos mapPos14 = new MapPos(mapPos11.getX() + (pointsList.get(4).getX() - pointsList.get(7).getX()), mapPos11.getY() + (pointsList.get(4).getY() - pointsList.get(7).getY()));
                MapPos mapPos15 = new MapPos(mapPos11.getX() + (pointsList.get(3).getX() - pointsList.get(7).getX()), mapPos11.getY() + (pointsList.get(3).getY() - pointsList.get(7).getY()));
                updatePos(2, new MapPos(mapPos11.getX() + (pointsList.get(2).getX() - pointsList.get(7).getX()), mapPos11.getY() + (pointsList.get(2).getY() - pointsList.get(7).getY())));
                updatePos(3, mapPos15);
                updatePos(4, mapPos14);
                updatePos(5, mapPos13);
                updatePos(6, mapPos12);
                updatePos(7, mapPos11);
            }
        }
    }

    private void setSpillLine(List<MapPos> point, float length, int index) {
        MapPos p = null;
        double meters, detax, detay;
        MapPos next = new MapPos(0,0);
        switch (index) {
            case 0:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(0), point.get(1));
                detax = point.get(1).getX() - point.get(0).getX();
                detay = point.get(1).getY() - point.get(0).getY();
                p = new MapPos(point.get(0).getX() + (detax * meters), point.get(0).getY() + (detay * meters));
                next = new MapPos(p.getX() + (point.get(2).getX() - point.get(1).getX()), p.getY() + (point.get(2).getY() - point.get(1).getY()));

                updatePos(1, p);
                updatePos(2, next);
                break;
            case 1:
                break;
            case 2:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(2), point.get(3));
                detax = point.get(2).getX() - point.get(3).getX();
                detay = point.get(2).getY() - point.get(3).getY();
                p = new MapPos(point.get(0).getX() + (detax * meters), point.get(0).getY() + (detay * meters));
                next = new MapPos(p.getX() + (point.get(2).getX() - point.get(1).getX()), p.getY() + (point.get(2).getY() - point.get(1).getY()));
                // 外边长须大于内边长
                double minPointMeters = Spatialcalculate.toMetersMapPos(point.get(4), point.get(5));
                if (Spatialcalculate.toMetersMapPos(p, point.get(0)) <= minPointMeters) {
                    ToastUtil.showMsg(mContext, "外边长不能小于内边长");
                    return;
                }
                updatePos(1, p);
                updatePos(2, next);
                break;
            case 3:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(4), point.get(3));
                detax = point.get(3).getX() - point.get(4).getX();
                detay = point.get(3).getY() - point.get(4).getY();
                p = new MapPos(point.get(4).getX() + (detax * meters), point.get(4).getY() + (detay * meters));
                next = new MapPos(p.getX() + (point.get(2).getX() - point.get(3).getX()), p.getY() + (point.get(2).getY() - point.get(3).getY()));
                updatePos(2, next);
                updatePos(3, p);
                break;
            case 4:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(5), point.get(4));
                detax = point.get(5).getX() - point.get(4).getX();
                detay = point.get(5).getY() - point.get(4).getY();
                p = new MapPos(point.get(4).getX() + (detax * meters), point.get(4).getY() + (detay * meters));
                next = new MapPos(p.getX() + (point.get(6).getX() - point.get(5).getX()), p.getY() + (point.get(6).getY() - point.get(5).getY()));
                MapPos next2 = new MapPos(point.get(1).getX() + (p.getX() - point.get(5).getX()), point.get(1).getY() + (p.getY() - point.get(5).getY()));
                MapPos next3 = new MapPos(point.get(2).getX() + (p.getX() - point.get(5).getX()), point.get(2).getY() + (p.getY() - point.get(5).getY()));
                updatePos(1, next2);
                updatePos(2, next3);
                updatePos(5, p);
                updatePos(6, next);
                break;
            case 5:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(6), point.get(5));
                detax = point.get(5).getX() - point.get(6).getX();
                detay = point.get(5).getY() - point.get(6).getY();
                p = new MapPos(point.get(6).getX() + (detax * meters), point.get(6).getY() + (detay * meters));
                next = new MapPos(p.getX() + (point.get(4).getX() - point.get(5).getX()), p.getY() + (point.get(4).getY() - point.get(5).getY()));
                next2 = new MapPos(p.getX() + (point.get(3).getX() - point.get(5).getX()), p.getY() + (point.get(3).getY() - point.get(5).getY()));
                next3 = new MapPos(p.getX() + (point.get(2).getX() - point.get(5).getX()), p.getY() + (point.get(2).getY() - point.get(5).getY()));
                updatePos(2, next3);
                updatePos(3, next2);
                updatePos(4, next);
                updatePos(5, p);
                break;
            case 6:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(7), point.get(6));
                detax = point.get(6).getX() - point.get(7).getX();
                detay = point.get(6).getY() - point.get(7).getY();
                p = new MapPos(point.get(7).getX() + (detax * meters), point.get(7).getY() + (detay * meters));
                next = new MapPos(p.getX() + (point.get(5).getX() - point.get(6).getX()), p.getY() + (point.get(5).getY() - point.get(6).getY()));
                next2 = new MapPos(point.get(1).getX() + (next.getX() - point.get(5).getX()), point.get(1).getY() + (next.getY() - point.get(5).getY()));
                next3 = new MapPos(point.get(2).getX() + (next.getX() - point.get(5).getX()), point.get(2).getY() + (next.getY() - point.get(5).getY()));
                updatePos(1, next2);
                updatePos(2, next3);
                updatePos(5, next);
                updatePos(6, p);
                break;
            case 7:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(7), point.get(0));
                detax = point.get(7).getX() - point.get(0).getX();
                detay = point.get(7).getY() - point.get(0).getY();
                p = new MapPos(point.get(0).getX() + (detax * meters), point.get(0).getY() + (detay * meters));
                next = new MapPos(p.getX() + (point.get(6).getX() - point.get(7).getX()), p.getY() + (point.get(6).getY() - point.get(7).getY()));
                next2 = new MapPos(p.getX() + (point.get(5).getX() - point.get(7).getX()), p.getY() + (point.get(5).getY() - point.get(7).getY()));
                next3 = new MapPos(p.getX() + (point.get(4).getX() - point.get(7).getX()), p.getY() + (point.get(4).getY() - point.get(7).getY()));
                MapPos next4 = new MapPos(p.getX() + (point.get(3).getX() - point.get(7).getX()), p.getY() + (point.get(3).getY() - point.get(7).getY()));
                MapPos next5 = new MapPos(p.getX() + (point.get(2).getX() - point.get(7).getX()), p.getY() + (point.get(2).getY() - point.get(7).getY()));
                updatePos(2, next5);
                updatePos(3, next4);
                updatePos(4, next3);
                updatePos(5, next2);
                updatePos(6, next);
                updatePos(7, p);
                break;
            default:
                break;
        }
    }

    private void setRectAngleLine(List<MapPos> point, float length, int index) {
        MapPos p = null, p1 = null;
        double meters, detax, detay;
        switch (index) {
            case 0:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(0), point.get(1));
                detax = point.get(1).getX() - point.get(0).getX();
                detay = point.get(1).getY() - point.get(0).getY();
                p = new MapPos(point.get(0).getX() + (detax * meters), point.get(0).getY() + (detay * meters));
                p1 = new MapPos(p.getX() + (point.get(2).getX() - point.get(1).getX()), p.getY() + (point.get(2).getY() - point.get(1).getY()));

                updatePos(1, p);
                updatePos(2, p1);
                break;
            case 1:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(1), point.get(2));
                detax = point.get(2).getX() - point.get(1).getX();
                detay = point.get(2).getY() - point.get(1).getY();
                p = new MapPos(point.get(1).getX() + (detax * meters), point.get(1).getY() + (detay * meters));
                p1 = new MapPos(p.getX() + (point.get(3).getX() - point.get(2).getX()), p.getY() + (point.get(3).getY() - point.get(2).getY()));

                updatePos(2, p);
                updatePos(3, p1);
                break;
            case 2:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(2), point.get(3));
                detax = point.get(2).getX() - point.get(3).getX();
                detay = point.get(2).getY() - point.get(3).getY();
                p = new MapPos(point.get(3).getX() + (detax * meters), point.get(3).getY() + (detay * meters));
                p1 = new MapPos(p.getX() + (point.get(1).getX() - point.get(2).getX()), p.getY() + (point.get(1).getY() - point.get(2).getY()));

                updatePos(1, p1);
                updatePos(2, p);
                break;
            case 3:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(3), point.get(0));
                detax = point.get(3).getX() - point.get(0).getX();
                detay = point.get(3).getY() - point.get(0).getY();
                p = new MapPos(point.get(0).getX() + (detax * meters), point.get(0).getY() + (detay * meters));
                p1 = new MapPos(p.getX() + (point.get(2).getX() - point.get(3).getX()), p.getY() + (point.get(2).getY() - point.get(3).getY()));

                updatePos(2, p1);
                updatePos(3, p);
                break;
            default:
                break;
        }
    }

    private void setCornerxLine(List<MapPos> point, float length, int index) {
        MapPos p = null, p2 = null;
        double meters, detax, detay;
        switch (index) {
            case 2:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(2), point.get(3));
                detax = point.get(2).getX() - point.get(3).getX();
                detay = point.get(2).getY() - point.get(3).getY();
                p = new MapPos(point.get(3).getX() + (detax * meters), point.get(3).getY() + (detay * meters));

                p2 = new MapPos(p.getX() + (point.get(1).getX() - point.get(2).getX()), p.getY() + (point.get(1).getY() - point.get(2).getY()));
                updatePos(1, p2);
                updatePos(2, p);
                break;
            case 3:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(3), point.get(4));
                detax = point.get(3).getX() - point.get(4).getX();
                detay = point.get(3).getY() - point.get(4).getY();
                p = new MapPos(point.get(4).getX() + (detax * meters), point.get(4).getY() + (detay * meters));

                p2 = new MapPos(p.getX() + (point.get(2).getX() - point.get(3).getX()), p.getY() + (point.get(2).getY() - point.get(3).getY()));
                updatePos(2, p2);
                updatePos(3, p);
                break;
            case 4:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(4), point.get(5));
                detax = point.get(4).getX() - point.get(5).getX();
                detay = point.get(4).getY() - point.get(5).getY();
                p = new MapPos(point.get(5).getX() + (detax * meters), point.get(5).getY() + (detay * meters));

                p2 = new MapPos(p.getX() + (point.get(3).getX() - point.get(4).getX()), p.getY() + (point.get(3).getY() - point.get(4).getY()));
                MapPos p3 = new MapPos(p2.getX() + (point.get(2).getX() - point.get(3).getX()), p2.getY() + (point.get(2).getY() - point.get(3).getY()));
                MapPos p4 = new MapPos(p3.getX() + (point.get(1).getX() - point.get(2).getX()), p3.getY() + (point.get(1).getY() - point.get(2).getY()));
                updatePos(1, p4);
                updatePos(2, p3);
                updatePos(3, p2);
                updatePos(4, p);
                break;
            case 5:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(5), point.get(0));
                detax = point.get(5).getX() - point.get(0).getX();
                detay = point.get(5).getY() - point.get(0).getY();
                p = new MapPos(point.get(0).getX() + (detax * meters), point.get(0).getY() + (detay * meters));
                p2 = new MapPos(p.getX() + (point.get(4).getX() - point.get(5).getX()), p.getY() + (point.get(4).getY() - point.get(5).getY()));
                p3 = new MapPos(p2.getX() + (point.get(3).getX() - point.get(4).getX()), p2.getY() + (point.get(3).getY() - point.get(4).getY()));
                p4 = new MapPos(p3.getX() + (point.get(2).getX() - point.get(3).getX()), p3.getY() + (point.get(2).getY() - point.get(3).getY()));

                updatePos(2, p4);
                updatePos(3, p3);
                updatePos(4, p2);
                updatePos(5, p);
                break;
            default:
                break;
        }
    }

    private void setData(int type) {
        mType = type;
        if (mType == 1) {
            plotAreaOperate.setVisibility(View.GONE);
            ToolView.setVisibility(View.GONE);
            iv_adjust_point.setSelected(false);
            iv_adjust_len.setSelected(false);
            iv_adjust_angle.setSelected(false);
            iv_adjust_whole.setSelected(false);
            iv_rotate_whole.setSelected(false);
            iv_map_pan.setSelected(canPanMap);
            new_plot_point_center_iv.setVisibility(View.VISIBLE);

            if (null == myLocationOverlay)
                myLocationOverlay = mApp.getMyLocationOverlay();
            GeoPoint geoPoint = null == myLocationOverlay ? null : myLocationOverlay.getPoint();
            if (null == geoPoint || geoPoint.getLatitudeE6() == 0 || geoPoint.getLongitudeE6() == 0) {
                if (null != mApp.getMyAccount() && mApp.getMyAccount().dCenterLon > 0 && mApp.getMyAccount().dCenterLat > 0) {
                    geoPoint = new GeoPoint((int) (mApp.getMyAccount().dCenterLat * 1e6), (int) (mApp.getMyAccount().dCenterLon * 1e6));
                    if (mApp.is_gcj02) {
                        geoPoint = GCJ02Util.gps84ToGcj02Geo(geoPoint);
                    }
                } else {
                    return;
                }
            } else {
                long lastFixTime = myLocationOverlay.getLastGarralinFixTime();
                if (System.currentTimeMillis() - lastFixTime > 60000)
                    ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
                if (mApp.is_gcj02) {
                    geoPoint = GCJ02Util.gps84ToGcj02Geo(geoPoint);
                }
            }

            ((MainActivity) mContext).getMapView().setFocusPos(m_proj.fromWgs84(PubDef.GeoPointToMapPos84(geoPoint)), 0.5f);
        }
    }

    /**
     * 询问是否调整长度，并显示长度输入对话框
     */
    private void showChangeDistDlg() {
        final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "是否需要调整长度？", 2);
        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog dia) {
                dia.dismiss();
                final EditDialog inputDialog = new EditDialog(mContext, "请输入长度（米）", 2);
                inputDialog.setCanceledOnTouchOutside(false);
                inputDialog.setButtonTexts("取消", "确定");
                inputDialog.setListener(new EditDialog.EditDialogListener() {
                    @Override
                    public void onCancel(EditDialog dialog) {
                        inputDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(EditDialog dialog, String text) {
                        inputDialog.dismiss();
                        float f = (float) StringUtil.getDouble(text, 0);
                        if (f > 0) {
                            MapPos p = getDistPos(m_pointList.get(m_pointList.size() - 2), m_pointList.get(m_pointList.size() - 1), f);
                            revoke();
                            clickMap(p, false);
                        }
                    }
                });
                Window window = inputDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                window.setAttributes(lp);
                inputDialog.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                inputDialog.show();
                inputDialog.setSize(0.85, 0.25);
            }

            @Override
            public void onNegativeClick(TitleMessageDialog dia) {
                dia.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);
        dialog.show();
        dialog.setSize(0.85, 0.22);
    }

    private void showInfoPop() {
        saveZdkzxx();
        if (null == infoPop) {
            infoPop = new InfoPopWindow(mContext, mPlotAreaLayout, 1);
        }
        infoPop.setData(configTaskTuban, hasZs, true, this.dataManager);
        infoPop.showAtLocation(mPlotAreaLayout, Gravity.BOTTOM, 0, 0);

        infoPop.setOnInfoPopListener(new InfoPopWindow.OnInfoPopListener() {
            @Override
            public void onSave() {
                if (null != infoPop) {
                    infoPop.dismiss();
                    Toast.makeText(mContext, "保存成功!", Toast.LENGTH_SHORT).show();
                }
                stepFinish();
            }

            @Override
            public void onSelectScan(int type) {
                who = type;
                if (who == 0) {
                    takeMedias(202);
                } else {
                    takeMedias(203);
                }
            }

            @Override
            public void onShowImgs(List<Media> medias, int pos, int type, boolean newFarmCard) {
                who = type;
                MediaPicViewActivity.start((MainActivity) mContext, pos, false, medias, true, who, 1113);
            }
        });
        infoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                step--;
                refreshStepView();
            }
        });
    }

    private void showPopLayer(View anchor) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_map_layer, null);
        PopupWindow pop = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        initLayerSwitch(pop, view);
        pop.setTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        pop.setAnimationStyle(R.style.Alpha);
        pop.showAsDropDown(anchor, DensityUtil.dip2px(mContext, -136), 0);
    }

    private void showPopViewGroup(View view) {
        if (popupWindowGroup == null) {
            popViewGroup = LayoutInflater.from(mContext).inflate(R.layout.content_group, null);
            backGroup = popViewGroup.findViewById(R.id.btn_group_back);
            confirmGroup = popViewGroup.findViewById(R.id.btn_group_confirm);
            et_group = (EditText) popViewGroup.findViewById(R.id.et_group);
            backGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowGroup.dismiss();
                }
            });
            confirmGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (et_group.getText() == null || et_group.getText().toString().trim().equals("")) {
                        ToastUtil.showMsgInCenterShort(mContext, "请输入坐标串");
                        return;
                    }
                    List<Double> coordinates = new ArrayList<>();
                    String pathLocation = et_group.getText().toString().trim();
                    Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
                    Matcher matcher = pattern.matcher(pathLocation);
                    while (matcher.find()) {
                        coordinates.add(Double.parseDouble(matcher.group(0)));
                    }
                    if (coordinates.size() == 0 || coordinates.size() % 2 == 1) {
                        ToastUtil.showMsgInCenterShort(mContext, "请输入正确的坐标串");
                        return;
                    }
                    //首尾点相同时去掉重复的尾点
                    if (coordinates.size() > 3 && coordinates.get(0).equals(coordinates.get(coordinates.size() - 2))
                            && coordinates.get(1).equals(coordinates.get(coordinates.size() - 1))) {
                        coordinates.remove(coordinates.size() - 1);
                        coordinates.remove(coordinates.size() - 1);
                    }
                    //经度须在70~140，纬度须在0~60之间
                    for (int i = 0; i < coordinates.size(); ) {
                        if (coordinates.get(i) < 70 || coordinates.get(i) > 140) {
                            ToastUtil.showMsgInCenterShort(mContext, "请输入正确范围的坐标串");
                            return;
                        } else if (coordinates.get(i + 1) < 0 || coordinates.get(i + 1) > 60) {
                            ToastUtil.showMsgInCenterShort(mContext, "请输入正确范围的坐标串");
                            return;
                        }
                        i = i + 2;
                    }
                    List<MapPos> lstPos = new ArrayList<>();
                    for (int i = 0; i < coordinates.size(); ) {
                        lstPos.add(new MapPos(coordinates.get(i), coordinates.get(i + 1)));
                        i = i + 2;
                    }
                    if (!PolygonValidator.isValidPolygon(lstPos)) {
                        ToastUtil.showMsgInCenterShort(mContext, "请输入正确的坐标串");
                        return;
                    }
                    for (int i = 0; i < lstPos.size(); i++) {
                        clickMap(lstPos.get(i), false);
                    }
                    zoomToBound(m_pointList);
                    popupWindowGroup.dismiss();
                }
            });
            popupWindowGroup = new PopupWindow(popViewGroup, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            popupWindowGroup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    et_group.getText().clear();
                    InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                        }
                    };
                    timer.schedule(task, 333);
                }
            });
            popupWindowGroup.setFocusable(true);
            popupWindowGroup.setOutsideTouchable(true);
            popupWindowGroup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        popupWindowGroup.showAtLocation(view, Gravity.TOP | Gravity.START, 0, 0);
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_group, 0);
            }
        };
        timer.schedule(task, 333);

    }

    private void stepFinish() {
        String shape=null;
        if(isShape1){
            shape = tuBanKeyValue.get("f_shape1");
        }else{
            shape = tuBanKeyValue.get("f_shape");

        }
        mUiMgr.getMainMgr()
                .refreshZjdLayerDatas(StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0D),
                        StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0D),
                        shape,
                        xzqdmBuf.toString(),
                        xzqmcBuf.toString(),
                        xzqdmSysBuf.toString());
        mUiMgr.getMainMgr().refreshNavIcon();
        mUiMgr.getMainMgr().resetCloudIcon();

        backBtnClick();
    }

    /**
     *  执行拍照流程
     * @param f_type_type 图片类型，为0时不指定
     */
    final void takeCamera(int f_type_type) {
        Intent intent = new Intent(mContext, ConfigTaskSelfCameraActivity.class);
        intent.putExtra("gallery_dir", SurveyApp.CONFIG_TASK_PATH);//图片存储位置
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", tuBanKeyValue.get("f_id"));
        intent.putExtra("map_type", ( (MainActivity)mContext).getMapType());//地图类型
        intent.putExtra("taskinfo", taskInfo); //任务信息
        intent.putExtra("drone_num", 0);
        intent.putExtra("request_code", 10003);
        if (f_type_type != 0) {
            intent.putExtra("f_type_type", f_type_type); //指定图片类型
        }
        ((MainActivity)mContext).startActivityForResult(intent, 10003);
    }

    @Permission(requestCode = 0X7A, value = Manifest.permission.CAMERA)
    private void takeMedias(int requestionCode) {
        try {
            this.getAudioPermission(requestionCode);
        } catch (IllegalAccessException | NoSuchMethodException thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * 更新所有图形关键点位置
     */
    private void updateAllPos(GWMultiPolygon multi) {
        if (multi == null) {
            return;
        }

        updateAllPos(multi.getPosList(), multi.getPoints(), null,
                multi.getLines(), multi.getDistTexts(), multi.getAngleTexts(),
                multi.getPolygon(), multi.getAreaTx(), multi.getDelelteMarker());
    }

    /**
     * 更新所有图形关键点位置
     */
    private void updateAllPos(List<MapPos> lstPos, List<Point> points, List<Text> tps_point, List<Line> lines,
                              List<Text> texts_dist,
                              List<Text> texts_angle, Polygon polygon, Text text, Marker deleteMark) {

        //更新地块点位图标
        for (int m = 0; m < lstPos.size(); m++) {
            points.get(m).setPos(m_proj.fromWgs84(lstPos.get(m)));
            if (tps_point != null) {
                tps_point.get(m).setPos(m_proj.fromWgs84(lstPos.get(m)));
                tps_point.get(m).setStyle(getTextPointStyle(lstPos.get(m)));
            }

        }
        if (lstPos.size() >= 2) {
            //更新line
            for (int m = 0; m < lines.size(); m++) {
                MapPosVector poses = lines.get(m).getPoses();
                poses.set(0, m_proj.fromWgs84(lstPos.get(m)));
                poses.set(1, m_proj.fromWgs84(lstPos.get((m + 1) % lstPos.size())));
                lines.get(m).setPoses(poses);
                if (texts_dist != null) {
                    MapPos textPos = getDistTextPos84(m_proj.toWgs84(poses.get(0)),
                            m_proj.toWgs84(poses.get(1)));
                    texts_dist.get(m).setPos(m_proj.fromWgs84(textPos));
                    texts_dist.get(m).setText(getDistTextStr(m_proj.toWgs84(poses.get(0)),
                            m_proj.toWgs84(poses.get(1))));
                    texts_dist.get(m).setStyle(getDistTextStyle(m_proj.toWgs84(poses.get(0)),
                            m_proj.toWgs84(poses.get(1))));
                }
            }
        }
        if (lstPos.size() >= 3) { //如果小于3个点，就没有面
            //polygon(若传递进来的数据是wgs84时)
            if (polygon != null) {
                MapPosVector poses = new MapPosVector();
                for (MapPos pos : lstPos) {
                    poses.add(m_proj.fromWgs84(pos));
                }
                polygon.setPoses(poses);
            }
            if (text != null) {
                //text
                text.setPos(m_proj.fromWgs84(getAreaTextPos(lstPos)));
                text.setText(getAreaTextStr(lstPos));
            }
            if (deleteMark != null) {
                //marker
                deleteMark.setPos(m_proj.fromWgs84(getAreaTextPos(lstPos)));
            }
            if (texts_angle != null) {
                //更新角度
                for (int m = 0; m < texts_angle.size(); m++) {
                    MapPos pos0 = lstPos.get(m);
                    MapPos pos1 = lstPos.get((m + 1) % lstPos.size());
                    MapPos pos2 = lstPos.get((m + 2) % lstPos.size());
                    EPSG4326 proj = new EPSG4326();
                    MapPos centerPos = getAngleTextPos84(proj, pos1, pos0, pos2);
                    texts_angle.get(m).setPos(m_proj.fromWgs84(centerPos));

                    double angle = Spatialcalculate.getAngleInDegree(proj, pos1, pos0, pos2);
                    DecimalFormat df = new DecimalFormat("##0.00");
                    String angleStr = df.format(angle) + "\u00B0";
                    texts_angle.get(m).setText(angleStr);

                    double angle_0 = Spatialcalculate.getOrientationInDegree(proj, pos1, pos0);
                    angle_0 = angle_0 + ((angle) / 2);
                    angle_0 = angle_0 % 360;
                    if (angle_0 > 345 || angle_0 <= 15) {
                        angleTextStyleBuilder.setAnchorPointX(0);
                        angleTextStyleBuilder.setAnchorPointY(-1);
                    } else if (angle_0 <= 75) {
                        angleTextStyleBuilder.setAnchorPointX(-1);
                        angleTextStyleBuilder.setAnchorPointY(-1);
                    } else if (angle_0 > 75 && angle_0 <= 105) {
                        angleTextStyleBuilder.setAnchorPointX(-1);
                        angleTextStyleBuilder.setAnchorPointY(0);
                    } else if (angle_0 > 105 && angle_0 <= 165) {
                        angleTextStyleBuilder.setAnchorPointX(-1);
                        angleTextStyleBuilder.setAnchorPointY(1);
                    } else if (angle_0 > 165 && angle_0 <= 195) {
                        angleTextStyleBuilder.setAnchorPointX(0);
                        angleTextStyleBuilder.setAnchorPointY(1);
                    } else if (angle_0 > 195 && angle_0 <= 255) {
                        angleTextStyleBuilder.setAnchorPointX(1);
                        angleTextStyleBuilder.setAnchorPointY(1);
                    } else if (angle_0 > 255 && angle_0 <= 285) {
                        angleTextStyleBuilder.setAnchorPointX(1);
                        angleTextStyleBuilder.setAnchorPointY(0);
                    } else {
                        angleTextStyleBuilder.setAnchorPointX(1);
                        angleTextStyleBuilder.setAnchorPointY(-1);
                    }

                    texts_angle.get(m).setStyle(angleTextStyleBuilder.buildStyle());
                }
            }
        }
    }

    /**
     * 只更新一条边的角度
     */
    private void updateAngle(int startLine, List<MapPos> lstPos,
                             List<Text> texts_angle) {
        if (lstPos == null || texts_angle == null) {
            return;
        }
        if (lstPos.size() <= startLine || texts_angle.size() <= startLine) {
            return;
        }
        MapPos pos0 = lstPos.get(startLine);
        MapPos pos1 = lstPos.get((startLine + 1) % lstPos.size());
        MapPos pos2 = lstPos.get((startLine + 2) % lstPos.size());
        Projection proj = new EPSG4326();
        Text text = getAngleText(proj, pos1, pos0, pos2, startLine);
        m_vdsLine.remove(texts_angle.get(startLine));
        texts_angle.set(startLine, text);
        m_vdsLine.add(texts_angle.get(startLine));
    }

    /**
     * 更新所有图形点位信息
     */
    private void updateCurrentAllPos() {
        updateAllPos(m_pointList, m_points, m_tps_point, m_lines,
                m_texts_dist, m_texts_angle, m_polygon, m_text_area, null);
    }

    /**
     * 更新线，更新距离 只更新一条边，不用更新全部
     */
    private void updateLineAndDist(int polygenPos, boolean isStart,
                                   List<MapPos> lstPos, List<Line> lines, List<Text> texts_dist) {
        if (lstPos == null || lines == null) {
            return;
        }
        if (lines.size() <= polygenPos) {
            return;
        }
        MapPosVector poses = lines.get(polygenPos).getPoses();
        if (isStart) {
            poses.set(0, m_proj.fromWgs84(lstPos.get(polygenPos)));
        } else {
            poses.set(1, m_proj.fromWgs84(lstPos.get((polygenPos + 1) % lstPos.size())));
        }
        lines.get(polygenPos).setPoses(poses);
        //更新距离
        if (texts_dist == null || texts_dist.size() <= polygenPos) {
            return;
        }
        MapPos textPos = getDistTextPos84(m_proj.toWgs84(poses.get(0)), m_proj.toWgs84(poses.get(1)));
        texts_dist.get(polygenPos).setPos(m_proj.fromWgs84(textPos));
        texts_dist.get(polygenPos).setText(getDistTextStr(m_proj.toWgs84(poses.get(0)), m_proj.toWgs84(poses.get(1))));
    }

	@Override
	protected boolean isVisible() {
		return mPlotAreaLayout!=null && mPlotAreaLayout.getVisibility()==View.VISIBLE;
	}
	@Override
	protected void addLayout() {
		if(!ViewUtil.checkViewAdded(mUiContainer, mPlotAreaLayout)){
			if(mPlotAreaLayout==null) {
				initUI();
			}
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mUiContainer.addView(mPlotAreaLayout, lp);
		}else{
			mPlotAreaLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void destroyLayout() {
		if(mPlotAreaLayout!=null){
			mUiContainer.removeView(mPlotAreaLayout);
			mPlotAreaLayout = null;
		}
		if(mNewPolygonOverlay!=null){
			mNewPolygonOverlay.setEnabled(false);
			mNewPolygonOverlay = null;
		}
		m_pointList = null;
		m_points = null;
		m_lines = null;
		m_texts_dist = null;
		m_tps_point = null;
		m_texts_angle = null;
		m_polygon = null;
		m_text_area = null;
		centerMarker = null;
		centerPos = null;
		iv_adjust_point.setSelected(false);
		selectPosIndex = -1;
		selectPoint = null;
		selectMapPos = null;
		if (m_layerPoint != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(m_layerPoint);
			m_layerPoint = null;
			m_vdsPoint = null;
		}
		if (m_layerLine != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(m_layerLine);
			m_layerLine = null;
			m_vdsLine = null;
		}
		if (m_layerPolygon != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(m_layerPolygon);
			m_layerPolygon = null;
			m_vdsPolygon = null;
		}
		if (m_layerCenter != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(m_layerCenter);
			m_layerCenter = null;
			m_vdsCenter = null;
		}
		if (polygons != null){
			polygons.clear();
		}

		((MainActivity) mContext).getMapView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		if (signResultReciver != null) {
			mContext.unregisterReceiver(signResultReciver);
			signResultReciver = null;
		}
		infoPop = null;
	}
	@Override
	public void hiddenLayout() {
		if(mPlotAreaLayout!=null){
			mPlotAreaLayout.setVisibility(View.GONE);
		}
		iv_adjust_point.setSelected(false);
		selectPosIndex = -1;
		selectPoint = null;
		selectMapPos = null;

		if (m_layerPoint != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(m_layerPoint);
		}
		if (m_layerLine != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(m_layerLine);
		}
		if (m_layerPolygon != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(m_layerPolygon);
		}
		if (m_layerCenter != null) {
			((MainActivity) mContext).getMapView().getLayers().remove(m_layerCenter);
		}
		mCenterPos = ((MainActivity) mContext).getMapView().getFocusPos();
		mZoomLevel = ((MainActivity) mContext).getMapView().getZoom();
	}
	@Override
	public void backBtnClick() {

		destroyLayout();

		((MainActivity)mContext).showMap(false,
				false, false, false,
				false, false, false,
				false, false, false);

		super.backBtnClick();

		if (mUiMgr.getPages().size() != 0) {
			List<BaseLayout> lis = mUiMgr.getPages();
			if (lis.get(lis.size() - 1) instanceof SnapDetailMgr) {
				((SnapDetailMgr) (lis.get(lis.size() - 1))).focusAndZoomToGallery();
			} else if (lis.get(lis.size() - 1) instanceof ConfigTaskTubanDetailMgr) {
				mUiMgr.getConfigTaskTubanDetailMgr().focusAndZoomToShapeWithoutMedia();
			}
		}
	}


	final void updatePos(int index, MapPos newMapPos) {
		int intcoords = 7;
		String coords = "%." + intcoords + "f";
		double x = StringUtil.getDouble(String.format(Locale.US, coords, newMapPos.getX()), newMapPos.getX());
		double y = StringUtil.getDouble(String.format(Locale.US, coords, newMapPos.getY()), newMapPos.getY());

		MapPos pos = new MapPos(x, y);
		isCover = false;
		isIllegal = false;

		//判断是否相交
		//判断是否跨多边形移点 以及所修改点是否合法
		List<MapPos> posList;
		List<Point> points;
		List<Text> tps = null;
		List<Line> lines;
		List<Text> distTexts;
		List<Text> angleTexts;
		Polygon polygon;
		Text areaText;
		Billboard uploadMarker;
		if (POINTIN == POINT_IN_POLYGONS) {
			GWMultiPolygon gwMultiPolygon = polygons.get(polygonKey);
			posList = gwMultiPolygon.getPosList();
			points = gwMultiPolygon.getPoints();
			lines = gwMultiPolygon.getLines();
			distTexts = gwMultiPolygon.getDistTexts();
			angleTexts = gwMultiPolygon.getAngleTexts();
			polygon = gwMultiPolygon.getPolygon();
			areaText = gwMultiPolygon.getAreaTx();
			uploadMarker = gwMultiPolygon.getDelelteMarker();
		} else {
			posList = m_pointList;
			points = m_points;
			tps = m_tps_point;
			lines = m_lines;
			distTexts = m_texts_dist;
			angleTexts = m_texts_angle;
			polygon = m_polygon;
			areaText = m_text_area;
			uploadMarker = null;
		}

		List<MapPos> newposLis = new ArrayList<>();
		for (int i = 0; i < posList.size(); i++) {
			if (i == index) {
				newposLis.add(pos);
			} else {
				newposLis.add(posList.get(i));
			}
		}

		if (POINTIN == POINT_IN_POINTLIST || POINTIN == DEFAULT) {       //非多边形内点
			if (polygons != null && polygons.size() > 0) {
				for (Map.Entry<String, GWMultiPolygon> entry : polygons.entrySet()) {
					GWMultiPolygon value = entry.getValue();
					isCover = !isUpdatePosLegal(index, pos, value, newposLis);
					if (isCover) {
						ThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showMsg(mContext, "绘制的多边形相交");
							}
						});
						return;
					}
				}
			}
		} else if (POINTIN == POINT_IN_POLYGONS) {      //多边形内点进行移动
			if (polygons != null) {
				if (polygons.size() > 1) { //当绘制宗地中多于一个宗地时做移动点检

					for (Map.Entry<String, GWMultiPolygon> entry : polygons.entrySet()) {
						GWMultiPolygon value = entry.getValue();
						if (value.equals(polygons.get(polygonKey))) {
							continue;
						}
						isCover = !isUpdatePosLegal(index, pos, value, posList);
						if (isCover) {  //移除跨其他polygon
							ThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showMsg(mContext, "绘制的多边形相交");
								}
							});
							return;
						}
					}
				}

				isCover = !GeoCheckUtil.isLegal(m_pointList, newposLis);
				if (isCover) {
					ThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showMsg(mContext, "绘制的多边形相交");
						}
					});
					return;
				}

				isIllegal = !PolygonValidator.isValid(newposLis);
				if (isIllegal) {
					ThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showMsg(mContext, "绘制的多边形不合法");
						}
					});
					isIllegal = true;
					return;
				}
			}

		}

		posList.set(index, pos);
		//	updateUI
		points.get(index).setPos(m_proj.fromWgs84(pos));
		if (CollectionUtil.isNotEmpty(tps)) {
			tps.get(index).setPos(m_proj.fromWgs84(pos));
			tps.get(index).setStyle(getTextPointStyle(pos));
		}
		if (posList.size() >= 2) {
			int lineIndex;
			boolean isNewLine;
			if (posList.size() == 2) {
				lineIndex = 0;
				isNewLine = index == 0;
			} else {
				updateLineAndDist(index, true, posList, lines, distTexts);
				lineIndex = (index - 1 + posList.size()) % posList.size();
				isNewLine = false;
			}
			updateLineAndDist(lineIndex, isNewLine, posList, lines, distTexts);

		}


		if (posList.size() >= 3) {
			MapPosVector posVector = new MapPosVector();
			for (MapPos mapPos : posList) {
				posVector.add(m_proj.fromWgs84(mapPos));
			}
			polygon.setPoses(posVector);
			areaText.setPos(m_proj.fromWgs84(getAreaTextPos(posList)));
			areaText.setText(getAreaTextStr(posList));
			if (uploadMarker != null) {
				uploadMarker.setPos(m_proj.fromWgs84(getAreaTextPos(posList)));
			}
			if (CollectionUtil.isNotEmpty(angleTexts)) {
				updateAngle((index - 2 + posList.size()) % posList.size(), posList, angleTexts);
				updateAngle((index - 1 + posList.size()) % posList.size(), posList, angleTexts);
				updateAngle(index, posList, angleTexts);
			}
		}

		mMapView.invalidate();
	}

	private void zoomToBound(List<MapPos> posList){
		java.util.ArrayList<garralin.tdtlibrary.util.GeoPoint> allPoints = new java.util.ArrayList<GeoPoint>();
		for(int i=0;i<posList.size();i++){
			allPoints.add(PubDef.MapPos84ToGeoPoint(posList.get(i)));
		}
		MapBounds mapBounds = MapUtil.getMapBounds(m_proj,allPoints);
		ScreenPos min = new ScreenPos(0,DensityUtil.getStatusBarHeight(mContext));
		ScreenPos max = new ScreenPos(DensityUtil.getScreenWidth(mContext),DensityUtil.getScreenHeight(mContext)-DensityUtil.dip2px(mContext,90));
		ScreenBounds temp = new ScreenBounds(min,max);
		mMapView.moveToFitBounds(mapBounds,temp,false,0);
	}


	@Override
	@Permission(value = Manifest.permission.RECORD_AUDIO, requestCode = 12)
	public void getAudioPermission(int workType){}


	@Override
	@PermissionCancel(rquestCode = 122)
	public void onTakeMediaPermissionCancel() {
		ToastUtil.showMsg(mContext, "请在设置中打开拍照权限，否则该功能无法使用！");
	}

	@Override
	public void changeMedia(Media gallery) {
		if (gallery != null) {
			dataManager.updateMediaTypetype(gallery.getTypeType(), " f_id = ? ",
					new String[]{gallery.getId()});
			if (infoPop != null) {
				String[] param = {tuBanKeyValue.get("f_id"), String.valueOf(202)};
				List<Media> lis_bgj_gallery = dataManager.selectMedias("f_galleryid=? and f_typetype = ? ",
						param, "order by f_time desc", null, strErr);
				if (lis_bgj_gallery == null) {
					lis_bgj_gallery = new ArrayList<Media>();
				}
				infoPop.setMediaList(0, lis_bgj_gallery);
				String[] param2 = {tuBanKeyValue.get("f_id"), String.valueOf(203)};
				List<Media> lis_zx_gallery = dataManager.selectMedias("f_galleryid=? and f_typetype = ? ",
						param2, "order by f_time desc", null, strErr);
				if (lis_zx_gallery == null) {
					lis_zx_gallery = new ArrayList<Media>();
				}
				infoPop.setMediaList(1, lis_zx_gallery);
			}
		}
	}

	@Override
	public void deleteMedia(Media gallery) {
		if (gallery != null) {

			dataManager.deleteMedia("f_id = ? and f_galleryid = ?",
					new String[]{gallery.getId(), tuBanKeyValue.get("f_id")});
			if (infoPop != null) {
				String[] param;
				if (who == 0) {
					param = new String[]{tuBanKeyValue.get("f_id"), String.valueOf(202)};
				} else {
					param = new String[]{tuBanKeyValue.get("f_id"), String.valueOf(203)};
				}
				List<Media> listGallery = dataManager.selectMedias("f_galleryid=? and f_typetype = ? ",
						param, "order by f_time desc", null, strErr);
				if (listGallery == null) {
					listGallery = new ArrayList<Media>();
				}
				infoPop.setMediaList(who, listGallery);
			}
		}

	}

    @Override
    public void pickPhoto(final ArrayList<String> photos) {
        if (photos != null && photos.size() > 0) {
            String path = SurveyApp.CONFIG_TASK_PATH + File.separator + "media" + File.separator + tuBanKeyValue.get("f_id");
            for (String photo : photos) {
                File photoFile = new File(photo);
                if (photoFile.exists()) {
                    if (!new File(path).exists()) {
                        new File(path).mkdirs();
                    }
                    String targetPath = path + File.separator + photoFile.getName();
                    File file = new File(targetPath);
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        FileUtil.copyFile(photo, targetPath);
                    }
                    // Each pass decodes targetPath again and recompresses at quality 40. The loop
                    // ends once the file on disk is below 10 * 1024 * 1024 = 10,485,760 bytes,
                    // the file cannot be decoded or a pass no longer shrinks it.
                    while (file.length() >= 10 * 1024 * 1024) {
                        long sizeBefore = file.length();
                        Bitmap bitmap = BitmapFactory.decodeFile(targetPath);
                        if (bitmap == null) {
                            break;
                        }
                        ImgCompressUtil.qualityCompress(bitmap, file, 40);
                        bitmap.recycle();
                        if (file.length() >= sizeBefore) {
                            break;
                        }
                    }
                    Media media = new Media();
                    media.setId(UUID.randomUUID().toString());
                    media.setGalleryOrDailyTaskId(tuBanKeyValue.get("f_id"));
                    media.setLocalPath(targetPath);
                    media.setTime(String.valueOf(System.currentTimeMillis()));
                    media.setType(1);
                    media.setServerpath(String.format(Locale.getDefault(), "media/%s/%s/%s/%s/%s.%s",
                            ((SurveyApp) mContext.getApplicationContext()).getUserID(), tuBanKeyValue.get("f_id"), media.getTime(), media.getType(), media.getId(), "jpg"));

                    if (who == 0) {
                        media.setTypeType(202);
                    } else {
                        media.setTypeType(203);
                    }
                    dataManager.insertMedia(media, strErr);
                }
            }
        }
        if (infoPop != null) {
            String[] paramsParam = {tuBanKeyValue.get("f_id"),
                    String.valueOf(who == 0 ? 202 : 203)};
            List<Media> medias = dataManager.selectMedias("f_galleryid=? and f_typetype = ? ", paramsParam, "order by f_time desc", null, strErr);
            if (CollectionUtil.isNotEmpty(medias)) {
                infoPop.updateMedia(who, medias);
            }
        }
    }

    @Override
    public void select() {
        //选择
        Intent intent = new Intent(mContext, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", false);
        intent.putExtra("select_mode", 1);
        ((MainActivity) mContext).startActivityForResult(intent, 1112);
    }

    @Override
    public void setData(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, boolean isShape1, int areaUnit, int needStep, boolean hasZs) {
        this.isShape1 = isShape1;
        this.taskInfo = taskInfo;
        this.configTaskTuban = tuban;
        this.areaUnit = areaUnit;
        this.needStep = needStep;
        this.hasZs = hasZs;
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, SurveyApp.CONFIG_TASK_PATH + File.separator + tuban.getTaskFields().get(0).f_tablename + ".db", tuban.getTaskFields().get(0).f_tablename,
                tuban.getTaskFields());
        //处理当前存储数据
        tuBanKeyValue.clear();
        for (TaskField field : tuban.getTaskFields()) {
            if (field.f_fieldname.equals("f_id")) {
                tuBanKeyValue.put("f_id", (String) field.getValue());
            } else if (field.f_fieldname.equals("f_shape")) {
                tuBanKeyValue.put("f_shape", (String) field.getValue());
            } else if (field.f_fieldname.equals("f_shape1")) {
                tuBanKeyValue.put("f_shape1", (String) field.getValue());
            } else if (field.f_fieldname.equals("f_status")) {
                tuBanKeyValue.put("f_status", field.getValue() + "");
            } else if (field.f_fieldname.equals("f_zdkzxx")) {
                tuBanKeyValue.put("f_zdkzxx", String.valueOf(field.getValue()));
            } else if (field.f_fieldname.equals("f_lon")) {
                tuBanKeyValue.put("f_lon", field.getValue() + "");
            } else if (field.f_fieldname.equals("f_lat")) {
                tuBanKeyValue.put("f_lat", field.getValue() + "");
            }
        }
        plotAreaOperate.setVisibility(View.GONE);
        new_plot_point_center_iv.setVisibility(View.VISIBLE);
        ToolView.setVisibility(View.GONE);
        iv_adjust_point.setSelected(false);
        iv_adjust_len.setSelected(false);
        iv_adjust_angle.setSelected(false);
        iv_adjust_whole.setSelected(false);
        iv_rotate_whole.setSelected(false);
        iv_map_pan.setSelected(canPanMap);
        initGeometryStyle();
        initLayer();

        selectPosIndex = -1;
        selectPoint = null;
        selectMapPos = null;
        isGoneTipView = false;
        isGoneTipView2 = false;
        locate();

        step = 1;
        refreshStepView();
    }

    @Override
    public void setData(ConfigTaskTuban tuban) {
        isShape1 = false;
        configTaskTuban = tuban;
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, SurveyApp.CONFIG_TASK_PATH + File.separator + tuban.getTaskFields().get(0).f_tablename + ".db", tuban.getTaskFields().get(0).f_tablename,
                tuban.getTaskFields());

        //处理当前存储数据
        tuBanKeyValue.clear();
        for (TaskField field : tuban.getTaskFields()) {
            if (field.f_fieldname.equals("f_id")) {
                tuBanKeyValue.put("f_id", (String) field.getValue());
            } else if (field.f_fieldname.equals("f_shape")) {
                tuBanKeyValue.put("f_shape", (String) field.getValue());
            } else if (field.f_fieldname.equals("f_shape1")) {
                tuBanKeyValue.put("f_shape1", (String) field.getValue());
            } else if (field.f_fieldname.equals("f_status")) {
                tuBanKeyValue.put("f_status", field.getValue() + "");
            }
        }
        plotAreaOperate.setVisibility(View.GONE);
        new_plot_point_center_iv.setVisibility(View.VISIBLE);
        initGeometryStyle();
        initLayer();
        ToolView.setVisibility(View.GONE);
        iv_adjust_point.setSelected(false);
        iv_adjust_len.setSelected(false);
        iv_adjust_angle.setSelected(false);
        iv_adjust_whole.setSelected(false);
        iv_rotate_whole.setSelected(false);
        iv_map_pan.setSelected(canPanMap);
        selectPosIndex = -1;
        selectPoint = null;
        selectMapPos = null;
        isGoneTipView = false;
        isGoneTipView2 = false;
    }

    public AlertDialog showDialog(onCheckListener listener) {
        final AlertDialog dlg = new AlertDialog.Builder(mContext).setView(R.layout.custom_dialog).create();
        dlg.show();
        TextView tv_msg = (TextView) dlg.findViewById(R.id.tv_msg);
        TextView yes = (TextView) dlg.findViewById(R.id.tv_finish);
        TextView cancel = (TextView) dlg.findViewById(R.id.tv_cancel);
        tv_msg.setText("您勾绘的范围距拍照点已超过" + 1 + "公里");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOk();
                    dlg.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReWrite();
                    dlg.dismiss();
                }
            }
        });

        return dlg;
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
        ((MainActivity) mContext).showMap(false, false, false, false, false, false, true, false, false, false);

        ((MainActivity) mContext).hideLocationArea();
        ((MainActivity) mContext).hideSobotButton();
        ((MainActivity) mContext).getMapView()
                .getOptions()
                .setScaleBarPadding(
                        new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 60)));
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
        ((MainActivity) mContext).showMap(false, false, false, false, false, false, true, false, false, false);
        if (m_layerPoint != null)
            ((MainActivity) mContext).getMapView().getLayers().add(m_layerPoint);
        if (m_layerLine != null)
            ((MainActivity) mContext).getMapView().getLayers().add(m_layerLine);
        if (m_layerPolygon != null)
            ((MainActivity) mContext).getMapView().getLayers().add(m_layerPolygon);
        if (m_layerCenter != null)
            ((MainActivity) mContext).getMapView().getLayers().add(m_layerCenter);
        if (mCenterPos != null) {
            ((MainActivity) mContext).getMapView().setFocusPos(mCenterPos, 0);
            ((MainActivity) mContext).getMapView().setZoom(mZoomLevel, 0);
        }

        ((MainActivity) mContext).hideLocationArea();
        ((MainActivity) mContext).hideSobotButton();
        ((MainActivity) mContext).getMapView()
                .getOptions()
                .setScaleBarPadding(
                        new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 60)));
    }

    @Override
    public void takeMediaFinish() {
        if (infoPop != null) {
            String[] paramsParam = {tuBanKeyValue.get("f_id"),
                    String.valueOf(who == 0 ? 202 : 203)};
            List<Media> medias = dataManager.selectMedias("f_galleryid=? and f_typetype = ? ", paramsParam, "order by f_time desc", null, strErr);
            if (CollectionUtil.isNotEmpty(medias)) {
                infoPop.updateMedia(who, medias);
            }
        }
    }

    @Override
    @PermissionCancel(rquestCode = 12)
    public void videoCancel() {
        ToastUtil.showMsg(mContext, "请打开该权限,否则无法进行录制视频!");
    }}
