/*
 * Runs a three-step map editor for a plot boundary: step 1 checks that the map focus lies in a
 * work area of the task, step 2 lets the user draw one or more polygons by tapping, placing
 * template shapes or typing coordinates and then reshape them, and step 3 shows a measurement
 * pop-up with media handling. The polygon being drawn lives in vertexPositions and the parallel
 * lists of points, edges and texts, while finished polygons move into polygonMap; handleMapClick,
 * updateVertex and refreshGraphics keep the map graphics in step with those lists. Touches on the
 * map view, layer click listeners and the mode buttons decide which edit runs. Saving writes WKT
 * into fieldMap and the plot record, hands the shape to the plot form through ConfigTaskDetailHost
 * and leaves the screen. startEditing or initForTuban must run before the screen is used, since
 * they build the styles and map layers.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskDetailHost;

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
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.CollectionUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.DeviceUtil;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.base.util.ImageUtil;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ParseUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ThreadUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.MediaPicViewActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.app.bean.GWMultiPolygon;
import com.garralin.cloudquery_leader.app.net.interf.CloudQueryInterface;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.cloud.CoordOffsetUtil;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyzeMode;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudAnalyseTextFormatter;
import com.garralin.cloudquery_leader.cloud.util.CloudSendUtil;
import com.garralin.cloudquery_leader.configtask.camera.ConfigTaskSelfCameraActivity;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.JZDMeasuerBean;
import com.garralin.cloudquery_leader.configtask.db.bean.KZInfoBean;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskDetailHost;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskListMgr;
import com.garralin.cloudquery_leader.dialog.ConfigZjdMeasurePop;
import com.garralin.cloudquery_leader.dialog.SuccessDialog;
import com.garralin.cloudquery_leader.gallery.camerax.CameraXActivity;
import com.garralin.cloudquery_leader.gallery.quicksnap.QuickSnapMgr;
import com.garralin.cloudquery_leader.help.QuestionPicSourceDialog;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.photopicker.PhotoPickerActivity;
import com.garralin.cloudquery_leader.util.GeoCheckUtil;
import com.garralin.cloudquery_leader.util.LayerSwithUtil;
import com.garralin.cloudquery_leader.util.PointUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.EditDialog;
import com.garralin.cloudquery_leader.view.InputCoorFragment;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.wyjz.util.GeometryUtil2;
import com.garralin.cloudquery_leader.cloud.util.PolygonUtil;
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
import config.PathConstants;
import config.AppConfig;
import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;
import settings.AppSettings;

/**
 * Extends ConfigZjdPlotAreaMgr and overrides its lifecycle and media hooks. mContext must be a
 * MainActivity, since nearly every method casts it to reach the MapView, activity results and the
 * main UI toggles.
 */
public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr
{
    private ImageView closeIcon;
    private ImageView lineButton;
    private ImageView areaButton;
    private ImageView hintCloseIcon;
    private ImageView addPointModeIcon;
    private ImageView hintIcon;
    private ImageView confirmIcon;
    private ImageView btnRotate;
    private ImageView cancelDrawIcon;
    private ImageView angleButton;
    private ImageView clearIcon2;
    private ImageView finishIcon;
    private ImageView backIcon3;
    private ImageView drawIcon;
    ImageView markerImage;
    private ImageView locationIcon;
    private ImageView btnUndo;
    private ImageView btnScale;
    private ImageView editIcon;
    private ImageView zoomInIcon;
    private ImageView zoomOutIcon;
    private ImageView layerIcon;
    private ImageView compassIcon;
    private View bottomBarView;
    private View hintView;
    private View settingsView;
    private View helpPanel;
    private View editPanel;
    private View titleBar;
    private View toolBar;
    private View measurePanel;
    private View pointPanel;
    private View linePanel;
    private View anglePanel;
    private View areaPanel;
    private View legendView;
    private View sideBar;
    private View topPanel;
    private View dividerView;
    private EditText coordinateEdit2;
    private Button backStepButton2;
    private Button confirmButton2;

    private ViewGroup rootGroup;
    private CardView infoCard;
    private TextView titleText;
    private LinearLayout bottomLayout;
    private View backGroup;
    private TextView tip2Text;
    private View drawerPanel;
    private View clearView;
    private View inputPopupView;
    private PopupWindow inputPopup;
    private Button cancelButton;
    private View panel;

    private static final float labelSize = 5.1f;

    /**
     * Metadata key names. The methods below write and read the same text as string literals
     * ("key_polygon_id", "key_polygon_delete_id", "key_angle"), so renaming a key means changing
     * every literal as well as these constants.
     */
    private static final String keyPolygonId = "key_polygon_id";
    private static final String KEY_POLYGON_DELETE_ID = "key_polygon_delete_id";
    private static final String keyAngle = "key_angle";
    private static final String keyLine = "key_line";

    public static final int modeAddPoint = 1;
    public static final int modeAddLine = 2;

    public static final int typePointStart = 1;
    public static final int typeLineStart = 2;

    /**
     * Values of clickState: 111 while a vertex of a polygon kept in polygonMap is selected, 112
     * while a vertex of the polygon still being drawn is selected, and 113 when no vertex is
     * selected. updateVertex, the point click listener, the map touch handler and nudgeSelected
     * compare clickState against these numbers written out as literals.
     */
    private static final int stateNone = 1;
    private static final int stateEditPolygon = 111;//编辑多边形
    private static final int stateEditPoints = 112;
    private static final int stateIdle = 113;///空闲
    private static final int defaultDrawType = 2;

    private boolean drawingStarted;
    private boolean initialized;
    private boolean locked;
    private boolean cardHidden;
    private boolean measuring = false;
    private boolean uploading;
    private boolean readOnly;
    private boolean polygonClosed;

    private MyLocationOverlay locationOverlay;
    private NewPolygonOverlay polygonOverlay2 = null;
    public LocalVectorDataSource pointDataSource2 = null;
    public LocalVectorDataSource lineSource2 = null;
    private LocalVectorDataSource polygonSource = null;
    private LocalVectorDataSource markerSource = null;
    public VectorLayer pointLayer = null;
    public VectorLayer lineLayer = null;
    public VectorLayer polygonLayer = null;
    public VectorLayer textLayer = null;

    private PointStyle defaultPointStyle;
    private LineStyle lineStyle2;
    private LineStyle dashLineStyle;
    private PolygonStyle polygonStyle2;
    private PolygonStyle selectedPolygonStyle;
    private PointStyle selectedPointStyle;
    private PointStyle endPointStyle2;
    private TextStyle textStyle;
    private TextStyleBuilder textStyleBuilder;

    ConfigTaskDao2 configTaskDao;
    ConfigTaskInfo taskInfo;
    private ConfigTaskTuban tuban;
    private List<CloudService> cloudServices;

    /**
     * WGS84 positions of the polygon currently being drawn, in drawing order. Index i lines up
     * with vertexPoints2[i] and areaLabels[i]; lines, labels and vertexLabels2 are derived from
     * it. Created by initLayer, emptied by saveCurrentPlot and clearDrawing, and set to null by
     * destroyLayout.
     */
    ArrayList<MapPos> vertexPositions = null;

    /**
     * Angle texts of the polygon being drawn. Once it has three or more vertices there is one per
     * vertex: entry i is built from vertices i+1, i and i+2 (indices wrap), so undoLastDraw and
     * handleMapClick remove and rebuild entries at the tail.
     */
    ArrayList<Text> vertexLabels2 = null;
    /**
     * Per-vertex "T<n>" index texts of the polygon being drawn, kept in lineSource2.
     * saveCurrentPlot removes them from the map, so saved polygons carry no such texts.
     */
    private ArrayList<Text> areaLabels = null;
    private ArrayList<Point> vertexPoints2 = null;

    /**
     * Edges of the polygon being drawn. With n ≥ 3 vertices it holds n lines, the last being the
     * closing edge from the final vertex back to vertex 0; with 2 vertices it holds a single edge.
     */
    private ArrayList<Line> lines = null;

    /**
     * Edge length texts, parallel to lines: labels[i] sits at the midpoint of lines[i].
     */
    private ArrayList<Text> labels = null;

    /**
     * Filled polygon of the current drawing, present only while it has at least three vertices;
     * handleMapClick rebuilds it with a fresh random key_polygon_id on every accepted vertex.
     */
    private Polygon basePolygon = null;
    private Text areaLabel2 = null;
    private Marker centerMarker2 = null;
    private MapPos centerPos = null;
    private boolean submitSuccess = false;
    /**
     * Passed to the county lookup and the cloud-service insert inside the handler; its contents
     * are shown in the failure toasts there.
     */
    final StringBuffer errorMsg = new StringBuffer();
    private final StringBuffer regionCode = new StringBuffer();
    private final StringBuffer areaBuffer = new StringBuffer();
    final StringBuffer nameBuffer = new StringBuffer();
    ProgressDialog progressDialog;
    private MapPos lastTouchPos;
    private float lastZoom;
    private ConfigZjdMeasurePop measurePop2;
    private static final String zdkzxxTable = "f_zdkzxx";

    private boolean isEditing2 = false;
    /**
     * Which template shape was placed last: 1 four-point, 2 six-point, 3 eight-point, 4 the other
     * eight-point shape, 0 free drawing. The length dialog picks computeEdgePoints,
     * adjustVertexAlt, adjustVertexByEdge or computeOuterEdgePoints from it, and the long-press
     * vertex drag only runs while it is 0.
     */
    private int dragIndex = 0;
    /**
     * Set when a template is placed; the length dialog uses a template routine only while this is
     * true and dragIndex is non-zero.
     */
    private boolean followFocus = true;
    private MapPos selectedPos;

    private Point selectedPoint2  = null;
    private Polygon selectedPolygon  = null;
    private int selectedIndex2 = -1;//当前选中的标记点索引
    private int selectedIndex3;
    private int hoverIndex = -1;
    private int lineMode = 2;

    /**
     * Starts at 113 (nothing selected); see the value list above.
     */
    private int clickState = stateIdle;//点击状态
    private String currentKey;
    /**
     * Finished polygons keyed by a random UUID. saveCurrentPlot creates it lazily as a Hashtable,
     * so it stays null until the first polygon is saved; many checks therefore test for null
     * before size.
     */
    private Map<String, GWMultiPolygon> polygonMap;

    private int drawState = stateNone;
    private boolean dragging = false;
    /**
     * Set when a polygon is tapped in whole-polygon move mode. While true, the map touch handler
     * translates that polygon with the finger; ACTION_UP clears it and restores the normal fill.
     */
    private boolean hasEdited = false;
    /**
     * Set when a vertex is selected in point edit mode. While true, a touch that starts within 15
     * dp of the selected vertex drags it; ACTION_UP clears it.
     */
    private boolean moved = false;
    private int pageIndex = 1;
    private int drawMode;
    final Map<String, String> paramMap = new HashMap<>();
    final StringBuffer requestBuffer = new StringBuffer();
    final StringBuffer resultBuffer = new StringBuffer();
    final StringBuffer messageBuffer = new StringBuffer();
    private final int maxUploadSize = 10485760;
    private int requestCode;
    private int retryCount;
    private boolean requestPending;
    /**
     * Finger position of the previous move event while dragging a whole polygon; the next move
     * shifts by the pixel difference from it. Null means no polygon drag is in progress.
     */
    private ScreenPos lastScreenPos;
    /**
     * Handles message what == 1 from a cloud-query submission: on success it stores the
     * CloudService carried in message.obj and leaves the screen, otherwise it shows errorMsg. The
     * constructor also stores it as uiHandler2.
     */
    private final Handler handler;
    private boolean touchHandled;

    private final MapView mapView;
    private final Projection projection2;

    public static final int requestCodeSelect = 10003;
    public static final int requestCodeSign = 1112;
    public static final int requestCodeCamera = 1113;
    private PhotoResultReceiver resultReceiver;

    /**
     * The context must be a MainActivity. The final fields mapView2, mProjection and uiHandler2,
     * declared further down, are filled here with the same map view, projection and handler as
     * mapView, projection2 and handler.
     */
    public ConfigZjdCompPlotAreaMgr(Context context, ViewGroup contentView, UiManager uiManager) {
        super(context, contentView, uiManager);
        retryCount = 0;
        requestPending = false;
        lastScreenPos = null;
        // Created with the no-argument Handler constructor, so it runs on the looper of the thread
        // that builds this manager.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    // progressDialog must already exist when this message arrives; it is dismissed
                    // on both outcomes.
                    progressDialog.dismiss();
                    if (submitSuccess) {
                        SuccessDialog successDialog = new SuccessDialog(mContext);
                        successDialog.setCancelable(false);
                        successDialog.setCanceledOnTouchOutside(false);
                        // If the activity is finishing, the method returns here, before the cloud
                        // service is stored, the broadcast is sent or the screen is left.
                        if (ContextUtil.isFinishing(mContext)) {
                            return;
                        }
                        successDialog.show();
                        // Closes the success dialog after 3.5 seconds on the main thread.
                        io.reactivex.Observable.timer(3500L, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long delay) throws Exception {
                                successDialog.dismiss();
                            }
                        });
                        // A success message must carry the CloudService in obj. Its region code
                        // comes from regionCode, and its region name is set only when the county
                        // lookup succeeds.
                        CloudService cloudService = (CloudService) message.obj;
                        PubDef.CountyInfo county = new PubDef.CountyInfo();
                        if (UserDbManager.getInstance(mContext)
                                .getCountyNameByCode(regionCode.toString(), county, errorMsg)) {
                            cloudService.regionName = county.name;
                        }
                        cloudService.regionCode = regionCode.toString();
                        cloudService.state = 0;
                        // A failed insert only shows a toast built from a fixed message and
                        // errorMsg; the broadcast and the return to the previous screen still
                        // follow.
                        if (!CloudDbManager.getInstance(mContext).addCloudService(cloudService, errorMsg)) {
                            ToastUtil.showMsg(mContext,
                                    "\u5c06\u65b0\u589e\u4e91\u67e5\u8be2\u5199\u5165\u6570\u636e\u5e93\u5931\u8d25\uff01---"
                                    + String.valueOf(errorMsg));
                        }
                        LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                                .sendBroadcast(new Intent("basic.cloud.add"));
                        backBtnClick();
                    } else {
                        progressDialog.dismiss();
                        ToastUtil.showMsgLong(mContext,
                                "\u65b0\u589e\u4e91\u67e5\u8be2\u8bf7\u6c42\u5931\u8d25\uff1a"
                                + String.valueOf(errorMsg));
                    }
                }
            }
        };
        touchHandled = false;
        MainActivity mainActivity = (MainActivity) context;
        this.mapView = mainActivity.getMapView();
        this.mapView2 = this.mapView;
        this.projection2 = mainActivity.getBaseProjection2();
        this.mProjection = this.projection2;
        this.uiHandler2 = this.handler;
    }

    /**
     * Relays a signature result to the measurement pop-up: it reads the REQUESTCODE and sign
     * extras and forwards them only when the request code is present (not -1) and measurePop2
     * exists. destroyLayout unregisters it.
     */
    class PhotoResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                int requestCode = intent.getIntExtra("REQUESTCODE", -1);
                String imgPath = intent.getStringExtra("sign");
                if(requestCode != -1 && measurePop2 != null) {
                    measurePop2.setSignImage(requestCode, imgPath);
                }
            }
        }}

    private void registerSignReceiver() {
        resultReceiver = new PhotoResultReceiver();
        LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                .registerReceiver(resultReceiver, new IntentFilter("com.leader.sign_result"));
    }

    /**
     * Leaves every adjustment mode: clears the five mode buttons, hides the move and rotate
     * panels, restores the fill of any highlighted polygon and the style of any selected vertex,
     * resets clickState to 113 when a vertex was selected, and puts the default listeners back on
     * the line and polygon layers. With onWhat true it also swaps the tool panel for the tool
     * button.
     */
    private void resetEditState(boolean onWhat) {
        Polygon polygon = selectedPolygon;
        if (polygon != null) {
            polygon.setStyle(this.polygonStyle2);
        }
        moved = false;
        hasEdited = false;
        btnScale.setSelected(false);
        lineButton.setSelected(false);
        addPointModeIcon.setSelected(false);
        angleButton.setSelected(false);
        btnRotate.setSelected(false);
        helpPanel.setVisibility(View.GONE);
        editPanel.setVisibility(View.GONE);
        if (onWhat) {
            finishIcon.setVisibility(View.VISIBLE);
            this.hintView.setVisibility(View.GONE);
        }
        // The tip card is restored only if the user has not closed it with its close icon
        // (cardHidden).
        if (!cardHidden) {
            this.infoCard.setVisibility(View.VISIBLE);
        }

        if (clickState == stateEditPoints) {
            if (selectedIndex2 != -1) {
                // The last vertex keeps the end-point style so the newest point stays marked; any
                // other vertex goes back to the default style.
                if (vertexPoints2.size() > 0 && selectedIndex2 == vertexPoints2.size() - 1) {
                   this.selectedPoint2.setStyle(this.endPointStyle2);
                } else {
                    this.selectedPoint2.setStyle(this.defaultPointStyle);
                }
                this.selectedIndex2 = -1;
                this.selectedPos = null;
                this.selectedPoint2 = null;
                this.clickState = stateIdle;
            }
        } else if (this.clickState == stateEditPolygon) {
            if (this.selectedIndex2 != -1) {
                // currentKey must name an entry of polygonMap here, as set by the point click
                // listener when it selected this vertex.
                List<Point> polygons = this.polygonMap.get(currentKey).getPoints();
                if (polygons.size() > 0 && selectedIndex2 == polygons.size() - 1) {
                    this.selectedPoint2.setStyle(this.endPointStyle2);
                } else {
                    this.selectedPoint2.setStyle(this.defaultPointStyle);
                }
                this.selectedIndex2 = -1;
                this.selectedPos = null;
                this.selectedPoint2 = null;
                this.clickState = stateIdle;
            }
        }
        // Replaces the listener installed by startLengthAdjust or startAngleAdjust with one that
        // only defers to the base class, so line taps no longer open the length dialog.
        this.lineLayer.setVectorElementEventListener(new VectorElementEventListener(){
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
                return super.onVectorElementClicked(clickInfo);
            }
        });

        // Taps on polygons go back to deleting saved polygons while idle, replacing the move-mode
        // selection listener.
        this.polygonLayer.setVectorElementEventListener(new DeletePolygonClickListener());
        // Overlay taps, which add vertices, stay off while the template panel is open
        // (isEditing2).
        this.polygonOverlay2.setClickEnabled(!this.isEditing2);
    }

    /**
     * Deletes a saved polygon when one of its elements is tapped while no vertex is selected
     * (clickState 113). Only elements whose key_polygon_delete_id names an entry of polygonMap
     * cause a removal; saveCurrentPlot sets that key on each polygon's centre marker. Returns true
     * to consume the click only when something was removed.
     */
    private class DeletePolygonClickListener extends VectorElementEventListener {
        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
            if (clickState != 113) {
                return false;
            }
            String id = clickInfo.getVectorElement().getMetaDataElement(
                    "key_polygon_delete_id").getString();
            if (polygonMap != null) {
                final GWMultiPolygon multiPolygon = polygonMap.get(id);
                if (multiPolygon != null) {
                    removePolygon(multiPolygon);
                    return true;
                }
            }
            return false;
        }}

    /**
     * Removes the newest vertex of the drawing and its graphics, then rebuilds the closing edge
     * and tail angle texts. Trace with 4 vertices: the position, point and T4 text go; the closing
     * edge 3-0 and edge 2-3 go with their length texts; the last three angle texts go, leaving
     * edges 0-1, 1-2 and one angle text. Then edge 2-0, its length text and angle texts 1 and 2
     * are added back, and the polygon and area text are reshaped.
     */
    private void undoLastDraw() {
        int lineCount;
        if (this.vertexPositions != null && this.vertexPositions.size() > 0) {
            this.vertexPositions.remove(this.vertexPositions.size() - 1);
        }

        if (this.vertexPoints2 != null && this.vertexPoints2.size() > 0) {
            this.pointDataSource2.remove(this.vertexPoints2.get(this.vertexPoints2.size() - 1));
            this.vertexPoints2.remove(this.vertexPoints2.size() - 1);
            updateLastPointBrush();
        }

        if (this.areaLabels != null && this.areaLabels.size() > 0) {
            this.lineSource2.remove(this.areaLabels.get(this.areaLabels.size() - 1));
            this.areaLabels.remove(this.areaLabels.size() - 1);
        }
        if (this.lines != null && this.lines.size() > 0) {
            lineCount = this.lines.size();
            this.lineSource2.remove(this.lines.get(lineCount - 1));
            this.lines.remove(lineCount - 1);
            // With three or more vertices the last two lines are the last real edge and the
            // closing edge, so both are dropped; a lone edge (two vertices) is dropped by itself.
            if (lineCount >= 2) {
                this.lineSource2.remove(this.lines.get(lineCount - 2));
                this.lines.remove(lineCount - 2);
            }
        }

        // Length texts are parallel to lines, so the same two tail entries are removed, one per
        // block.
        if (this.labels != null && this.labels.size() > 0) {
            this.lineSource2.remove(this.labels.get(this.labels.size() - 1));
            this.labels.remove(this.labels.size() - 1);
        }

        if (this.labels != null && this.labels.size() > 0) {
            this.lineSource2.remove(this.labels.get(this.labels.size() - 1));
            this.labels.remove(this.labels.size() - 1);
        }

        // With n ≥ 3 vertices there are n angle texts, so three can be removed here; with fewer
        // vertices the list is empty and the block is skipped.
        if (this.vertexLabels2 != null && this.vertexLabels2.size() > 0) {
            lineCount = this.vertexLabels2.size();
            this.lineSource2.remove(this.vertexLabels2.get(lineCount - 1));
            this.lineSource2.remove(this.vertexLabels2.get(lineCount - 2));
            this.lineSource2.remove(this.vertexLabels2.get(lineCount - 3));
            this.vertexLabels2.remove(lineCount - 1);
            this.vertexLabels2.remove(lineCount - 2);
            this.vertexLabels2.remove(lineCount - 3);
        }

        // Only a remaining ring of three or more vertices gets a new closing edge from the last
        // vertex back to vertex 0 and fresh angle texts for the two tail indices, whose neighbours
        // changed.
        if (this.vertexPositions != null && this.vertexPositions.size() > 2) {
            MapPos lastPos = this.vertexPositions.get(this.vertexPositions.size() - 1);
            MapPos firstPos = this.vertexPositions.get(0);
            Line line = AreaUtil.createLine(this.projection2, lastPos, firstPos, this.lineStyle2);
            Text areaText = this.createAreaLabel(lastPos, firstPos);
            this.lines.add(line);
            this.labels.add(areaText);
            this.lineSource2.add(line);
            this.lineSource2.add(areaText);

            // Angle text k is built from vertices k+1, k and k+2 with wrap-around. With 3 vertices
            // left, k = 1 uses vertices 2, 1, 0 and k = 2 uses 0, 2, 1.
            int index = this.vertexPositions.size() - 2;
            int cnt = this.vertexPositions.size();
            MapPos prevPos = this.vertexPositions.get((index + 1) % cnt);
            MapPos currentPos = this.vertexPositions.get(index);
            MapPos nextPos = this.vertexPositions.get((index + 2) % cnt);
            Text angleText = createAngleText(new EPSG4326(), prevPos, currentPos, nextPos, index);
            this.vertexLabels2.add(angleText);
            this.lineSource2.add(angleText);

            int index2 = this.vertexPositions.size() - 1;
            int cnt2 = this.vertexPositions.size();
            MapPos a = this.vertexPositions.get((index2 + 1) % cnt2);
            MapPos b = this.vertexPositions.get(index2);
            MapPos c = this.vertexPositions.get((index2 + 2) % cnt2);
            Text angleText2 = this.createAngleText(new EPSG4326(), a, b, c, index2);
            this.vertexLabels2.add(angleText2);
            this.lineSource2.add(angleText2);
        }

        // Below three vertices the filled polygon and its area text are taken off the map and
        // dropped.
        if (this.basePolygon != null) {
            if (this.vertexPositions.size() >= 3) {
                MapPosVector projPoses = new MapPosVector();
                for (MapPos mapPos : this.vertexPositions) {
                    projPoses.add(this.projection2.fromWgs84(mapPos));
                }
                this.basePolygon.setPoses(projPoses);
                this.areaLabel2.setPos(this.projection2.fromWgs84(this.computeCentroid(this.vertexPositions)));
                this.areaLabel2.setText(this.formatArea(this.vertexPositions));
            } else {
                this.polygonSource.remove(this.basePolygon);
                this.polygonSource.remove(this.areaLabel2);
                this.basePolygon = null;
                this.areaLabel2 = null;
            }
        }
    }

    private boolean editing;

    private boolean useAltShape2; // 是否使用备用几何字段（f_shape1），区别于当前图斑标准的绘制几何字段（f_shape）。

    final StringBuffer errorMessage = new StringBuffer(); //查询更新数据库时，存储报错信息的字符串变量
	
	final Map<String, String> fieldMap = new HashMap<String, String>();
    final StringBuffer codeBuffer = new StringBuffer();


    /**
     * 1 shows areas in square metres; any other value shows area / 666.66 with the 亩 unit.
     */
    private int areaUnit = 1;
    /**
     * Free panning flag, toggled by areaButton; entering any adjustment mode clears it, and while
     * it is true the map touch handler lets the map pan.
     */
    private boolean dirty = false;
    private boolean isNewPlot;
    private ConfigTaskTuban currentTuban;
    ConfigTaskDao2 configDb;

    private ImageView btnMirror;

    /**
     * Toggles rotation mode for the polygon being drawn. When nothing is drawn or saved, it first
     * loads the plot's stored shape as vertices through handleMapClick, so the loaded shape gets
     * the same graphics as tapped points. It then needs at least two drawn vertices before showing
     * the rotate panel and hiding the tip card and bars.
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

        if ((polygonMap == null || polygonMap.size() == 0) && vertexPositions.size() == 0) {
            String shape = null;
            boolean hasShapeG = false;
            // With convertCoordinates set, f_shape_g is preferred and used as stored; when it is
            // empty the f_shape / f_shape1 value is used and its points go through
            // CoordinateConverter.convert before drawing.
            if (AppConfig.convertCoordinates) {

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

            // The shape field is read as hex-encoded WKB; a value that does not parse shows a
            // toast and aborts.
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
                    if (AppConfig.convertCoordinates && !hasShapeG) {
                        ArrayList<GeoPoint> gcj02Pts = new ArrayList<>();
                        for (GeoPoint pt : pts) {
                            gcj02Pts.add(CoordinateConverter.convert(pt));
                        }
                        pts = gcj02Pts;
                    }
                }

                if (pts != null && pts.size() > 0) {
                    // The last ring point repeats the first, so it is skipped. handleMapClick only
                    // adds vertices while currentStep2 is 2.
                    for (int i = 0; i < pts.size() - 1; i++) {
                        MapPos pt = AreaUtil.toMapPos(pts.get(i));
                        handleMapClick(pt, false);
                    }
                }
            } else if (type.equalsIgnoreCase("MultiPolygon")) {
                MultiPolygon mpolygon = (MultiPolygon) geom;
                int numGeom = mpolygon.getNumGeometries();
                // Each part of a MultiPolygon is loaded as its own drawing and immediately moved
                // into polygonMap by saveCurrentPlot, so parts do not merge into one ring.
                for (int i = 0; i < numGeom; i++) {
                    geom = mpolygon.getGeometryN(i);
                    pts = AreaUtil.geometryToPoints(geom);
                    if (pts != null && pts.size() > 0) {
                        if (AppConfig.convertCoordinates && !hasShapeG) {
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
                        saveCurrentPlot();
                    }
                }
            }
        }

        // Rotation works on the drawing's vertices only; fewer than two leave nothing to rotate.
        if (vertexPositions == null || vertexPositions.size() == 0) {
            ToastUtil.showToast(mContext, "请先勾绘");
            return;
        } else if (vertexPositions.size() < 2) {
            ToastUtil.showToast(mContext, "无需旋转");
            return;
        }
        // Turns off free map panning so touches go to the editor.
        dirty = false;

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
        polygonOverlay2.setClickEnabled(false);
    }

    /**
     * Clears f_requestid on the plot record, writes the record back by f_id and tells the plot
     * form the request id is now empty. A failed write is only logged; the form is updated either
     * way.
     */
    private void resetRequestId(ConfigTaskTuban tb) {
        for (TaskField field : tb.getTaskFields()) {
            if ("f_requestid".equals(field.f_fieldname)) {
                field.setValue("");
                break;
            }
        }
        boolean b = configDb.updateData(tb, " f_id = ?", new String[]{fieldMap.get("f_id")});
        ConfigTaskDetailHost.of(mUiMgr, taskInfo2).setRequestId("");
        if (!b) {
            LogUtil2.d("haha", "accept: " + errorMessage);
        }
    }

    /**
     * Rotates the drawing's vertices about a pivot by angle degrees, clockwise for positive values
     * since bearings grow clockwise. Each vertex keeps its distance from the pivot and gets
     * bearing (start + angle + 360) % 360: start 350 and angle 15 give 725 % 360 = 5, start 3 and
     * angle -5.1 give 357.9. The result is built in a copy and only written back if it passes the
     * check against every saved polygon.
     */
    private void rotateVertices(final float angle) {
        MapPos refPos = null;
        // The pivot is the centre of the filled polygon's geometry when one exists, otherwise
        // AreaUtil.getCenter of the vertices.
        if (basePolygon != null) {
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
            float targetAngle = (float) ((startAngle + angle + 360.0) % 360.0);
            MapPos vertex2 = this.getDestinationPos(refPos, targetAngle, radius);
            vertices.set(i, vertex2);
        }

        // If the check fails against any saved polygon, a toast is shown and the vertices stay as
        // they were.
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

        // Writes back element by element so the list object shared with the graphics code stays
        // the same.
        for (int i = 0; i < vertexPositions.size(); i++) {
            vertexPositions.set(i, vertices.get(i));
        }

        refreshBaseGraphics();
    }

    /**
     * Turns the current drawing into a saved polygon. Copies of its positions, points, edges,
     * length texts and angle texts go into a new GWMultiPolygon under a fresh UUID, with a new
     * filled polygon, area text and centre delete marker. Points and edges stay on their data
     * sources; the T index texts, the drawing's filled polygon and its area text are removed; then
     * the drawing lists are cleared. The drawing must be non-empty, since buildCenterMarker
     * divides by its size.
     */
    private void saveCurrentPlot() {

        if (polygonMap == null) {
            polygonMap = new Hashtable<>();
        }

        // Copies are taken because the working lists are cleared at the end of this method.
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

        // The same id goes on the polygon (key_polygon_id, used by move mode), on the centre
        // marker (key_polygon_delete_id, used for deletion), and is the polygonMap key.
        String id = UUID.randomUUID().toString();

        centerMarker.setMetaDataElement("key_polygon_delete_id", new Variant(id));

        if (polygon != null) {
            polygon.setMetaDataElement("key_polygon_id", new Variant(id));
        }

        GWMultiPolygon poly = new GWMultiPolygon(id, polygon, lns, lbs, vtxLabels, vPoints, areaLabel, coords, centerMarker);

        polygonMap.put(id, poly);

        if (areaLabels != null) {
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
     * Sets edge moveEdgeIndex of the eight-vertex template to len metres. One end stays fixed and
     * the other moves along the edge by ratio = len / current length; neighbouring vertices get
     * the same shift so adjacent edges keep their direction. Example, edge 0: if v0-v1 is 20 m and
     * len is 30, v1' = v0 + 1.5·(v1 − v0) and v2' = v1' + (v2 − v1). Edge 1 does nothing; edges 5
     * and 7 shift whole runs of vertices. Needs eight vertices.
     */
    private void adjustVertexByEdge(List<MapPos> vertexs, float len, int moveEdgeIndex) {
        double distsegment;
        double tempx, tempy;
        if (moveEdgeIndex == 0) {
            distsegment = Spatialcalculate.toMetersMapPos(vertexs.get(0), vertexs.get(1));
            // The ratio of metre lengths is applied to the lon/lat difference, which keeps the new
            // point on the line of the same edge.
            double len_piexl = (double) len / distsegment;

            tempx = ((vertexs.get(1).getX()) - (vertexs.get(0).getX()));
            tempy = ((vertexs.get(1).getY()) - (vertexs.get(0).getY()));
            //前进len_piexl长度后到达新点
            MapPos point1 = new MapPos((vertexs.get(0).getX()) + (tempx * len_piexl), (vertexs.get(0).getY()) + (tempy * len_piexl));
            MapPos point2 = new MapPos(point1.getX() + (vertexs.get(2).getX() - vertexs.get(1).getX()), point1.getY() + (vertexs.get(2).getY() - vertexs.get(1).getY()));
            // Each updateVertex call runs its own legality checks and may leave that vertex
            // unchanged.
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
     * Saves the drawing as the plot's shape: builds a closed JTS polygon and stores its WKT in
     * f_shape, or with useAltShape2 in f_shape1, both in fieldMap and in the matching field of
     * currentTuban. The database write and form refresh follow, then the screen is left. An empty
     * list returns without any change.
     */
    private void saveAreaGeometry(List<MapPos> vertexList) {
        Spatialcalculate.toAreaMapPos(vertexList);
        if (vertexList.size() == 0) {
            return;
        }
        // The ring repeats the first coordinate at the end; JTS needs a closed ring of at least
        // four coordinates, so callers must pass three or more vertices, which checkAndSavePlot
        // checks first.
        Coordinate[] coordinates = new Coordinate[vertexList.size() + 1];
        for (int i = 0; i < vertexList.size(); i++) {
            coordinates[i] = new Coordinate(vertexList.get(i).getX(), vertexList.get(i).getY());
        }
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

        // With the alternate field, the shape is handed only to the plot form that opened this
        // panel. The standard field is first written to the database by f_id.
        if (useAltShape2) {
            ConfigTaskDetailHost.of(mUiMgr, taskInfo2).refreshLayerDatas(geom.toText(), nameBuffer.toString(), codeBuffer.toString(), "");
            ConfigTaskDetailHost.of(mUiMgr, taskInfo2).refreshLayerDatas(false); //刷新界面
        } else {
            // A failed database write shows a toast and stays on this screen, so the user can try
            // again.
            boolean b = configDb.updateData(currentTuban, " f_id = ?", new String[]{fieldMap.get("f_id")});
            if (!b) {
                ToastUtil.showToast(mContext, "地块范围保存失败" + errorMessage.toString());
                return;
            }
            ConfigTaskDetailHost.of(mUiMgr, taskInfo2).refreshLayerDatas(geom.toText(), nameBuffer.toString(), codeBuffer.toString(), "");
            ConfigTaskDetailHost.of(mUiMgr, taskInfo2).refreshLayerDatas(false);
        }
        backBtnClick();
    }

    /**
     * Length adjustment for the six-vertex template, for edges 2 to 5; other indices do nothing.
     * The ratio rule of adjustVertexByEdge applies. Example, edge 4: v5 stays, v4 moves along
     * v5→v4 to the new length, then v3, v2 and v1 are rebuilt from it by adding back the original
     * edge vectors 4→3, 3→2 and 2→1, so that run moves rigidly. Needs six vertices.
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
            MapPos point2 = new MapPos(point1.getX() + (vertexs.get(4).getX() - vertexs.get(5).getX()), point1.getY() + (vertexs.get(4).getY() - vertexs.get(5).getY()));
            MapPos point3 = new MapPos(point2.getX() + (vertexs.get(3).getX() - vertexs.get(4).getX()), point2.getY() + (vertexs.get(3).getY() - vertexs.get(4).getY()));
            MapPos point4 = new MapPos(point3.getX() + (vertexs.get(2).getX() - vertexs.get(3).getX()), point3.getY() + (vertexs.get(2).getY() - vertexs.get(3).getY()));

            updateVertex(2, point4);
            updateVertex(3, point3);
            updateVertex(4, point2);
            updateVertex(5, point1);
        }
    }
    /**
     * Number of steps in this flow; when currentStep2 reaches it the next button reads as finish
     * and the flow ends with saveResult.
     */
    private int lastEditType; //图斑编辑页面的总步骤
    private ImageView ivBack;
    private ImageView ivGoNext;
    private View bottomPanel;
    private final StringBuffer countyCode = new StringBuffer();
    /**
     * Current step, 1 to 3: step 1 checks the work area at the map focus, step 2 draws, step 3
     * shows the measurement pop-up.
     */
    private int currentStep2 = 1;
    private View endView;

    /**
     * Builds the plot's shape from the given drawing plus every saved polygon and stores it in two
     * coordinate systems, then continues the flow. Each polygon is built once from its own
     * positions and once from positions passed through CoordinateConverter (gcj02ToWgs84 when
     * convertCoordinates is set, wgs84ToGcj02 otherwise). Online with a connection it sends the
     * shape to the cloud query; otherwise it clears the request id and finishes or moves to the
     * next step.
     */
    final void saveShapeGeometries(List<MapPos> list) {
        com.vividsolutions.jts.geom.Geometry convertedGeometry;
        String geometry;
        String geometry2;
        int i = 0;
        GeometryFactory geometryFactory = new GeometryFactory();
        // Three cases: a non-empty drawing is joined with all saved polygons, the drawing last
        // (two saved plus one drawn give a three-part MultiPolygon, none saved gives a plain
        // Polygon); an empty drawing with exactly one saved polygon gives that Polygon; otherwise
        // the saved polygons alone form a MultiPolygon. With an empty drawing polygonMap must not
        // be null.
        if (list.size() != 0) {
            com.vividsolutions.jts.geom.Polygon polygon = AreaUtil.createPolygon(list);
            ArrayList<MapPos> convertedList = new ArrayList<>();
            if (AppConfig.convertCoordinates) {
                for (MapPos gcj02 : list) {
                    convertedList.add(CoordinateConverter.gcj02ToWgs84(gcj02));
                }
            } else {
                for (MapPos wgs84 : list) {
                    convertedList.add(CoordinateConverter.wgs84ToGcj02(wgs84));
                }
            }
            com.vividsolutions.jts.geom.Polygon convertedPolygon = AreaUtil.createPolygon(convertedList);
            if ((this.polygonMap != null) && (this.polygonMap.size() != 0)) {
                com.vividsolutions.jts.geom.Polygon[] polygons = new com.vividsolutions.jts.geom.Polygon[(this.polygonMap.size() + 1)];
                com.vividsolutions.jts.geom.Polygon[] convertedPolygons = new com.vividsolutions.jts.geom.Polygon[(this.polygonMap.size() + 1)];
                int i2 = 0;
                for (String key : this.polygonMap.keySet()) {
                    GWMultiPolygon multiPolygon = this.polygonMap.get(key);
                    polygons[i2] = AreaUtil.createPolygon(multiPolygon.getPosList());
                    ArrayList<MapPos> convertedPosList = new ArrayList<>();
                    if (AppConfig.convertCoordinates) {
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
                // JTS Geometry.toString returns the WKT text.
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
                if (AppConfig.convertCoordinates) {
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
                if (AppConfig.convertCoordinates) {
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
        String shapeG = AppConfig.convertCoordinates ? geometry : geometry2;
        String shapeValue = AppConfig.convertCoordinates ? geometry2 : geometry;
        for (TaskField next : this.currentTuban.getTaskFields()) {
            if ("f_shape_g".equals(next.f_fieldname)) {
                next.setValue(shapeG);
                break;
            }
        }
        // With the alternate field both fieldMap keys get the value, but only the f_shape1 field
        // of the record is set.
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
        // Online and connected, the flow continues in sendShapeToCloud's callbacks; otherwise it
        // continues here without a request id.
        if (this.mApp.isOnlineLogin() && NetworkUtil2.isConnected(mContext)) {
            sendShapeToCloud();
        } else {
            resetRequestId(this.currentTuban);
            if (this.currentStep2 == this.lastEditType) {
                saveResult();
            } else {
                this.currentStep2++;
                updateStepUi();
                submitPlot();
            }
        }
    }


    /**
     * Makes sure f_zdkzxx holds measurement JSON before the pop-up opens. Stored JSON counts as
     * valid when it has an area (mj), a count (gs) or a non-empty edge list; the text "null" is
     * treated as empty and parse errors as invalid. Otherwise the data is rebuilt from the stored
     * shape WKT: area with two decimals, vertex count, and one named length per edge.
     */
    private void fillKzInfo() {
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
                    // The ring repeats its first point, so a 4-vertex plot gives 5 points and a
                    // count of 4.
                    kzInfoBean.setGs(String.valueOf(points.size() - 1));
                    List<JZDMeasuerBean> measureBeans = new ArrayList<>();
                    for (int i = 0; i < points.size() - 1; i++) {
                        JZDMeasuerBean measureBean = new JZDMeasuerBean();
                        // Edges are named T1T2, T2T3, … and the last wraps to T1: with 5 points, i
                        // = 3 gives i + 2 = 5 = size, so the name is T4T1, matching the "T<n>"
                        // vertex texts on the map.
                        measureBean.setName("T" + (i + 1) + "T" + (i + 2 == points.size() ? 1 : i + 2) + "(米):");
                        // Formatting to two decimals and parsing back rounds the stored length,
                        // e.g. 12.3456 m becomes 12.35; an unparsable string becomes 0.0.
                        measureBean.setLength(NumberUtils.parseDouble(decimalFormat.format(GeoPointUtils.getDistance(points.get(i), points.get(i + 1))), 0.0d));
                        measureBeans.add(measureBean);
                    }
                    kzInfoBean.setBeen(measureBeans);
                    String json = JSON.toJSONString(kzInfoBean);
                    // fieldMap is updated only when the record accepted the new value, so both
                    // stay in step.
                    if (!TextUtils.isEmpty(json) && this.currentTuban != null && this.currentTuban.setFieldValue("f_zdkzxx", json)) {
                        this.fieldMap.put("f_zdkzxx", json);
                    }
                }
            }
        }
    }


    // Moves the vertices of the eight-vertex shape so that edge i gets the length f (metres)
    private void computeOuterEdgePoints(List<MapPos> list, float f, int i) {
        // pos3 is the new vertex 2 for edges 0 and 2; only those two cases reach the final
        // updateVertex(2, pos3) after the if chain, every other case returns earlier.
        MapPos pos3;
        if (i == 0) {
            double meters = (double) f / Spatialcalculate.toMetersMapPos(list.get(0), list.get(1));
            double x = list.get(1).getX() - list.get(0).getX();
            double y = list.get(1).getY() - list.get(0).getY();
            MapPos pos = new MapPos(list.get(0).getX() + (meters * x), list.get(0).getY() + (meters * y));
            pos3 = new MapPos(((list.get(2).getX() - list.get(1).getX()) + pos.getX()), ((list.get(2).getY() - list.get(1).getY()) + pos.getY()));
            updateVertex(1, pos);
        } else if (i == 1) {
            return;
        } else {
            // For edge 2 the new vertex 1 is v0 + ratio·(v2 − v3). The change is refused with a
            // toast when that point would lie no farther from v0 than edge 4-5 is long.
            if (i == 2) {
                double meters2 = ((double) f) / Spatialcalculate.toMetersMapPos(list.get(2), list.get(3));
                double x2 = list.get(2).getX() - list.get(3).getX();
                double y2 = list.get(2).getY() - list.get(3).getY();
                MapPos pos2 = new MapPos(list.get(0).getX() + (meters2 * x2), list.get(0).getY() + (meters2 * y2));
                pos3 = new MapPos(((list.get(2).getX() - list.get(1).getX()) + pos2.getX()), ((list.get(2).getY() - list.get(1).getY()) + pos2.getY()));
                double meters3 = Spatialcalculate.toMetersMapPos(list.get(4), list.get(5));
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
                updateVertex(2, new MapPos(((list.get(2).getX() - list.get(5).getX()) + pos10.getX()), ((list.get(2).getY() - list.get(5).getY()) + pos10.getY())));
                updateVertex(3, new MapPos(((list.get(3).getX() - list.get(5).getX()) + pos10.getX()), ((list.get(3).getY() - list.get(5).getY()) + pos10.getY())));
                updateVertex(4, new MapPos(((list.get(4).getX() - list.get(5).getX()) + pos10.getX()), ((list.get(4).getY() - list.get(5).getY()) + pos10.getY())));
                updateVertex(5, pos10);
                return;
            } else if (i == 6) {
                double meters7 = (double) f / Spatialcalculate.toMetersMapPos(list.get(7), list.get(6));
                double x6 = list.get(6).getX() - list.get(7).getX();
                double y6 = list.get(6).getY() - list.get(7).getY();
                MapPos pos11 = new MapPos(list.get(7).getX() + (meters7 * x6), list.get(7).getY() + (meters7 * y6));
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
        updateVertex(2, pos3);
    }

    // Moves the vertices of the four-vertex shape so that edge i gets the length f (metres)
    private void computeEdgePoints(List<MapPos> list, float f, int i) {
        if (i == 0) {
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
            MapPos pos3 = new MapPos(list.get(1).getX() + (x2 * meters2), list.get(1).getY() + (meters2 * y2));
            MapPos pos4 = new MapPos(pos3.getX() + (list.get(3).getX() - list.get(2).getX()), pos3.getY() + (list.get(3).getY() - list.get(2).getY()));
            updateVertex(2, pos3);
            updateVertex(3, pos4);
        } else if (i == 2) {
            double meters3 = ((double) f) / Spatialcalculate.toMetersMapPos(list.get(2), list.get(3));
            double x3 = list.get(2).getX() - list.get(3).getX();
            double y3 = list.get(2).getY() - list.get(3).getY();
            MapPos pos5 = new MapPos(list.get(3).getX() + (x3 * meters3), list.get(3).getY() + (meters3 * y3));
            updateVertex(1, new MapPos(pos5.getX() + (list.get(1).getX() - list.get(2).getX()), pos5.getY() + (list.get(1).getY() - list.get(2).getY())));
            updateVertex(2, pos5);
        } else if (i == 3) {
            double meters4 = ((double) f) / Spatialcalculate.toMetersMapPos(list.get(3), list.get(0));
            double x4 = list.get(3).getX() - list.get(0).getX();
            double y4 = list.get(3).getY() - list.get(0).getY();
            MapPos pos6 = new MapPos(list.get(0).getX() + (x4 * meters4), list.get(0).getY() + (meters4 * y4));
            updateVertex(2, new MapPos(pos6.getX() + (list.get(2).getX() - list.get(3).getX()), pos6.getY() + (list.get(2).getY() - list.get(3).getY())));
            updateVertex(3, pos6);
        }
    }

    private int mode = 2;
    /**
     * Chooses the step-3 tip text and is passed to the measurement pop-up.
     */
    private boolean adjustLengthFlag;
    ProgressDialog progressDialog2;
    private final StringBuffer locationName = new StringBuffer();
    private final StringBuffer tempBuffer = new StringBuffer();
    private List<CloudService> cloudServices2;

    private MyLocationOverlay locationOverlay2;
    private boolean cloudPending;

    private void showLengthDialog() {
        LogoffDialog dialog = new LogoffDialog(mContext, null, "是否需要调整长度？", 2);
        dialog.setOnDialogListener(new LogoffDialog.OnDialogListener() {
            @Override
            public void setConfirm(LogoffDialog dialog) {
                dialog.dismiss();
                EditDialog inputDialog = new EditDialog(mContext, "请输入长度（米）", 2);
                inputDialog.setCanceledOnTouchOutside(false);
                inputDialog.setButtonTexts("取消", "确定");
                inputDialog.setListener(new EditDialog.EditDialogListener() {
                    @Override
                    public void onConfirm(EditDialog dialog, String text) {
                        inputDialog.dismiss();
                        float lengthMeters = (float) NumberUtils.parseDouble(text, 0.0);
                        if (lengthMeters > 0) {
                            MapPos from = vertexPositions.get(vertexPositions.size() - 2);
                            MapPos to = vertexPositions.get(vertexPositions.size() - 1);
                            MapPos newPos = findPosAtDistance(from, to, lengthMeters);
                            undoLastDraw();
                            handleMapClick(newPos, false);
                        }
                    }

                    @Override
                    public void onCancel(EditDialog dialog) {
                        inputDialog.dismiss();
                    }
                });
                Window currentWindow = inputDialog.getWindow();
                WindowManager.LayoutParams params = currentWindow.getAttributes();
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                currentWindow.setAttributes(params);
                inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                if (ContextUtil.isFinishing(mContext))
                    return;
                inputDialog.show();
                inputDialog.setSize(0.85, 0.25);
            }

            @Override
            public void setcancel(LogoffDialog dialog) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);
        if (ContextUtil.isFinishing(mContext))
            return;
        dialog.show();
        dialog.setDialogSize(0.85, 0.22);
    }

    /**
     * Sends the stored shape (f_shape1 with useAltShape2, else f_shape) to the cloud query and
     * advances the flow in the callbacks. On success the request id is stored, status 4 becomes 5,
     * the record is written by f_id, the form gets the id, and the flow finishes on the last step
     * or moves on. On failure the request id is cleared and the flow advances only when
     * continueSubmit is true. noNetOrOffline does nothing, so the step does not change.
     */
    private void sendShapeToCloud() {
        String ewktValue = useAltShape2 ? fieldMap.get("f_shape1") : fieldMap.get("f_shape");
        CloudSendUtil.sendGeometryQuery((Activity) mContext, ewktValue, new CloudSendUtil.OnSendCloudListener() {
            @Override
            public void noNetOrOffline() {
            }

            @Override
            public void showSendingView() {
                // The progress dialog is created once and reused by the other cloud and work-area
                // calls.
                if (progressDialog2 == null) {
                    progressDialog2 = new ProgressDialog(mContext);
                }
                progressDialog2.setTitle("请稍后...");
                if (ContextUtil.isFinishing(mContext))
                    return;
                progressDialog2.show();
            }

            @Override
            public void hideSendingView() {
                if (ContextUtil.isFinishing(mContext))
                    return;
                progressDialog2.dismiss();
            }

            @Override
            public void afterSendSuccess(String requestId) {
                currentTuban.setFieldValue("f_requestid", requestId);
                String status = fieldMap.get("f_status");
                // Only status 4 is promoted to 5; any other status is kept.
                if (String.valueOf(4).equals(status)) {
                    fieldMap.put("f_status", String.valueOf(5));
                    currentTuban.setFieldValue("f_status", 5);
                }
                boolean ok = configDb.updateData(currentTuban, " f_id =? ",
                        new String[]{fieldMap.get("f_id")});
                if (!ok) {
                    LogUtil2.d("haha", "accept: " + errorMessage);
                }
                ConfigTaskDetailHost.of(mUiMgr, taskInfo2).setRequestId(requestId);
                if (currentStep2 == lastEditType) {
                    ConfigZjdCompPlotAreaMgr.this.saveResult();
                } else {
                    currentStep2++;
                    updateStepUi();
                    submitPlot();
                }
            }

            @Override
            public void afterFail(boolean continueSubmit) {
                resetRequestId(currentTuban);
                if (continueSubmit) {
                    if (currentStep2 == lastEditType) {
                        saveResult();//流程结束
                    } else {
                        currentStep2++;
                        updateStepUi();
                        //继续提交
                        submitPlot();
                    }
                }
            }
        });
    }

    /**
     * 提交云查询
     */
    private void submitCloudQuery() {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        //解析选中节点
        List<CloudTag> tags = CloudAnalyseTextFormatter.getCloudTags(mApp.getCloudNodeList());
        if (tags != null) {
            for (CloudTag item : tags) {
                if (item.getTag().contains("基础")) {
                    item.setSel(true);
                    item.setCanChangeSel(false);
                } else {
                    item.setSel(false);
                    item.setCanChangeSel(true);
                }
            }
        }
        cloudServices2 = CloudAnalyseTextFormatter.getCloudServices(tags);
        if (CollectionUtils2.isEmpty(cloudServices2)) {
            ToastUtil.showMsg(mContext, mContext.getResources().getString(R.string.no_cloud_query_item_tips));
            resetRequestId(currentTuban);
            return;
        }

        String ewktValue = useAltShape2 ? fieldMap.get("f_shape1") : fieldMap.get("f_shape");
        String wkt;
        WKTReader wktReader = new WKTReader();
        WKBWriter wkbWriter = new WKBWriter();
        byte[] baes;
        Geometry geometry;
        try {
            wkt = WktUtils.toWkt(ewktValue);
            geometry = wktReader.read(wkt);
            baes = wkbWriter.write(geometry);
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtil.showMsg(mContext, "获取多边形信息失败：" + e.getMessage());
            return;
        }
        if (geometry == null) {
            ToastUtil.showMsg(mContext, "获取多边形失败");
            return;
        }

        //中心点
        double centerLongitude;
        double centerLatitude;
        ArrayList<GeoPoint> points = AreaUtil.getPoints(geometry);
        if (points == null || points.size() == 0) {
            centerLongitude = 0;
            centerLatitude = 0;
        } else {
            long latSum = 0;
            long lonSum = 0;
            for (GeoPoint pt : points) {
                latSum += (long) pt.mLat;
                lonSum += (long) pt.mLon;
            }
            centerLongitude = lonSum / points.size() / 1e6;
            centerLatitude = latSum / points.size() / 1e6;
        }

        //图斑面积
        double areaAsDouble = AreaUtil.getArea(wkt);
        BigDecimal temp = BigDecimal.valueOf(areaAsDouble / 666.66);
        temp = temp.setScale(2, RoundingMode.HALF_UP);//面积，保留两位小数
        areaAsDouble = temp.doubleValue();
        UUID uuid = UUID.randomUUID();
        String uuidStr = uuid.toString();
        String requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
        for (CloudService cloudService : cloudServices2) {
            cloudService.id = UUID.randomUUID().toString();
            cloudService.requestId = uuidStr;
            cloudService.bh = "";
            if (DeviceUtil.isPhone(mContext)) {
                cloudService.picWidth = 530;
                cloudService.picHeight = 426;
            }
            cloudService.type = 2;
            cloudService.isCoorTrans = 0;
            cloudService.wkt = geometry.toText();
            cloudService.shape = baes;
            cloudService.mj = areaAsDouble;

            cloudService.radius = (float) Math.sqrt(areaAsDouble / Math.PI);//计算出对应面积的半径
            cloudService.centerLon = centerLongitude;
            cloudService.centerLat = centerLatitude;

            cloudService.requestTime = requestTime;

            cloudService.mod = CloudMod.Gallery.getValue();
            cloudService.typeMark = 0;
        }

        for (TaskField field : currentTuban.getTaskFields()) {
            if ("f_requestid".equals(field.f_fieldname)) {
                field.setValue(uuidStr);
                break;
            }
        }

        if (progressDialog2 == null) {
            progressDialog2 = new ProgressDialog(mContext);
        }
        progressDialog2.setTitle("请稍后...");
        if (ContextUtil.isFinishing(mContext))
            return;
        progressDialog2.show();

        Observable.create(new ObservableOnSubscribe<List<CloudService>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CloudService>> observableEmitter) throws Exception {
                boolean success = true;
                for (CloudService result : cloudServices2) {
                    String text = CloudAnalyseTextFormatter.getQueryText(result);//生成文本
                    //查询
                    measuring = CloudQueryInterface.getInstance(mContext).addNewCloudQuery(result.id
                            , result.nodeId, result.requestId, result.tag, result.typeMark, result.bh, text
                            , result.centerLon, result.centerLat, CloudMod.valueOf(result.mod), countyCode
                            , locationName, tempBuffer, errorMessage);
                    if (!measuring) {
                        success = false;
                        observableEmitter.onError(new Throwable("新增云查询请求失败：" + errorMessage));
                        break;
                    }

                    //获取对应区划名称
                    PubDef.CountyInfo countyBean = new PubDef.CountyInfo();
                    if (UserDbManager.getInstance(mContext).getCountyNameByCode(
                            countyCode.toString(), countyBean, errorMessage)) {
                        result.regionName = countyBean.name;
                    }
                    result.regionCode = countyCode.toString();
                    result.locationName = locationName.toString();

                    //删除
                    if (CloudDbManager.getInstance(mContext).hasCloudService(result.id, errorMessage)) {
                        CloudDbManager.getInstance(mContext).deleteCloudService(result.id, errorMessage);
                    }
                    result.id = tempBuffer.toString();
                }
                if (success) {
                    observableEmitter.onNext(cloudServices2);
                    observableEmitter.onComplete();
                }
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<List<CloudService>>() {
            @Override
            public void accept(List<CloudService> regions) throws Exception {
                for (CloudService regionInfo : regions) {
                    regionInfo.state = 0;
                    CloudDbManager.getInstance(mContext).saveCloudService(regionInfo, errorMessage);
                }
                progressDialog2.dismiss();

                String status = fieldMap.get("f_status");
                if (String.valueOf(4).equals(status)) {
                    fieldMap.put("f_status", String.valueOf(5));
                    currentTuban.setFieldValue("f_status", 5);
                }
                boolean ok = configDb.updateData(currentTuban, " f_id =? ",
                        new String[]{fieldMap.get("f_id")});
                if (!ok) {
                    LogUtil2.d("haha", "accept: " + errorMessage);
                }
                ConfigTaskDetailHost.of(mUiMgr, taskInfo2).setRequestId(uuidStr);
                if (currentStep2 == lastEditType) {
                    ConfigZjdCompPlotAreaMgr.this.saveResult();
                } else {
                    currentStep2++;
                    updateStepUi();
                    submitPlot();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog2.dismiss();
                if (throwable.getMessage().contains("云查询权限范围")) {
                    ToastUtil.showMsgWithGravity(mContext
                            , "请在您所在的辖区权限范围内操作", Gravity.CENTER);
                } else {
                    ToastUtil.showErrorMsg(mContext
                            , throwable.getMessage());
                }

                resetRequestId(currentTuban);
                if (currentStep2 == lastEditType) {
                    saveResult();//流程结束
                } else {
                    currentStep2++;
                    updateStepUi();
                    //继续提交
                    submitPlot();
                }
            }
        });
    }

    // Around-advice body that runs the woven startCaptureWithPermission call
    static final void startCaptureWithPermissionAroundBody(ConfigZjdCompPlotAreaMgr mgr, int requestCode,
            JoinPoint joinPoint) throws NoSuchMethodException {
        mgr.showPicSourceDialog(requestCode);
    }

    /**
     * Sets mode; for mode 1 it hides the polygon tool group and tool panel, clears every
     * adjustment mode and centres the map on the user's position. A missing or zero position falls
     * back to the account's default centre, given in degrees and turned into E6 integers (30.5 →
     * 30500000); with neither it returns without moving. A position older than 60 seconds still
     * centres the map but warns first. With convertCoordinates set, the point goes through
     * CoordinateConverter.convert.
     */
    private void setModeAndLocate(int newMode) {
        mode = newMode;
        if (newMode == 1) {
            bottomLayout.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);

            btnScale.setSelected(false);
            lineButton.setSelected(false);
            addPointModeIcon.setSelected(false);
            angleButton.setSelected(false);
            btnRotate.setSelected(false);
            areaButton.setSelected(dirty);
            locationIcon.setVisibility(View.VISIBLE);
            if (locationOverlay2 == null) {
                locationOverlay2 = mApp.getMyLocationOverlay();
            }
            GeoPoint pt = locationOverlay2 == null ? null : locationOverlay2.getPoint();
            if (pt == null || pt.getLatitudeE6() == 0 || pt.getLongitudeE6() == 0) {
                if (mApp.getMyAccount() != null && mApp.getMyAccount().dCenterLon > 0 &&
                        mApp.getMyAccount().dCenterLat > 0) {
                    pt = new GeoPoint((int) (mApp.getMyAccount().dCenterLat * 1e6),
                            (int) (mApp.getMyAccount().dCenterLon * 1e6));
                    if (AppConfig.convertCoordinates) {
                        pt = CoordinateConverter.convert(pt);
                    }
                } else {
                    return;
                }
            } else {
                if (System.currentTimeMillis() - locationOverlay2.getLastGarralinFixTime() > 60000L) {
                    ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
                }
                if (AppConfig.convertCoordinates) {
                    pt = CoordinateConverter.convert(pt);
                }
            }
            MainActivity activity = (MainActivity) mContext;
            activity.getMapView().setFocusPos(projection2.fromWgs84(AreaUtil.toMapPos(pt)), 0.5f);
        }
    }
	/**
	 * Same MapView as mapView, assigned in the constructor.
	 */
	private final MapView mapView2;
	private TextStyle textStyle2;
	
	private LineStyle selectedLineStyle;
	
	private MapPos lastTapPos;
    private boolean changed = false;
	
	private ViewGroup rootView;
	
	private int mediaCategory;
	private float areaValue;

	/**
	 * Redraws a saved polygon from its positions; saved polygons have no T index texts, so null is
	 * passed for them.
	 */
	private void refreshMultiPolygon(GWMultiPolygon gwPolygon) {
		if (gwPolygon == null) {
			return;
		}
		refreshGraphics(gwPolygon.getPosList(), gwPolygon.getPoints(), null, gwPolygon.getLines(), gwPolygon.getDistTexts(), gwPolygon.getAngleTexts(), gwPolygon.getPolygon(), gwPolygon.getAreaTx(),gwPolygon.getDelelteMarker());
	}
	
	/**
	 * Moves every graphic of one polygon to match posList without recreating points, lines or
	 * length texts. points must have at least posList.size() entries, labels (when given) must
	 * parallel Lines, and line i runs from vertex i to vertex (i + 1) % n, so with two vertices
	 * the single line is 0-1. Below three vertices the polygon, area text, delete marker and angle
	 * texts are left alone.
	 */
	private void refreshGraphics(List<MapPos> posList, List<Point> points, List<Text> areaLabels, List<Line> Lines, List<Text> labels, List<Text> vertexLabels2, Polygon polygon, Text areaLabel2, Marker delelteMarker) {
		for (int i = 0; i < posList.size(); i++) {
			points.get(i).setPos(projection2.fromWgs84(posList.get(i)));
			if (areaLabels != null) {
				areaLabels.get(i).setPos(projection2.fromWgs84(posList.get(i)));
				areaLabels.get(i).setStyle(createPointLabelStyle(posList.get(i)));
			}
		}
		
		if (posList.size() >= 2) {
			// 更新线和线段长度
			for (int i = 0; i < Lines.size(); i++) {
				MapPosVector position = Lines.get(i).getPoses();
				position.set(0, projection2.fromWgs84(posList.get(i)));
				position.set(1, projection2.fromWgs84(posList.get((i + 1) % posList.size())));
				Lines.get(i).setPoses(position);
				
				// 更新线段长度标记
				if (labels != null) {
					MapPos midPos = getMidPos(projection2.toWgs84(position.get(0)), projection2.toWgs84(position.get(1)));
					labels.get(i).setPos(projection2.fromWgs84(midPos));
					labels.get(i).setText(formatDistance(projection2.toWgs84(position.get(0)), projection2.toWgs84(position.get(1))));
					labels.get(i).setStyle(createEdgeLabelStyle(projection2.toWgs84(position.get(0)), projection2.toWgs84(position.get(1))));
				}
			}
		}
		
		if (posList.size() >= 3) {
			// 更新多边形
			if (polygon != null) {
				MapPosVector normalizedPos = new MapPosVector();
				for (MapPos pos : posList) {
					normalizedPos.add(projection2.fromWgs84(pos));
				}
				polygon.setPoses(normalizedPos);
			}
			
			// 更新面积标记
			if (areaLabel2 != null) {
				areaLabel2.setPos(projection2.fromWgs84(computeCentroid(posList)));
				areaLabel2.setText(formatArea(posList));
			}
			
			if (delelteMarker != null) {
				delelteMarker.setPos(projection2.fromWgs84(computeCentroid(posList)));
			}
			// 更新角度标签
			if (vertexLabels2 != null) {
				// Angle text i uses vertices i+1, i and i+2, matching createAngleText, so after a
				// move every angle text is refreshed in place.
				for (int i = 0; i < vertexLabels2.size(); i++) {
					MapPos current = posList.get(i);
					MapPos prev = posList.get((i + 1) % posList.size());
					MapPos next = posList.get((i + 2) % posList.size());
					EPSG4326 epsg4326 = new EPSG4326();
					vertexLabels2.get(i).setPos(projection2.fromWgs84(getAngleTextPos(epsg4326, prev, current, next)));
					
					double angle = GeoPointUtils.getAngle(epsg4326, prev, current, next);
					String angleText = new DecimalFormat("##0.00").format(angle) + "°";
					vertexLabels2.get(i).setText(angleText);
					
					double baseAngle = GeoPointUtils.getAzimuth(epsg4326, prev, current);
					// textAngle is the bisector direction. The anchor puts the text on the side it
					// points to, with the same ranges as createAngleText: 90 falls in (75, 105]
					// and gives anchor (-1, 0). textStyleBuilder is shared, so each text takes its
					// style right after its anchor is set.
					double textAngle = (baseAngle + angle / 2.0d) % 360;
					if (textAngle > 345 || textAngle <= 15) {
						textStyleBuilder.setAnchorPointX(0);
						textStyleBuilder.setAnchorPointY(-1);
					} else if (textAngle > 15 && textAngle <= 75) {
						textStyleBuilder.setAnchorPointX(-1);
						textStyleBuilder.setAnchorPointY(-1);
					} else if (textAngle > 75 && textAngle <= 105) {
						textStyleBuilder.setAnchorPointX(-1);
						textStyleBuilder.setAnchorPointY(0);
					} else if (textAngle > 105 && textAngle <= 165) {
						textStyleBuilder.setAnchorPointX(-1);
						textStyleBuilder.setAnchorPointY(1);
					} else if (textAngle > 165 && textAngle <= 195) {
						textStyleBuilder.setAnchorPointX(0);
						textStyleBuilder.setAnchorPointY(1);
					} else if (textAngle > 195 && textAngle <= 255) {
						textStyleBuilder.setAnchorPointX(1);
						textStyleBuilder.setAnchorPointY(1);
					} else if (textAngle > 255 && textAngle <= 285) {
						textStyleBuilder.setAnchorPointX(1);
						textStyleBuilder.setAnchorPointY(0);
					} else {
						textStyleBuilder.setAnchorPointX(1);
						textStyleBuilder.setAnchorPointY(-1);
					}
					
					vertexLabels2.get(i).setStyle(textStyleBuilder.buildStyle());
				}
			}
		}
	}
	
	/**
	 * Replaces angle text index with a freshly built one rather than editing it, so its text,
	 * position and anchor are all recomputed. Null lists or an out-of-range index return without
	 * change.
	 */
	private void refreshAngleText(int index, List<MapPos> posList, List<Text> vertexLabels2) {
		if (posList == null || vertexLabels2 == null || posList.size() <= index || vertexLabels2.size() <= index) {
			return;
		}
		
		MapPos current = posList.get(index);
		MapPos prev = posList.get((index + 1) % posList.size());
		MapPos next = posList.get((index + 2) % posList.size());
		
		// 创建新的角度标签
		Text newAngleLabel = createAngleText(new EPSG4326(), prev, current, next, index);
		
		// 移除旧的标签并添加新的标签
		lineSource2.remove(vertexLabels2.get(index));
		vertexLabels2.set(index, newAngleLabel);
		lineSource2.add(vertexLabels2.get(index));
	}
	
	private void refreshBaseGraphics() {
		refreshGraphics(vertexPositions, vertexPoints2, areaLabels, lines, labels, vertexLabels2, basePolygon, areaLabel2, null);
	}
	
	/**
	 * Opens step 3: fillKzInfo runs first so the pop-up finds measurement data, then the pop-up
	 * (created once, reused) is shown with a freshly set listener. Dismissing it for any reason
	 * steps currentStep2 back by one, so closing it returns to step 2; onSave dismisses it, which
	 * steps back, and then saveResult leaves the screen.
	 */
	private void showMeasurePop() {
		fillKzInfo();
		if (measurePop2 == null) {
			measurePop2 = new ConfigZjdMeasurePop(mContext, rootView, 1);
		}
		

		measurePop2.setData(currentTuban, adjustLengthFlag, true, configDb);
		measurePop2.showAtLocation(rootView, Gravity.BOTTOM, 0 ,0);
		measurePop2.setPopListener(new ConfigZjdMeasurePop.OnPopListener() {
			
			@Override
			public void onGetSignFile(String pagerEditId, String path) {}
			
			@Override
			public void onGetSign(String pagerEditId, String path) {}
			
			@Override
			public void onSelectScan(int category) {
				mediaCategory = category;
				// Category 0 uses media type 202 and any other category 203. With
				// TAKE_PHOTO_DIRECTLY the camera opens through takeMedias' permission routing;
				// otherwise the source dialog offers camera or gallery.
				if (AppSettings.TAKE_PHOTO_DIRECTLY) {
					if (mediaCategory == 0) {
						takeMedias(202);
					} else {
						takeMedias(203);
					}
				} else {
					if (mediaCategory == 0) {
						showPicSourceDialog(202);
					} else {
						showPicSourceDialog(203);
					}
				}
			}
			
			@Override
			public void onShowImgs(List<Media> mediaList, int selectedMediaIndex, int mediaCategory, boolean enableDelete) {
				ConfigZjdCompPlotAreaMgr.this.mediaCategory = mediaCategory;
				MediaPicViewActivity.start((MainActivity) mContext, selectedMediaIndex, false, mediaList, true, ConfigZjdCompPlotAreaMgr.this.mediaCategory, 1113);
			}
			
			@Override
			public void onSave() {
				if (measurePop2 != null) {
					if (ContextUtil.isFinishing(mContext)) {
						return;
					}
					measurePop2.dismiss();
					ToastUtil.showMsg(mContext, "保存成功!");
				}
				saveResult();
			}
		});
		
		measurePop2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				currentStep2--;
				updateStepUi();
			}
		});
	}
	

	/**
	 * Moves one end of line index: the start to posList[index] when isPre, otherwise the end to
	 * posList[(index + 1) % n], then re-centres and re-texts its length text. The text's style is
	 * kept. Missing lists or an index outside lines return without change.
	 */
	private void refreshLine(int index, boolean isPre, List<MapPos> posList, List<Line> lines,
			List<Text> labels) {
		if (posList == null || lines == null || lines.size() <= index) {
			return;
		}
		// 先更新线对象
		MapPosVector position = lines.get(index).getPoses();
		if (isPre) { // 修改线起点
			position.set(0, projection2.fromWgs84(posList.get(index)));
		} else {
			position.set(1, projection2.fromWgs84(posList.get((index + 1) % posList.size())));
		}
		lines.get(index).setPoses(position);
		
		// 修改线距离
		if (labels != null && labels.size() > index) {
			MapPos midPos = getMidPos(projection2.toWgs84(position.get(0)), projection2.toWgs84(position.get(1)));
			labels.get(index).setPos(projection2.fromWgs84(midPos));
			labels.get(index).setText(formatDistance(projection2.toWgs84(position.get(0)), projection2.toWgs84(position.get(1))));
		}
	}
	
	
	private void onLayerSwitchClick(View view) {
		LayerSwithUtil.showLayerSwithPop(mUiMgr, ((MainActivity) mContext).getMapType());
	}
	
	/**
	 * The area text sits at the vertex mean of the drawing.
	 */
	private void addAreaText() {
		areaLabel2 = new Text(projection2.fromWgs84(getCenterPos2()),
				textStyle2, getAreaText());
		polygonSource.add(areaLabel2);
	}
	
	/**
	 * 更新顶点坐标，并修改图层显示
	 * 
	 * @param index 顶点索引
	 * @param pos   顶点坐标
	 */
	final void updateVertex(int index, MapPos pos) {
		// 坐标保留7位小数
		MapPos roundedPos = new MapPos(ParseUtil.toDouble(String.format(Locale.US, "%.7f", pos.getX()), pos.getX()),
				ParseUtil.toDouble(String.format(Locale.US, "%.7f", pos.getY()), pos.getY()));
		// Both flags are reset on every call, so they describe only the latest attempt. The
		// rounding above turns 116.123456789 into "116.1234568" (Locale.US keeps the dot as
		// decimal separator), which is parsed back.
		changed = false;
		editing = false;
		List<MapPos> tempPosList = null;
		List<Point> tempPoints = null;
		List<Text> tempAreaLabels = null;
		List<Line> tempLines = null;
		List<Text> tempLabels = null;
		List<Text> tempVertexLabels = null;
		Polygon tempGWPolygon = null;
		Text tempAreaLabel = null;
		Marker tempDelelteMarker = null;
		
		if (clickState != 111) {
			tempPosList = vertexPositions;
			tempPoints = vertexPoints2;
			tempAreaLabels = areaLabels;
			tempLines = lines;
			tempLabels = labels;
			tempVertexLabels = vertexLabels2;
			tempGWPolygon = basePolygon;
			tempAreaLabel = areaLabel2;
		} else {
			GWMultiPolygon multiPolygon = this.polygonMap.get(currentKey);
			tempPosList = multiPolygon.getPosList();
			tempPoints = multiPolygon.getPoints();
			tempLines = multiPolygon.getLines();
			tempLabels = multiPolygon.getDistTexts();
			tempVertexLabels = multiPolygon.getAngleTexts();
			tempGWPolygon = multiPolygon.getPolygon();
			tempAreaLabel = multiPolygon.getAreaTx();
			tempDelelteMarker = multiPolygon.getDelelteMarker();
		}
		// The candidate list replaces only the moved vertex, so the checks see the new shape
		// before anything changes.
		List<MapPos> tempPosList2 = new ArrayList<MapPos>();
		for (int i = 0; i < tempPosList.size(); i++) {
			if (i == index) {
				tempPosList2.add(roundedPos);
			} else {
				tempPosList2.add(tempPosList.get(i));
			}
		}
		// 多边形相交、非法判断
		if (clickState == 111) {
			// A saved polygon being edited is checked against every other saved polygon, then
			// against the drawing, then for validity on its own.
			if (this.polygonMap != null && this.polygonMap.size() > 1) {
				for (Map.Entry<String, GWMultiPolygon> entry : this.polygonMap.entrySet()) {
					GWMultiPolygon plygon = entry.getValue();
					if (!plygon.equals(this.polygonMap.get(currentKey))) {
						changed = !isEditLegal(index, roundedPos, plygon, tempPosList);
						if (changed) {
							// 多边形相交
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
			}
			changed = !GeoCheckUtil.isLegal(vertexPositions, tempPosList2);
			if (changed) {
				// 多边形相交
				ThreadUtil.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ToastUtil.showMsg(mContext, "绘制的多边形相交");
					}
				});
				return;
			}
			editing = !PolygonUtil.isValid(tempPosList2);
			if (editing) {
				// 多边形非法
				ThreadUtil.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ToastUtil.showMsg(mContext, "绘制的多边形不合法");
					}
				});
				editing = true;
				return;
			}
		} else if (clickState == 112 || clickState == 113) {
			// The drawing is checked against every saved polygon with the moved vertex already in
			// place.
			if ((this.polygonMap != null && this.polygonMap.size() > 0)) {
				for (Map.Entry<String, GWMultiPolygon> entry : this.polygonMap.entrySet()) {
					GWMultiPolygon plygon = entry.getValue();
					changed = !isEditLegal(index, roundedPos, plygon, tempPosList2);
					if (changed) {
						// 多边形相交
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
		}
		// From here the move is accepted: the list is changed in place, so the GWMultiPolygon or
		// drawing sees it directly.
		tempPosList.set(index, roundedPos);
		// 移动定点，更新顶点信息
		tempPoints.get(index).setPos(projection2.fromWgs84(roundedPos));
		if (CollectionUtil.isNotEmpty(tempAreaLabels)) {
			tempAreaLabels.get(index).setPos(projection2.fromWgs84(roundedPos));
			tempAreaLabels.get(index).setStyle(createPointLabelStyle(roundedPos));
		}
		// 如果顶点小于2条边不考虑
		if (tempPosList.size() >= 2) {
			int indexNext = 0;
			boolean isPre = true;
			if (tempPosList.size() == 2) {
				indexNext = 0;
				isPre = index == 0 ? true : false;
			} else {
				refreshLine(index, true, tempPosList, tempLines, tempLabels);
				indexNext = (index - 1 + tempPosList.size()) % tempPosList.size();
				isPre = false;
			}
			refreshLine(indexNext, isPre, tempPosList, tempLines, tempLabels);
		}
		
		if (tempPosList.size() >= 3) {
			MapPosVector position = new MapPosVector();
			for (MapPos temp : tempPosList) {
				position.add(projection2.fromWgs84(temp));
			}
			tempGWPolygon.setPoses(position);
			
			// 移动定点，更新面积信息
			tempAreaLabel.setPos(projection2.fromWgs84(computeCentroid(tempPosList)));
			tempAreaLabel.setText(formatArea(tempPosList));
			if (tempDelelteMarker != null) {
				tempDelelteMarker.setPos(projection2.fromWgs84(computeCentroid(tempPosList)));
			}
			// 修改角度
			if (CollectionUtil.isNotEmpty(tempVertexLabels)) {
				// Vertex index takes part in angle texts index−2, index−1 and index (wrapped); n =
				// 5 and index 1 refresh texts 4, 0 and 1.
				refreshAngleText((index - 2 + tempPosList.size()) % tempPosList.size(), tempPosList, tempVertexLabels);
				refreshAngleText((index - 1 + tempPosList.size()) % tempPosList.size(), tempPosList, tempVertexLabels);
				refreshAngleText(index, tempPosList, tempVertexLabels);
			}
		}
		mapView2.invalidate();
	}

    /**
     * Drawing mode: 2 is a free polygon, 1 a circle around the map focus in
     * detectWorkAreaOfPolygon. Starts at 2.
     */
    private int drawMode2 = 2;
    private PointStyle selectedPointStyle2;
    final StringBuffer remarkBuffer = new StringBuffer();
    ImageView cancelIcon;

    /**
     * Task of the current flow, set by startEditing; ConfigTaskDetailHost.of uses it to reach the
     * plot form.
     */
    ConfigTaskInfo taskInfo2;

    /**
     * Choices of the far-from-photo dialog: onOk saves anyway, onReWrite discards the drawing.
     */
    public interface onCheckListener {
        void onOk();
        void onReWrite();}

    private void showCoordinateInput(View widget) {
        if (inputPopup == null) {
            // inflate a view for a new window
            inputPopupView = LayoutInflater.from(mContext).inflate(R.layout.layout_input_coordinate_group, null);
            backGroup = inputPopupView.findViewById(R.id.back_group);
            settingsView = inputPopupView.findViewById(R.id.title_right_group);
            coordinateEdit2 = inputPopupView.findViewById(R.id.et_group);
            backGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inputPopup.dismiss();
                }
            });
            settingsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (coordinateEdit2.getText() == null || coordinateEdit2.getText().toString().trim().equals("")) {
                        ToastUtil.showToast(mContext, "请输入坐标串");
                        return;
                    }
                    List<Double> coordinateList = new ArrayList<>();
                    String coordinateString = coordinateEdit2.getText().toString().trim();
                    Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
                    Matcher matcher = pattern.matcher(coordinateString);
                    while (matcher.find()) {
                        Double d = Double.parseDouble(matcher.group(0));
                        coordinateList.add(d);
                    }

                    if (coordinateList.size() == 0 || coordinateList.size() % 2 == 1) {
                        ToastUtil.showToast(mContext, "请输入正确的坐标串");
                        return;
                    }

                    // 首末节点重复时去掉末尾节点
                    if (coordinateList.size() > 3
                            && coordinateList.get(0).equals(coordinateList.get(coordinateList.size() - 2))
                            && coordinateList.get(1).equals(coordinateList.get(coordinateList.size() - 1))) {
                        coordinateList.remove(coordinateList.size() - 1);
                        coordinateList.remove(coordinateList.size() - 1);
                    }

                    List<MapPos> points = new ArrayList<>();
                    // 转经纬度
                    for (int i = 0; i < coordinateList.size(); i += 2) {
                        if (coordinateList.get(i) < 70 || coordinateList.get(i) > 140 || coordinateList.get(i + 1) < 0 || coordinateList.get(i + 1) > 60) {
                            ToastUtil.showToast(mContext, "请输入正确范围的坐标串");
                            return;
                        }
                        points.add(new MapPos(coordinateList.get(i), coordinateList.get(i + 1)));
                    }

                    if (!GeometryUtil2.isValidCoordinates(points)) {
                        ToastUtil.showToast(mContext, "请输入正确的坐标串");
                        return;
                    }

                    for (int i = 0; i < points.size(); i++) {
                        handleMapClick(points.get(i), false);
                    }
                    fitViewToPoints(vertexPositions);
                    inputPopup.dismiss();
                }
            });

            inputPopup = new PopupWindow(inputPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            inputPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 清空已填写的内容
                    coordinateEdit2.getText().clear();
                    // 尝试多次关闭键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                    new java.util.Timer().schedule(
                            new java.util.TimerTask() {
                                @Override
                                public void run() {
                                    InputMethodManager inputMethodManager1 = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager1.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                                }
                            },
                            333
                    );
                }
            });
            // 设置弹出窗体可点击
            inputPopup.setFocusable(true);
            inputPopup.setOutsideTouchable(true);
            inputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        inputPopup.showAtLocation(widget, Gravity.START | Gravity.TOP, 0, 0);
        //延时弹出键盘
        new java.util.Timer().schedule(
                new java.util.TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(coordinateEdit2, 0);
                    }
                },
                333
        );
    }

    /**
     * Places the eight-vertex template at fixed screen positions and adds them through
     * handleMapClick with the check against saved polygons skipped. The map view must already be
     * measured; with zero size every point lands on the same screen corner. dragIndex 3 makes the
     * length dialog use adjustVertexByEdge, which relies on this vertex order.
     */
    private void setEightPointShape() {
        int viewHeight = mapView2.getMeasuredHeight();
        int viewWidth = mapView2.getMeasuredWidth();
        int xFourStep = viewWidth / 9;
        int yFourStep = viewHeight / 7;
        int yStep = viewHeight / 14;

        // vertices on a grid of 1/9 of the width and 1/7 (1/14) of the height
        MapPos screen8 = mapView2.screenToMap(new ScreenPos(xFourStep * 3,yStep * 7));
        MapPos screen3 = mapView2.screenToMap(new ScreenPos(xFourStep * 3,yFourStep * 4));
        MapPos screen7 = mapView2.screenToMap(new ScreenPos(xFourStep * 6,yFourStep * 4));
        MapPos screen4 = mapView2.screenToMap(new ScreenPos(xFourStep * 6,yStep * 7));
        MapPos screen5 = mapView2.screenToMap(new ScreenPos(xFourStep * 5,yStep * 7));
        MapPos screen6 = mapView2.screenToMap(new ScreenPos(xFourStep * 5,yFourStep * 3));
        MapPos screen2 = mapView2.screenToMap(new ScreenPos(xFourStep * 4,yFourStep * 3));
        MapPos screen1 = mapView2.screenToMap(new ScreenPos(xFourStep * 4,yStep * 7));

        // The order of adding fixes the vertex indices that adjustVertexByEdge works with.
        List<MapPos> points = new ArrayList<>();
        points.add(screen8);
        points.add(screen3);
        points.add(screen7);
        points.add(screen4);
        points.add(screen5);
        points.add(screen6);
        points.add(screen2);
        points.add(screen1);
        for (MapPos p : points) {
            handleMapClick(projection2.toWgs84(p), true);
        }
        dragIndex = 3;
        followFocus = true;
    }

    private void saveResult() {
        // useAltShape2 decides which shape field is saved; the plot form sets the centre from it.
        String str = useAltShape2 ? fieldMap.get("f_shape1") : fieldMap.get("f_shape");
        ConfigTaskDetailHost.of(mUiMgr, taskInfo2).refreshLayerDatas(str, nameBuffer.toString(), codeBuffer.toString(), remarkBuffer.toString());
        // The plot form is reloaded before backBtnClick leaves this screen, so it already shows
        // the saved shape.
        ConfigTaskDetailHost.of(mUiMgr, taskInfo2).refreshLayerDatas(false);
        backBtnClick();
    }

    /**
     * Places the six-vertex template the same way; dragIndex 2 makes the length dialog use
     * adjustVertexAlt.
     */
    private void setSixPointShape() {
        int viewHeight = mapView2.getMeasuredHeight();
        int viewWidth = mapView2.getMeasuredWidth();
        int xFourStep = viewWidth / 8;
        int yFourStep = viewHeight / 7;
        int yStep = viewHeight / 14;
        // vertices on a grid of 1/8 of the width and 1/7 (1/14) of the height
        MapPos screen1 = mapView2.screenToMap(new ScreenPos(xFourStep * 3,yFourStep * 3));
        MapPos screen3 = mapView2.screenToMap(new ScreenPos(xFourStep * 3,yFourStep * 4));
        MapPos screen2 = mapView2.screenToMap(new ScreenPos(xFourStep * 5,yFourStep * 4));
        MapPos screen5 = mapView2.screenToMap(new ScreenPos(xFourStep * 5,yStep * 7));
        MapPos screen4 = mapView2.screenToMap(new ScreenPos(viewWidth / 2,yStep * 7));
        MapPos screen6 = mapView2.screenToMap(new ScreenPos(viewWidth / 2,yFourStep * 3));
        List<MapPos> points = new ArrayList<>();
        points.add(screen1);
        points.add(screen3);
        points.add(screen2);
        points.add(screen5);
        points.add(screen4);
        points.add(screen6);
        for (MapPos p : points) {
            handleMapClick(projection2.toWgs84(p), true);
        }
        dragIndex = 2;
        followFocus = true;
    }

    /**
     * Starts the self camera for this plot's gallery (f_id), with request code 10003 both as an
     * extra and as the activity request code; fileType 0 means no media type extra.
     */
    final void startSelfCamera(int fileType) {
        Intent intent = new Intent(mContext, ConfigTaskSelfCameraActivity.class);
        intent.putExtra("gallery_dir", PathConstants.GALLERY_DIR);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", fieldMap.get("f_id"));
        intent.putExtra("map_type", ((MainActivity)mContext).getMapType());
        intent.putExtra("taskinfo", taskInfo2);
        intent.putExtra("drone_num", 0);
        intent.putExtra("request_code", 10003);
        if (fileType != 0) {
            intent.putExtra("f_type_type", fileType);
        }
        ((MainActivity)mContext).startActivityForResult(intent, 10003);
    }

    /**
     * Places the four-vertex template: a block one fifth of the width wide and one ninth of the
     * height tall, columns 2 to 3 and rows 4 to 5. dragIndex 1 makes the length dialog use
     * computeEdgePoints.
     */
    private void setFourPointShape() {
        int viewHeight = mapView2.getMeasuredHeight();
        int viewWidth = mapView2.getMeasuredWidth();
        int xFourStep = viewWidth / 5;
        int yFourStep = viewHeight / 9;
        //2 4 2 5 3 5 3 4
        MapPos screen1 = mapView2.screenToMap(new ScreenPos(xFourStep * 2,yFourStep * 4));
        MapPos screen2 = mapView2.screenToMap(new ScreenPos(xFourStep * 2,yFourStep * 5));
        MapPos screen3 = mapView2.screenToMap(new ScreenPos(xFourStep * 3,yFourStep * 5));
        MapPos screen4 = mapView2.screenToMap(new ScreenPos(xFourStep * 3,yFourStep * 4));

        List<MapPos> points = new ArrayList<>();
        points.add(screen1);
        points.add(screen2);
        points.add(screen3);
        points.add(screen4);
        for (MapPos p : points) {
            handleMapClick(projection2.toWgs84(p), true);
        }
        dragIndex = 1;
        followFocus = true;
    }

    /**
     * Validates the drawing and saves it as the plot shape, first asking when a phone photo of
     * this plot was taken 1000 m or more from the drawing's centre. Only the first such photo
     * matters: the dialog decides (save, or clear the drawing through the cancel icon) and this
     * method returns. A failed media query shows its error and the shape is saved anyway.
     */
    private void checkAndSavePlot() {
        // Only drawMode2 2 fills this; any other value leaves it empty, and saveAreaGeometry then
        // returns without change.
        ArrayList<MapPos> filteredPoints = new ArrayList<>();
        // 多边形
        if (drawMode2 == 2) {
            if (vertexPositions.size() < 3) {
                ToastUtil.showMessage(mContext, "绘制多边形至少需要三个点");
                return;
            }
            if (!GeometryUtil2.isValidPolygon(vertexPositions)) {
                ToastUtil.showMessage(mContext, "绘制的多边形不合法");
                return;
            }
            filteredPoints = vertexPositions;
        }

        final ArrayList<MapPos> positions = filteredPoints;
        // 判断照片
        MapPos centerPoint = PointUtil.getCenterPosWgs84(projection2, positions);
        List<Media> media = configDb.selectMediasByGalleryId(fieldMap.get("f_id"), errorMessage);
        if (media == null) {
            ToastUtil.showMessage(mContext, errorMessage.toString());
        } else {
            for (Media mediaItem : media) {
                if (mediaItem.isPhonePhoto()) {
                    MapPos picPoint = new MapPos(mediaItem.getRealLon(), mediaItem.getRealLat());
                    double distance = Spatialcalculate.toMeters(AreaUtil.toGeoPoint(centerPoint), AreaUtil.toGeoPoint(picPoint));
                    if (distance >= 1000) {
                        showOverDistanceDialog(new onCheckListener() {
                            @Override
                            public void onOk() {
                                saveAreaGeometry(positions);
                            }

                            @Override
                            public void onReWrite() {
                                if (cancelIcon != null) {
                                    cancelIcon.callOnClick();
                                }
                            }
                        });
                        return;
                    }
                }
            }
        }
        saveAreaGeometry(positions);
    }

    /**
     * Starts the CameraX capture for this plot's gallery with request code 10003; besides the
     * self-camera extras it flags a task capture and passes the activity's attach state.
     */
    private void startCameraX(int fileType) {
        Intent intent = new Intent(mContext, CameraXActivity.class);
        intent.putExtra("gallery_dir", PathConstants.GALLERY_DIR);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", fieldMap.get("f_id"));
        intent.putExtra("extra_map_type", ((MainActivity)mContext).getMapType());
        intent.putExtra("taskinfo", taskInfo2);
        intent.putExtra("IS_TASK", true);
        intent.putExtra("drone_num", 0);
        intent.putExtra("request_code", 10003);
        if (fileType != 0) {
            intent.putExtra("f_type_type", fileType);
        }
        intent.putExtra("lanlanix_attach_state", ((MainActivity)mContext).getLanlanixAttachState());
        ((MainActivity)mContext).startActivityForResult(intent, 10003);
    }

    /**
     * Places the other eight-vertex template in the listed order; dragIndex 4 makes the length
     * dialog use computeOuterEdgePoints.
     */
    private void setEightPointShapeAlt() {
        int viewHeight = mapView2.getMeasuredHeight();
        int viewWidth = mapView2.getMeasuredWidth();
        int xFourStep = viewWidth / 9;
        int yFourStep = viewHeight / 7;
        int yStep = viewHeight / 14;

        // vertices on a grid of 1/9 of the width and 1/7 (1/14) of the height
        MapPos screen1 = mapView2.screenToMap(new ScreenPos(xFourStep * 3,yFourStep * 3));
        MapPos screen2 = mapView2.screenToMap(new ScreenPos(xFourStep * 4,yFourStep * 3));
        MapPos screen3 = mapView2.screenToMap(new ScreenPos(xFourStep * 4,yStep * 7));
        MapPos screen4 = mapView2.screenToMap(new ScreenPos(xFourStep * 5,yStep * 7));
        MapPos screen5 = mapView2.screenToMap(new ScreenPos(xFourStep * 5,yFourStep * 3));
        MapPos screen6 = mapView2.screenToMap(new ScreenPos(xFourStep * 6,yFourStep * 3));
        MapPos screen7 = mapView2.screenToMap(new ScreenPos(xFourStep * 6,yFourStep * 4));
        MapPos screen8 = mapView2.screenToMap(new ScreenPos(xFourStep * 3,yFourStep * 4));

        List<MapPos> points = new ArrayList<>();
        points.add(screen1);
        points.add(screen8);
        points.add(screen7);
        points.add(screen6);
        points.add(screen5);
        points.add(screen4);
        points.add(screen3);
        points.add(screen2);
        for (MapPos p : points) {
            handleMapClick(projection2.toWgs84(p), true);
        }
        dragIndex = 4;
        followFocus = true;
    }

    /**
     * Builds the delete marker at the vertex mean of the drawing. The sums are divided by the
     * vertex count, so the drawing must not be empty; 0.000001 is added to the latitude sum before
     * dividing, shifting the marker by that amount over the count.
     */
    private Marker buildCenterMarker() {
        // 中心点图标
        double xx = 0;
        double yy = 0;
        for (MapPos p : vertexPositions) {
            xx += p.getX();
            yy += p.getY();
        }
        MapPos centerPos = projection2.fromWgs84(new MapPos(xx/vertexPositions.size(), (yy + 0.000001)/vertexPositions.size()));
        MarkerStyleBuilder styleBuilder = new MarkerStyleBuilder();
        styleBuilder.setBitmap(AppConfig.getBitmap(mContext, R.drawable.close_multi_icon));
        styleBuilder.setScaleWithDPI(true);
        styleBuilder.setSize(20.0f);
        MarkerStyle markerStyle = styleBuilder.buildStyle();
        Marker marker = new Marker(centerPos, markerStyle);
        return marker;
    }
    private int level = 1;
    final StringBuffer textBuffer = new StringBuffer();

    /**
     * 多边形角度调整
     */
    private void startAngleAdjust() {
        // A second tap on the same button only leaves the mode.
        if (addPointModeIcon.isSelected()) {
            resetEditState(false);
            return;
        }

        if(isAdjusting()){
            resetEditState(false);
        }

        // Loads the stored shape as startRotate does, but reads it through WktUtils.toBytes; a
        // MultiPolygon goes part by part into polygonMap.
        if(polygonMap==null||polygonMap.size()==0){
            if (vertexPositions.size()==0){
                String strShape = null;
                //取到 f_shape_g 时不做坐标转换
                boolean isCorrupt = false;
                if(AppConfig.convertCoordinates) {
                    strShape=currentTuban.getFieldValue("f_shape_g");
                    if(!TextUtils.isEmpty(strShape)) {
                        isCorrupt = true;
                    } else{
                        strShape =  useAltShape2 ? fieldMap.get("f_shape1") : fieldMap.get("f_shape");
                    }
                }else{
                    strShape =  useAltShape2 ? fieldMap.get("f_shape1") : fieldMap.get("f_shape");
                }
                
                if (TextUtils.isEmpty(strShape)) {
                    ToastUtil.showMsg(mContext, "勾绘地块后可进行调整！");
                    return;
                }

                byte[] bwkb = WktUtils.toBytes(strShape);
                WKBReader bw = new WKBReader();
                Geometry bg ;
                try {
                    bg = bw.read(bwkb);
                } catch (Exception e) {
                    ToastUtil.showMsg(mContext, "加载多边形失败！" + e);
                    return;
                }
                String gtype = bg.getGeometryType();
                if (gtype.equalsIgnoreCase("Polygon")) {
                    ArrayList<GeoPoint> geoPoints = AreaUtil.toGeoPoints(bg);
                    //现在需要将这个geoPoints转换一下，进行转换
                    ArrayList<GeoPoint> tpoint=null;
                    if(geoPoints!=null&&geoPoints.size()>0){
                        if(!AppConfig.convertCoordinates) {
                            tpoint=geoPoints;
                        }else{
                            if(isCorrupt){
                                tpoint=geoPoints;
                            }else{
                                tpoint=new ArrayList<>();
                                for(GeoPoint item:geoPoints){
                                    tpoint.add(CoordinateConverter.convert(item));
                                }
                            }
                        }
                    }

                    if (tpoint!= null && tpoint.size() > 0) {
                        for (int j = 0; j < tpoint.size() - 1; j++) {//多边形数据头和尾是一致的
                            MapPos mapPos = AreaUtil.toMapPos(tpoint.get(j));
                            handleMapClick(mapPos, false);
                        }
                    }
                } else if (gtype.equalsIgnoreCase("MultiPolygon")) {
                    MultiPolygon multiPolygon = (MultiPolygon) bg;
                    ArrayList<GeoPoint> geoPoints;
                    ArrayList<GeoPoint> tpoint;
                    int nums = multiPolygon.getNumGeometries();
                    for (int i = 0; i < nums; i++) {
                        geoPoints = AreaUtil.toGeoPoints( multiPolygon.getGeometryN(i));
                        //现在需要将这个geoPoints转换一下，进行转换
                        tpoint=null;
                        if(geoPoints!=null&&geoPoints.size()>0){
                            if(!AppConfig.convertCoordinates) {
                                tpoint=geoPoints;
                            }else{
                                if(isCorrupt){
                                    tpoint=geoPoints;
                                }else{
                                    tpoint=new ArrayList<>();
                                    for(GeoPoint item:geoPoints){
                                        tpoint.add(CoordinateConverter.convert(item));
                                    }
                                }
                            }
                        }

                        if (tpoint!= null && tpoint.size() > 0) {
                            for (int j = 0; j < tpoint.size() - 1; j++) {//多边形数据头和尾是一致的
                                MapPos mapPos = AreaUtil.toMapPos(tpoint.get(j));
                                handleMapClick(mapPos, false);
                            }

                            saveCurrentPlot();  //多块需要逐块添加,因此这里需要进行保存
                        }
                    }
                }
            }
        }

        // Needs saved polygons or at least three drawn vertices.
        if ((polygonMap== null||polygonMap.size()==0)&&(vertexPositions==null||vertexPositions.size()<3)) {
            ToastUtil.showTip(mContext, "无可调整的角度");
            return;
        }

        this.dirty = false;
        areaButton.setSelected(false);
        btnScale.setSelected(false);
        lineButton.setSelected(false);
        addPointModeIcon.setSelected(true);
        angleButton.setSelected(false);
        btnRotate.setSelected(false);
        infoCard.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
        btnUndo.setVisibility(View.GONE);

        // Line taps now go to AngleLabelClickListener, and overlay taps stop adding vertices until
        // resetEditState.
        this.lineLayer.setVectorElementEventListener(new ConfigZjdCompPlotAreaMgr$AngleLabelClickListener(ConfigZjdCompPlotAreaMgr.this));
        polygonOverlay2.setClickEnabled(false);

        
    }




    @Permission(requestCode = 122, value = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION})
    private void takeMedias(int cameraIndex) {
        // 经 PermissionAspect 检查权限后再执行
        try {
            JoinPoint joinPoint = Factory.makeJP(takeMediasPoint, this, this, Conversions.intObject(cameraIndex));
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, Conversions.intObject(cameraIndex), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ConfigZjdCompPlotAreaMgr$AjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = deletePermissionAnnotation;
            if (annotation == null) {
                // The annotation is found by reflection on the name "takeMedias" with one int parameter,
                // so renaming the method or changing its signature breaks this lookup. The result
                // is cached in a static field after the first call.
                annotation = ConfigZjdCompPlotAreaMgr.class.getDeclaredMethod("takeMedias", int.class)
                        .getAnnotation(Permission.class);
                deletePermissionAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }



    /**
     * 长度调整
     */
    private void startLengthAdjust() {
        if (lineButton.isSelected()) {
            resetEditState(false);
            return;
        }

        if(isAdjusting()){
            resetEditState(false);
        }

        if(polygonMap==null||polygonMap.size()==0){
            if (vertexPositions.size()==0){
                String strShape = null;
                //取到 f_shape_g 时不做坐标转换
                boolean isCorrupt = false;
                if(AppConfig.convertCoordinates) {
                    strShape=currentTuban.getFieldValue("f_shape_g");
                    if(!TextUtils.isEmpty(strShape)) {
                        isCorrupt = true;
                    } else{
                        strShape =  useAltShape2 ? fieldMap.get("f_shape1") : fieldMap.get("f_shape");
                    }
                }else{
                    strShape =  useAltShape2 ? fieldMap.get("f_shape1") : fieldMap.get("f_shape");
                }
                if (TextUtils.isEmpty(strShape)) {
                    ToastUtil.showMsg(mContext, "勾绘地块后可进行调整！");
                    return;
                }

                byte[] bwkb = WktUtils.toBytes(strShape);
                WKBReader bw = new WKBReader();
                Geometry bg ;
                try {
                    bg = bw.read(bwkb);
                } catch (Exception e) {
                    ToastUtil.showMsg(mContext, "加载多边形失败！" + e);
                    return;
                }
                String gtype = bg.getGeometryType();
                if (gtype.equalsIgnoreCase("Polygon")) {
                    ArrayList<GeoPoint> geoPoints = AreaUtil.toGeoPoints(bg);
                    //现在需要将这个geoPoints转换一下，进行转换
                    ArrayList<GeoPoint> tpoint=null;
                    if(geoPoints!=null&&geoPoints.size()>0){
                        if(!AppConfig.convertCoordinates) {
                            tpoint=geoPoints;
                        }else{
                            if(isCorrupt){
                                tpoint=geoPoints;
                            }else{
                                tpoint=new ArrayList<>();
                                for(GeoPoint item:geoPoints){
                                    tpoint.add(CoordinateConverter.convert(item));
                                }
                            }
                        }
                    }
                    if (tpoint!= null && tpoint.size() > 0) {
                        for (int j = 0; j < tpoint.size() - 1; j++) {//多边形数据头和尾是一致的
                            MapPos mapPos = AreaUtil.toMapPos(tpoint.get(j));
                            handleMapClick(mapPos, false);
                        }
                    }
                } else if (gtype.equalsIgnoreCase("MultiPolygon")) {
                    MultiPolygon multiPolygon = (MultiPolygon) bg;
                    ArrayList<GeoPoint> geoPoints;
                    ArrayList<GeoPoint> tpoint;
                    int nums = multiPolygon.getNumGeometries();
                    for (int i = 0; i < nums; i++) {
                        geoPoints = AreaUtil.toGeoPoints( multiPolygon.getGeometryN(i));
                        tpoint=null;
                        //现在需要将这个geoPoints转换一下，进行转换
                        if(geoPoints!=null&&geoPoints.size()>0){
                            if(!AppConfig.convertCoordinates) {
                                tpoint=geoPoints;
                            }else{
                                if(isCorrupt){
                                    tpoint=geoPoints;
                                }else{
                                    tpoint=new ArrayList<>();
                                    for(GeoPoint item:geoPoints){
                                        tpoint.add(CoordinateConverter.convert(item));
                                    }
                                }
                            }
                        }

                        if (tpoint!= null && tpoint.size() > 0) {
                            for (int j = 0; j < tpoint.size() - 1; j++) {//多边形数据头和尾是一致的
                                MapPos mapPos = AreaUtil.toMapPos(tpoint.get(j));
                                handleMapClick(mapPos, false);
                            }

                            saveCurrentPlot();  //多块需要逐块添加,因此这里需要进行保存
                        }
                    }
                }
            }
        }

        if ((polygonMap== null||polygonMap.size()==0)&&(vertexPositions==null||vertexPositions.size()<2)) {
            ToastUtil.showTip(mContext, "无可调整的线段");
            return;
        }

        this.dirty = false;
        areaButton.setSelected(false);
        btnScale.setSelected(false);
        lineButton.setSelected(true);
        addPointModeIcon.setSelected(false);
        angleButton.setSelected(false);
        btnRotate.setSelected(false);
        infoCard.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
        btnUndo.setVisibility(View.GONE);

        this.lineLayer.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                VectorElement clickedElement = vectorElementClickInfo.getVectorElement();
                if (clickedElement instanceof Line) {
                    Line line = (Line) clickedElement;
                    //寻找线数组，找到 hoverIndex
                    if (CollectionUtils2.isNotEmpty(lines)) {
                        // The tapped line is matched against the drawing's edges by comparing the
                        // text of each end position, so only edges of the drawing, not of saved
                        // polygons, can be adjusted.
                        int nums = lines.size();
                        for (int i=0;i<nums;i++) {
                            Line l1=lines.get(i);
                            MapPosVector mapPosVector=l1.getPoses();
                            int kk=0;
                            for(int k=0;k<mapPosVector.size();k++){
                                if(mapPosVector.get(k).toString().equals(line.getPoses().get(k).toString())) {
                                    kk++;
                                }
                            }
                            if(kk==mapPosVector.size()){
                                hoverIndex = i;
                                //在这里找到了valid hoverIndex,所以可以进行修改了
                                Line hoverD = lines.get(hoverIndex);
                                hoverD.setStyle(selectedLineStyle);
                                ThreadUtil2.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        EditDialog editDialog = new EditDialog(mContext, "请输入长度（米）", 2);
                                        editDialog.setCanceledOnTouchOutside(false);
                                        editDialog.setButtonTexts("取消", "确定");
                                        editDialog.setListener(new EditDialog.EditDialogListener() {
                                            @Override
                                            public void onConfirm(EditDialog dialog, String text) {
                                                editDialog.dismiss();
                                                float t = (float) NumberUtils.parseDouble(text, 0);
                                                // Zero, negative or unparsable input changes
                                                // nothing, but the line style is still restored.
                                                if (t > 0) {
                                                    //开始调整了
                                                    if (dragIndex == 0 || !followFocus) {
                                                        // Free drawing, or a template no longer followed,
                                                        // moves the edge's far vertex (hoverIndex + 1,
                                                        // wrapped) along the edge to the new length; a
                                                        // template uses its own routine chosen by dragIndex.
                                                        MapPos end = findPosAtDistance(vertexPositions.get(hoverIndex), vertexPositions.get((hoverIndex + 1) % vertexPositions.size()), t);
                                                        int index = (hoverIndex + 1) % vertexPositions.size();
                                                        updateVertex(index, end);
                                                    } else {
                                                        if (dragIndex == 1) {
                                                            computeEdgePoints(vertexPositions, t, hoverIndex);
                                                        } else if (dragIndex == 3) {
                                                            adjustVertexByEdge(vertexPositions, t, hoverIndex);
                                                        } else if (dragIndex == 4) {
                                                            computeOuterEdgePoints(vertexPositions, t, hoverIndex);
                                                        } else if (dragIndex == 2) {
                                                            adjustVertexAlt(vertexPositions, t, hoverIndex);
                                                        }
                                                    }
                                                }
                                                Line hoverD = lines.get(hoverIndex);
                                                hoverD.setStyle(lineStyle2);
                                            }

                                            @Override
                                            public void onCancel(EditDialog dialog) {
                                                editDialog.dismiss();
                                                Line hoverD = lines.get(hoverIndex);
                                                hoverD.setStyle(lineStyle2);
                                            }
                                        });

                                        Window dialogWindow = editDialog.getWindow();
                                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                        dialogWindow.setAttributes(lp);
                                        editDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                        if (ContextUtil.isFinishing(mContext)) {
                                            return;
                                        }
                                        editDialog.show();
                                        MapPos m1 = vertexPositions.get(hoverIndex);
                                        MapPos m2 = vertexPositions.get((hoverIndex + 1) % vertexPositions.size());
                                        GeoPoint g1 = AreaUtil.toGeoPoint(m1);
                                        GeoPoint g2 = AreaUtil.toGeoPoint(m2);
                                        float d12 = GeoPointUtils.distance(g1, g2);
                                        DecimalFormat df = new DecimalFormat("##0.00");
                                        String dd = df.format(d12);
                                        editDialog.setText(dd);
                                        editDialog.setSize(0.85, 0.25);
                                    }
                                });
                                break;
                            }
                        }
                    }
                }
                // The click is not consumed; the base listener's result is returned.
                return super.onVectorElementClicked(vectorElementClickInfo);
            }

        });
        polygonOverlay2.setClickEnabled(false);


    }


    // 创建 AspectJ 切点的静态信息
    private static void initJoinPoints() {
        Factory eb = new Factory("ConfigZjdCompPlotAreaMgr.java", ConfigZjdCompPlotAreaMgr.class);
        takeMediasPoint = eb.makeSJP("method-execution", eb.makeMethodSig("2", "takeMedias", "com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigZjdCompPlotAreaMgr", "int", "typetype", "", "void"), 4322);
        getAudioPermissionPoint = eb.makeSJP("method-execution", eb.makeMethodSig("1", "getAudioPermission", "com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigZjdCompPlotAreaMgr", "int", "typetype", "", "void"), 4348);
    }

    private static JoinPoint.StaticPart getAudioPermissionPoint;

    private static JoinPoint.StaticPart takeMediasPoint;
    private static Annotation deletePermissionAnnotation;

    /**
     * Lets the user take a picture with CameraX, passing cameraIndex on as the media type, or pick
     * one from the gallery; nothing is shown while the activity is finishing.
     */
    private void showPicSourceDialog(final int cameraIndex) {
        final QuestionPicSourceDialog dialog = new QuestionPicSourceDialog(this.mContext, 0);
        dialog.setOnPicSourceDialogListener(new QuestionPicSourceDialog.OnPicSourceClickListener() {
            @Override
            public void takepic(int type) {

                startCameraX(cameraIndex);
                dialog.dismiss();
            }

            @Override
            public void choose(int type) {
                openPhotoPicker();
                dialog.dismiss();
            }
        });
        if (ContextUtil.isFinishing(mContext)) {
            return;
        }
        dialog.show();
    }

    /**
     * 为 true 时读取 "f_shape1"，否则读取 "f_shape"
     */
    private boolean useAltShape;
    private boolean optionEnabled;
    private ImageView toolButton;
    public VectorLayer pointLayer2 = null;

    /**
     * Toggles point edit mode, shown by btnScale. Loads the stored shape when nothing is drawn or
     * saved, shows the four-arrow move panel and installs a point listener. Tapping a drawing
     * vertex selects it (clickState 112); tapping a saved polygon's vertex selects it (111) and
     * swaps its Point for a new one in the selected style, in both the data source and the
     * polygon's list. Any selection sets moved, so a following drag moves the vertex.
     */
    private void enterPointEditMode() {
        if (btnScale.isSelected()) {
            resetEditState(false);
            return;
        }
        if (isAdjusting()) {
            resetEditState(false);
        }

        if ((polygonMap == null || polygonMap.size() == 0) && vertexPositions.size() == 0) {
            String wktStr = null;
            boolean isGcj = false;
            if (AppConfig.convertCoordinates) {
                wktStr = currentTuban.getFieldValue("f_shape_g");
                if (!TextUtils.isEmpty(wktStr)) {
                    isGcj = true;
                } else {
                    wktStr = !useAltShape ?
                            fieldMap.get("f_shape") : fieldMap.get("f_shape1");
                    isGcj = false;
                }
            } else {
                wktStr = !useAltShape ?
                        fieldMap.get("f_shape") : fieldMap.get("f_shape1");
                isGcj = false;
            }
            if (TextUtils.isEmpty(wktStr)) {
                ToastUtil.showMsg(mContext, "勾绘地块后可进行调整！");
                return;
            }
            byte[] bt = WktUtils.hexToBytes(wktStr);
            WKBReader reader = new WKBReader();
            Geometry geo;
            try {
                geo = reader.read(bt);
            } catch (Exception e) {
                ToastUtil.showMsg(mContext, "加载多边形失败！" + e);
                return;
            }
            String shapeType = geo.getGeometryType();

            if (shapeType.equalsIgnoreCase("Polygon")) {
                ArrayList<GeoPoint> arrayList = AreaUtil.getGeoPoints(geo);
                if (arrayList != null && arrayList.size() > 0) {
                    if (AppConfig.convertCoordinates && !isGcj) {
                        ArrayList<GeoPoint> aL = new ArrayList<>();
                        for (GeoPoint p : arrayList) {
                            aL.add(CoordinateConverter.toGcj(p));
                        }
                        arrayList = aL;
                    }
                }
                if (arrayList != null && arrayList.size() > 0) {
                    for (int i = 0; i < arrayList.size() - 1; i++) {
                        MapPos vertexPosition = AreaUtil.toMapPos(arrayList.get(i));
                        handleMapClick(vertexPosition, false);
                    }
                }
            } else if (shapeType.equalsIgnoreCase("MultiPolygon")) {
                MultiPolygon multiPolygon = (MultiPolygon) geo;
                int num = multiPolygon.getNumGeometries();
                for (int i = 0; i < num; i++) {
                    Geometry tG = multiPolygon.getGeometryN(i);
                    ArrayList<GeoPoint> arrayList = AreaUtil.getGeoPoints(tG);
                    if (arrayList != null && arrayList.size() > 0) {
                        if (AppConfig.convertCoordinates && !isGcj) {
                            ArrayList<GeoPoint> aL = new ArrayList<>();
                            for (GeoPoint p : arrayList) {
                                aL.add(CoordinateConverter.toGcj(p));
                            }
                            arrayList = aL;
                        }
                    } else {
                        arrayList = null;
                    }
                    if (arrayList != null && arrayList.size() > 0) {
                        for (int j = 0; j < arrayList.size() - 1; j++) {
                            MapPos vertexPosition = AreaUtil.toMapPos(arrayList.get(j));
                            handleMapClick(vertexPosition, false);
                        }
                        saveCurrentPlot();
                    }
                }
            }
        }
        dirty = false;
        areaButton.setSelected(false);
        btnScale.setSelected(true);
        lineButton.setSelected(false);
        addPointModeIcon.setSelected(false);
        angleButton.setSelected(false);
        btnRotate.setSelected(false);
        editPanel.setVisibility(View.VISIBLE);
        infoCard.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
        btnUndo.setVisibility(View.GONE);

        pointLayer2.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                VectorElement clickedElement = vectorElementClickInfo.getVectorElement();
                com.garralin.mobile.geometry.Geometry selectedElement = clickedElement.getGeometry();
                MapPos clickPoint = projection2.toWgs84(selectedElement.getCenterPos());
                // The previous selection gets its normal style back first; the last vertex of its
                // ring keeps the end style.
                if (clickState == 112) {
                    if (selectedIndex2 != -1) {
                        if (vertexPoints2.size() > 0 && selectedIndex2 == vertexPoints2.size() - 1) {
                            (vertexPoints2.get(selectedIndex2)).setStyle(endPointStyle2);
                        } else {
                            (vertexPoints2.get(selectedIndex2)).setStyle(defaultPointStyle);
                        }
                    }
                } else if (clickState == 111) {
                    if (polygonMap != null && polygonMap.size() > 0) {
                        GWMultiPolygon element = polygonMap.get(currentKey);
                        if (selectedIndex2 != -1) {
                            if (element.getPoints().size() > 0 && selectedIndex2 == element.getPoints().size() - 1) {
                                element.getPoints().get(selectedIndex2).setStyle(endPointStyle2);
                            } else {
                                element.getPoints().get(selectedIndex2).setStyle(defaultPointStyle);
                            }
                        }
                    }
                }
                clickState = 113;
                for (int i = 0; i < vertexPositions.size(); i++) {
                    MapPos vertexPosition = vertexPositions.get(i);
                    // Vertices are matched by comparing the text form of positions, so the tapped
                    // point must stand exactly at that position.
                    if (clickPoint.toString().equals(vertexPosition.toString())) {
                        clickState = 112;
                        selectedIndex2 = i;
                        selectedPos = vertexPositions.get(selectedIndex2);
                        selectedPoint2 = vertexPoints2.get(selectedIndex2);
                        selectedPoint2.setStyle(selectedPointStyle2);
                        break;
                    }
                }
                if (clickState != 112 || selectedPoint2 == null) {
                    if (polygonMap != null && polygonMap.size() != 0) {
                        for (String key : polygonMap.keySet()) {
                            GWMultiPolygon element = polygonMap.get(key);
                            List<MapPos> points = element.getPosList();
                            for (int i = 0; i < points.size(); i++) {
                                MapPos vertexPosition = points.get(i);
                                if (clickPoint.toString().equals(vertexPosition.toString())) {
                                    clickState = 111;
                                    currentKey = key;
                                    selectedIndex2 = i;
                                    selectedPos = points.get(selectedIndex2);
                                    // Saved polygons' points use the shared styles, so the
                                    // selected one is swapped for a new Point rather than
                                    // restyled.
                                    selectedPoint2 = new Point(projection2.fromWgs84(selectedPos), selectedPointStyle2);
                                    pointDataSource2.remove(clickedElement);
                                    element.getPoints().remove(selectedIndex2);
                                    pointDataSource2.add(selectedPoint2);
                                    element.getPoints().add(selectedIndex2, selectedPoint2);
                                    break;
                                }
                            }
                        }
                    }
                }
                if (selectedIndex2 != -1 && selectedPos != null && selectedPoint2 != null) {
                    moved = true;
                }

                return super.onVectorElementClicked(vectorElementClickInfo);
            }
        });
        polygonOverlay2.setClickEnabled(false);
    }

    /**
     * Gives the current last point the default style before a new vertex is added, so only the
     * newest one keeps the end style.
     */
    private void updateLastPoint() {
        if (this.vertexPoints2 != null && this.vertexPoints2.size() > 0 && vertexPositions != null && vertexPositions.size() > 0) {
            int index = this.vertexPoints2.size() - 1;
            Point point = this.vertexPoints2.get(index);
            point.setStyle(defaultPointStyle);
        }
    }

    /**
     * Toggles whole-polygon move mode, shown by angleButton. Loads the stored shape when needed
     * and needs saved polygons or at least three drawn vertices. A tap on a filled polygon finds
     * it by key_polygon_id, either the drawing's basePolygon or an entry of polygonMap, highlights
     * it and sets hasEdited, so a drag that starts inside it translates it.
     */
    private void enterPolygonEditMode() {
        if (angleButton.isSelected()) {
            resetEditState(false);
            return;
        }
        if (isAdjusting()) {
            resetEditState(false);
        }
        if ((polygonMap == null || polygonMap.size() == 0) && vertexPositions.size() == 0) {
            String wktStr = null;
            boolean isGcj = false;
            if (AppConfig.convertCoordinates) {
                wktStr = currentTuban.getFieldValue("f_shape_g");
                if (!TextUtils.isEmpty(wktStr)) {
                    isGcj = true;
                } else {
                    wktStr = !useAltShape ?
                            fieldMap.get("f_shape") : fieldMap.get("f_shape1");
                    isGcj = false;
                }
            } else {
                wktStr = !useAltShape ?
                        fieldMap.get("f_shape") : fieldMap.get("f_shape1");
                isGcj = false;
            }
            if (TextUtils.isEmpty(wktStr)) {
                ToastUtil.showMsg(mContext, "勾绘地块后可进行调整！");
                return;
            }
            byte[] bt = WktUtils.hexToBytes(wktStr);
            WKBReader reader = new WKBReader();
            Geometry geo;
            try {
                geo = reader.read(bt);
            } catch (Exception e) {
                ToastUtil.showMsg(mContext, "加载多边形失败！" + e);
                return;
            }
            String shapeType = geo.getGeometryType();
            if (shapeType.equalsIgnoreCase("Polygon")) {
                ArrayList<GeoPoint> arrayList = AreaUtil.getGeoPoints(geo);
                if (arrayList != null && arrayList.size() > 0) {
                    if (AppConfig.convertCoordinates && !isGcj) {
                        ArrayList<GeoPoint> aL = new ArrayList<>();
                        for (GeoPoint p : arrayList) {
                            aL.add(CoordinateConverter.toGcj(p));
                        }
                        arrayList = aL;
                    }
                }
                if (arrayList != null && arrayList.size() > 0) {
                    for (int i = 0; i < arrayList.size() - 1; i++) {
                        MapPos vertexPosition = AreaUtil.toMapPos(arrayList.get(i));
                        handleMapClick(vertexPosition, false);
                    }
                }
            } else if (shapeType.equalsIgnoreCase("MultiPolygon")) {
                MultiPolygon multiPolygon = (MultiPolygon) geo;
                int num = multiPolygon.getNumGeometries();
                for (int i = 0; i < num; i++) {
                    Geometry tG = multiPolygon.getGeometryN(i);
                    ArrayList<GeoPoint> arrayList = AreaUtil.getGeoPoints(tG);
                    if (arrayList != null && arrayList.size() > 0) {
                        if (AppConfig.convertCoordinates && !isGcj) {
                            ArrayList<GeoPoint> aL = new ArrayList<>();
                            for (GeoPoint p : arrayList) {
                                aL.add(CoordinateConverter.toGcj(p));
                            }
                            arrayList = aL;
                        }
                    } else {
                        arrayList = null;
                    }
                    if (arrayList != null && arrayList.size() > 0) {
                        for (int j = 0; j < arrayList.size() - 1; j++) {
                            MapPos vertexPosition = AreaUtil.toMapPos(arrayList.get(j));
                            handleMapClick(vertexPosition, false);
                        }
                        saveCurrentPlot();
                    }
                }
            }
        }

        if ((polygonMap == null || polygonMap.size() == 0)) {
            if (vertexPositions == null || vertexPositions.size() == 0) {
                ToastUtil.showTip(mContext, "请先勾绘");
                return;
            }
            if (vertexPositions.size() < 3) {
                ToastUtil.showTip(mContext, "没有面");
                return;
            }
        }

        dirty = false;

        areaButton.setSelected(false);
        btnScale.setSelected(false);
        lineButton.setSelected(false);
        addPointModeIcon.setSelected(false);
        angleButton.setSelected(true);
        btnRotate.setSelected(false);
        infoCard.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
        btnUndo.setVisibility(View.GONE);

        polygonLayer.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                VectorElement clickedElement = vectorElementClickInfo.getVectorElement();
                Variant variant = clickedElement.getMetaDataElement("key_polygon_id");
                if (variant != null) {
                    String polygonId = variant.getString();
                    if (!TextUtils.isEmpty(polygonId)) {
                        // basePolygon's id is not a polygonMap key; the touch handler tells the
                        // two cases apart by comparing selectedPolygon with basePolygon.
                        if (basePolygon != null
                                && basePolygon.getMetaDataElement("key_polygon_id").getString().equals(polygonId)) {
                            currentKey = polygonId;
                            //选中的
                            if (selectedPolygon != null) {
                                selectedPolygon.setStyle(polygonStyle2);
                            }
                            selectedPolygon = basePolygon;
                            selectedPolygon.setStyle(selectedPolygonStyle);
                        } else if (polygonMap != null && polygonMap.get(polygonId) != null) {
                            currentKey = polygonId;
                            //选中的
                            if (selectedPolygon != null) {
                                selectedPolygon.setStyle(polygonStyle2);
                            }
                            selectedPolygon = polygonMap.get(polygonId).getPolygon();
                            selectedPolygon.setStyle(selectedPolygonStyle);
                        } else {
                            selectedPolygon = null;
                        }
                        hasEdited = true;
                        return true;
                    }
                    selectedPolygon = null;
                    currentKey = null;
                } else {
                    selectedPolygon = null;
                    currentKey = null;
                }
                return super.onVectorElementClicked(vectorElementClickInfo);
            }
        });
        polygonOverlay2.setClickEnabled(false);
    }

    /**
     * Places a template shape (1 four-point, 2 six-point, 3 eight-point, 4 the other eight-point).
     * Refused while an adjustment mode is on and outside free-polygon mode. A non-empty drawing
     * must be a valid polygon and is saved first; in template mode it must also pass the check
     * against each saved polygon, otherwise a tip asks to move the template into place.
     */
    private void applyMode(int drawMode) {
        if (isAdjusting()) {
            ToastUtil.showWarning(mContext, "请先退出调整模式");
            return;
        }
        if (this.drawMode2 != 2) {
            return;
        }
        if (CollectionUtils2.isNotEmpty(vertexPositions)) {
            if (!validatePolygon()) {
                return;
            }
            if (isEditing2 && polygonMap != null && polygonMap.size() > 0) {
                for (String key : polygonMap.keySet()) {
                    GWMultiPolygon multiPolygon = polygonMap.get(key);
                    if (!GeoCheckUtil.isLegal(multiPolygon, vertexPositions)) {
                        ToastUtil.showTip(mContext,
                                "新增的固定形状图形，可通过入图形平移放到合适位置");
                        return;
                    }
                }
            }
            saveCurrentPlot();
        }
        if (drawMode == 1) {
            setFourPointShape();
        } else if (drawMode == 3) {
            setEightPointShape();
        } else if (drawMode == 4) {
            setEightPointShapeAlt();
        } else if (drawMode == 2) {
            setSixPointShape();
        }
    }

    /**
     * Gives the current last point the end style; used after a vertex is removed or refused.
     */
    private void updateLastPointBrush() {
        if (this.vertexPoints2 != null && this.vertexPoints2.size() > 0 && vertexPositions != null && vertexPositions.size() > 0) {
            int index = this.vertexPoints2.size() - 1;
            Point point = this.vertexPoints2.get(index);
            point.setStyle(endPointStyle2);
        }
    }
    private LocalVectorDataSource areaSource  = null; // 标注点数据源

    /**
     * Moves the map so every given point fits between the status bar and 90 dp above the screen
     * bottom, without animation.
     */
    private void fitViewToPoints(List<MapPos> paramList)
    {
        ArrayList<GeoPoint> localArrayList = new ArrayList<>();
        for (int i = 0; i < paramList.size(); i++)
        {
            MapPos localMapPos = paramList.get(i);
            localArrayList.add(AreaUtil.toGeoPoint(localMapPos));
        }
        MapBounds localMapBounds = AreaUtil.getBounds(this.projection2, localArrayList);
        ScreenPos localScreenPos1 = new ScreenPos(0.0F, DensityUtil.getStatusBarHeight(this.mContext));
        ScreenPos localScreenPos2 = new ScreenPos(DensityUtil.getScreenWidth(this.mContext), DensityUtil.getScreenHeight(this.mContext) - DensityUtil.dip2px(this.mContext, 90.0F));
        ScreenBounds localScreenBounds = new ScreenBounds(localScreenPos1, localScreenPos2);
        this.mapView2.moveToFitBounds(localMapBounds, localScreenBounds, false, 0.0F);
    }

    /**
     * Adds one vertex to the drawing, only while currentStep2 is 2, rounded to 7 decimals. Unless
     * the second argument is true it is refused (changed set) when the check against any saved
     * polygon fails. A vertex that makes the path invalid is taken out again with editing set. An
     * accepted vertex gets its point, T text, edges, length texts, angle texts and, from three
     * vertices on, a new filled polygon and area text.
     */
    private void handleMapClick(final MapPos paramMapPos, boolean paramBoolean)
    {
        if (this.currentStep2 == 2) {
            LogUtil2.log("haha", "clickMap: x=" + paramMapPos.getX() + ", y=" + paramMapPos.getY());
            double d1 = NumberUtils.parseDouble(String.format(Locale.US, "%.7f", Double.valueOf(paramMapPos.getX())), paramMapPos.getX());
            double d2 = NumberUtils.parseDouble(String.format(Locale.US, "%.7f", Double.valueOf(paramMapPos.getY())), paramMapPos.getY());
            final MapPos localMapPos1 = new MapPos(d1, d2);
            this.changed = false;
            this.editing = false;
            if ((!paramBoolean) && (this.polygonMap != null) && (this.polygonMap.size() != 0))
            {
                for (Map.Entry<String, GWMultiPolygon> localEntry : this.polygonMap.entrySet())
                {
                    GWMultiPolygon localGWMultiPolygon = localEntry.getValue();
                    this.changed = (!isPointLegal(localMapPos1, localGWMultiPolygon, this.vertexPositions));
                    if (this.changed)
                    {
                        ThreadUtil2.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ToastUtil.showMsg(ConfigZjdCompPlotAreaMgr.this.mContext, "绘制的多边形相交");
                            }
                        });
                        return;
                    }
                }
            }
            // Restyles the old last point before adding, so the new point alone uses the end
            // style.
            updateLastPoint();
            this.vertexPositions.add(localMapPos1);
            Point localPoint = new Point(this.projection2.fromWgs84(localMapPos1), this.endPointStyle2);
            if (GeometryUtil2.isValidPath(this.vertexPositions))
            {
                this.vertexPoints2.add(localPoint);
                this.pointDataSource2.add(localPoint);

                // The text number is the 1-based vertex count, e.g. the fourth vertex is T4.
                Text localText1 = createIndexText(localMapPos1, this.vertexPositions.size());
                this.areaLabels.add(localText1);
                this.lineSource2.add(localText1);
                // With more than two lines the last one is the closing edge; it is dropped here
                // and rebuilt below to end at the new vertex.
                if (this.lines.size() > 2)
                {
                    this.lineSource2.remove(this.lines.get(this.lines.size() - 1));
                    this.lines.remove(this.lines.size() - 1);
                }
                if (this.labels.size() > 2)
                {
                    this.lineSource2.remove(this.labels.get(this.labels.size() - 1));
                    this.labels.remove(this.labels.size() - 1);
                }
                if (this.vertexPositions.size() >= 2)
                {
                    MapPos localMapPos2 = this.vertexPositions.get(this.vertexPositions.size() - 2);
                    MapPos localMapPos3 = this.vertexPositions.get(this.vertexPositions.size() - 1);

                    Line localLine1 = AreaUtil.createLine(this.projection2, localMapPos2, localMapPos3, this.lineStyle2);
                    Text localText3 = createAreaLabel(localMapPos2, localMapPos3);
                    this.lines.add(localLine1);
                    this.labels.add(localText3);
                    this.lineSource2.add(localLine1);
                    this.lineSource2.add(localText3);
                }
                // Trace for the fourth vertex: lines were 0-1, 1-2, 2-0; 2-0 was dropped, 2-3
                // added above, and 3-0 is added here.
                if (this.vertexPositions.size() > 2)
                {
                    MapPos localMapPos2 = this.vertexPositions.get(this.vertexPositions.size() - 1);
                    MapPos localMapPos3 = this.vertexPositions.get(0);

                    Line localLine2 = AreaUtil.createLine(this.projection2, localMapPos2, localMapPos3, this.lineStyle2);
                    Text localText4 = createAreaLabel(localMapPos2, localMapPos3);
                    this.lines.add(localLine2);
                    this.labels.add(localText4);
                    this.lineSource2.add(localLine2);
                    this.lineSource2.add(localText4);
                    // A new vertex changes the angles that use the closing edge. With n > 3 the
                    // last two angle texts are removed and texts n−3, n−2 and n−1 are built,
                    // keeping one per vertex: for n = 4, [A0, A1, A2] becomes [A0, A1', A2', A3].
                    if (this.vertexPositions.size() > 3)
                    {
                        int i = this.vertexLabels2.size();
                        this.lineSource2.remove(this.vertexLabels2.get(i - 1));
                        this.lineSource2.remove(this.vertexLabels2.get(i - 2));
                        this.vertexLabels2.remove(i - 1);
                        this.vertexLabels2.remove(i - 2);
                    }
                    int j = this.vertexPositions.size() - 3;
                    localMapPos2 = this.vertexPositions.get((j + 1) % this.vertexPositions.size());
                    localMapPos3 = this.vertexPositions.get(j);
                    MapPos localMapPos4 = this.vertexPositions.get((j + 2) % this.vertexPositions.size());
                    Text localText5 = createAngleText(new EPSG4326(), localMapPos2, localMapPos3, localMapPos4, j);
                    this.vertexLabels2.add(localText5);
                    this.lineSource2.add(localText5);

                    j = this.vertexPositions.size() - 2;
                    localMapPos2 = this.vertexPositions.get((j + 1) % this.vertexPositions.size());
                    localMapPos3 = this.vertexPositions.get(j);
                    localMapPos4 = this.vertexPositions.get((j + 2) % this.vertexPositions.size());
                    localText5 = createAngleText(new EPSG4326(), localMapPos2, localMapPos3, localMapPos4, j);
                    this.vertexLabels2.add(localText5);
                    this.lineSource2.add(localText5);

                    j = this.vertexPositions.size() - 1;
                    localMapPos2 = this.vertexPositions.get((j + 1) % this.vertexPositions.size());
                    localMapPos3 = this.vertexPositions.get(j);
                    localMapPos4 = this.vertexPositions.get((j + 2) % this.vertexPositions.size());
                    localText5 = createAngleText(new EPSG4326(), localMapPos2, localMapPos3, localMapPos4, j);
                    this.vertexLabels2.add(localText5);
                    this.lineSource2.add(localText5);
                }
                if (this.vertexPositions.size() >= 3)
                {
                    // The filled polygon is recreated from scratch with a new random id rather
                    // than reshaped.
                    if (this.basePolygon != null) {
                        this.polygonSource.remove(this.basePolygon);
                    }
                    if (this.areaLabel2 != null) {
                        this.polygonSource.remove(this.areaLabel2);
                    }
                    this.basePolygon = AreaUtil.createPolygon(this.projection2, this.vertexPositions, this.polygonStyle2);
                    this.basePolygon.setMetaDataElement("key_polygon_id", new Variant(UUID.randomUUID().toString()));

                    if (this.basePolygon != null) {
                        this.polygonSource.add(this.basePolygon);
                    }
                    addAreaText();
                }
            }
            else
            {
                ThreadUtil2.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ToastUtil.showMsg(ConfigZjdCompPlotAreaMgr.this.mContext, "绘制的多边形不合法");
                    }
                });
                this.editing = true;

                // The refused position is taken out again and the previous last point regains the
                // end style.
                this.vertexPositions.remove(localMapPos1);
                updateLastPointBrush();
            }
        }
    }

    /**
     * Step 1: checks that the map focus lies inside a work area of this task; needs an online
     * login and a network. A background thread asks for the area name and code (into nameBuffer
     * and codeBuffer) and, if that succeeds, the village code (into remarkBuffer). On the UI
     * thread, success places a marker at the focus, stores f_lon and f_lat and advances to step 2;
     * any failure shows errorMessage.
     */
    private void detectWorkAreaAtFocus()
    {
        if (!this.mApp.isOnlineLogin())
        {
            ToastUtil.showMsg(this.mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!NetworkUtil2.isNetworkAvailable(this.mContext))
        {
            ToastUtil.showMsg(this.mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        this.centerPos = this.projection2.toWgs84(this.mapView2.getFocusPos());
        if (this.centerPos == null) {
            return;
        }
        if (this.progressDialog2 == null)
        {
            this.progressDialog2 = new ProgressDialog(this.mContext);
        }
        this.progressDialog2.setTitle("正在检测作业区...");
        if (ContextUtil.isFinishing(this.mContext)) {
            return;
        }
        this.progressDialog2.show();

        ThreadUtil2.runOnBackground(new Runnable()
        {
            @Override
            public void run()
            {
                double d1 = ConfigZjdCompPlotAreaMgr.this.centerPos.getX();
                double d2 = ConfigZjdCompPlotAreaMgr.this.centerPos.getY();

                MapPos localMapPos;
                // With convertCoordinates set the lookup uses the converted position, and f_lon /
                // f_lat below store that converted position too.
                if (AppConfig.convertCoordinates)
                {
                    localMapPos = CoordinateConverter.convert(ConfigZjdCompPlotAreaMgr.this.centerPos);
                    d1 = localMapPos.getX();
                    d2 = localMapPos.getY();
                }
                final boolean bool = TaskInterface.getInstance(ConfigZjdCompPlotAreaMgr.this.mContext).checkXzqdmByLocation(ConfigZjdCompPlotAreaMgr.this.nameBuffer, ConfigZjdCompPlotAreaMgr.this.codeBuffer, ConfigZjdCompPlotAreaMgr.this.taskInfo2.f_bizid, d1, d2, ConfigZjdCompPlotAreaMgr.this.errorMessage);

                final boolean i = bool ? TaskInterface.getInstance(ConfigZjdCompPlotAreaMgr.this.mContext).getVillageCode(ConfigZjdCompPlotAreaMgr.this.remarkBuffer, d1, d2, ConfigZjdCompPlotAreaMgr.this.taskInfo2.f_bizid, ConfigZjdCompPlotAreaMgr.this.errorMessage) : false;
                ThreadUtil2.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if ((ConfigZjdCompPlotAreaMgr.this.progressDialog2 != null) && (ConfigZjdCompPlotAreaMgr.this.progressDialog2.isShowing())) {
                            ConfigZjdCompPlotAreaMgr.this.progressDialog2.dismiss();
                        }
                        if ((bool) && (i))
                        {
                            ConfigZjdCompPlotAreaMgr.this.centerMarker2 = new Marker(ConfigZjdCompPlotAreaMgr.this.projection2.fromWgs84(ConfigZjdCompPlotAreaMgr.this.centerPos), ConfigZjdCompPlotAreaMgr.this.createMarkerStyle().buildStyle());
                            ConfigZjdCompPlotAreaMgr.this.areaSource.add(ConfigZjdCompPlotAreaMgr.this.centerMarker2);

                            MapPos localMapPos;
                            if (AppConfig.convertCoordinates)
                            {
                                localMapPos = CoordinateConverter.convert(ConfigZjdCompPlotAreaMgr.this.centerPos);
                                ConfigZjdCompPlotAreaMgr.this.fieldMap.put("f_lon", String.valueOf(localMapPos.getX()));
                                ConfigZjdCompPlotAreaMgr.this.fieldMap.put("f_lat", String.valueOf(localMapPos.getY()));
                            }
                            else
                            {
                                ConfigZjdCompPlotAreaMgr.this.fieldMap.put("f_lon", String.valueOf(ConfigZjdCompPlotAreaMgr.this.centerPos.getX()));
                                ConfigZjdCompPlotAreaMgr.this.fieldMap.put("f_lat", String.valueOf(ConfigZjdCompPlotAreaMgr.this.centerPos.getY()));
                            }
                            ++ConfigZjdCompPlotAreaMgr.this.currentStep2;
                            ConfigZjdCompPlotAreaMgr.this.updateStepUi();
                        }
                        else
                        {
                            ToastUtil.showLongMsg(ConfigZjdCompPlotAreaMgr.this.mContext, ConfigZjdCompPlotAreaMgr.this.errorMessage.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes every graphic of a saved polygon from the data sources, then its entry from
     * polygonMap. No T index texts are involved, since saved polygons have none.
     */
    private void removePolygon(GWMultiPolygon paramGWMultiPolygon)
    {
        this.polygonSource.remove(paramGWMultiPolygon.getDelelteMarker());
        this.polygonSource.remove(paramGWMultiPolygon.getPolygon());
        this.polygonSource.remove(paramGWMultiPolygon.getAreaTx());
        List localList1 = paramGWMultiPolygon.getLines();
        List localList2 = paramGWMultiPolygon.getDistTexts();
        List localList3 = paramGWMultiPolygon.getAngleTexts();
        Iterator localIterator = localList1.iterator();
        while (localIterator.hasNext())
        {
            Line localLine = (Line)localIterator.next();
            this.lineSource2.remove(localLine);
        }
        localIterator = localList2.iterator();
        while (localIterator.hasNext())
        {
            Text localText1 = (Text)localIterator.next();
            this.lineSource2.remove(localText1);
        }
        localIterator = localList3.iterator();
        while (localIterator.hasNext())
        {
            Text localText2 = (Text)localIterator.next();
            this.lineSource2.remove(localText2);
        }
        List localList4 = paramGWMultiPolygon.getPoints();
        Iterator localIterator2 = localList4.iterator();
        while (localIterator2.hasNext())
        {
            Point localPoint = (Point)localIterator2.next();
            this.pointDataSource2.remove(localPoint);
        }
        this.polygonMap.remove(paramGWMultiPolygon.getUuid());
    }

    /**
     * A usable drawing has at least three vertices and passes GeometryUtil2.isValidPolygon; each
     * failure shows its own message.
     */
    private boolean validatePolygon()
    {
        if (this.vertexPositions.size() < 3)
        {
            ToastUtil.showLongMsg(this.mContext, "绘制多边形至少需要三个点");
            return false;
        }
        if (!GeometryUtil2.isValidPolygon(this.vertexPositions))
        {
            ToastUtil.showLongMsg(this.mContext, "绘制的多边形不合法");
            return false;
        }
        return true;
    }

    /**
     * Returns the WGS84 point at the given bearing (degrees clockwise from north) and distance
     * from the origin. The offset is added in projected coordinates with x = sin and y = cos, so
     * 0° moves up and 90° right; GeoPointUtils.getProjectedDistance converts the distance for the
     * origin's location first.
     */
    final MapPos getDestinationPos(MapPos paramMapPos, float paramFloat1, float paramFloat2)
    {
        GeoPoint gp1 = AreaUtil.toGeoPoint(paramMapPos);
        double toRadians = Math.toRadians(paramFloat1);
        float radius = GeoPointUtils.getProjectedDistance(gp1, paramFloat2);
        MapPos mapPos = this.projection2.fromWgs84(paramMapPos);
        MapPos mapPos1 = new MapPos(mapPos.getX() + radius * Math.sin(toRadians), mapPos.getY() + radius * Math.cos(toRadians));
        mapPos = this.projection2.toWgs84(mapPos1);
        return mapPos;
    }

    /**
     * Discards every drawn and saved polygon: all lists and the point, line and polygon sources
     * are cleared, the modes are switched off and the selection is reset. areaSource, holding the
     * step-1 marker, is left alone.
     */
    private void clearDrawing()
    {
        this.vertexPositions.clear();
        this.vertexPoints2.clear();
        this.lines.clear();
        this.labels.clear();
        this.areaLabels.clear();
        this.vertexLabels2.clear();
        this.basePolygon = null;
        this.areaLabel2 = null;
        this.pointDataSource2.clear();
        this.lineSource2.clear();
        this.polygonSource.clear();

        this.btnScale.setSelected(false);
        this.lineButton.setSelected(false);
        this.addPointModeIcon.setSelected(false);
        this.angleButton.setSelected(false);
        this.btnRotate.setSelected(false);
        this.dirty = false;
        this.areaButton.setSelected(false);

        this.selectedIndex2 = -1;
        this.hoverIndex = -1;
        this.selectedPoint2 = null;
        this.selectedPos = null;
        this.selectedPolygon = null;
        if (this.polygonMap != null) {
            this.polygonMap.clear();
        }
    }

    /**
     * Builds an angle text from GeoPointUtils.getAngle, with two decimals and a degree sign,
     * tagged with key_angle = index. The anchor follows the bisector direction d2; since the
     * else-if chain is ordered each branch tests only an upper bound, so d2 = 200 passes the first
     * four and lands in (195, 255], giving anchor (1, 1). The shared textStyleBuilder keeps the
     * last anchor set.
     */
    private Text createAngleText(Projection paramProjection, MapPos paramMapPos1, MapPos paramMapPos2, MapPos paramMapPos3, int paramInt)
    {
        double d1 = GeoPointUtils.getAngle(paramProjection, paramMapPos1, paramMapPos2, paramMapPos3);
        DecimalFormat localDecimalFormat = new DecimalFormat("##0.00");
        String str = localDecimalFormat.format(d1) + "°";

        // 根据角平分线方向确定文字锚点
        double d2 = (GeoPointUtils.getAzimuth(paramProjection, paramMapPos1, paramMapPos2) + d1 / 2.0D) % 360.0D;
        if ((d2 > 345.0D) || (d2 <= 15.0D))
        {
            this.textStyleBuilder.setAnchorPointX(0.0F);
            this.textStyleBuilder.setAnchorPointY(-1.0F);
        }
        else if (d2 <= 75.0D)
        {
            this.textStyleBuilder.setAnchorPointX(-1.0F);
            this.textStyleBuilder.setAnchorPointY(-1.0F);
        }
        else if (d2 <= 105.0D)
        {
            this.textStyleBuilder.setAnchorPointX(-1.0F);
            this.textStyleBuilder.setAnchorPointY(0.0F);
        }
        else if (d2 <= 165.0D)
        {
            this.textStyleBuilder.setAnchorPointX(-1.0F);
            this.textStyleBuilder.setAnchorPointY(1.0F);
        }
        else if (d2 <= 195.0D)
        {
            this.textStyleBuilder.setAnchorPointX(0.0F);
            this.textStyleBuilder.setAnchorPointY(1.0F);
        }
        else if (d2 <= 255.0D)
        {
            this.textStyleBuilder.setAnchorPointX(1.0F);
            this.textStyleBuilder.setAnchorPointY(1.0F);
        }
        else if (d2 <= 285.0D)
        {
            this.textStyleBuilder.setAnchorPointX(1.0F);
            this.textStyleBuilder.setAnchorPointY(0.0F);
        }
        else
        {
            this.textStyleBuilder.setAnchorPointX(1.0F);
            this.textStyleBuilder.setAnchorPointY(-1.0F);
        }
        LogUtil2.log("haha", "getAngleText: " + str);

        MapPos localMapPos = getAngleTextPos(paramProjection, paramMapPos1, paramMapPos2, paramMapPos3);

        Text localText = new Text(this.projection2.fromWgs84(localMapPos), this.textStyleBuilder.buildStyle(), str);
        localText.setMetaDataElement("key_angle", new Variant(paramInt));
        return localText;
    }

    /**
     * Places an angle text 3 units from the first point along the bisector, measured in EPSG:3857
     * coordinates when the given projection is EPSG4326, then converts back through projection2.
     */
    private MapPos getAngleTextPos(Projection paramProjection, MapPos paramMapPos1, MapPos paramMapPos2, MapPos paramMapPos3)
    {
        double d = Math.toRadians((GeoPointUtils.getAzimuth(paramProjection, paramMapPos1, paramMapPos2) + GeoPointUtils.getAngle(paramProjection, paramMapPos1, paramMapPos2, paramMapPos3) / 2.0D) % 360.0D);
        if (paramProjection instanceof EPSG4326) {
            paramMapPos1 = new EPSG3857().fromWgs84(paramMapPos1);
        }
        MapPos mapPos = new MapPos(paramMapPos1.getX() + 3 * Math.sin(d), paramMapPos1.getY() + 3 * Math.cos(d));
        return this.projection2.toWgs84(mapPos);
    }

    /**
     * Area text for a saved polygon at AreaUtil.getCenter of its positions. areaUnit 1 shows
     * square metres with two decimals; any other value divides by 666.66 and shows one decimal
     * with the 亩 unit, so 1333.32 m² gives 2.0.
     */
    private Text createAreaText2(List<MapPos> paramList)
    {
        DecimalFormat localDecimalFormat1 = new DecimalFormat("##0.0");
        DecimalFormat localDecimalFormat2 = new DecimalFormat("##0.00");

        String str = this.areaUnit == 1 ? localDecimalFormat2.format(Spatialcalculate.toAreaMapPos(paramList)) + "平方米" : localDecimalFormat1.format(Spatialcalculate.toAreaMapPos(paramList) / 666.66) + "亩";
        return new Text(this.projection2.fromWgs84(AreaUtil.getCenter(paramList)), this.textStyle2, str);
    }
    private ImageView addIcon2;
    private ImageView tipCloseIcon;

    private View editPanel2;

    /**
     * Step 2 on confirm: checks the drawing, or with drawMode2 1 a circle around the map focus,
     * against the work area. An empty drawing is allowed only when saved polygons exist; otherwise
     * it needs three valid vertices. The centre is PointUtil's centre of the drawing plus all
     * saved polygons, converted when convertCoordinates is set, and XzqdmCheckRunnable runs on a
     * worker while the progress dialog shows.
     */
    private void detectWorkAreaOfPolygon() {
        if(!mApp.isOnlineLogin()){
            ToastUtil.showMessage(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        boolean isNetOK = NetworkUtil2.isNetworkAvailable(mContext);
        if(!isNetOK){
            ToastUtil.showMessage(mContext,"当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        ArrayList<MapPos> posList = new ArrayList<>();
        if (drawMode2 == 2) {
            // posList is the drawing list itself, not a copy.
            posList =vertexPositions;
            if(posList.size()==0){
                if(polygonMap==null||polygonMap.size()==0){
                    ToastUtil.showMessage(mContext, "绘制多边形至少需要三个点");
                    return;
                }
            }else{
                if (posList.size() < 3) {
                    ToastUtil.showMessage(mContext, "绘制多边形至少需要三个点");
                    return;

                }
                if (!GeometryUtil2.isPolygonValid(vertexPositions)) {
                    ToastUtil.showMessage(mContext, "绘制的多边形不合法");
                    return;
                }

            }


        } else if (drawMode2 == 1) {
            int[] location = new int[2];
            locationIcon.getLocationOnScreen(location);
            LogUtil2.d("point",mapView2.getFocusPos().getX()+String.valueOf(mapView2.getFocusPos().getY()));

            float gWRadius = 200;
            // The radius of 200 is turned into a map distance for the scale at the focus; points
            // are then taken every π/20 around the focus.
            float px = GeoPointUtils.toMapDistance(AreaUtil.getScale(projection2, mapView2.getFocusPos()), gWRadius);
            double r = px;


            MapPos p = mapView2.getFocusPos();
            // 以地图中心点为圆心，按 PI/20 步长取圆周上的点
            for (double i = Math.PI / 20; i <= 2 * Math.PI; i = i + Math.PI / 20) {
                MapPos pMapPos = new MapPos(p.getX() + r * Math.sin(i), p.getY() + r * Math.cos(i));
                posList.add(AreaUtil.convertPos(pMapPos));
            }
        }
        ArrayList<MapPos> list = new ArrayList<>();
        list.addAll(posList);
        if(polygonMap!=null&&polygonMap.size()>0){
            for (String key:polygonMap.keySet()) {
                list.addAll(polygonMap.get(key).getPosList());
            }
        }
        MapPos centerPost = PointUtil.getCenterPosWgs84(projection2,list);
        if (AppConfig.convertCoordinates) {
            centerPost = CoordinateConverter.convert(centerPost);
        }

        if(progressDialog2==null) {
            progressDialog2 = new ProgressDialog(mContext);
        }
        progressDialog2.setTitle("正在检测作业区...");
        if(ContextUtil.isDestroyed(mContext)){
            return;
        }
        progressDialog2.show();
        ThreadUtil2.execute(new ConfigZjdCompPlotAreaMgr$XzqdmCheckRunnable(this,centerPost,posList));
    }

    private MapPos getCenterPos2() {
        return computeCentroid(vertexPositions);
    }

    /**
     * 解析坐标文本为 MapPos 序列
     */
    private boolean parseCoordinates(String input, List<MapPos> result) {

        // 匹配所有数字（整数或小数）
        List<Double> coordinates = new ArrayList<>();
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(input);
        while (matcher.find()) {
            coordinates.add(Double.parseDouble(matcher.group(0)));
        }

        // 检查坐标数量是否为偶数
        if (coordinates.size() == 0 || coordinates.size() % 2 == 1) {
            ToastUtil.showHint(mContext, "请输入正确的坐标");
            return false;
        }
        //处理重复闭合点
        if (coordinates.size() > 3) {
            if (coordinates.get(0).equals(coordinates.get(coordinates.size() - 2)) && coordinates.get(1).equals(coordinates.get(coordinates.size() - 1))) {
                coordinates.remove(coordinates.size() - 1);
                coordinates.remove(coordinates.size() - 1);
            }
        }

        // 组装成 MapPos 序列
        for (int i = 0; i < coordinates.size(); i += 2) {
            if (coordinates.get(i) < 70 || coordinates.get(i) > 140 ||
                    coordinates.get(i + 1) < 0 || coordinates.get(i + 1) > 60) {
                ToastUtil.showHint(mContext, "请输入正确范围的坐标");
                return false;
            }
            MapPos pos = new MapPos(coordinates.get(i), coordinates.get(i + 1));
            result.add(pos);
        }

        if(!GeometryUtil2.isInputPolygonValid(result)){
            ToastUtil.showHint(mContext, "请输入正确的坐标");
            return false;
        }

        return true;
    }


    /**
     * Arithmetic mean of the vertices, not the area centroid; null for a null or empty list.
     */
    private MapPos computeCentroid(List<MapPos> vertices) {
        if (vertices == null || vertices.size() == 0) {
            return null;
        }
        double cx = 0;
        double cy = 0;
        for (MapPos pos : vertices) {
            cx += pos.getX();
            cy += pos.getY();
        }
        cx /= vertices.size();
        cy /= vertices.size();
        return new MapPos(cx, cy);
    }

    private String getAreaText() {
        return formatArea(vertexPositions);
    }

    /**
     * Same text as createAreaText2: square metres with two decimals for areaUnit 1, otherwise area
     * / 666.66 with one decimal.
     */
    private String formatArea(List<MapPos> posList) {
        NumberFormat df = new DecimalFormat("##0.0");
        NumberFormat df1 = new DecimalFormat("##0.00");
        String text;
        if(areaUnit==1){//平方米
            text = df1.format(Spatialcalculate.toAreaMapPos(posList)) + "平方米";
        }else{
            text = df.format(Spatialcalculate.toAreaMapPos(posList) / 666.66) + "亩";
        }

        return text;
    }



    /**
     * Wires the screen's buttons. Most editing buttons refuse while an adjustment mode is on. The
     * next-step button runs step 1's work-area check, step 2's polygon check and step 3's pop-up;
     * the back-step button leaving step 2 discards the drawing and the step-1 marker.
     */
    private void initClick() {
        backIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        hintIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Layers can be switched only during step 1.
                if(currentStep2 != 1){
                    ToastUtil.showNotice(mContext, "请在第一步切换图层");
                    return;
                }
                onLayerSwitchClick(v);
            }
        });


        // Tapping the tip bar opens coordinate input, like btnUndo.
        bottomBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnUndo.callOnClick();
            }
        });

        tipCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoCard.setVisibility(View.GONE);
                cardHidden = true;
            }
        });

        hintCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bottomBarView.setVisibility(View.GONE);
                cloudPending = true;
            }
        });



        confirmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                // confirmIcon removes the last vertex.
                undoLastDraw();
            }
        });


        // cancelIcon discards everything drawn and saved; onReWrite in checkAndSavePlot triggers
        // it.
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearDrawing();
            }
        });

        clearIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                checkAndSavePlot();
            }
        });

        confirmButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                detectWorkAreaOfPolygon();
            }
        });


        // btnUndo starts over from typed coordinates: it clears every polygon and opens the input
        // dialog.
        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                clearDrawing();
                showInputCoorDialog();
            }
        });

        markerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                clearDrawing();
                setModeAndLocate(1);
            }
        });


        // Enters template mode: a valid current drawing is saved first, the template panel appears
        // and overlay taps stop adding vertices.
        addIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                if (drawMode2 != 2) return;
                if (CollectionUtils2.isNotEmpty(vertexPositions)) {
                    if (!validatePolygon()) return;
                    saveCurrentPlot();
                }
                addIcon2.setVisibility(View.GONE);
                confirmIcon.setVisibility(View.GONE);
                drawIcon.setVisibility(View.VISIBLE);
                cancelDrawIcon.setVisibility(View.VISIBLE);
                editPanel2.setVisibility(View.VISIBLE);
                isEditing2 = true;
                polygonOverlay2.setClickEnabled(false);
            }
        });

        // Leaves template mode the same way and resets dragIndex to 0, so long-press drawing and
        // the plain length adjustment apply again.
        drawIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                if (drawMode2 != 2) return;

                if (CollectionUtils2.isNotEmpty(vertexPositions)) {
                    if (!validatePolygon()) return;

                    saveCurrentPlot();
                }
                addIcon2.setVisibility(View.VISIBLE);
                confirmIcon.setVisibility(View.VISIBLE);
                drawIcon.setVisibility(View.GONE);
                cancelDrawIcon.setVisibility(View.GONE);
                editPanel2.setVisibility(View.GONE);
                isEditing2 = false;
                polygonOverlay2.setClickEnabled(true);

                dragIndex = 0;

            }
        });


        // Saves the drawing as a separate polygon so a new one can be started; with nothing drawn
        // or saved it only shows a hint. With saved polygons but an empty drawing, validatePolygon
        // fails and shows its message.
        btnMirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                if (drawMode2 != 2) return;
                if(polygonMap!=null&&polygonMap.size()!=0||!CollectionUtils2.isEmpty(vertexPositions)) {
                    if (!validatePolygon()) return;
                    saveCurrentPlot();
                    return;
                }
                ToastUtil.showHint(mContext, "请先勾绘地块");


            }
        });

        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locating the work area is delegated to the plot form that opened this panel.
                boolean enable = ConfigTaskDetailHost.of(mUiMgr, taskInfo2).locateToMyWorkArea();
                if (!enable) {
                    ToastUtil.showNotice(mContext, "抱歉，未获取到您的作业区！");
                    return;
                }

            }
        });



        backStepButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                // Going back from step 2 discards all polygons and the step-1 marker, so step 1
                // starts fresh.
                if (currentStep2 == 2) {
                    clearDrawing();
                    if (centerMarker2 != null) {
                        areaSource.remove(centerMarker2);
                        centerMarker2 = null;
                        centerPos = null;
                    }
                }
                if (currentStep2 > 1) {
                    currentStep2--;
                    updateStepUi();
                } else {
                    backBtnClick();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdjusting()) {
                    ToastUtil.showHint(mContext, "请先退出调整模式");
                    return;
                }
                if (currentStep2 == 1) {
                    detectWorkAreaAtFocus();
                } else if (currentStep2 == 2) {
                    for(MapPos pos:vertexPositions){
                        new StringBuilder().append("step2_mappos: ").append(pos.getX()).append(", ").append(pos.getY());
                    }

                    // Without a valid drawing and with no saved polygon the work-area check is
                    // skipped: the flow advances, or finishes on the last step.
                    if(vertexPositions.size()<3||!GeometryUtil2.isPolygonValid(vertexPositions)){

                        if (polygonMap==null||polygonMap.size()<=0) {
                            if (currentStep2 != lastEditType) {
                                currentStep2++;
                                updateStepUi();


                            } else {
                                saveResult();
                            }
                            return;
                        }

                    }
                    detectWorkAreaOfPolygon();
                } else if (currentStep2 == 3) {
                    showMeasurePop();
                }
            }
        });

        setupClickListeners();
        bindMoveTouchListeners();
        bindMouldClickListeners();
    }
    public VectorLayer areaLayer = null;

    private int pendingCount;

    /**
     * Creates the point, line, polygon and work-area data sources and layers, adds the layers to
     * the map, resets the drawing lists and installs the map listeners. polygonOverlay2 receives
     * map taps and turns them into vertices through handleMapClick. startEditing and initForTuban
     * call it; destroyLayout undoes it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initLayer() {

        pointDataSource2 = new LocalVectorDataSource(projection2, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        lineSource2 = new LocalVectorDataSource(projection2, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        polygonSource = new LocalVectorDataSource(projection2, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        areaSource = new LocalVectorDataSource(projection2, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        pointLayer2 = new VectorLayer(pointDataSource2);
        lineLayer = new VectorLayer(lineSource2);
        polygonLayer = new VectorLayer(polygonSource);
        areaLayer = new VectorLayer(areaSource);
        ((MainActivity) mContext).getMapView().getLayers().add(lineLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(polygonLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(pointLayer2);
        ((MainActivity) mContext).getMapView().getLayers().add(areaLayer);
        polygonLayer.setVectorElementEventListener(new DeletePolygonClickListener());
        vertexPositions = new ArrayList<>();
        vertexPoints2 = new ArrayList<>();
        lines = new ArrayList<>();
        labels = new ArrayList<>();
        areaLabels = new ArrayList<>();
        vertexLabels2 = new ArrayList<>();

        polygonOverlay2 = new NewPolygonOverlay();
        polygonOverlay2.setClickEnabled(true);
        polygonOverlay2.setOnClickedListener(new NewPolygonOverlay.OnClickedListener() {

            @Override
            public void onClick(MapPos clickPos) {
                handleMapClick(clickPos, false);
            }

        });

        ((MainActivity) mContext).getMapView().setMapEventListener(new MapEventListener() {
            @Override
            public void onMapClicked(MapClickInfo mapClickInfo) {
                //处理单击范围控制
                if (polygonOverlay2 != null && mapClickInfo.getClickType() == ClickType.CLICK_TYPE_SINGLE &&
                        polygonOverlay2.dispatchClick(AreaUtil.mapToWgs84(projection2, mapClickInfo.getClickPos()))) {
                    // A single tap the overlay handled stops here; other clicks go to the default
                    // handling.
                    return;
                }
                super.onMapClicked(mapClickInfo);
            }

            @Override
            public void onMapMoved() {
                super.onMapMoved();
            }
        });
        ((MainActivity) mContext).getMapView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The editor takes touches only in step 2 with free panning off, and in an
                // adjustment mode only once a vertex or polygon is selected; otherwise false is
                // returned and the map view handles the touch. Returning true below keeps the map
                // from panning.
                if (currentStep2 == 2 && (!isAdjusting() || moved || hasEdited) && !dirty) {
                    long startTime = event.getDownTime();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // A selected vertex follows the finger; afterwards the selection
                            // fields are read again from the edited lists.
                            if (isAdjusting()) {  //调整
                                if (moved) {//移动顶点
                                    ScreenPos screenPos = new ScreenPos(event.getX(), event.getY());
                                    MapPos pos = ((MainActivity) mContext).getMapView().screenToMap(screenPos);
                                    updateVertex(selectedIndex2, AreaUtil.mapToWgs84(projection2, pos));
                                    if (clickState == 112) {
                                        selectedPos = vertexPositions.get(selectedIndex2);
                                        selectedPoint2 = vertexPoints2.get(selectedIndex2);
                                    } else if (clickState == 111) {
                                        GWMultiPolygon multiPolygon = polygonMap.get(currentKey);
                                        selectedPos = multiPolygon.getPosList().get(selectedIndex2);
                                        selectedPoint2 = multiPolygon.getPoints().get(selectedIndex2);
                                    }
                                } else if (hasEdited && lastScreenPos != null) {//移动整个多边形
                                    float offsetX = event.getX() - lastScreenPos.getX();
                                    float offsetY = event.getY() - lastScreenPos.getY();
                                    if (selectedPolygon != null) {
                                        List<MapPos> copyList;
                                        if (selectedPolygon.equals(basePolygon)) {
                                            copyList = vertexPositions;
                                        } else {
                                            copyList = polygonMap.get(currentKey).getPosList();
                                        }
                                        // 轨迹相交检测
                                        if (polygonMap != null && polygonMap.size() > 0) {
                                            List<MapPos> tempPosList = new ArrayList<>();
                                            tempPosList.addAll(copyList);
                                            shiftPositions(tempPosList, offsetX, offsetY);
                                            if (selectedPolygon.equals(basePolygon)) {
                                                for (String polygonId : polygonMap.keySet()) {
                                                    GWMultiPolygon multiPolygon = polygonMap.get(polygonId);
                                                    if (!GeoCheckUtil.isLegal(multiPolygon, tempPosList)) {
                                                        ToastUtil.showMsg(mContext,"要相交了");
                                                        return false;
                                                    }
                                                }
                                            } else {
                                                if (!GeoCheckUtil.isLegal(tempPosList, vertexPositions)) {
                                                    ToastUtil.showMsg(mContext,"要相交了");
                                                    return false;
                                                }
                                                for (String polygonId : polygonMap.keySet()) {
                                                    GWMultiPolygon multiPolygon = polygonMap.get(polygonId);
                                                    if (!polygonId.equals(currentKey) && !GeoCheckUtil.isLegal(multiPolygon, tempPosList)) {
                                                        ToastUtil.showMsg(mContext,"要相交了");
                                                        return false;
                                                    }
                                                }
                                            }
                                        }
                                        shiftPositions(copyList, offsetX, offsetY);
                                        if(!selectedPolygon.equals(basePolygon)) {
                                            GWMultiPolygon gwMultiPolygon = polygonMap.get(currentKey);
                                            refreshMultiPolygon(gwMultiPolygon);
                                        }else{
                                            refreshBaseGraphics();
                                        }
                                    } else {
                                        // With no polygon selected, every polygon, saved and
                                        // drawn, moves together.
                                        if (polygonMap != null && polygonMap.size() > 0) {
                                            for (String polygonId : polygonMap.keySet()) {
                                                GWMultiPolygon multiPolygon = polygonMap.get(polygonId);
                                                List<MapPos> posList = multiPolygon.getPosList();
                                                shiftPositions(posList, offsetX, offsetY);
                                                refreshMultiPolygon(multiPolygon);
                                            }
                                        }
                                        if (vertexPositions != null && vertexPositions.size() > 0) {
                                            shiftPositions(vertexPositions, offsetX, offsetY);
                                            refreshBaseGraphics();
                                        }
                                    }
                                    lastScreenPos = new ScreenPos(event.getX(), event.getY());
                                }
                                // 判断是否是长按
                            } else if (dragIndex == 0 && event.getEventTime() - startTime > 500) {
                                ScreenPos screenPos = new ScreenPos(event.getX(), event.getY());
                                MapPos pos = ((MainActivity) mContext).getMapView().screenToMap(screenPos);
                                //没有开始绘制
                                if (!drawingStarted) {        //长按
                                    if (polygonOverlay2 != null) {
                                        polygonOverlay2.dispatchClick(AreaUtil.mapToWgs84(projection2, pos));
                                    }
                                } else {
                                    updateVertex(vertexPositions.size() - 1, AreaUtil.mapToWgs84(projection2, pos));
                                }
                                drawingStarted = true;
                                pendingCount++;
                            }
                            break;
                        case MotionEvent.ACTION_DOWN:
                            // A vertex drag must start within 15 dp on both axes of the selected
                            // vertex, and a polygon drag inside the selected polygon; otherwise
                            // the touch is handed back.
                            if (isAdjusting()) {
                                ScreenPos screenPos = new ScreenPos(event.getX(), event.getY());
                                if (moved) {
                                    if (selectedPos == null) {
                                        return false;
                                    }
                                    // 和顶点做点击比较
                                    MapPos tempMapPos = AreaUtil.wgs84ToMap(projection2, selectedPos);
                                    ScreenPos tempScreenPos = ((MainActivity) mContext).getMapView().mapToScreen(tempMapPos);
                                    LogUtil2.log("haha", "onTouch: " + screenPos);
                                    LogUtil2.log("haha", "onTouch sel: " + tempScreenPos.toString());
                                    if (Math.abs(screenPos.getX() - tempScreenPos.getX()) > DensityUtil.dip2px(mContext, 15.0F)
                                            || Math.abs(screenPos.getY() - tempScreenPos.getY()) > DensityUtil.dip2px(mContext, 15.0F)) {
                                        return false;
                                    }
                                } else if (hasEdited) {
                                    MapPos mapPos = ((MainActivity) mContext).getMapView().screenToMap(screenPos);
                                    // 多边形面内部检测
                                    if (selectedPolygon != null && !selectedPolygon.pointInsidePolygon(mapPos)) {
                                        lastScreenPos = null;
                                        return false;
                                    }
                                    lastScreenPos = screenPos;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            ScreenPos screenPos = new ScreenPos(event.getX(), event.getY());
                            MapPos pos = ((MainActivity) mContext).getMapView().screenToMap(screenPos);
                            // After a long-press drag the newest vertex takes the final finger
                            // position. A plain tap first checks each saved polygon's delete
                            // marker within 15 dp and removes that polygon; otherwise the tap goes
                            // to the overlay.
                            if (drawingStarted) {
                                if (dragIndex == 0) {
                                    updateVertex(vertexPositions.size() - 1, AreaUtil.mapToWgs84(projection2, pos));
                                }
                            } else {        //单击
                                // 判断删除多边形按钮
                                if (polygonMap != null && polygonMap.size() > 0) {
                                    for (String key : polygonMap.keySet()) {
                                        GWMultiPolygon multiPolygon = polygonMap.get(key);
                                        MapPos p = multiPolygon.getDelelteMarker().getGeometry().getCenterPos();
                                        ScreenPos markerPos = ((MainActivity) mContext).getMapView().mapToScreen(p);
                                        if (Math.abs(screenPos.getX() - markerPos.getX()) <= DensityUtil.dip2px(mContext, 15.0F)
                                                && Math.abs(screenPos.getY() - markerPos.getY()) <= DensityUtil.dip2px(mContext, 15.0F)) {
                                            removePolygon(multiPolygon);
                                            return true;
                                        }
                                    }
                                }
                                if (polygonOverlay2 != null) {
                                    polygonOverlay2.dispatchClick(AreaUtil.mapToWgs84(projection2, pos));
                                }
                            }
                            if (hasEdited) {
                                if (selectedPolygon != null) {
                                    selectedPolygon.setStyle(polygonStyle2);
                                }
                                hasEdited = false;
                            }
                            // Every gesture ends by clearing the drag state.
                            drawingStarted = false;
                            moved = false;
                            lastScreenPos = null;
                            pendingCount = 0;
                            break;
                    }
                    return true;
                }
                return false;
            }
        });
    }
    private ViewGroup mRootView;
    private ImageView mIvBack;
    private CardView mIvTipFullscreen;
    private TextView mTvTip;
    private View mTvOpenAssistant;
    private ImageView mIvTipReturn;
    private ImageView mSwitchMapIcon;
    private LinearLayout mPolygonOperateGroup;
    private ImageView mIcFollowRect;
    private ImageView mIcMoveToCenter;
    private ImageView mIcChangeAnchor;
    private ImageView mIcRoundWgs;
    private ImageView mLocateIcon;
    ImageView mIcPlaneWgs;
    private Button mIcSave;
    private ImageView mIcAddBaseMould;
    private ImageView mIcModifyManual;
    private ImageView mIcAddManual;
    private View mPolygonEditTipsBar;
    private TextView mPolygonEditTipsTv;
    private ImageView mPolygonEditTipsClose;
    private ImageView mIcAddPoint;
    private ImageView mIcEditAttr;
    private View mPolygonEditContainer;
    private Button mIcCancelPolygonEdit;
    private Button mIcSavePolygon;
    private ImageView mIcExtraPanel;
    private ImageView mIcRubberDeletePointPan;
    private View mRubberDeletePointContainer;
    private View mIcRubberDeletePointClose;
    private ImageView mIcRubberAddPointPan;
    private ImageView mIcModifyLen;
    private ImageView mIcIsolatePan;
    private ImageView mIcMoveToPan;
    private ImageView mIcBaseMouldEdit;
    private ImageView mIcScaleMovePan;
    private View mMoveSeparateContainer;
    private View mIcOrientTop;
    private View mIcOrientBottom;
    private View mIcOrientLeft;
    private MapPos lastPos;
    private View mIcOrientRight;
    private float lastValue;
    private View mPanelRotate;
    private View mIcRotateClockwise;
    private View mIcRotateCounterClockwise;
    private View mPanelBaseMould;
    private MapPos savedPos;
    private View mIcRectangle;
    private View mIcConvexPolygon;
    private View mIcNonConvexPolygon;
    private View mIcLShape;
    private final Projection mProjection;

    /**
     * Inflates the screen and looks up its views. Each view is stored under two field names
     * through chained assignments, both naming the same view. It ends by wiring clicks and showing
     * the current step, so currentStep2 should already be set.
     */
    private void initUI() {

        mRootView = (ViewGroup) mInflater.inflate(R.layout.zjd_comp_plot_area_layout, null);
        rootView = mRootView;
        backIcon3 = mIvBack = mRootView.findViewById(R.id.plot_area_back);           //返回

        infoCard = mIvTipFullscreen = mRootView.findViewById(R.id.plot_area_tip);
        tipText3 = mTvTip = mRootView.findViewById(R.id.plot_area_tip_tv);
        tipCloseIcon = mIvTipReturn = mRootView.findViewById(R.id.plot_area_tip_close_iv);
        panel = mTvOpenAssistant = mRootView.findViewById(R.id.plot_area_tip_step2_tv);
        hintIcon = mSwitchMapIcon = mRootView.findViewById(R.id.plot_area_iv_layer);
        locationIcon = mLocateIcon = mRootView.findViewById(R.id.new_plot_point_center_iv);
        bottomLayout = mPolygonOperateGroup = mRootView.findViewById(R.id.plot_area_operate);
        btnMirror = mIcFollowRect = mRootView.findViewById(R.id.plot_area_iv_multipolygon);
        confirmIcon = mIcMoveToCenter = mRootView.findViewById(R.id.plot_area_iv_revoke);
        clearIcon2 = mIcRoundWgs = mRootView.findViewById(R.id.plot_area_iv_ok);
        cancelIcon = mIcPlaneWgs = mRootView.findViewById(R.id.plot_area_iv_clear);
        confirmButton2 = mIcSave = mRootView.findViewById(R.id.plot_area_finish);

        addIcon2 = mIcAddBaseMould = mRootView.findViewById(R.id.iv_draw_mould);
        drawIcon = mIcModifyManual = mRootView.findViewById(R.id.iv_draw_self);
        cancelDrawIcon = mIcAddManual = mRootView.findViewById(R.id.iv_delete);

        bottomBarView = mPolygonEditTipsBar = mRootView.findViewById(R.id.plot_area_tip2);
        mPolygonEditTipsTv = mRootView.findViewById(R.id.plot_area_tip_tv2);
        hintCloseIcon = mPolygonEditTipsClose = mRootView.findViewById(R.id.plot_area_tip_iv2);

        markerImage = mIcChangeAnchor = mRootView.findViewById(R.id.new_plot_switch_point_iv);
        btnUndo = mIcAddPoint = mRootView.findViewById(R.id.iv_input_coord_group);
        editIcon = mIcEditAttr = mRootView.findViewById(R.id.map_iv_locate_work_area);
        mIcEditAttr.setVisibility(View.VISIBLE);

        drawerPanel = mPolygonEditContainer = mRootView.findViewById(R.id.plot_step);
        backStepButton2 = mIcCancelPolygonEdit = mRootView.findViewById(R.id.plot_area_back_step);
        cancelButton = mIcSavePolygon = mRootView.findViewById(R.id.plot_area_next_step);
        finishIcon = mIcExtraPanel = mRootView.findViewById(R.id.plot_area_iv_tool);

        areaButton = mIcRubberDeletePointPan = mRootView.findViewById(R.id.iv_map_pan);
        mIcRubberDeletePointPan.setSelected(dirty);
        hintView = mRubberDeletePointContainer = mRootView.findViewById(R.id.plot_tool);
        clearView = mIcRubberDeletePointClose = mRubberDeletePointContainer.findViewById(R.id.iv_close);
        btnScale = mIcRubberAddPointPan = mRubberDeletePointContainer.findViewById(R.id.iv_pan_point);
        lineButton = mIcModifyLen = mRubberDeletePointContainer.findViewById(R.id.iv_adjust_len);
        addPointModeIcon = mIcIsolatePan = mRubberDeletePointContainer.findViewById(R.id.iv_adjust_angle);
        angleButton = mIcMoveToPan = mRubberDeletePointContainer.findViewById(R.id.iv_pan_whole);
        btnRotate = mIcBaseMouldEdit = mRubberDeletePointContainer.findViewById(R.id.iv_rotate_whole);
        mIcScaleMovePan = mRubberDeletePointContainer.findViewById(R.id.iv_multipolygon);

        editPanel = mMoveSeparateContainer = mRootView.findViewById(R.id.plot_move);
        mIcOrientTop = mRootView.findViewById(R.id.iv_move_top);
        mIcOrientBottom = mRootView.findViewById(R.id.iv_move_bottom);
        mIcOrientLeft = mRootView.findViewById(R.id.iv_move_left);
        mIcOrientRight = mRootView.findViewById(R.id.iv_move_right);

        helpPanel = mPanelRotate = mRootView.findViewById(R.id.plot_rotate);
        increaseButton = mIcRotateClockwise = mRootView.findViewById(R.id.rotate_clockwise);                 //顺时针
        decreaseButton = mIcRotateCounterClockwise = mRootView.findViewById(R.id.rotate_anti_clockwise);     //逆时针

        editPanel2 = mPanelBaseMould = mRootView.findViewById(R.id.plot_mould);
        mIcRectangle = mPanelBaseMould.findViewById(R.id.mould_rectangle);               //矩形
        mIcConvexPolygon = mPanelBaseMould.findViewById(R.id.mould_convex);                 //凸多边形
        mIcNonConvexPolygon = mPanelBaseMould.findViewById(R.id.mould_spill);
        mIcLShape = mPanelBaseMould.findViewById(R.id.mould_L);                        //L形

        initClick();
        updateStepUi();
    }

    /**
     * Style of the step-1 work-area marker, anchored at 0, 0.
     */
    private MarkerStyleBuilder createMarkerStyle() {
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(AppConfig.getBitmap(mContext, R.drawable.icon_red_star));
        markerStyleBuilder.setScaleWithDPI(true);
        markerStyleBuilder.setSize(18);
        markerStyleBuilder.setAnchorPoint(0, 0);
        return markerStyleBuilder;
    }

    // Body of the woven method: shows the picture source dialog unless the context is no longer usable
    static final void showPicSourceDialog(ConfigZjdCompPlotAreaMgr mgr, int anInt, JoinPoint thisJoinPoint) {
        QuestionPicSourceDialog shootDialog = new QuestionPicSourceDialog(mgr.mContext, 0);
        shootDialog.setOnPicSourceDialogListener(new ConfigZjdCompPlotAreaMgr$PicSourceListener(mgr, anInt, shootDialog));

        if (!ContextUtil.isContextDestroyed(mgr.mContext)) {
            shootDialog.show();
        }
    }

    private String buildModeJson(String name) {
        JSONObject array = new JSONObject();

        try {
            array.put(CloudAnalyzeMode.getCloudAnalyzeModeName(mContext, 1), name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array.toString();
    }

    // Returns the point on the ray from center through oppositePos lying at the given distance from center
    private MapPos findPosAtDistance(MapPos center, MapPos oppositePos, float distance) {
        GeoPoint geoCenter = AreaUtil.toGeoPoint(center);
        GeoPoint geoOppose = AreaUtil.toGeoPoint(oppositePos);

        // If the edge is already within 0.1 m of the wanted length, the far point is returned
        // unchanged.
        float d = GeoPointUtils.distance(geoCenter, geoOppose);
        if (Math.abs(d - distance) <= 0.1) {
            return oppositePos;
        }

        // midPoint shares oppositePos's latitude and center's longitude, so its distance to
        // oppositePos is the east-west leg; xpoint gives the north-south leg. atan2(east-west,
        // north-south) is the angle from north in the first quadrant, so a point due east gives
        // atan2(d, 0) = π/2.
        GeoPoint midPoint = new GeoPoint(geoOppose.getLatitudeE6(), geoCenter.getLongitudeE6());
        GeoPoint xpoint = new GeoPoint(geoCenter.getLatitudeE6(), geoOppose.getLongitudeE6());

        double tan = Spatialcalculate.toMeters(geoOppose, midPoint);
        double tan2 = Spatialcalculate.toMeters(geoOppose, xpoint);
        double arctan = Math.atan2(tan, tan2);

        // The coordinate comparisons move the angle to its quadrant: far point west and south adds
        // π, west and north negates, east and south gives π minus the angle.
        if (geoCenter.getLongitudeE6() > geoOppose.getLongitudeE6()) {
            if (geoCenter.getLatitudeE6() > geoOppose.getLatitudeE6()) {
                arctan += Math.PI;
            } else {
                arctan = -arctan;
            }
        } else if (geoCenter.getLatitudeE6() > geoOppose.getLatitudeE6()) {
            arctan = Math.PI - arctan;
        }

        // The offset is applied in projected coordinates, so the metre distance is first converted
        // for the centre's location.
        float offSetDist = GeoPointUtils.offsetDistance(geoCenter, distance);
        MapPos localCenter = mProjection.fromWgs84(center);
        MapPos dist = new MapPos(
                localCenter.getX() + Math.sin(arctan) * offSetDist,
                localCenter.getY() + Math.cos(arctan) * offSetDist
        );

        LogUtil2.log("haha", "getDistPos: before=" + d + ", after=" + Spatialcalculate.toMeters(geoCenter, AreaUtil.toGeoPoint(mProjection.toWgs84(dist))));
        return mProjection.toWgs84(dist);
    }


    private int nextPolygonIndex() {
        return CloudDbManager.getInstance(mContext).countRecords(errorMessage) + 1;
    }

    /**
     * Builds an edge length text at the midpoint of the two positions, styled by
     * createEdgeLabelStyle.
     */
    private Text createAreaLabel(MapPos firstPos, MapPos secondPos) {
        MapPos center = new MapPos(
                (firstPos.getX() + secondPos.getX()) / 2,
                (firstPos.getY() + secondPos.getY()) / 2
        );

        MapPos dist = mProjection.fromWgs84(center);
        String text = formatDistance(firstPos, secondPos);
        Text label = new Text(dist,createEdgeLabelStyle(firstPos, secondPos), text);
        return label;
    }

    private MapPos getMidPos(MapPos firstPos, MapPos secondPos) {
        return new MapPos(
                (firstPos.getX() + secondPos.getX()) / 2,
                (firstPos.getY() + secondPos.getY()) / 2
        );
    }

    /**
     * Distances over 1000 m are shown in kilometres: 1500 m gives 1.50 千米, 850.5 m gives 850.50 米.
     */
    private String formatDistance(MapPos firstPos, MapPos secondPos) {
        NumberFormat nf = new DecimalFormat("##0.00");

        GeoPoint firstGeoPoint = AreaUtil.toGeoPoint(firstPos);
        GeoPoint secondGeoPoint = AreaUtil.toGeoPoint(secondPos);

        float distance = GeoPointUtils.distance(firstGeoPoint, secondGeoPoint);
        String text;
        if (distance > 1000) {
            text = nf.format(distance / 1000) + "千米";
        } else {
            text = nf.format(distance) + "米";
        }
        return text;
    }

    /**
     * Vertex text "T<index>" with a 1-based index, matching the edge names fillKzInfo writes.
     */
    private Text createIndexText(MapPos center, int index) {
        String text = "T" + index;
        return new Text(mProjection.fromWgs84(center), createPointLabelStyle(center), text);
    }


    /**
     * The anchor depends on which side of centerPos, the step-1 work-area point, the edge midpoint
     * lies; with centerPos null the default anchor is kept.
     */
    private TextStyle createEdgeLabelStyle(MapPos firstPos, MapPos secondPos) {
        TextStyleBuilder stylebuilder = new TextStyleBuilder();
        stylebuilder.setFontSize(DensityUtil.dipToPx(mContext, 4));
        stylebuilder.setStrokeWidth(DensityUtil.dipToPx(mContext, 0.01f));
        stylebuilder.setStrokeColor(new Color(-14352640));
        stylebuilder.setColor(new Color(-14352640));
        stylebuilder.setHideIfOverlapped(false);
        stylebuilder.buildStyle();

        MapPos center = new MapPos(
                (firstPos.getX() + secondPos.getX()) / 2,
                (firstPos.getY() + secondPos.getY()) / 2
        );
        if (centerPos != null) {
            boolean isX = centerPos.getX() < center.getX();
            boolean isY = centerPos.getY() < center.getY();
            stylebuilder.setAnchorPoint(isX ? -1 : 1, isY ? -1 : 1);
        }

        return stylebuilder.buildStyle();
    }

    private TextStyle createPointLabelStyle(MapPos center) {
        TextStyleBuilder stylebuilder = new TextStyleBuilder();
        stylebuilder.setFontSize(DensityUtil.dipToPx(mContext, 6));
        stylebuilder.setStrokeWidth(DensityUtil.dipToPx(mContext, 0.01f));
        stylebuilder.setStrokeColor(new Color(-543460));
        stylebuilder.setColor(new Color(-543460));
        stylebuilder.setHideIfOverlapped(false);
        stylebuilder.buildStyle();

        if (centerPos != null) {
            boolean isX = centerPos.getX() < center.getX();
            boolean isY = centerPos.getY() < center.getY();
            stylebuilder.setAnchorPoint(isX ? -1 : 1, isY ? -1 : 1);
        }

        return stylebuilder.buildStyle();
    }
    /**
     * Template buttons: rectangle → 1, convex → 3, spill → 4, L shape → 2, all handled by
     * applyMode.
     */
    private void bindMouldClickListeners() {
        mIcRectangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyMode(1);
            }
        });
        mIcConvexPolygon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyMode(3);
            }
        });
        mIcNonConvexPolygon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyMode(4);
            }
        });
        mIcLShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyMode(2);
            }
        });
    }
    /**
     * Builds the shared styles. textStyleBuilder is kept as a builder rather than a style because
     * each angle text sets its own anchor on it before building.
     */
    private void initStyles() {
        PointStyleBuilder pointStyle = new PointStyleBuilder();
        pointStyle.setColor(new com.garralin.mobile.graphics.Color(-4380632));
        pointStyle.setSize(10);
        defaultPointStyle = pointStyle.buildStyle();

        PointStyleBuilder selectPointStyle = new PointStyleBuilder();
        selectPointStyle.setBitmap(AppConfig.getBitmap(mContext, R.drawable.point_selected));
        selectPointStyle.setSize(30);
        selectedPointStyle2 = selectPointStyle.buildStyle();

        PointStyleBuilder endPointStyle = new PointStyleBuilder();
        endPointStyle.setColor(new com.garralin.mobile.graphics.Color(-15009239));
        endPointStyle.setSize(10);
        endPointStyle2 = endPointStyle.buildStyle();

        LineStyleBuilder blueLineStyle = new LineStyleBuilder();
        blueLineStyle.setWidth(2);
        blueLineStyle.setColor(new com.garralin.mobile.graphics.Color(0xFF0000FF));
        lineStyle2 = blueLineStyle.buildStyle();

        LineStyleBuilder greenLineStyle = new LineStyleBuilder();
        greenLineStyle.setWidth(2);
        greenLineStyle.setColor(new com.garralin.mobile.graphics.Color(0xFF00FF00));
        selectedLineStyle = greenLineStyle.buildStyle();

        PolygonStyleBuilder bluePolygonStyle = new PolygonStyleBuilder();
        bluePolygonStyle.setColor(new com.garralin.mobile.graphics.Color(1711302348));
        polygonStyle2 = bluePolygonStyle.buildStyle();

        PolygonStyleBuilder greenPolygonStyle = new PolygonStyleBuilder();
        greenPolygonStyle.setColor(new com.garralin.mobile.graphics.Color(1722931292));
        selectedPolygonStyle = greenPolygonStyle.buildStyle();

        TextStyleBuilder stylebuilder2 = new TextStyleBuilder();
        stylebuilder2.setFontSize(DensityUtil.dipToPx(mContext, 6));
        stylebuilder2.setStrokeWidth(DensityUtil.dipToPx(mContext, 0.1f));
        stylebuilder2.setStrokeColor(new com.garralin.mobile.graphics.Color(0xFFFF0000));
        stylebuilder2.setColor(new com.garralin.mobile.graphics.Color(0xFFFF0000));
        stylebuilder2.setHideIfOverlapped(false);
        textStyle2 = stylebuilder2.buildStyle();

        textStyleBuilder = new TextStyleBuilder();
        textStyleBuilder.setFontSize(DensityUtil.dipToPx(mContext, 4));
        textStyleBuilder.setStrokeWidth(DensityUtil.dipToPx(mContext, 0.1f));
        textStyleBuilder.setStrokeColor(new com.garralin.mobile.graphics.Color(0xFFFFFFFF));
        textStyleBuilder.setColor(new com.garralin.mobile.graphics.Color(0xFFFFFFFF));
        textStyleBuilder.setHideIfOverlapped(false);
    }

    /**
     * The move arrows nudge the selected vertex: 1 up (latitude +), 2 down, 3 right (longitude +),
     * 4 left.
     */
    private void bindMoveTouchListeners() {
        // The panel itself swallows touches
        mMoveSeparateContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mIcOrientTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouchEvent(v, event, 1);
            }
        });
        mIcOrientBottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouchEvent(v, event, 2);
            }
        });
        mIcOrientLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouchEvent(v, event, 3);
            }
        });
        mIcOrientRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouchEvent(v, event, 4);
            }
        });
    }
    /**
     * Centres the map on the user's position, or on the account's default centre when there is
     * none. mApp.getMyLocationOverlay must return an overlay, since its point is read without a
     * null check. A position older than 60 seconds triggers a warning but is still used.
     */
    private void moveToLocation() {
        if (locationOverlay2 == null) {
            locationOverlay2 = mApp.getMyLocationOverlay();
        }

        GeoPoint myPos = locationOverlay2.getPoint();
        if (myPos == null || myPos.getLatitudeE6() == 0 || myPos.getLongitudeE6() == 0) {
            // No valid fix: fall back to the account's default center
            if (mApp.getMyAccount() == null || !(mApp.getMyAccount().dCenterLon > 0 && mApp.getMyAccount().dCenterLat > 0)) {
                return;
            }

            myPos = new GeoPoint((int) (mApp.getMyAccount().dCenterLat * 1e6), (int) (mApp.getMyAccount().dCenterLon * 1e6));
            if (AppConfig.convertCoordinates)
                myPos = CoordinateConverter.convert(myPos);
        } else {
            if (System.currentTimeMillis() - locationOverlay2.getLastGarralinFixTime() > 60 * 1000) {
                ToastUtil.show(mContext, "未获取到最新位置，请在开阔处重新定位！");
            }

            if (AppConfig.convertCoordinates)
                myPos = CoordinateConverter.convert(myPos);
        }

        ((MainActivity) mContext).getMapView().setFocusPos(mProjection.fromWgs84(AreaUtil.toMapPos(myPos)), 0.5f);
    }

    private final Handler uiHandler2;
    private Polygon currentPolygon;
    // UI components
    private TextView tipText3;
    private View increaseButton;
    private View decreaseButton;
    /**
     * finishIcon opens the tool panel and clearView closes it; the five mode buttons each call
     * their entry method, then hide the step bar and, in template mode, the template panel while
     * any mode is on.
     */
    private void setupClickListeners() {
        finishIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishIcon.setVisibility(View.GONE);
                hintView.setVisibility(View.VISIBLE);
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resetEditState(true);
                if (isAdjusting()) {
                    drawerPanel.setVisibility(View.GONE);
                } else {
                    drawerPanel.setVisibility(View.VISIBLE);
                }
            }
        });

        areaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Free panning toggle: while dirty is true the map touch handler ignores touches
                // so the map can be panned.
                dirty = !dirty;
                areaButton.setSelected(dirty);
                LogUtil2.log("haha", "canPan: " + dirty);
            }
        });

        btnScale.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                enterPointEditMode();
                if (isAdjusting()) {
                    drawerPanel.setVisibility(View.GONE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.GONE);
                    }
                } else {
                    drawerPanel.setVisibility(View.VISIBLE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        lineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startLengthAdjust();
                if (isAdjusting()) {
                    drawerPanel.setVisibility(View.GONE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.GONE);
                    }
                } else {
                    drawerPanel.setVisibility(View.VISIBLE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        addPointModeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startAngleAdjust();
                if (isAdjusting()) {
                    drawerPanel.setVisibility(View.GONE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.GONE);
                    }
                } else {
                    drawerPanel.setVisibility(View.VISIBLE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        angleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                enterPolygonEditMode();
                if (isAdjusting()) {
                    drawerPanel.setVisibility(View.GONE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.GONE);
                    }
                } else {
                    drawerPanel.setVisibility(View.VISIBLE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        btnRotate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startRotate();
                if (isAdjusting()) {
                    drawerPanel.setVisibility(View.GONE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.GONE);
                    }
                } else {
                    drawerPanel.setVisibility(View.VISIBLE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Each tap rotates by 5.1 degrees; positive turns clockwise because bearings grow
        // clockwise.
        increaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rotateVertices(5.1f);
            }
        });
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rotateVertices(-5.1f);
            }
        });

    }

    /**
     * Nudges the selected vertex by the offsets CoordOffsetUtil gives for 1.0, the x offset
     * depending on the longitude. A drawing vertex goes through updateVertex. A saved polygon's
     * vertex is changed in its list, checked with isValidPolygon and restored on failure;
     * otherwise its polygon, area text, lines and selected point are recreated and re-added with
     * the delete marker.
     */
    private void nudgeSelected(int i) {
        if (selectedIndex2 == -1 || selectedPos == null || selectedPoint2 == null) {
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(mContext, "选中勾绘点进行调整");
                }
            });

            return;
        }
        double x = selectedPos.getX();
        double y = selectedPos.getY();
        double z = selectedPos.getZ();
        switch (i) {
            case 1:
                y = selectedPos.getY() + CoordOffsetUtil.yOffset(1.0d);
                break;
            case 2:
                y = selectedPos.getY() - CoordOffsetUtil.yOffset(1.0d);
                break;
            case 3:
                x = selectedPos.getX() + CoordOffsetUtil.xOffset(selectedPos.getX(), 1.0d);
                break;
            case 4:
                x = selectedPos.getX() - CoordOffsetUtil.xOffset(selectedPos.getX(), 1.0d);
                break;
            default:
                break;
        }
        if (clickState == 112) {
            MapPos position = new MapPos(x, y, z);
            updateVertex(selectedIndex2, position);
            selectedPos = position;
            return;
        }
        if (clickState == 111) {
            MapPos position = new MapPos(x, y, z);
            GWMultiPolygon multiPolygon = polygonMap.get(currentKey);
            if (multiPolygon != null) {
                List<MapPos> newPos = multiPolygon.getPosList();
                // The GWMultiPolygon's own position list is edited, so a failed check must put the
                // old position back.
                newPos.remove(selectedIndex2);
                newPos.add(selectedIndex2, position);
                if (!GeometryUtil2.isValidPolygon(newPos)) {
                    ThreadUtil2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMessage(mContext, "绘制的多边形不合法");
                        }
                    });
                    newPos.remove(selectedIndex2);
                    newPos.add(selectedIndex2, selectedPos);
                    return;
                }
                // The marker is removed and re-added together with the new polygon and area text.
                polygonSource.remove(multiPolygon.getDelelteMarker());
                polygonSource.remove(multiPolygon.getPolygon());
                polygonSource.remove(multiPolygon.getAreaTx());
                for (Line line : multiPolygon.getLines()) {
                    lineSource2.remove(line);
                }
                selectedPos = position;
                pointDataSource2.remove(selectedPoint2);
                multiPolygon.getPoints().remove(selectedIndex2);
                selectedPoint2 = new Point(projection2.fromWgs84(selectedPos), selectedPointStyle2);
                pointDataSource2.add(selectedPoint2);
                multiPolygon.getPoints().add(selectedIndex2, selectedPoint2);
                multiPolygon.setPolygon(AreaUtil.createPolygon(projection2, multiPolygon.getPosList(), polygonStyle2));
                multiPolygon.setAreaTx(createAreaText2(multiPolygon.getPosList()));
                polygonSource.add(multiPolygon.getPolygon());
                polygonSource.add(multiPolygon.getAreaTx());
                polygonSource.add(multiPolygon.getDelelteMarker());
                List<Line> ls = new ArrayList<>();
                // Lines join consecutive vertices and close the ring: 4 vertices give 4 lines (0-1,
                // 1-2, 2-3, 3-0). Fewer than 2 vertices give no lines.
                if (multiPolygon.getPosList().size() >= 2) {
                    for (int i2 = 0; i2 < multiPolygon.getPosList().size(); i2++) {
                        ls.add(AreaUtil.createLine(projection2, multiPolygon.getPosList().get(i2), multiPolygon.getPosList().get((i2 + 1) % multiPolygon.getPosList().size()), lineStyle2));
                    }
                }
                multiPolygon.setLines(ls);
                for (Line line2 : multiPolygon.getLines()) {
                    lineSource2.add(line2);
                }
                // The edge length and angle labels follow the moved vertex.
                refreshMultiPolygon(multiPolygon);
            }
        }
    }

    /**
     * Opens coordinate input. Several rings separated by ; or ； each become one polygon: parsed,
     * fed vertex by vertex, fitted into view and saved when valid. A refused vertex stops all
     * rings; an invalid ring other than the last, or a parse failure, ends the method with the
     * dialog still open. After closing, a check 500 ms later reports the changed and editing
     * flags.
     */
    private void showInputCoorDialog() {
        FragmentManager supportFragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        final InputCoorFragment inputCoorFragment = new InputCoorFragment();
        inputCoorFragment.setContext(mContext);
        inputCoorFragment.show(supportFragmentManager, "");
        inputCoorFragment.setOnDrawClickListener(new InputCoorFragment.OnDrawClickListener() {
            @Override
            public void onDrawClicked(String coordinatesStr) {
                String[] parts = coordinatesStr.split(";|；");
                if (parts.length > 1) {
                    outer:
                    for (int i = 0; i < parts.length; i++) {
                        ArrayList points = new ArrayList();
                        if (!parseCoordinates(parts[i], points)) {
                            return;
                        }
                        for (int i2 = 0; i2 < points.size(); i2++) {
                            handleMapClick((MapPos) points.get(i2), false);
                            if (changed || editing) {
                                break outer;
                            }
                        }
                        if (vertexPositions.size() > 0) {
                            fitViewToPoints(vertexPositions);
                        }
                        // An invalid last ring stays as the drawing and the dialog still closes.
                        if (validatePolygon()) {
                            saveCurrentPlot();
                        } else if (i != parts.length - 1) {
                            return;
                        }
                    }
                } else {
                    ArrayList points = new ArrayList();
                    if (!parseCoordinates(coordinatesStr, points)) {
                        return;
                    }
                    for (int i = 0; i < points.size(); i++) {
                        handleMapClick((MapPos) points.get(i), false);
                        if (editing) {
                            break;
                        }
                    }
                    if (vertexPositions.size() > 0) {
                        fitViewToPoints(vertexPositions);
                    }
                }
                inputCoorFragment.dismiss();
                uiHandler2.postDelayed(new Runnable() {
                    public void run() {
                        if (changed) {
                            ToastUtil.showToast(mContext, "绘制的多边形相交");
                        }
                        if (editing) {
                            ToastUtil.showToast(mContext, "绘制的多边形不合法");
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * An adjustment mode is on when any of the five mode buttons is selected.
     */
    private boolean isAdjusting() {
        return btnScale.isSelected() || lineButton.isSelected() || addPointModeIcon.isSelected() || angleButton.isSelected() || btnRotate.isSelected();

    }

    /**
     * Tests adding mapPos to the drawing: false when the point falls inside the saved polygon,
     * otherwise the result of checking the drawing plus the point against it. Missing arguments
     * count as legal.
     */
    private boolean isPointLegal(MapPos mapPos, GWMultiPolygon multiPolygon, List<MapPos> posList) {
        if (mapPos == null || multiPolygon == null || multiPolygon.getPolygon() == null) {
            return true;
        }
        if (multiPolygon.getPolygon().pointInsidePolygon(projection2.fromWgs84(mapPos))) {
            return false;
        }
        if (posList == null || posList.size() <= 0) {
            return true;
        }
        List<MapPos> list = new ArrayList<>();
        list.addAll(posList);
        list.add(mapPos);
        return GeoCheckUtil.isLegal(multiPolygon, list);
    }

    /**
     * Like isPointLegal, but checks the drawing with vertex i replaced by mapPos.
     */
    private boolean isEditLegal(int i, MapPos mapPos, GWMultiPolygon multiPolygon, List<MapPos> posList) {
        if (mapPos == null || multiPolygon == null || multiPolygon.getPolygon() == null) {
            return true;
        }
        if (multiPolygon.getPolygon().pointInsidePolygon(projection2.fromWgs84(mapPos))) {
            return false;
        }
        if (posList == null || posList.size() <= 0) {
            return true;
        }
        List<MapPos> newList = new ArrayList<>();
        for (int i2 = 0; i2 < posList.size(); i2++) {
            if (i2 == i) {
                newList.add(mapPos);
            } else {
                newList.add(posList.get(i2));
            }
        }
        return GeoCheckUtil.isLegal(multiPolygon, newList);
    }

    private boolean isIllegalEdit(int i, MapPos mapPos, List<MapPos> posList, List<MapPos> posList2) {
        if (mapPos == null || CollectionUtils2.isEmpty(posList2)) {
            return true;
        }
        List<MapPos> newList = new ArrayList<>();
        for (int i2 = 0; i2 < posList2.size(); i2++) {
            if (i2 == i) {
                newList.add(mapPos);
            } else {
                newList.add(posList2.get(i2));
            }
        }
        return !GeoCheckUtil.isLegal(posList, newList);
    }

    /**
     * Hands the stored shape and the step-1 texts to the plot form, then refreshes and shows the
     * task list, using the automatic list manager when the task uses the new detail page.
     */
    private void submitPlot() {
        String shape;
        if (useAltShape2) {
            shape = fieldMap.get("f_shape1");
        } else
            shape = fieldMap.get("f_shape");
        ConfigTaskDetailHost.of(mUiMgr, taskInfo2).refreshLayerDatas(shape, nameBuffer.toString(), codeBuffer.toString(), remarkBuffer.toString());
        ConfigTaskDetailHost.of(mUiMgr, taskInfo2).refreshLayerDatas(false);
        ConfigTaskListMgr listMgr = taskInfo2.isUseNewDetail() ? mUiMgr.getConfigTaskAutoListMgr() : mUiMgr.getConfigTaskListMgr();
        listMgr.refreshData();
        listMgr.showLayout();
    }

    /**
     * Shifts each position by a pixel offset by going to screen coordinates and back, so the
     * polygon follows the finger at any zoom; the list is changed in place.
     */
    private void shiftPositions(List<MapPos> list, float f, float f2) {
        for (int i = 0; i < list.size(); i++) {
            MapPos mapPos = list.get(i);
            ScreenPos oldScreenPos = ((MainActivity) mContext).getMapView().mapToScreen(projection2.fromWgs84(mapPos));
            ScreenPos screenPos = new ScreenPos(oldScreenPos.getX() + f, oldScreenPos.getY() + f2);
            list.set(i, projection2.toWgs84(((MainActivity) mContext).getMapView().screenToMap(screenPos)));
        }
    }

    /**
     * Sets the controls for the current step. Step 2 labels the next button as finish on the last
     * step and leaves template mode; step 3 opens the measurement pop-up.
     */
    private void updateStepUi() {
        switch (currentStep2) {
            case 1:
                tipText3.setText(mContext.getString(R.string.tips_zjd_area_step1));

                tipText3.setVisibility(View.VISIBLE);
                panel.setVisibility(View.GONE);
                backStepButton2.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText("下一步");
                locationIcon.setVisibility(View.VISIBLE);
                hintIcon.setVisibility(View.VISIBLE);
                finishIcon.setVisibility(View.GONE);
                areaButton.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
                editPanel.setVisibility(View.GONE);
                helpPanel.setVisibility(View.GONE);
                editPanel2.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;
            case 2:
                tipText3.setVisibility(View.GONE);
                panel.setVisibility(View.VISIBLE);
                backStepButton2.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(currentStep2 == lastEditType ? "完成" : "下一步");
                hintIcon.setVisibility(View.INVISIBLE);
                locationIcon.setVisibility(View.GONE);
                finishIcon.setVisibility(View.VISIBLE);
                areaButton.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.GONE);
                editPanel.setVisibility(View.GONE);
                helpPanel.setVisibility(View.GONE);
                editPanel2.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);


                isEditing2 = false;
                polygonOverlay2.setClickEnabled(true);



                drawIcon.setVisibility(View.GONE);
                cancelDrawIcon.setVisibility(View.GONE);
                addIcon2.setVisibility(View.VISIBLE);
                confirmIcon.setVisibility(View.VISIBLE);
                break;
            case 3:

                if (adjustLengthFlag) {
                    tipText3.setText(mContext.getString(R.string.tips_zjd_area_step3_zs));
                } else {
                    tipText3.setText(mContext.getString(R.string.tips_zjd_area_step3_kz));
                }

                tipText3.setVisibility(View.VISIBLE);
                panel.setVisibility(View.GONE);
                backStepButton2.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText("下一步");
                locationIcon.setVisibility(View.GONE);
                finishIcon.setVisibility(View.GONE);
                areaButton.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
                editPanel.setVisibility(View.GONE);
                helpPanel.setVisibility(View.GONE);
                editPanel2.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);

                hintIcon.setVisibility(View.INVISIBLE);
                showMeasurePop();
                break;
        }
    }

    private View measureLayout;
    /**
     * Prepares the manager for a plot without starting the flow: loads f_id, f_shape, f_shape1 and
     * f_status into fieldMap, opens the plot's database named after the first field's table under
     * ROOT_DIR, builds styles and layers, and clears modes and selection. The plot must have at
     * least one field. It does not set taskInfo2 or the step.
     */
    @Override
    public void initForTuban(ConfigTaskTuban tuban) {
        useAltShape2 = useAltShape = false;
        currentTuban = tuban ;
        configDb =  ConfigTaskDbFactory.getDao(mContext, PathConstants.ROOT_DIR +
                File.separator + tuban.getTaskFields().get(0).f_tablename + ".db", tuban.getTaskFields().get(0).f_tablename, tuban.getTaskFields()) ;

        fieldMap.clear();
        for (TaskField taskField : tuban.getTaskFields()) {
            if ("f_id".equals(taskField.f_fieldname) || "f_shape".equals(taskField.f_fieldname) ||
                    "f_shape1".equals(taskField.f_fieldname)||  "f_status".equals(taskField.f_fieldname) ) {
                fieldMap.put(taskField.f_fieldname, taskField.getStrValue());
            }
        }
        bottomLayout.setVisibility(View.GONE);
        locationIcon.setVisibility(View.VISIBLE);
        initStyles();
        initLayer();
        hintView.setVisibility(View.GONE);
        btnScale.setSelected(false);
        lineButton.setSelected(false);
        addPointModeIcon.setSelected(false);
        angleButton.setSelected(false);
        btnRotate.setSelected(false);
        areaButton.setSelected(dirty);
        selectedIndex2 = -1;
        selectedPoint2 = null;
        selectedPos = null;
        cardHidden = false;
        cloudPending = false ;
    }

    /**
     * Down nudges once and highlights the arrow. Each move event after the finger has been down
     * over 500 ms nudges again, so holding and moving repeats the nudge. Up or cancel removes the
     * highlight; the touch is always consumed.
     */
    private boolean handleTouchEvent(final View mIvSnap, final MotionEvent event, final int
            requestCode) {
        long lastTime = event.getDownTime();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                nudgeSelected(requestCode);
                long currentTime = event.getEventTime();
                if (!mIvSnap.isSelected()) {
                    mIvSnap.setSelected(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if ((event.getEventTime() - lastTime) > 500) {
                    nudgeSelected(requestCode);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIvSnap.setSelected(false);
                break;
        }
        return true;
    }

    /**
     * Opens the photo picker without a camera entry, in select mode 1, with request code 1112.
     */
    @Override
    public void openPhotoPicker() {
        Intent intent = new Intent(mContext, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera",false);
        intent.putExtra("select_mode",1);
        ((MainActivity)mContext).startActivityForResult(intent, 1112);
    }

    /**
     * Starts the three-step flow for a plot: stores the task, plot, area unit, step count and
     * length flag, sets both alternate-shape flags, opens the plot's database, loads f_id, the
     * shape fields, f_status, f_lon, f_lat and f_zdkzxx into fieldMap, builds styles and layers,
     * centres the map on the user and shows step 1.
     */
    @Override
    public void startEditing(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, final boolean
            useAltShape, final int areaUnit, int editType, boolean adjustLength) {
        useAltShape2 = this.useAltShape = useAltShape;
        taskInfo2 = taskInfo ;
        isNewPlot = (taskInfo!=null && ConfigTaskUtil2.isNewPlotTask(taskInfo));
        currentTuban = tuban ;
        this.areaUnit = areaUnit;
        lastEditType = editType ;
        adjustLengthFlag = adjustLength ;
        configDb =  ConfigTaskDbFactory.getDao(mContext, PathConstants.ROOT_DIR +
                File.separator + tuban.getTaskFields().get(0).f_tablename + ".db", tuban.getTaskFields().get(0).f_tablename, tuban.getTaskFields()) ;

        fieldMap.clear();
        for (TaskField taskField : tuban.getTaskFields()) {
            if ("f_id".equals(taskField.f_fieldname) || "f_shape".equals(taskField.f_fieldname) ||
                    "f_shape1".equals(taskField.f_fieldname)||  "f_status".equals(taskField.f_fieldname)
            || "f_lon".equals(taskField.f_fieldname)|| "f_lat".equals(taskField.f_fieldname)
                    || "f_zdkzxx".equals(taskField.f_fieldname)) {
                fieldMap.put(taskField.f_fieldname, taskField.getStrValue());
            }
        }
        bottomLayout.setVisibility(View.GONE);
        locationIcon.setVisibility(View.VISIBLE);

        hintView.setVisibility(View.GONE);
        btnScale.setSelected(false);
        lineButton.setSelected(false);
        addPointModeIcon.setSelected(false);
        angleButton.setSelected(false);
        btnRotate.setSelected(false);
        areaButton.setSelected(dirty);
        initStyles();
        initLayer();
        selectedIndex2 = -1;
        selectedPoint2 = null;
        selectedPos = null;
        cardHidden = false;
        cloudPending = false ;

        moveToLocation();
        currentStep2 = 1;
        updateStepUi();
    }

    /**
     * Shows the far-from-photo dialog; its buttons act and close it only when a listener is given.
     * Returns null without showing when the activity is destroyed.
     */
    public AlertDialog showOverDistanceDialog(final onCheckListener checkListener) {
        AlertDialog xxDialog = new  AlertDialog.Builder(mContext)
                .setView(R.layout.plot_area_tip_dialog_layout).create();
        if(ContextUtil.isActivityDestroyed(mContext)){
            return null;
        }
        xxDialog.show();
        TextView contentTv = xxDialog.findViewById( R.id.content_tv);
        View okTv = xxDialog.findViewById(R.id.ok_tv);
        View resetWriteTv = xxDialog.findViewById(R.id.reset_write_tv);
        contentTv.setText("您勾绘的范围距拍照点已超过"+1+"公里");
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener!=null) {
                    checkListener.onOk();
                    xxDialog.dismiss();
                }
            }
        });

        resetWriteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener!=null) {
                    checkListener.onReWrite();
                    xxDialog.dismiss();
                }
            }
        });

        return xxDialog;
    }

    private static Annotation permissionAnnotation2;

    /**
     * Deletes the media row of this plot and reloads the list for the current category (202 for 0,
     * 203 otherwise). A failed query gives an empty list, which clears the pop-up's list.
     */
    @Override
    public void removeMedia(Media media) {
        if (media != null) {
            configDb.deleteMedia("f_id = ? and f_galleryid = ?",
                    new String[]{media.getId(), fieldMap.get("f_id")});
            if (measurePop2!=null) {
                String selection = "f_galleryid=? and f_typetype = ? and f_isdel != 1 ";
                String[] selectionPars = new String[]{fieldMap.get("f_id"), String.valueOf(
                        mediaCategory == 0 ? 202 : 203)};

                List<Media> list = configDb.selectMedias(selection, selectionPars,
                        "order by f_time desc", null, errorMessage);
                if (list == null) {
                    list = new ArrayList<>();
                }
                measurePop2.updateScanList(mediaCategory,list);
            }
        }
    }

    @Override
    @PermissionCancel(rquestCode = 12)
    public void onCameraPermissionCancel() {
        ToastUtil.showToast(mContext, "请打开该权限,否则无法进行录制视频!");
    }

    /**
     * Deletes by the media's type and id and reloads both categories, 202 into list 0 and 203 into
     * list 1.
     */
    @Override
    public void deleteMedia(Media media) {
        if (media != null) {
            configDb.deleteMediaOfType(media.getTypeType(), " f_id = ? ",
                    new String[]{media.getId()}) ;
            if (measurePop2!=null) {
                String selection = "f_galleryid=? and f_typetype = ? and f_isdel != 1 ";
                String[] selectionPars = new String[]{fieldMap.get("f_id"), String.valueOf(202)};

                List<Media> list = configDb.selectMedias(selection, selectionPars,
                        "order by f_time desc", null, errorMessage);
                if (list == null) {
                    list = new ArrayList<>();
                }
                measurePop2.updateScanList(0,list);

                String selection2 = "f_galleryid=? and f_typetype = ? and f_isdel != 1 ";
                String[] selectionPars2 = new String[]{fieldMap.get("f_id"), String.valueOf(203)};

                List<Media>  list2 = configDb.selectMedias(selection2, selectionPars2,
                        "order by f_time desc", null, errorMessage);
                if (list2 == null) {
                    list2 = new ArrayList<>();
                }
                measurePop2.updateScanList(1,list2);
            }
        }
    }

    /**
     * Copies each existing picked file into ROOT_DIR/.media/<bizid>/<f_id>/ under its own name,
     * shrinks it if needed, and inserts a Media row of type 1 for the current category. A file
     * already present under that name is not copied again but still gets a new row; paths that do
     * not exist are skipped.
     */
    @Override
    public void saveMediaFiles(ArrayList<String> photoPaths) {
        if (photoPaths!=null) {
            if (photoPaths.size()>0) {
                String dir = PathConstants.ROOT_DIR + File.separator + ".media" + File.separator +
                        taskInfo2.f_bizid + File.separator + fieldMap.get("f_id");

                for (String path : photoPaths) {
                    File file = new File(path);
                    if (file.exists()) {
                        if (!new File(dir).exists()) {
                            new File(dir).mkdirs();
                        }
                        String dirSavePath = dir + File.separator + file.getName();
                        File dirSaveFile = new File(dirSavePath);
                        if (!dirSaveFile.exists()) {
                            try {
                                dirSaveFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            FileUtil2.copyFile(path, dirSavePath);
                        }

                        // Re-encodes the saved copy at quality 40 for as long as it is still at
                        // least 10485760 bytes (10 × 1024 × 1024, i.e. 10 MiB), the file cannot
                        // be decoded or a pass no longer shrinks it. Each pass decodes the file as
                        // it is now and overwrites it.
                        while (dirSaveFile.length() >= 10485760L) {//超过10M压缩
                            long sizeBefore = dirSaveFile.length();
                            Bitmap bm = BitmapFactory.decodeFile(dirSavePath);
                            if (bm == null) {
                                break;
                            }
                            ImageUtil.compressToFile(bm, dirSaveFile, 40);
                            bm.recycle();
                            if (dirSaveFile.length() >= sizeBefore) {
                                break;
                            }
                        }

                        Media taskMedia = new Media();
                        taskMedia.setId(UUID.randomUUID().toString());
                        taskMedia.setGalleryOrDailyTaskId(fieldMap.get("f_id"));
                        taskMedia.setLocalPath(dirSavePath);
                        taskMedia.setTime(String.valueOf(System.currentTimeMillis()));
                        taskMedia.setType(1);
                        if (mediaCategory == 0) {
                            taskMedia.setTypeType(202);
                        } else {
                            taskMedia.setTypeType(203);
                        }
                        configDb.insertMedia(taskMedia, errorMessage);
                    }
                }
            }
        }


        // The list is refreshed only when the query returns rows; an empty result leaves the
        // pop-up as it was.
        if (measurePop2!=null) {
                String selection = "f_galleryid=? and f_typetype = ? and f_isdel != 1 ";
                String[] selectionPars = new String[]{fieldMap.get("f_id"),
                        mediaCategory==0?String.valueOf(202):
                                String.valueOf(203)};

                List<Media> list = configDb.selectMedias(selection, selectionPars,
                        "order by f_time desc", null, errorMessage);
                if (CollectionUtils2.isNotEmpty(list)) {
                    measurePop2.updateScanList(mediaCategory, list);
                }
        }
    }

    @Override
    public void refreshMedia() {
        if (measurePop2!=null) {
            String selection = "f_galleryid=? and f_typetype = ? and f_isdel != 1 ";
            String[] selectionPars = new String[]{fieldMap.get("f_id"),
                    String.valueOf(mediaCategory==0?202:203)};

            List<Media> list = configDb.selectMedias(selection, selectionPars,
                    "order by f_time desc", null, errorMessage);
            if (CollectionUtils2.isNotEmpty(list)) {
                measurePop2.updateScanList(mediaCategory,list);
            }
        }
    }

    /**
     * Adds the screen to the container once, inflating it on first use, or shows it again; then
     * hides the main UI and fixes the map tilt.
     */
    @Override
    protected void addLayout() {
        ContextUtil.setFullScreen((Activity)mContext, false);
        boolean hasAdded = ViewUtil.checkViewAdded(mUiContainer, rootView);
        if (!hasAdded) {
            if (rootView == null) {
                initUI();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootView, params);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
        ((MainActivity)mContext).showAllLayers();
        ((MainActivity)mContext).hideMainBottomUi();
        ((MainActivity)mContext).hideMainTopUi();
        ((MainActivity)mContext).hideMainSideUi();
        refreshMapTilt();
    }

    /**
     * Leaves the screen: tears down layers and state, restores the tilt setting saved in
     * showLayout, then refreshes the page now on top.
     */
    @Override
    public void backBtnClick() {
        destroyLayout();
        mapView2.getOptions().setTiltable(initialized);
        ((MainActivity)mContext).showAllLayers();
        ((MainActivity)mContext).showMainBottomUi();
        super.backBtnClick();
        // Only QuickSnapMgr and a plot form on top of the stack are refreshed. Any other
        // layout is left as it is.
        if(mUiMgr.getPages().size()!=0){
            List<BaseLayout> baseLayoutMgrs = mUiMgr.getPages();
            BaseLayout baseLayoutMgr = baseLayoutMgrs.get(baseLayoutMgrs.size()-1);
            if(baseLayoutMgr instanceof QuickSnapMgr){
                ((QuickSnapMgr) baseLayoutMgr).refrashDatas();
            } else if(baseLayoutMgr instanceof ConfigTaskDetailHost){
                ((ConfigTaskDetailHost) baseLayoutMgr).refreshLayerDatas(false);
            }
        }
    }

    /**
     * Removes the screen and every map layer and drops the drawing state and saved polygons; the
     * map's touch listener is replaced by one that ignores touches. Afterwards startEditing or
     * initForTuban must run again. btnScale is used here, so initUI must have run.
     */
    @Override
    public void destroyLayout() {
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            rootView = null;
        }
        if (polygonOverlay2!= null) {
            polygonOverlay2.setClickEnabled(false);
            polygonOverlay2 = null;
        }

        vertexPositions = null; //可拖动的顶点集合
        vertexPoints2 = null; //可拖动顶点集合,可动态修改位置
        lines = null; //线集合
        labels = null; //线文本
        areaLabels = null;
        vertexLabels2 = null; // 可拖动的顶点文本集合
        basePolygon = null;             // 底面
        areaLabel2 = null; //底面文本
        centerMarker2 = null;
        centerPos = null;
        btnScale.setSelected(false);
        selectedIndex2 = -1;
        selectedPoint2 = null ;
        selectedPos = null;
        if (pointLayer2 != null) {
            ((MainActivity)mContext).getMapView().getLayers().remove(pointLayer2);
            pointLayer2 = null ;
            pointDataSource2 = null ;
        }
        if (lineLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().remove(lineLayer);
            lineLayer = null;
            lineSource2 = null ;
        }
        if (polygonLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().remove(polygonLayer);
            polygonLayer = null ;
            polygonSource = null ;
        }
        if (areaLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().remove(areaLayer);
            areaLayer = null ;
            areaSource = null ;
        }

        if (polygonMap != null) {
            polygonMap.clear();
        }
        ((MainActivity)mContext).getMapView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
        measurePop2 = null;
    }

    @Override
    protected boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets tilt 90 with no animation and stops the user from tilting.
     */
    @Override
    public void refreshMapTilt() {
        if (mapView2 != null) {
            mapView2.setTilt(90, 0);
            mapView2.getOptions().setTiltable(false);
        }
    }

    /**
     * Remembers whether tilting was allowed before addLayout turns it off; backBtnClick restores
     * it.
     */
    @Override
    public void showLayout() {
        super.showLayout();
        initialized = mapView2.getOptions().isTiltable();
        addLayout();
    }

    /**
     * Hides the screen and takes the layers off the map but keeps them, their data and the
     * polygons for showLayoutFromStack; the map's focus and zoom go into lastTapPos and areaValue.
     */
    @Override
    public void hiddenLayout() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        btnScale.setSelected(false);
        selectedIndex2 = -1;
        selectedPoint2 = null ;
        selectedPos = null;

        if (pointLayer2 != null) {
            ((MainActivity)mContext).getMapView().getLayers().remove(pointLayer2);
        }
        if (lineLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().remove(lineLayer);
        }
        if (polygonLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().remove(polygonLayer);
        }
        if (areaLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().remove(areaLayer);
        }
        lastTapPos = ((MainActivity)mContext).getMapView().getFocusPos();
        areaValue = ((MainActivity)mContext).getMapView().getZoom();
    }

    /**
     * Re-adds the kept layers in the order initLayer used and restores the stored focus and zoom.
     */
    @Override
    public void showLayoutFromStack() {
        addLayout();
        if (lineLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().add(lineLayer);
        }
        if (polygonLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().add(polygonLayer);
        }
        if (pointLayer2 != null) {
            ((MainActivity)mContext).getMapView().getLayers().add(pointLayer2);
        }
        if (areaLayer != null) {
            ((MainActivity)mContext).getMapView().getLayers().add(areaLayer);
        }
        if(lastTapPos!=null){
            ((MainActivity)mContext).getMapView().setFocusPos(lastTapPos, 0);
            ((MainActivity)mContext).getMapView().setZoom(areaValue, 0);
        }
    }

    @Override
    @PermissionCancel(rquestCode = 122)
    public void onPhotoPermissionCancel() {
        ToastUtil.showToast(mContext, "请在设置中打开拍照和定位权限，否则该功能无法使用！");
    }

    /**
     * Same permission routing as takeMedias, for the audio and fine-location permissions with
     * request code 12; onCameraPermissionCancel carries the matching cancel code.
     */
    @Override
    @Permission(requestCode = 12, value = {"android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION"})
    public void h1(int position) throws NoSuchMethodException {
        try {
            JoinPoint joinPoint = Factory.makeJP(getAudioPermissionPoint, this, this,
                    Conversions.intObject(position));
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] closureArgs = {this, Conversions.intObject(position), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ConfigZjdCompPlotAreaMgr$AjcClosure3(closureArgs)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = permissionAnnotation2;
            if (annotation == null) {
                // the annotation is read once by reflection and then cached
                annotation = ConfigZjdCompPlotAreaMgr.class.getDeclaredMethod("h1", int.class)
                        .getAnnotation(Permission.class);
                permissionAnnotation2 = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is unchecked and erased, so checked
     * exceptions pass through unchanged. The return type lets callers write throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }}
