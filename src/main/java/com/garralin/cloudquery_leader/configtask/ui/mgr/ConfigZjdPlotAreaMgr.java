package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskDetailHost;
import com.garralin.cloudquery_leader.BaseLayout;
import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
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
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.BitmapUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.DeviceUtil;
import com.garralin.base.util.FileHashUtils;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.MediaPicViewActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.app.net.interf.CloudQueryInterface;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.cloud.DistanceUtil;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyzeMode;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudAnalyseTextFormatter;
import com.garralin.cloudquery_leader.cloud.util.CloudSendUtil;
import com.garralin.cloudquery_leader.cloud.util.PolygonUtil;
import com.garralin.cloudquery_leader.configtask.camera.ConfigTaskSelfCameraActivity;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.JZDMeasuerBean;
import com.garralin.cloudquery_leader.configtask.db.bean.KZInfoBean;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.dialog.ConfigZjdMeasurePop;
import com.garralin.cloudquery_leader.dialog.SuccessDialog;
import com.garralin.cloudquery_leader.gallery.camerax.CameraXActivity;
import com.garralin.cloudquery_leader.gallery.quicksnap.QuickSnapMgr;
import com.garralin.cloudquery_leader.help.QuestionPicSourceDialog;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.photopicker.PhotoPickerActivity;
import com.garralin.cloudquery_leader.util.LayerSwithUtil;
import com.garralin.cloudquery_leader.util.PointUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.InputCoorFragment;
import com.garralin.cloudquery_leader.wyjz.util.GeometryUtil2;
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
import config.AppConfig;
import config.PathConstants;
import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.math.BigDecimal;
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
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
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

/**
 * Every method that touches the map casts mContext to MainActivity, as the constructor does, so
 * the manager only works inside that activity; the overrides near the end (addLayout, showLayout,
 * hiddenLayout, showLayoutFromStack, backBtnClick, destroyLayout) show, park and tear down the
 * screen for BaseLayoutMgr.
 */
public class ConfigZjdPlotAreaMgr extends BaseLayoutMgr {
    /**
     * MODE_PLOT is the mode number buildModeJson hands to
     * CloudAnalyzeMode.getCloudAnalyzeModeName; MODE_ADD carries the same value, 1, and MODE_EDIT
     * below is 2.
     */
    public static final int MODE_PLOT = 1;
    public static final int MODE_ADD = 1;
    private static final String CONFIG_TABLE = "f_zdkzxx";
    private static final int STATE_IDLE = 1;
    private static final int STATE_DRAWING = 2;
    /**
     * drawType takes exactly these three numbers, though the code compares it with the literals:
     * 113 means no vertex is selected, 112 that a vertex of the current drawing is selected, and
     * 111 that a vertex of a saved group in labelMap is selected.
     */
    private static final int REQUEST_SIGN = 111;
    private static final int REQUEST_LOCATE = 112;
    private static final int REQUEST_CAPTURE = 113;
    /**
     * startSelfCamera and startCameraX launch their camera activities with the literal 10003, this
     * constant's value, and also put it into the intent as request_code.
     */
    public static final int REQUEST_EXPORT = 10003;
    /**
     * openPhotoPicker starts PhotoPickerActivity with the literal 1112, this value.
     */
    public static final int REQUEST_GPS = 1112;
    /**
     * The MediaPicViewActivity.start call in showMeasurePop passes the literal 1113, this value.
     */
    public static final int REQUEST_MAP = 1113;
    public static final int TYPE_CANCEL = 2;
    public static final int MODE_EDIT = 2;
    private static JoinPoint.StaticPart takeMediasJoinPoint;
    private static Annotation takeMediasPermission;
    /**
     * audioPermissionJoinPoint is built in initJoinPoints for getAudioPermission;
     * permissionAnnotation is the cache that h1 fills on its first call.
     */
    private static JoinPoint.StaticPart audioPermissionJoinPoint;
    private static Annotation permissionAnnotation;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the same size limit that saveMediaFiles writes out
     * inline in its recompression loop.
     */
    private final int maxImageBytes = 10 * 1024 * 1024;
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructs the manager. Only what == 1 is handled: message.obj must be a CloudService, and
     * addSuccess, errorMsg and regionCodeBuf must already hold the outcome of the add request when
     * the message arrives.
     */
    private final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
            switch (message.what) {
                case 1:
                    // progressDialog must exist before such a message is posted; it is dismissed
                    // ahead of the success check so it closes on both outcomes.
                    progressDialog.dismiss();
                    if (!addSuccess) {
                        progressDialog.dismiss();
                        ToastUtil.showMsgTime(mContext, "新增云查询请求失败：" + errorMsg, 4000L);
                        return;
                    }
                    final SuccessDialog successDialog = new SuccessDialog(mContext);
                    successDialog.setCancelable(false);
                    successDialog.setCanceledOnTouchOutside(false);
                    // When the activity is gone, returning here also skips the database write, the
                    // broadcast and the page exit below, not only the dialog.
                    if (ContextUtil.isActivityDestroyed(mContext)) {
                        return;
                    }
                    successDialog.show();
                    // The timer only closes the success dialog 3500 ms later on the main thread,
                    // checking the activity again first; the rest of this case runs immediately
                    // without waiting for it.
                    io.reactivex.Observable
                            .timer(3500L, TimeUnit.MILLISECONDS)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    if (ContextUtil.isActivityDestroyed(mContext)) {
                                        return;
                                    }
                                    successDialog.dismiss();
                                }
                            });

                    CloudService cloudService = (CloudService) message.obj;
                    PubDef.CountyInfo countyBean = new PubDef.CountyInfo();
                    // regionCodeBuf is the buffer handed to addNewCloudQuery in submitCloudQuery.
                    // A failed county lookup leaves regionName as it was, but regionCode is still
                    // copied on the next line.
                    boolean result = UserDbManager.getInstance(mContext).getCountyNameByCode(regionCodeBuf.toString(), countyBean, errorMsg);
                    if (result) {
                        cloudService.regionName = countyBean.name;
                    }
                    cloudService.regionCode = regionCodeBuf.toString();
                    // State 0 is the same value submitCloudQuery sets before saveCloudService. A
                    // failed insert is only toasted: the broadcast is still sent and the screen
                    // still closes.
                    cloudService.state = 0;
                    if (!CloudDbManager.getInstance(mContext).addCloudService(cloudService, errorMsg)) {
                        ToastUtil.showMsg(mContext, "将新增云查询写入数据库失败！---" + errorMsg);
                    }

                    // 发送新增云查询广播
                    LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent("basic.cloud.add"));
                    // backBtnClick destroys the layers and leaves the page, so it has to follow
                    // every use of this screen's state above.
                    backBtnClick();
                    break;
            }
        }
    };
    /**
     * Both come from MainActivity once, in the constructor; projection converts between the WGS84
     * positions kept in vertices and the projected positions the vector elements are built with.
     */
    private final MapView mapView;
    private final Projection projection;
    /**
     * Receives single taps forwarded by the MapEventListener set in initLayer. Its click listener
     * is addVertex while drawing and a no-op in adjust mode, which is how taps stop adding
     * vertices during adjustment.
     */
    private NewPolygonOverlay polygonOverlay = null;
    /**
     * pointDataSource holds vertex Points, lineSource holds edge Lines with their length Texts and
     * the T-number Texts, and markSource holds polygons, area labels and markers; the public
     * layers render these sources.
     */
    public LocalVectorDataSource pointDataSource = null;
    public LocalVectorDataSource lineSource = null;
    private LocalVectorDataSource markSource = null;
    private LocalVectorDataSource labelSource = null;
    public VectorLayer pointLayer = null;
    public VectorLayer lineLayer = null;
    public VectorLayer markLayer = null;
    public VectorLayer textLayer = null;
    /**
     * Parallel state of the polygon being drawn: vertices, vertexPoints and vertexLabels have one
     * entry per vertex in the same order, while drawLines and areaTexts hold one edge per
     * consecutive pair and, from three vertices on, the closing edge as their last entry.
     * addVertex, undoLastDraw and nudgeSelected all keep that order.
     */
    private ArrayList<MapPos> vertices = null;
    private ArrayList<Line> drawLines = null;
    private ArrayList<Text> areaTexts = null;
    private ArrayList<Text> vertexLabels = null;
    private ArrayList<Point> vertexPoints = null;
    /**
     * Polygon and area label of the current drawing, replaced each time it is redrawn;
     * centerMarker is the star placed by detectWorkAreaAtFocus in step 1.
     */
    private Polygon areaPolygon = null;
    private Text areaLabel = null;
    private Marker centerMarker = null;
    private TextStyle textStyle;
    private PolygonStyle polygonStyle;
    private LineStyle lineStyle;
    /**
     * Styles built by initStyles: pointStyle for ordinary vertices, endPointStyle for the newest
     * vertex, selectedPointStyle for the vertex picked in adjust mode.
     */
    private PointStyle pointStyle;
    private PointStyle selectedPointStyle;
    private PointStyle endPointStyle;
    /**
     * Index of the selected vertex, -1 when none; it indexes vertices when drawType is 112 and the
     * positions of labelMap.get(currentGroupKey) when drawType is 111.
     */
    private int selectedIndex = -1;
    /**
     * Holds the map zoom saved by hiddenLayout; showLayoutFromStack restores it together with
     * lastPos, the focus position saved at the same moment.
     */
    private float lastAreaValue;
    private MapPos lastTouchPos = null;
    private MapPos lastPos;
    /**
     * WGS84 position of the selected vertex. nudgeSelected moves from it and updates it only when
     * the moved polygon is valid, so a rejected move can be put back; the restore code rebuilds
     * the normal-style Point from it.
     */
    private MapPos lastPos2;
    /**
     * Written by the Observable body in submitCloudQuery after each add request and read by
     * resultHandler, so it reflects the last request made.
     */
    private boolean addSuccess = false;
    private boolean readOnly;
    private ImageView backBtn;
    private View backButton;
    ImageView cameraIcon;
    private View drawBtn;
    private View confirmButton;
    private View adjustBtn;
    private Button finishButton;
    private View coordPanel;
    private ImageView exitAdjustBtn;
    private Button btnRight;
    private Button btnLeft;
    private LinearLayout bottomBar;
    private TextView hintText;
    private ImageView arrowIcon;
    private View backStepButton; // the layout's "返回" button, which the sample-point panel also casts to Button
    private ImageView addIcon;
    private ImageView clearIcon;
    private MyLocationOverlay locationOverlay;
    ImageView backIcon;
    private ImageView backIcon2;
    private ImageView drawModeBtn;
    private ImageView closePanelBtn;
    private View coordinateView;

    private Point selectedPoint = null;
    /**
     * labelMap key of the group owning the selected vertex; only meaningful while drawType is 111.
     */
    private String currentGroupKey;
    private EditText coordinateEdit;
    private ImageView centerPointView;
    /**
     * Out-parameter shared by the DAO, database and network calls below, which report failures
     * into it; toasts and logs read it afterwards.
     */
    final StringBuffer errorMsg = new StringBuffer();
    private final StringBuffer regionCodeBuf = new StringBuffer();
    private List<CloudService> cloudServices;
    /**
     * areaBuffer and areaTextBuffer are also handed to addNewCloudQuery: afterwards areaBuffer
     * becomes the service's locationName and areaTextBuffer its new id.
     */
    private final StringBuffer areaBuffer = new StringBuffer();
    ProgressDialog progressDialog;
    private int mapMode;
    private CardView cardView;
    private int drawType = REQUEST_CAPTURE;
    private ViewGroup containerView;
    private final StringBuffer areaTextBuffer = new StringBuffer();
    /**
     * fieldValues caches string values of task fields copied in startEditing or initForTuban;
     * shape and status changes are written both here and into configTask, and
     * configTaskDao.updateData persists configTask keyed by the cached f_id.
     */
    ConfigTaskInfo taskInfo;
    private ConfigTaskTuban configTask;
    ConfigTaskDao2 configTaskDao;
    final Map<String, String> fieldValues = new HashMap<>();
    /**
     * stepCount picks the unit in createAreaText (1 for square meters, any other value for mu);
     * currentStep runs from 1 to maxStep, and updateStepUi lays out steps 1, 2 and 3.
     */
    private int stepCount = 1;
    private int currentStep = 1;
    /**
     * 0 selects photos, stored with f_typetype 202; any other value selects type 203. Set from the
     * measure popup before a capture or viewer launch and read when media come back.
     */
    private int galleryType;
    /**
     * Picks f_shape1 instead of f_shape wherever the plot shape is read or written.
     */
    private boolean useAltShape;
    /**
     * coordBuffer and addressBuffer are filled by checkXzqdmByLocation in detectWorkAreaAtFocus
     * and passed to every refreshLayerDatas call; errorBuffer goes to getVillageCode.
     */
    final StringBuffer coordBuffer = new StringBuffer();
    final StringBuffer addressBuffer = new StringBuffer();
    final StringBuffer errorBuffer = new StringBuffer();
    /**
     * hasIntersection and invalidDrawing are cleared by each addVertex call made in step 2 and set
     * when it refuses a vertex, so the batch input loops in initClick can stop after the first
     * refusal.
     */
    private boolean hasIntersection;
    /**
     * Chooses the step-3 hint in updateStepUi and is handed to the measure popup in setData.
     */
    private boolean isRequesting;
    private TextView tipText;
    private boolean hasChanged;
    private ConfigZjdMeasurePop measurePop;
    private PopupWindow popupWindow;
    /**
     * Registered in initUI through registerSignReceiver and unregistered in destroyLayout.
     */
    private MeasureResultReceiver measureReceiver;
    private boolean isEditing;
    private boolean invalidDrawing;
    /**
     * Set when the user closes the tip card, so leaving adjust mode does not show the card again.
     */
    private boolean cardDismissed;
    private ImageView ivPlotLeft;
    private ImageView ivPlotRight;
    private int maxStep;
    /**
     * Saved polygons keyed by a random UUID; the same key is the ID metadata on each group's
     * delete marker. It is a Hashtable, so iteration, and with it the order of polygons in the
     * saved MultiPolygon, does not follow insertion order.
     */
    private Map<String, PlotAreaRecord> labelMap;
    /**
     * Map tiltability captured in showLayout before refreshMapTilt switches tilting off, and given
     * back in backBtnClick.
     */
    private boolean isReady = false;
    private View contentView;
    private ImageView ivDelete;
    private ImageView backIcon3;
    private ImageView locateIcon;
    private int drawState = 2;

    static {
        // Runs initJoinPoints once when the class loads, so takeMediasJoinPoint exists before any
        // V1 call.
        initJoinPoints();
    }

    /**
     * ctx must be the MainActivity; its map view and projection are read once here and reused for
     * every conversion.
     */
    public ConfigZjdPlotAreaMgr(Context ctx, ViewGroup parent, UiManager mgr) {
        super(ctx, parent, mgr);
        MainActivity mainActivity = ((MainActivity) ctx);
        this.mapView = mainActivity.getMapView();
        this.projection = mainActivity.getBaseProjection2();
    }

    /**
     * Called from initUI, so each inflated layout registers once; destroyLayout unregisters and
     * clears measureReceiver. The receiver forwards com.leader.sign_result broadcasts to
     * measurePop.
     */
    private void registerSignReceiver() {
        measureReceiver = new MeasureResultReceiver();

        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(measureReceiver,
                new IntentFilter("com.leader.sign_result"));
    }

    /**
     * Removes the newest vertex, then redraws from scratch. The vertex goes first so
     * markLastPointAsEnd styles the new last one. Two lines and two length texts are dropped
     * because, with three or more vertices, the last two entries are the newest edge and the
     * closing edge; the closing edge is then re-added for what remains. Example: 4 vertices with
     * edges 1-2, 2-3, 3-4, 1-4 become 1-2, 2-3 plus a new 1-3. With 2 vertices the single edge
     * goes and the second removal finds nothing.
     */
    private void undoLastDraw() {
        if (vertices != null && vertices.size() > 0) {
            vertices.remove(vertices.size() - 1);
        }
        if (vertexPoints != null && vertexPoints.size() > 0) {
            pointDataSource.remove(vertexPoints.get(vertexPoints.size() - 1));
            vertexPoints.remove(vertexPoints.size() - 1);

            markLastPointAsEnd();
        }
        if (vertexLabels != null && vertexLabels.size() > 0) {
            lineSource.remove(vertexLabels.get(vertexLabels.size() - 1));
            vertexLabels.remove(vertexLabels.size() - 1);
        }
        if (drawLines != null && drawLines.size() > 0) {
            lineSource.remove(drawLines.get(drawLines.size() - 1));
            drawLines.remove(drawLines.size() - 1);
        }
        if (drawLines != null && drawLines.size() > 0) {
            lineSource.remove(drawLines.get(drawLines.size() - 1));
            drawLines.remove(drawLines.size() - 1);
        }
        if (areaTexts != null && areaTexts.size() > 0) {
            lineSource.remove(areaTexts.get(areaTexts.size() - 1));
            areaTexts.remove(areaTexts.size() - 1);
        }
        if (areaTexts != null && areaTexts.size() > 0) {
            lineSource.remove(areaTexts.get(areaTexts.size() - 1));
            areaTexts.remove(areaTexts.size() - 1);
        }
        // 重新闭合首尾顶点
        if (vertices != null && vertices.size() > 2) {
            MapPos p1 = vertices.get(0);
            MapPos p2 = vertices.get(vertices.size() - 1);
            Line line = AreaUtil.createLine(projection, p1, p2, lineStyle);
            Text text = createLengthText(p1, p2);
            drawLines.add(line);
            areaTexts.add(text);
        }

        // Clearing all three sources and re-adding everything avoids tracking each stale element;
        // saved groups are redrawn first, and the current polygon and area label only come back
        // when at least three vertices remain.
        markSource.clear();
        lineSource.clear();
        pointDataSource.clear();

        rebuildAllGroups(labelMap);
        for (Point point : vertexPoints) {
            pointDataSource.add(point);
        }

        for (Line item : drawLines) {
            lineSource.add(item);
        }

        for (Text text : areaTexts) {
            lineSource.add(text);
        }

        for (Text text : vertexLabels) {
            lineSource.add(text);
        }

        if (vertices.size() >= 3) {
            areaPolygon = AreaUtil.createPolygon(projection, vertices, polygonStyle);
            if (areaPolygon != null) {
                markSource.add(areaPolygon);
            }
            addAreaText();
        }
    }

    /**
     * Blanks f_requestid on configTask and writes the whole record, so shape values already set on
     * configTask are saved too; the detail host is cleared even when the write fails, which is
     * only logged.
     */
    private void resetRequestId(ConfigTaskTuban task) {
        task.setFieldValue("f_requestid", "");
        boolean result = configTaskDao.updateData(task, " f_id = ?", new String[]{fieldValues.get("f_id")});
        ConfigTaskDetailHost.of(mUiMgr, taskInfo).setRequestId("");
        if (!result) {
            LogUtil2.d("haha", "accept: " + errorMsg);
        }
    }

    /**
     * Moves the current drawing into labelMap under a new UUID and empties the current lists, so
     * the next taps start a fresh polygon. Callers run validatePolygon first, so at least three
     * vertices exist. Positions are copied into new MapPos objects, the element lists are shallow
     * copies, and buildCenterMarker runs before vertices is cleared because it averages them. The
     * marker carries the UUID as ID metadata, which ElementListener uses to delete the group when
     * it is tapped.
     */
    private void saveCurrentPlot() {
        List<MapPos> vertexList = new ArrayList<>();
        for (MapPos pos : this.vertices) {
            vertexList.add(new MapPos(pos.getX(), pos.getY()));
        }
        Polygon polygon = AreaUtil.createPolygon(this.projection, vertexList, this.polygonStyle);
        if (this.labelMap == null) {
            this.labelMap = new Hashtable<>();
        }

        List<com.garralin.mobile.vectorelements.Line> lineList = new ArrayList<>();
        for (com.garralin.mobile.vectorelements.Line line : this.drawLines) {
            lineList.add(line);
        }
        List<Text> textList = new ArrayList<>();
        for (Text line : this.areaTexts) {
            textList.add(line);
        }
        List<Point> pointList = new ArrayList<>();
        for (Point line : this.vertexPoints) {
            pointList.add(line);
        }

        Text areaLabel = createAreaText(vertexList);

        String groupId = UUID.randomUUID().toString();

        Marker centerMarker = buildCenterMarker();
        centerMarker.setMetaDataElement("ID", new Variant(groupId));

        PlotAreaRecord areaLabelEntry = new PlotAreaRecord(
                groupId,
                polygon,
                lineList,
                textList,
                pointList,
                areaLabel,
                vertexList,
                centerMarker
        );
        // After the sources are cleared, rebuildAllGroups redraws every group, replacing the
        // polygon, label, lines and points stored just above with freshly built ones.
        this.labelMap.put(groupId, areaLabelEntry);

        markSource.clear();
        pointDataSource.clear();
        lineSource.clear();

        vertices.clear();
        vertexPoints.clear();
        drawLines.clear();
        areaTexts.clear();
        vertexLabels.clear();
        rebuildAllGroups(this.labelMap);
    }

    /**
     * Stores the drawn polygon as WKT and leaves the screen; checkAndSavePlot is the caller. The
     * empty list it passes in center-point mode returns at once. The ring repeats the first
     * coordinate at the end because a JTS LinearRing must be closed, so three vertices give four
     * coordinates.
     */
    private void saveAreaGeometry(List<MapPos> vertexList) {
        Spatialcalculate.toAreaMapPos(vertexList);
        if (vertexList.size() == 0) {
            return;
        }
        Coordinate[] coords = new Coordinate[vertexList.size() + 1];
        for (int i = 0; i < vertexList.size(); i++) {
            coords[i] = new Coordinate(vertexList.get(i).getX(), vertexList.get(i).getY());
        }
        coords[vertexList.size()] = coords[0];
        GeometryFactory geometryFactory = new GeometryFactory();
        LinearRing linearRing = geometryFactory.createLinearRing(coords);
        Geometry geometry = geometryFactory.createPolygon(linearRing, null);

        // With useAltShape only the cache and the detail host change; otherwise the record is
        // written by f_id first, and a failed write toasts and keeps the user on this screen.
        if (this.useAltShape) {
            this.fieldValues.put("f_shape1", geometry.toText());
        } else {
            this.fieldValues.put("f_shape", geometry.toText());
        }
        this.configTask.setFieldValue(this.useAltShape ? "f_shape1" : "f_shape", geometry.toText());
        if (this.useAltShape) {
            ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(geometry.toText(), this.coordBuffer.toString(), this.addressBuffer.toString(), "");
            ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(true);
        } else {
            boolean result = this.configTaskDao.updateData(this.configTask, " f_id = ?", new String[]{this.fieldValues.get("f_id")});
            if (!result) {
                ToastUtil.showMsg(this.mContext, "地块范围保存失败" + this.errorMsg.toString());
                return;
            }
            ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(geometry.toText(), this.coordBuffer.toString(), this.addressBuffer.toString(), "");
            ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(true);
        }
        this.backBtnClick();

    }

    /**
     * Combines the current drawing and every saved group into one WKT value in two coordinate
     * versions, then decides the next step. g_2000 comes from positions as drawn and g_4490 from
     * positions run through CoordinateConverter; JTS toString yields WKT. Current plus groups
     * gives a MultiPolygon with the current polygon last; current alone gives a Polygon; no
     * current drawing and one group gives that group's Polygon; no current drawing and several
     * groups gives a MultiPolygon. Example: two saved groups plus a drawn triangle produce a
     * MultiPolygon of three.
     */
    void saveShapeGeometries(List<MapPos> vertexList) {
        String g_2000;
        String g_4490;
        GeometryFactory geometryFactory = new GeometryFactory();

        int ii = 0;
        if (vertexList.size() != 0) {// 画某个多边形的情况
            // Each plot is built twice: the g_2000 set from the positions as drawn and the g_4490
            // set from positions run through CoordinateConverter, in the direction
            // AppConfig.convertCoordinates selects.
            com.vividsolutions.jts.geom.Polygon currentGeometry = createPolygonGeometry(vertexList);

            List<MapPos> configVertexList = new ArrayList<>();
            if (AppConfig.convertCoordinates) {
                for (MapPos pos : vertexList) {
                    configVertexList.add(CoordinateConverter.convert(pos));
                }
            } else {
                for (MapPos pos : vertexList) {
                    configVertexList.add(CoordinateConverter.convertBack(pos));
                }
            }

            com.vividsolutions.jts.geom.Polygon configGeometry = createPolygonGeometry(configVertexList);


            // The arrays get one spare slot for the current polygon; ii fills group slots 0 to n-1
            // and is left at n, the slot written after the loop.
            if (this.labelMap != null && this.labelMap.size() != 0) {
                com.vividsolutions.jts.geom.Polygon[] polygons_2000 = new com.vividsolutions.jts.geom.Polygon[this.labelMap.size() + 1];
                com.vividsolutions.jts.geom.Polygon[] polygons_4490 = new com.vividsolutions.jts.geom.Polygon[this.labelMap.size() + 1];
                for (String key : this.labelMap.keySet()) {
                    PlotAreaRecord item = this.labelMap.get(key);
                    com.vividsolutions.jts.geom.Polygon polygon_2000 = createPolygonGeometry(item.getPositions());
                    polygons_2000[ii] = polygon_2000;

                    List<MapPos> retain_vertexList = new ArrayList<>();
                    if (AppConfig.convertCoordinates) {
                        for (MapPos pos : item.getPositions()) {
                            retain_vertexList.add(CoordinateConverter.convert(pos));
                        }
                    } else {
                        for (MapPos pos : item.getPositions()) {
                            retain_vertexList.add(CoordinateConverter.convertBack(pos));
                        }
                    }

                    com.vividsolutions.jts.geom.Polygon polygon_4490 = createPolygonGeometry(retain_vertexList);
                    polygons_4490[ii] = polygon_4490;
                    ii++;
                }

                polygons_2000[ii] = currentGeometry;
                MultiPolygon multiPolygon_2000 = geometryFactory.createMultiPolygon(polygons_2000);
                g_2000 = multiPolygon_2000.toString();

                polygons_4490[ii] = configGeometry;
                MultiPolygon multiPolygon_4490 = geometryFactory.createMultiPolygon(polygons_4490);
                g_4490 = multiPolygon_4490.toString();
            } else {
                g_2000 = currentGeometry.toString();
                g_4490 = configGeometry.toString();
            }
        } else {
            // Reached when every polygon was saved as a group and the current drawing is empty;
            // one group is stored as a plain Polygon rather than a one-member MultiPolygon.
            if (this.labelMap.size() == 1) {
                g_2000 = null;
                g_4490 = null;
                for (String key : this.labelMap.keySet()) {
                    PlotAreaRecord item = this.labelMap.get(key);
                    com.vividsolutions.jts.geom.Polygon polygon_2000 = createPolygonGeometry(item.getPositions());
                    g_2000 = polygon_2000.toString();

                    List<MapPos> retain_vertexList = new ArrayList<>();
                    if (AppConfig.convertCoordinates) {
                        for (MapPos pos : item.getPositions()) {
                            retain_vertexList.add(CoordinateConverter.convert(pos));
                        }
                    } else {
                        for (MapPos pos : item.getPositions()) {
                            retain_vertexList.add(CoordinateConverter.convertBack(pos));
                        }
                    }

                    com.vividsolutions.jts.geom.Polygon polygon_4490 = createPolygonGeometry(retain_vertexList);
                    g_4490 = polygon_4490.toString();
                }

            } else {
                com.vividsolutions.jts.geom.Polygon[] polygons_2000 = new com.vividsolutions.jts.geom.Polygon[this.labelMap.size()];
                com.vividsolutions.jts.geom.Polygon[] polygons_4490 = new com.vividsolutions.jts.geom.Polygon[this.labelMap.size()];
                for (String key : this.labelMap.keySet()) {
                    PlotAreaRecord item = this.labelMap.get(key);
                    com.vividsolutions.jts.geom.Polygon polygon_2000 = createPolygonGeometry(item.getPositions());
                    polygons_2000[ii] = polygon_2000;

                    List<MapPos> retain_vertexList = new ArrayList<>();
                    if (AppConfig.convertCoordinates) {
                        for (MapPos pos : item.getPositions()) {
                            retain_vertexList.add(CoordinateConverter.convert(pos));
                        }
                    } else {
                        for (MapPos pos : item.getPositions()) {
                            retain_vertexList.add(CoordinateConverter.convertBack(pos));
                        }
                    }

                    com.vividsolutions.jts.geom.Polygon polygon_4490 = createPolygonGeometry(retain_vertexList);
                    polygons_4490[ii] = polygon_4490;
                    ii++;
                }

                MultiPolygon multiPolygon_2000 = geometryFactory.createMultiPolygon(polygons_2000);
                g_2000 = multiPolygon_2000.toString();

                MultiPolygon multiPolygon_4490 = geometryFactory.createMultiPolygon(polygons_4490);
                g_4490 = multiPolygon_4490.toString();
            }
        }
        // With convertCoordinates the converted version becomes the task shape and the as-drawn
        // version goes to f_shape_g; without it the roles swap. Under useAltShape the cache gets
        // both keys but configTask only f_shape1. The adjust button later reads f_shape_g back
        // without converting.
        if (AppConfig.convertCoordinates) {
            this.configTask.setFieldValue("f_shape_g", g_2000);
            if (this.useAltShape) {
                this.fieldValues.put("f_shape1", g_4490);
                this.fieldValues.put("f_shape", g_4490);
                this.configTask.setFieldValue("f_shape1", g_4490);
            } else {
                this.fieldValues.put("f_shape", g_4490);
                this.configTask.setFieldValue("f_shape", g_4490);
            }
        } else {
            this.configTask.setFieldValue("f_shape_g", g_4490);
            if (this.useAltShape) {
                this.fieldValues.put("f_shape1", g_2000);
                this.fieldValues.put("f_shape", g_2000);
                this.configTask.setFieldValue("f_shape1", g_2000);
            } else {
                this.fieldValues.put("f_shape", g_2000);
                this.configTask.setFieldValue("f_shape", g_2000);
            }
        }

        // Online and connected, the success and failure callbacks of sendShapeToCloud persist the
        // shape; otherwise resetRequestId's updateData saves the shapes just set on configTask,
        // and the step advances or the screen finishes.
        if ((mApp.isOnlineLogin() && NetworkUtil2.isConnected(mContext))) {
            sendShapeToCloud();
        } else {
            resetRequestId(this.configTask);
            if (this.currentStep == this.maxStep) {
                saveResult();
            } else {
                currentStep++;
                updateStepUi();
            }
        }
    }

    /**
     * REQUESTCODE defaults to -1 when absent, and such broadcasts are dropped, as are any arriving
     * before measurePop exists; sign holds the path passed to setSignImage.
     */
    class MeasureResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int requestCode = intent.getIntExtra("REQUESTCODE", -1);
                String path = intent.getStringExtra("sign");

                if (requestCode != -1 && measurePop != null) {
                    measurePop.setSignImage(requestCode, path);
                }
            }
        }}

    /**
     * 2 is polygon drawing by tapping, 1 is center-point mode set by setModeAndLocate, in which
     * detectWorkAreaOfPolygon builds a circle around the map focus instead of using vertices.
     */
    private int drawMode = 2;
    public VectorLayer vectorLayer = null;


    /**
     * 填充宗地形状信息
     */
    private void fillKzInfo() {
        boolean hasKzInfo = false;
        String jsonKz = fieldValues.get("f_zdkzxx");
        jsonKz = NumberUtils.replace(jsonKz, "null", "");
        if (!TextUtils.isEmpty(jsonKz)) {
            try {
                KZInfoBean kzInfoBean = JSON.parseObject(jsonKz, KZInfoBean.class);
                if (kzInfoBean != null && (!TextUtils.isEmpty(kzInfoBean.getMj()) || !TextUtils.isEmpty(kzInfoBean.getGs()) || CollectionUtils2.isNotEmpty(kzInfoBean.getBeen()))) {
                    hasKzInfo = true;
                }
            } catch (Exception e) {
                // 无法解析时按无信息处理，重新计算
            }

        }


        if (!hasKzInfo) {
            String shape = useAltShape ? fieldValues.get("f_shape1") : fieldValues.get("f_shape");
            if (!TextUtils.isEmpty(shape)) {

                DecimalFormat format = new DecimalFormat("##0.00");
                ArrayList<GeoPoint> points = AreaUtil.shapeToPoints(shape);
                if (CollectionUtils2.isNotEmpty(points)) {
                    KZInfoBean kzInfoBean = new KZInfoBean();
                    // Area is formatted to two decimals with ##0.00; the vertex count is size − 1
                    // because the loop below treats the last point as the repeat of the first.
                    kzInfoBean.setMj(format.format(Spatialcalculate.toArea(points)));
                    kzInfoBean.setGs(String.valueOf(points.size() - 1));

                    List<JZDMeasuerBean> list = new ArrayList<>();
                    // Edge i runs from point i to i+1 and is named after 1-based vertex numbers,
                    // with the closing edge pointing back to T1. Example: a ring of 5 points (4
                    // vertices) gives T1T2, T2T3, T3T4, and at i = 3 nextIndex 5 equals the size,
                    // becomes 1 and gives T4T1.
                    for (int i = 0; i < points.size() - 1; i++) {
                        JZDMeasuerBean bean = new JZDMeasuerBean();
                        int nextIndex = i + 2;
                        if (nextIndex == points.size()) {
                            nextIndex = 1;
                        }
                        bean.setName("T" + (i + 1) + "T" + nextIndex + "(米):");
                        String length = format.format(GeoPointUtils.getDistance(points.get(i), points.get(i + 1)));
                        // The length is rounded through the two-decimal text and parsed back, with
                        // 0.0 as the fallback.
                        bean.setLength(NumberUtils.parseDouble(length, 0.0));
                        list.add(bean);
                    }
                    kzInfoBean.setBeen(list);
                    //更新属性表
                    String kzInfo = JSON.toJSONString(kzInfoBean);
                    // The cache is updated only when setFieldValue accepts the value, keeping
                    // fieldValues and configTask in step; nothing is written to the database here.
                    if (!TextUtils.isEmpty(kzInfo) && configTask != null && configTask.setFieldValue("f_zdkzxx", kzInfo)) {
                        fieldValues.put("f_zdkzxx", kzInfo);
                    }
                }
            }
        }

    }


    /**
     * 推送到云端
     */
    private void sendShapeToCloud() {
        String shape = useAltShape ? fieldValues.get("f_shape1") : fieldValues.get("f_shape");
        CloudSendUtil.sendGeometryQueryWithOptions((Activity) mContext, shape, false, new CloudSendUtil.OnSendCloudListener() {
            @Override
            public void afterSendSuccess(String requestId) {
                // Only status 4 is moved to 5; the cache holds strings, so the test compares with
                // the text "4", while configTask receives the int.
                configTask.setFieldValue("f_requestid", requestId);
                //更新图斑状态
                if (String.valueOf(4).equals(fieldValues.get("f_status"))) {
                    fieldValues.put("f_status", String.valueOf(5));
                    configTask.setFieldValue("f_status", 5);
                }

                if (!configTaskDao.updateData(configTask, " f_id =? ", new String[]{fieldValues.get("f_id")})) {
                    LogUtil2.d("haha", "accept: " + String.valueOf(errorMsg));
                }
                //刷新View
                ConfigTaskDetailHost.of(mUiMgr, taskInfo).setRequestId(requestId);

                //步数
                if (currentStep == maxStep) {
                    // After advancing, submitPlot refreshes the detail host with the shape while
                    // staying on this screen, unlike saveResult, which leaves.
                    saveResult();
                } else {
                    currentStep++;
                    //更新Step显示
                    updateStepUi();
                    submitPlot();
                }
            }

            @Override
            public void showSendingView() {
                // The dialog is created lazily and shared with submitCloudQuery and the work-area
                // checks; hideSendingView relies on this callback having created it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(mContext);
                }
                progressDialog.setTitle("请稍后...");
                if (ContextUtil.isActivityFinished(mContext)) {
                    return;
                }
                progressDialog.show();
            }

            @Override
            public void hideSendingView() {
                if (ContextUtil.isActivityFinished(mContext)) {
                    return;
                }
                progressDialog.dismiss();
            }


            @Override
            public void afterFail( boolean isSendSuccess) {
                //重置任务状态
                resetRequestId(configTask);
                if (isSendSuccess) {
                    //步数
                    if (currentStep == maxStep) {
                        saveResult();
                    } else {
                        currentStep++;
                        //更新Step显示
                        updateStepUi();
                        submitPlot();
                    }
                }
            }

            @Override
            public void noNetOrOffline() {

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

        //判断网络是否可用
        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        //获取有效的云查询节点，基础分析选中且不可变更，其余未选中且可变更
        List<CloudTag> cloudTreeData = CloudAnalyseTextFormatter.filterCloudTags(mApp.getCloudNodeList());
        if (cloudTreeData != null) {
            for (CloudTag cloudTag : cloudTreeData) {
                if (cloudTag.getTag().contains("基础")) {
                    cloudTag.setSel(true); //设置为选中
                    cloudTag.setCanChangeSel(false); //设置为不能变更状态
                } else {
                    cloudTag.setSel(false); //设置为未选中
                    cloudTag.setCanChangeSel(true); //设置为可变更状态
                }
            }
        }

        //根据节点生成云查询服务
        cloudServices = CloudAnalyseTextFormatter.getCloudServices(cloudTreeData);

        if (CollectionUtils2.isEmpty(cloudServices)) {
            ToastUtil.showMsg(mContext, mContext.getResources().getString(R.string.no_cloud_query_item_tips));
            //重置图斑状态
            resetRequestId(configTask);
            return;
        }

        final String shape = useAltShape ? fieldValues.get("f_shape1") : fieldValues.get("f_shape");
        com.vividsolutions.jts.geom.Geometry geom;

        WKTReader wktReader = new WKTReader();
        WKBWriter wkbw = new WKBWriter();
        String wktStr;
        byte[] nativeGeom;
        // The stored shape goes through WktUtils to WKT, then to a JTS geometry and to WKB bytes;
        // a parse failure toasts and returns before the progress dialog appears.
        try {
            String wkt = WktUtils.shapeToWkt(shape);
            wktStr = wkt;
            geom = wktReader.read(wkt);
            nativeGeom = wkbw.write(geom);
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtil.showMsg(mContext, "获取多边形信息失败：" + e.getMessage());
            return;
        }

        if (geom == null) {
            ToastUtil.showMsg(mContext, "获取多边形失败");
            return;
        }

        ArrayList<GeoPoint> shapePoints = AreaUtil.geometryToPoints(geom);
        //3、获取中心点
        double cenlat = 0;
        double cenlon = 0;
        if (shapePoints != null && shapePoints.size() != 0) {
            long sumLat = 0;
            long sumLon = 0;
            for (GeoPoint shapePoint : shapePoints) {
                sumLat += shapePoint.mLat;
                sumLon += shapePoint.mLon;
            }

            cenlat = sumLat / shapePoints.size() / 1E6;
            cenlon = sumLon / shapePoints.size() / 1E6;
        }

        //4、计算面积
        BigDecimal mj;
        // Area in mu: the WKT area divided by 666.66, rounded half up to two places; 1000 m² gives
        // about 1.500015, stored as 1.50.
        mj = BigDecimal.valueOf(AreaUtil.getWktArea(wktStr) / 666.66).setScale(2, BigDecimal.ROUND_HALF_UP);

        String requestId = UUID.randomUUID().toString();
        String requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
        for (CloudService cloudService : cloudServices) {
            cloudService.id = UUID.randomUUID().toString();
            cloudService.requestId = requestId;
            cloudService.bh = "";

            // Tablets ask for 530 × 426 pictures; other devices keep whatever size
            // getCloudServices set.
            if (DeviceUtil.isTablet(mContext)) {
                cloudService.picWidth = 530;
                cloudService.picHeight = 426;
            }
            cloudService.type = 2;
            cloudService.isCoorTrans = 0;

            cloudService.wkt = geom.toText();
            cloudService.shape = nativeGeom;
            cloudService.mj = mj.doubleValue(); //面积
            // Radius of the circle with the same area, computed from mj in mu: mj 2.00 gives
            // √(2/π) ≈ 0.80.
            cloudService.radius = (float) Math.sqrt((cloudService.mj / Math.PI)); //等面积圆半径
            cloudService.centerLat = cenlat;
            cloudService.centerLon = cenlon;
            cloudService.requestTime = requestTime;
            cloudService.mod = CloudMod.Gallery.getValue();
            cloudService.typeMark = 0;
        }

        //给configtask附上requestid
        List<TaskField> taskFields = configTask.getTaskFields();
        // The new requestId is written straight onto the f_requestid TaskField;
        // configTaskDao.updateData in the success and failure consumers persists it with the rest
        // of the record.
        for (TaskField taskField : taskFields) {
            if ("f_requestid".equals(taskField.f_fieldname)) {
                taskField.setValue(requestId);
                break;
            }
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setTitle("请稍后...");
        if (ContextUtil.isActivityFinished(mContext)) {
            return;
        }
        progressDialog.show();
        // The Observable body makes the add request and local database calls for every service;
        // RxJavaUtil.transformerToMain carries the result to the consumers below, which dismiss
        // the dialog and continue the step flow.
        Observable.create(new ObservableOnSubscribe<List<CloudService>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CloudService>> emitter) throws Exception {
                boolean isSuccess = true;
                for (CloudService cloudService : cloudServices) {
                    //构造填充属性
                    String jsonFillContent;
                    jsonFillContent = CloudAnalyseTextFormatter.getFillContent(cloudService);
                    //新增云查询请求
                    addSuccess = CloudQueryInterface.getInstance(mContext)
                            .addNewCloudQuery(cloudService.id, cloudService.nodeId, cloudService.requestId, cloudService.tag, cloudService.typeMark, cloudService.bh, jsonFillContent, cloudService.centerLon, cloudService.centerLat, CloudMod.valueOf(cloudService.mod), regionCodeBuf, areaBuffer, areaTextBuffer, errorMsg);

                    // The first failed add emits onError and stops the loop; services before it
                    // have already been added remotely. isSuccess keeps onNext from following
                    // onError.
                    if (!addSuccess) {
                        emitter.onError(new Throwable("新增云查询请求失败：" + String.valueOf(errorMsg)));
                        isSuccess = false;
                        break;
                    }

                    PubDef.CountyInfo outCounty = new PubDef.CountyInfo();
                    //获取区域名称
                    if (UserDbManager.getInstance(mContext).getCountyNameByCode(regionCodeBuf.toString(), outCounty, errorMsg)) {
                        cloudService.regionName = outCounty.name;
                    }

                    //更新地理位置
                    cloudService.regionCode = regionCodeBuf.toString();
                    // Before the id is replaced with the one returned in areaTextBuffer, any
                    // stored record under the old local id is deleted, so saveCloudService in
                    // onNext stores each service under the returned id with state 0.
                    cloudService.locationName = areaBuffer.toString();

                    //判断要上传的队列中是否存在之前的未成功地图列表查询
                    if (CloudDbManager.getInstance(mContext).hasCloudService(cloudService.id, errorMsg)) {
                        //先删除该条记录
                        CloudDbManager.getInstance(mContext).deleteCloudService(cloudService.id, errorMsg);
                    }
                    //使用请求返回的id
                    cloudService.id = areaTextBuffer.toString();
                }
                if (isSuccess) {
                    emitter.onNext(cloudServices);
                    emitter.onComplete();
                }


            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<List<CloudService>>() {
            @Override
            public void accept(List<CloudService> cloudServices) throws Exception {
                for (CloudService cloudService : cloudServices) {
                    //更新数据库记录
                    cloudService.state = 0;
                    CloudDbManager.getInstance(mContext).saveCloudService(cloudService, errorMsg);
                }
                progressDialog.dismiss();
                //更新图斑状态
                if (String.valueOf(4).equals(fieldValues.get("f_status"))) {
                    // Same status rule as sendShapeToCloud: only 4 becomes 5.
                    fieldValues.put("f_status", String.valueOf(5));
                    configTask.setFieldValue("f_status", 5);
                }

                if (!configTaskDao.updateData(configTask, " f_id =? ", new String[]{fieldValues.get("f_id")})) {
                    LogUtil2.d("haha", "accept: " + String.valueOf(errorMsg));
                }
                ConfigTaskDetailHost.of(mUiMgr, taskInfo).setRequestId(requestId);
                //步数
                if (currentStep == maxStep) {
                    saveResult();
                } else {
                    currentStep++;
                    //更新Step显示
                    updateStepUi();
                    submitPlot();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.dismiss();
                // A message mentioning the cloud-query permission scope gets a centered toast
                // (gravity 17 is Gravity.CENTER); other errors show their own text.
                if (throwable.getMessage().contains("云查询权限范围")) {
                    ToastUtil.showMsgWithGravity(mContext, "请在您所在的辖区权限范围内操作", 17);
                } else {
                    ToastUtil.showMsgLong(mContext, throwable.getMessage());
                }
                //重置图斑状态
                resetRequestId(configTask);
                //步数
                if (currentStep == maxStep) {
                    // Failure still advances the step or finishes, exactly as success does, after
                    // the request id is blanked.
                    saveResult();
                } else {
                    currentStep++;
                    //更新Step显示
                    updateStepUi();
                    submitPlot();
                }

            }
        });


    }

    /**
     * 切换绘制模式，模式为1时显示中心点并定位到当前位置
     */
    private void setModeAndLocate(final int mode) {
        drawMode = mode;

        if (mode == 1) {
            bottomBar.setVisibility(View.GONE);

            adjustBtn.setVisibility(View.GONE);
            centerPointView.setVisibility(View.VISIBLE);

            // 查询定位点
            GeoPoint point;
            if (locationOverlay == null) {
                locationOverlay = mApp.getMyLocationOverlay();
            }

            point = locationOverlay == null ? null : locationOverlay.getPoint();
            if (point == null || point.getLatitudeE6() == 0 || point.getLongitudeE6() == 0) {
                if (mApp.getMyAccount() != null && mApp.getMyAccount().dCenterLon > 0 && mApp.getMyAccount().dCenterLat > 0) {
                    point = new GeoPoint((int) (mApp.getMyAccount().dCenterLat * 1E6), (int) (mApp.getMyAccount().dCenterLon * 1E6));

                    if (AppConfig.convertCoordinates) {
                        point = CoordinateConverter.convert(point);
                    }
                } else {
                    return;
                }
            } else {
                if (System.currentTimeMillis() - locationOverlay.getLocationTime() > 1 * 60 * 1000) {
                    ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
                }
                if (AppConfig.convertCoordinates) {
                    point = CoordinateConverter.convert(point);//位置纠偏
                }
            }
            ((MainActivity) mContext).getMapView().setFocusPos(AreaUtil.toMapPos(projection, point), 0.5f);
        }
    }
    private int areaUnit = 1;//面积单位，1为平方米，其余为亩

    /**
     * Callbacks of showAreaTipDialog: onOk saves the shape anyway, onReWrite lets the caller
     * redraw; checkAndSavePlot wires onReWrite to cameraIcon, whose click clears the drawing.
     */
    public interface onCheckListener {
        void onOk();
        void onReWrite();}

    //测亩测厘pop
    private void showMeasurePop() {
        fillKzInfo();
        if (measurePop == null) {
            measurePop = new ConfigZjdMeasurePop(mContext, containerView, 1);
        }
        measurePop.setData(configTask, isRequesting, true, configTaskDao);
        measurePop.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);
        measurePop.setPopListener(new ConfigZjdMeasurePop.OnPopListener() {
            @Override
            public void onGetSign(String path, String file) {

            }

            @Override
            public void onGetSignFile(String content, String path) {
            }

            @Override
            public void onSave() {
                if (measurePop != null) {
                    measurePop.dismiss();
                    ToastUtil.showMsg(mContext, "保存成功!");
                }
                saveResult();
            }

            // div 0 asks for photos and any other value for type 203; V1 checks camera and
            // location permissions before the picture source dialog opens.
            @Override
            public void onSelectScan(int div) {
                galleryType = div;
                if (galleryType == 0) {
                    V1(202);
                } else {
                    V1(203);
                }
            }

            @Override
            public void onShowImgs(List<Media> medias, int index, int type, boolean readOnly) {
                galleryType = type;
                // galleryType is remembered so media coming back from the viewer, started with
                // request code 1113, land in the right list.
                MediaPicViewActivity.start((MainActivity) mContext, index, false, medias, true, galleryType, 1113);
            }
        });
        // Dismissing the popup, including the dismiss inside onSave, steps back one step; onSave
        // then calls saveResult, which leaves the screen anyway.
        measurePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                --currentStep;
                updateStepUi();
            }
        });
    }

    private void showLayerSwitchPop(View source) {
        LayerSwithUtil.showLayerSwithPop(mUiMgr, ((MainActivity) mContext).getMapType());
    }

    /**
     * 录入坐标
     */
    private void showCoordinateInput(View source) {
        if (popupWindow == null) {
            coordinateView = LayoutInflater.from(mContext).inflate(R.layout.layout_input_coordinate_group, null);

            backButton = coordinateView.findViewById(R.id.back_group);
            confirmButton = coordinateView.findViewById(R.id.title_right_group);
            coordinateEdit = coordinateView.findViewById(R.id.et_group);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (coordinateEdit.getText() != null && !coordinateEdit.getText().toString().trim().equals("")) {
                        List<Double> doubles = new ArrayList<>();
                        String coordinate = coordinateEdit.getText().toString().trim();
                        String regular = "\\d+(\\.\\d+)?";
                        Pattern pattern = Pattern.compile(regular);
                        Matcher matcher = pattern.matcher(coordinate);
                        while (matcher.find()) {
                            doubles.add(Double.parseDouble(matcher.group(0)));
                        }
                        // Every unsigned decimal number in the text is taken in order, whatever
                        // separates them; minus signs are not part of a match. An odd count cannot
                        // form longitude/latitude pairs and is refused.
                        if (doubles.size() == 0 || doubles.size() % 2 == 1) {
                            ToastUtil.showWarning(mContext, "请输入正确的坐标串");
                            return;
                        }
                        // 首尾点相同时去掉闭合点
                        if (doubles.size() > 3 && doubles.get(0).equals(doubles.get(doubles.size() - 2)) && doubles.get(1).equals(doubles.get(doubles.size() - 1))) {
                            // A closing pair equal to the first is dropped: 116.1,39.9 116.2,39.9
                            // 116.2,40.0 116.1,39.9 gives eight numbers, the last two repeat the
                            // first two, and six remain for three vertices.
                            doubles.remove(doubles.size() - 1);
                            doubles.remove(doubles.size() - 1);
                        }
                        List<MapPos> mapPosList = new ArrayList<>();
                        for (int i = 0; i < doubles.size(); i = i + 2) {
                            // Longitude must lie in 70..140 and latitude in 0..60; one pair
                            // outside aborts the whole entry before any vertex is added.
                            if (doubles.get(i) < 70 || doubles.get(i) > 140 || doubles.get(i + 1) < 0 || doubles.get(i + 1) > 60) {
                                ToastUtil.showWarning(mContext, "请输入正确范围的坐标串");
                                return;
                            }
                            mapPosList.add(new MapPos(doubles.get(i), doubles.get(i + 1)));
                        }
                        //判断获取的坐标是否合法
                        if (!GeometryUtil2.isValidCoordinates(mapPosList)) {
                            ToastUtil.showWarning(mContext, "请输入正确的坐标串");
                            return;
                        }
                        // addVertex takes vertices only in step 2 and may refuse ones that overlap
                        // saved groups or break the path, so fewer vertices than entered can
                        // result.
                        for (int i = 0; i < mapPosList.size(); i++) {
                            addVertex(mapPosList.get(i));
                        }
                        fitViewToPoints(vertices);
                        popupWindow.dismiss();
                    } else {
                        ToastUtil.showWarning(mContext, "请输入坐标串");
                    }
                }
            });
            popupWindow = new PopupWindow(coordinateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    coordinateEdit.getText().clear();
                    InputMethodManager systemService = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    systemService.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            InputMethodManager systemService = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            systemService.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                        }
                    }, 333);
                }
            });
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        popupWindow.showAtLocation(source, Gravity.TOP | Gravity.START, 0, 0);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager systemService = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                systemService.showSoftInput(coordinateEdit, 0);
            }
        }, 333);
    }

    private void saveResult() {
        // useAltShape chooses between f_shape1 and f_shape.
        String f_shape = useAltShape ? fieldValues.get("f_shape1") : fieldValues.get("f_shape");
        ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(f_shape, coordBuffer.toString(), addressBuffer.toString(), "");
        // The plot form is refreshed before backBtnClick leaves this screen.
        ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(true);
        backBtnClick();
    }


    //拍摄图片2
    void startSelfCamera(int f_type_type) {
        Intent intent = new Intent(mContext, ConfigTaskSelfCameraActivity.class);
        intent.putExtra("gallery_dir", PathConstants.GALLERY_DIR);
        intent.putExtra("isRecordMode", false);

        intent.putExtra("gallery_id", fieldValues.get("f_id"));
        intent.putExtra("map_type", ((MainActivity) mContext).getMapType());
        intent.putExtra("taskinfo", taskInfo);
        intent.putExtra("drone_num", 0);
        intent.putExtra("request_code", 10003);
        if (f_type_type != 0) {
            intent.putExtra("f_type_type", f_type_type);
        }
        ((MainActivity) mContext).startActivityForResult(intent, 10003);
    }

    /**
     * 校验绘制的图斑数据与拍摄的照片是否合理
     */
    private void checkAndSavePlot() {
        ArrayList<MapPos> mapPosDatas = new ArrayList<>();
        if (drawMode == 2) {
            mapPosDatas = vertices;
            if (mapPosDatas.size() < 3) {//少于三个点
                ToastUtil.showMsg(mContext, "绘制多边形至少需要三个点");
                return;
            }
            if (!GeometryUtil2.isValidPolygon(vertices)) {
                ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                return;
            }
        }
        MapPos wgs84Pos = PointUtil.getCenterPosWgs84(projection, mapPosDatas);
        //照片校验是否合理
        List<Media> medias = configTaskDao.selectMediasByGalleryId(fieldValues.get("f_id"), errorMsg);
        // Only media flagged isPhonePhoto are measured, from the drawing's center to the photo's
        // real position; the first one 1000 m or more away opens the dialog and ends this call,
        // leaving the save to the user's choice. A failed media query toasts errorMsg, but the
        // shape is still saved.
        if (medias != null) {
            if (medias.size() != 0) {
                for (Media media : medias) {//有照片就检测
                    if (media.isPhonePhoto()) {
                        MapPos mapPos = new MapPos(media.getRealLon(), media.getRealLat());
                        float v;
                        v = Spatialcalculate.toMeters(AreaUtil.toGeoPoint(wgs84Pos), AreaUtil.toGeoPoint(mapPos));
                        if (v >= 1000f) {
                            ArrayList<MapPos> finalMapPosDatas = mapPosDatas;
                            showAreaTipDialog(new onCheckListener() {
                                @Override
                                public void onOk() {
                                    saveAreaGeometry(finalMapPosDatas);
                                }

                                @Override
                                public void onReWrite() {
                                    if (cameraIcon != null) {
                                        cameraIcon.callOnClick();
                                    }
                                }
                            });

                            return;
                        }
                    }
                }
            }
        } else {
            ToastUtil.showMsg(mContext, errorMsg.toString());
        }
        saveAreaGeometry(mapPosDatas);
    }

    //拍摄图片1
    private void startCameraX(int f_type_type) {
        Intent intent = new Intent(mContext, CameraXActivity.class);
        intent.putExtra("gallery_dir", PathConstants.GALLERY_DIR);
        intent.putExtra("isRecordMode", false);

        intent.putExtra("gallery_id", fieldValues.get("f_id"));
        intent.putExtra("extra_map_type", ((MainActivity) mContext).getMapType());

        intent.putExtra("taskinfo", taskInfo);
        intent.putExtra("IS_TASK", true);
        intent.putExtra("drone_num", 0);
        intent.putExtra("request_code", 10003);
        if (f_type_type != 0) {
            intent.putExtra("f_type_type", f_type_type);
        }
        intent.putExtra("lanlanix_attach_state", ((MainActivity) mContext).getLanlanixAttachState());
        ((MainActivity) mContext).startActivityForResult(intent, 10003);
    }

    /**
     * 创建中心图标
     *
     * @return
     */
    private Marker buildCenterMarker() {
        double lonMinimum = 0;
        double latMinimum = 0;
        for (MapPos pos : vertices) {
            lonMinimum += pos.getX();
            latMinimum += pos.getY();
        }
        //创建标记样式构建器
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(AppConfig.getBitmap(mContext, R.drawable.close_multi_icon));
        markerStyleBuilder.setScaleWithDPI(true);
        markerStyleBuilder.setSize(20f);
        MapPos mapPos = AreaUtil.fromWgs84(projection, new MapPos(lonMinimum / vertices.size(), (latMinimum + 0.000001) / vertices.size()));
        MarkerStyle markerStyle = markerStyleBuilder.buildStyle();
        Marker marker = new Marker(mapPos, markerStyle);
        return marker;
    }

    /**
     * 创建绘制文本
     */
    private void addAreaText() {
        double lonMinimum = 0, latMinimum = 0;
        for (MapPos pos : vertices) {
            lonMinimum += pos.getX();
            latMinimum += pos.getY();
        }
        String textString;
        NumberFormat df = new DecimalFormat("##0.0");
        NumberFormat df1 = new DecimalFormat("##0.00");
        if (areaUnit == 1) {//选择平方米
            double v = Spatialcalculate.toAreaMapPos(vertices);
            textString = df1.format(v) + "平方米";
        } else {
            // 1亩约为666.66平方米
            double mu = Spatialcalculate.toAreaMapPos(vertices) / 666.66;
            textString = df.format(mu) + "亩";
        }
        areaLabel = new Text(AreaUtil.fromWgs84(projection, new MapPos(lonMinimum / vertices.size(), latMinimum / vertices.size())), textStyle, textString);
        markSource.add(areaLabel);
    }

    // 申请相机和定位权限后拍摄照片
    @Permission(requestCode = 122, value = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION})
    private void V1(int typetype) {
        // Builds a join point for the method that initJoinPoints names takeMedias and hands it,
        // with V1's @Permission annotation, to PermissionAspect.aProceedingJoinPoint;
        // takeMediasAroundBody holds the body that opens the picture source dialog. Checked
        // throwables come back out unchecked through rethrow.
        try {
            JoinPoint joinPoint = Factory.makeJP(takeMediasJoinPoint, this, this, Conversions.intObject(typetype));
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, Conversions.intObject(typetype), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ConfigZjdPlotAreaMgr$AjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = takeMediasPermission;
            if (annotation == null) {
                annotation = ConfigZjdPlotAreaMgr.class.getDeclaredMethod("V1", int.class).getAnnotation(Permission.class);
                takeMediasPermission = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Builds the static join-point descriptions once: takeMedias with an int typetype parameter,
     * used by V1, and getAudioPermission.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ConfigZjdPlotAreaMgr.java", ConfigZjdPlotAreaMgr.class);
        takeMediasJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "takeMedias", "com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigZjdPlotAreaMgr", "int", "typetype", "", "void"), 1281);
        audioPermissionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAudioPermission", "com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigZjdPlotAreaMgr", "int", "typetype", "", "void"), 1307);
    }

    /**
     * Take-photo opens CameraX with the media type, choose opens the photo picker, and either
     * closes the dialog; it is not shown while the activity is finishing.
     */
    private void showPicSourceDialog(int f_type_type) {
        QuestionPicSourceDialog picSourceDialog = new QuestionPicSourceDialog(mContext, 0);
        picSourceDialog.setOnPicSourceDialogListener(new QuestionPicSourceDialog.OnPicSourceClickListener() {
            @Override
            public void takepic(int i) {
                startCameraX(f_type_type);
                picSourceDialog.dismiss();
            }

            @Override
            public void choose(int i) {
                openPhotoPicker();
                picSourceDialog.dismiss();
            }
        });
        if (ContextUtil.isFinishing(mContext)) {
            return;
        }
        picSourceDialog.show();
    }

    // 将最后一个顶点恢复为普通样式
    private void restoreLastPointStyle() {
        if (vertexPoints != null && vertexPoints.size() > 0) {
            if (vertices != null && vertices.size() > 0) {
                int index = vertexPoints.size() - 1;
                Point oldPoint = vertexPoints.get(index);
                MapPos mapPos = vertices.get(index);
                Point newPoint = new Point(AreaUtil.fromWgs84(projection, mapPos), pointStyle);
                pointDataSource.remove(oldPoint);
                vertexPoints.remove(index);
                pointDataSource.add(newPoint);
                vertexPoints.add(index, newPoint);
            }
        }
    }

    // 录音、定位权限通过后执行：权限即所需，没有其他动作
    static final void getAudioPermission_aroundBody2(ConfigZjdPlotAreaMgr mgr, int stype, JoinPoint joinPoint) {
    }

    // 权限通过后执行的拍摄逻辑
    static final void takeMediasAroundBody(ConfigZjdPlotAreaMgr mgr, int typetype, JoinPoint joinPoint) {
        mgr.showPicSourceDialog(typetype);
    }

    // 将最后一个顶点设为末点样式
    private void markLastPointAsEnd() {
        // When undoLastDraw or a refused addVertex calls this, vertices has already lost its last
        // entry, so the index still pairs the same vertex in both lists.
        if (vertexPoints != null && vertexPoints.size() > 0) {
            if (vertices != null && vertices.size() > 0) {
                int index = vertexPoints.size() - 1;
                Point oldPoint = vertexPoints.get(index);
                MapPos mapPos = vertices.get(index);
                Point newPoint = new Point(AreaUtil.fromWgs84(projection, mapPos), endPointStyle);
                pointDataSource.remove(oldPoint);
                vertexPoints.remove(index);
                pointDataSource.add(newPoint);
                vertexPoints.add(index, newPoint);
            }
        }
    }

    private boolean initialized;
    private View popupView;
    private LocalVectorDataSource areaSource = null;       // 保存多边形
    private Text areaValueText = null;              // 多边形面积

    private MapPos anchorPos = null;        // 定位坐标记录

    /**
     * Fits the WGS84 positions into the screen area between the status bar and 90 dp above the
     * bottom edge, with zero duration; at 3 pixels per dp that keeps the lowest 270 px free.
     */
    private void fitViewToPoints(List<MapPos> posWgs84) {
        ArrayList<GeoPoint> points2 = new ArrayList<>();
        for (int i = 0; i < posWgs84.size(); i++) {
            points2.add(AreaUtil.toGeoPoint(posWgs84.get(i)));
        }
        MapBounds mapBounds = AreaUtil.getMapBounds(projection, points2);

        ScreenPos leftBottom2 = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos rightTop2 = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext) - DensityUtil.dip2px(mContext, 90));
        ScreenBounds screenBounds2 = new ScreenBounds(leftBottom2, rightTop2);
        mapView.moveToFitBounds(mapBounds, screenBounds2, false, 0);
    }

    /**
     * Step 1 "next": checks the work area at the map focus. The worker calls checkXzqdmByLocation
     * and only then getVillageCode; both must succeed for the star marker, the stored f_lon/f_lat
     * and the move to step 2. The result goes back to the UI thread, which also dismisses the
     * dialog.
     */
    private void detectWorkAreaAtFocus() {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!NetworkUtil2.isConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        anchorPos = AreaUtil.toWgs84(projection, mapView.getFocusPos());
        if (anchorPos == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setTitle("正在检测作业区...");
        if (ContextUtil.isActivityFinishing(mContext)) {
            return;
        }
        progressDialog.show();
        ThreadUtil2.runOnWorker(new Runnable() {
            @Override
            public void run() {
                MapPos sendPos = anchorPos;
                // Coordinates are converted before sending when convertCoordinates is on, the same
                // conversion later stored in f_lon/f_lat.
                if (AppConfig.convertCoordinates) {
                    sendPos = CoordinateConverter.convert(anchorPos);
                }
                final boolean xzqdmOk = TaskInterface.getInstance(mContext).checkXzqdmByLocation(coordBuffer, addressBuffer, taskInfo.f_bizid,
                        sendPos.getX(),
                        sendPos.getY(),
                        errorMsg);
                boolean superOk = false;
                if (xzqdmOk) {
                    superOk = TaskInterface.getInstance(mContext).getVillageCode(errorBuffer, sendPos.getX(), sendPos.getY(), taskInfo.f_bizid,
                            errorMsg);
                }
                final boolean xzqdmOk2 = superOk;
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (xzqdmOk && xzqdmOk2) {
                            centerMarker = new Marker(AreaUtil.fromWgs84(projection, anchorPos),
                                    createMarkerStyle().buildStyle());
                            markSource.add(centerMarker);
                            // f_lon and f_lat go only into fieldValues here, not into configTask.
                            if (AppConfig.convertCoordinates) {
                                MapPos sendPos = CoordinateConverter.convert(anchorPos);
                                fieldValues.put("f_lon", String.valueOf(sendPos.getX()));
                                fieldValues.put("f_lat", String.valueOf(sendPos.getY()));
                            } else {
                                fieldValues.put("f_lon", String.valueOf(anchorPos.getX()));
                                fieldValues.put("f_lat", String.valueOf(anchorPos.getY()));
                            }
                            currentStep++;
                            updateStepUi();
                        } else {
                            ToastUtil.showMsgLong(mContext, errorMsg.toString());
                        }
                    }
                };
                ThreadUtil2.runOnUiThread(r);
            }
        });
    }

    /**
     * Toasts the reason and returns false for fewer than three vertices or a polygon GeometryUtil2
     * rejects.
     */
    private boolean validatePolygon() {
        if (this.vertices.size() < 3) {
            ToastUtil.showMsgLong(this.mContext, "绘制多边形至少需要三个点");
            return false;
        } else if (GeometryUtil2.isValidPolygon(this.vertices)) {
            return true;
        } else {
            ToastUtil.showMsgLong(this.mContext, "绘制的多边形不合法");
            return false;
        }
    }

    /**
     * Empties the current drawing and every saved group. areaSource is the same object as
     * markSource, so this also removes saved polygons, labels, delete markers and the step-1 star
     * from the map, though centerMarker itself stays set.
     */
    private void clearDrawing() {
        this.vertices.clear();
        this.vertexPoints.clear();
        this.drawLines.clear();
        this.areaTexts.clear();
        this.vertexLabels.clear();
        this.areaPolygon = null;
        this.areaValueText = null;
        this.pointDataSource.clear();
        this.lineSource.clear();
        this.areaSource.clear();
        this.adjustBtn.setSelected(false);
        this.drawType = 113;
        this.selectedIndex = -1;
        this.selectedPoint = null;
        this.lastPos2 = null;
        Map<String, PlotAreaRecord> map = this.labelMap;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Adds one tapped or typed WGS84 vertex to the current drawing, or refuses it. Only step 2
     * accepts vertices. Coordinates are rounded to seven decimals through Locale.US text, keeping
     * the raw value if parsing fails: 116.123456789 becomes 116.1234568. Against each saved group
     * the vertex is refused if it lies inside it, if the first edge crosses it, or if the polygon
     * formed with it intersects it; refusals set hasIntersection and toast on the UI thread.
     */
    private void addVertex(MapPos tempPos) {
        MapPos temP = new MapPos(NumberUtils.parseDouble(String.format(Locale.US, "%.7f", tempPos.getX()), tempPos.getX()),
                NumberUtils.parseDouble(String.format(Locale.US, "%.7f", tempPos.getY()), tempPos.getY()));
        if (this.currentStep != 2) {
            return;
        }
        boolean jzpd = false;
        this.hasIntersection = false;
        this.invalidDrawing = false;
        Map<String, PlotAreaRecord> labelMap2 = this.labelMap;
        if (labelMap2 == null || labelMap2.size() == 0) {
        } else {
            Iterator<Map.Entry<String, PlotAreaRecord>> it = this.labelMap.entrySet().iterator();
            while (it.hasNext()) {
                final PlotAreaRecord areaLabel = it.next().getValue();
                // 新顶点落在已有图形内
                if (PolygonUtil.isPointInPolygon(areaLabel.getXs().size(), areaLabel.getXs(), areaLabel.getYs(), temP.getX(), temP.getY())) {
                    ThreadUtil2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMsg(mContext, "绘制的多边形相交");
                        }
                    });
                    this.hasIntersection = true;
                    jzpd = true;
                    break;
                }
                // With one vertex so far the test uses a line from it to the new point and back;
                // from two on it uses the closed polygon including the new point. With no vertex
                // yet only the point-in-polygon test applies.
                if (this.vertices != null && this.vertices.size() > 0) {
                    List<MapPos> pointList = new ArrayList<>();
                    for (MapPos point : this.vertices) {
                        pointList.add(point);
                    }
                    pointList.add(temP);
                    if (this.vertices.size() == 1) {
                        LineString lineString = createLineString2(pointList);
                        if (areaLabel.getGeometry().intersects(lineString)) {
                            ThreadUtil2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showMsg(mContext, "绘制的多边形相交");
                                }
                            });
                            this.hasIntersection = true;
                            jzpd = true;
                            break;
                        }
                    } else if (this.vertices.size() >= 2) {
                        com.vividsolutions.jts.geom.Polygon polygon = createPolygonGeometry(pointList);
                        if (polygon.intersects(areaLabel.getGeometry())) {
                            ThreadUtil2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showMsg(mContext, "绘制的多边形相交");
                                }
                            });
                            this.hasIntersection = true;
                            jzpd = true;
                            break;
                        }
                    } else {
                        continue;
                    }
                }
            }
            if (jzpd) {
                return;
            }
        }
        // The previous last vertex loses the end style before the new one is added with it; if the
        // path then proves invalid, markLastPointAsEnd gives the end style back.
        restoreLastPointStyle();
        this.vertices.add(temP);
        Point point2 = new Point(AreaUtil.fromWgs84(this.projection, temP), this.endPointStyle);
        if (GeometryUtil2.isValidPath(this.vertices)) {
            this.vertexPoints.add(point2);
            this.vertexLabels.add(createIndexText(temP, this.vertices.size()));
            // Drops the old closing edge before adding new ones. Trace: the third vertex finds one
            // edge, adds 2-3 and closing 1-3 (three edges); the fourth finds three, removes 1-3,
            // adds 3-4 and closing 1-4, leaving 1-2, 2-3, 3-4, 1-4.
            if (this.drawLines.size() > 2) {
                ArrayList<Line> arrayList = this.drawLines;
                arrayList.remove(arrayList.size() - 1);
            }
            if (this.areaTexts.size() > 2) {
                ArrayList<Text> arrayList2 = this.areaTexts;
                arrayList2.remove(arrayList2.size() - 1);
            }
            if (this.vertices.size() >= 2) {
                ArrayList<MapPos> arrayList3 = this.vertices;
                MapPos pointStart = arrayList3.get(arrayList3.size() - 2);
                ArrayList<MapPos> arrayList4 = this.vertices;
                MapPos pointEnd = arrayList4.get(arrayList4.size() - 1);
                Line line = AreaUtil.createLine(this.projection, pointStart, pointEnd, this.lineStyle);
                Text txt = createLengthText(pointStart, pointEnd);
                this.drawLines.add(line);
                this.areaTexts.add(txt);
            }
            // 首尾顶点的闭合边
            if (this.vertices.size() > 2) {
                MapPos pointStart2 = this.vertices.get(0);
                ArrayList<MapPos> arrayList5 = this.vertices;
                MapPos pointEnd2 = arrayList5.get(arrayList5.size() - 1);
                Line line2 = AreaUtil.createLine(this.projection, pointStart2, pointEnd2, this.lineStyle);
                Text txt2 = createLengthText(pointStart2, pointEnd2);
                this.drawLines.add(line2);
                this.areaTexts.add(txt2);
            }
            // Everything is cleared and redrawn, saved groups first, so stale lines and the
            // previous area polygon and label disappear.
            this.areaSource.clear();
            this.lineSource.clear();
            this.pointDataSource.clear();
            rebuildAllGroups(this.labelMap);
            for (Text text : this.vertexLabels) {
                this.lineSource.add(text);
            }
            for (Point d2 : this.vertexPoints) {
                this.pointDataSource.add(d2);
            }
            for (Line line3 : this.drawLines) {
                this.lineSource.add(line3);
            }
            for (Text text2 : this.areaTexts) {
                this.lineSource.add(text2);
            }
            if (this.vertices.size() >= 3) {
                this.areaPolygon = AreaUtil.createPolygon(this.projection, this.vertices, this.polygonStyle);
                Polygon polygon2 = this.areaPolygon;
                if (polygon2 != null) {
                    this.areaSource.add(polygon2);
                }
                addAreaText();
                return;
            }
            return;
        }
        // A vertex that makes the path invalid is removed again; only invalidDrawing and a toast
        // remain.
        this.invalidDrawing = true;
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showMsg(mContext, "绘制的多边形不合法");
            }
        });
        this.vertices.remove(temP);
        markLastPointAsEnd();
    }

    /**
     * Step 2 "next": validates the drawing and starts the work-area check for its center. In mode
     * 2 an empty drawing is allowed when saved groups exist; otherwise at least three vertices
     * forming a valid polygon are needed.
     */
    private void detectWorkAreaOfPolygon() {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!NetworkUtil2.isConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        ArrayList<MapPos> netAreas = new ArrayList<>();
        if (drawMode == 2) {
            netAreas = vertices;
            if (netAreas.size() == 0) {
                if (labelMap == null || labelMap.size() == 0) {
                    ToastUtil.showMsg(mContext, "绘制多边形至少需要三个点");
                    return;
                }
            } else if (netAreas.size() < 3) {
                ToastUtil.showMsg(mContext, "绘制多边形至少需要三个点");
                return;
            } else if (!GeometryUtil2.isValidPolygon(vertices)) {
                ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                return;
            }
        } else if (drawMode == 1) {
            int[] pos = new int[2];
            centerPointView.getLocationOnScreen(pos);
            LogUtil2.d("point", mapView.getFocusPos().getX() + String.valueOf(mapView.getFocusPos().getY()));
            // Mode 1 samples a circle around the map focus every π/20 (9 degrees) in planar
            // coordinates, with a radius derived from the map scale at the focus, and converts
            // each sample back to a map position.
            float mr = AreaUtil.getScale(projection, mapView.getFocusPos());
            float radius = GeoPointUtils.calcDistance(mr, (float) 200);
            MapPos centerPoint = AreaUtil.toPlanarPos(mapView.getFocusPos());
            // 以屏幕中心为圆心取一圈点，近似为圆形区域
            for (double kl = Math.PI / 20; kl <= 2 * Math.PI; kl = kl + Math.PI / 20) {
                MapPos nmapPos = new MapPos(centerPoint.getX() + radius * Math.sin(kl), centerPoint.getY() + radius * Math.cos(kl));
                netAreas.add(AreaUtil.fromPlanarPos(nmapPos));
            }
        }
        ArrayList<MapPos> netAreaAll = new ArrayList<>();
        netAreaAll.addAll(netAreas);
        if (labelMap != null && labelMap.size() > 0) {
            for (String id_label : labelMap.keySet()) {
                netAreaAll.addAll(labelMap.get(id_label).getPositions());
            }
        }
        // The center averages the current positions and every saved group's, converted when
        // convertCoordinates is on; the check itself runs in
        // ConfigZjdPlotAreaMgr$XzqdmCheckRunnable on a worker thread.
        MapPos netCenter = PointUtil.getCenterPosWgs84(projection, netAreaAll);// 中心点
        if (AppConfig.convertCoordinates) {
            netCenter = CoordinateConverter.convert(netCenter);
        }
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.mContext);
        }
        this.progressDialog.setTitle("正在检测作业区...");
        if (ContextUtil.isActivityFinishing(this.mContext)) {
            return;
        }
        this.progressDialog.show();
        ThreadUtil2.runOnWorker(new ConfigZjdPlotAreaMgr$XzqdmCheckRunnable(this, netCenter, netAreas));
    }

    /**
     * Parses one coordinate string into posNet with the popup's rules: unsigned numbers in pairs,
     * a repeated closing pair dropped, longitude 70..140 and latitude 0..60, then a path validity
     * check. Each failure shows a centered toast and returns false; posNet may already hold pairs
     * when a later pair fails the range check.
     */
    private boolean parseCoordinates(String altStr, List<MapPos> posNet) {
        List<Double> lineList = new ArrayList<>();
        Matcher matcherList = Pattern.compile("\\d+(\\.\\d+)?").matcher(altStr);
        while (matcherList.find()) {
            lineList.add(Double.parseDouble(matcherList.group(0)));
        }
        if (lineList.size() == 0 || lineList.size() % 2 == 1) {
            ToastUtil.showMsgCenter(this.mContext, "请输入正确的坐标");
            return false;
        }
        // 首尾坐标相同时去掉闭合点
        if (lineList.size() > 3 && lineList.get(0).equals(lineList.get(lineList.size() - 2)) && lineList.get(1).equals(lineList.get(lineList.size() - 1))) {
            lineList.remove(lineList.size() - 1);
            lineList.remove(lineList.size() - 1);
        }
        int i = 0;
        while (i < lineList.size()) {
            if (lineList.get(i) < 70.0d || lineList.get(i) > 140.0d) {
                ToastUtil.showMsgCenter(this.mContext, "请输入正确范围的坐标");
                return false;
            } else if (lineList.get(i + 1) < 0.0d || lineList.get(i + 1) > 60.0d) {
                ToastUtil.showMsgCenter(this.mContext, "请输入正确范围的坐标");
                return false;
            } else {
                posNet.add(new MapPos(lineList.get(i), lineList.get(i + 1)));
                i += 2;
            }
        }
        if (!GeometryUtil2.isValidPath(posNet)) {
            ToastUtil.showMsgCenter(this.mContext, "请输入正确的坐标");
            return false;
        }
        return true;
    }

    // 弹出图片来源选择对话框
    static final void showPicSourceDialogBody(ConfigZjdPlotAreaMgr mgr, int index, JoinPoint joinPoint) {
        // Static form of the picture source dialog; its listener,
        // ConfigZjdPlotAreaMgr$PicSourceListener, gets the manager, the index and the dialog
        // itself.
        QuestionPicSourceDialog dialog = new QuestionPicSourceDialog(mgr.mContext, 0);
        dialog.setOnPicSourceDialogListener(new ConfigZjdPlotAreaMgr$PicSourceListener(mgr, index, dialog));
        if (ContextUtil.isActivityFinishing(mgr.mContext)) {
            return;
        }
        dialog.show();
    }
    /**
     * Main-looper handler used for the delayed toasts after coordinate entry.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private ImageView ivTool6;
    private ImageView ivTool7;
    private View adjustMask;


    /**
     * Wires every control of the layout; most drawing actions refuse to run while adjust mode
     * (adjustBtn selected) is on.
     */
    private void initClick() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        drawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching base layers is allowed only in step 1.
                if (currentStep != 1) {
                    ToastUtil.showToast(mContext, "请在第一步切换图层");
                    return;
                }
                showLayerSwitchPop(v);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardView.setVisibility(View.GONE);
                cardDismissed = true;
            }
        });

        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustBtn.isSelected()) {
                    ToastUtil.showWarning(mContext, "请先退出调整模式");
                    return;
                }
                undoLastDraw();
            }
        });

        // This view, plot_area_iv_clear, wipes the drawing and all saved groups;
        // checkAndSavePlot's redraw choice clicks it programmatically.
        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDrawing();
            }
        });

        // This view, plot_area_iv_ok, validates and saves the single drawn polygon through
        // checkAndSavePlot.
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustBtn.isSelected()) {
                    ToastUtil.showWarning(mContext, "请先退出调整模式");
                    return;
                }
                checkAndSavePlot();
            }
        });

        // Runs the same work-area check that "next" runs in step 2.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustBtn.isSelected()) {
                    ToastUtil.showWarning(mContext, "请先退出调整模式");
                    return;
                }
                detectWorkAreaOfPolygon();
            }
        });

        closePanelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coordPanel.setVisibility(View.GONE);
                isEditing = true;
            }
        });

        // Opens coordinate entry after clearing everything. Pieces separated by ; or the
        // full-width ； are separate polygons: each valid piece becomes a saved group, and the
        // first intersection or invalid path stops all pieces. With a single piece the vertices
        // stay as the current drawing and only an invalid path stops the loop.
        backIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustBtn.isSelected()) {
                    ToastUtil.showWarning(mContext, "请先退出调整模式");
                    return;
                }
                clearDrawing();
                FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                InputCoorFragment fragment = new InputCoorFragment();
                fragment.setContext(mContext);
                fragment.show(fm, "");
                fragment.setOnDrawClickListener(new InputCoorFragment.OnDrawClickListener() {
                    @Override
                    public void onDrawClicked(String str) {
                        String[] pieces = str.split(";|；");
                        if(pieces.length > 1) {

                            outer:
                            for(int k = 0; k < pieces.length;k++) {

                                List<MapPos> mapPosList = new ArrayList<>();
                                // A piece that fails to parse returns with the fragment still
                                // open, keeping groups saved from earlier pieces.
                                if (!parseCoordinates(pieces[k], mapPosList)) {
                                    return;
                                }

                                for (int i = 0; i < mapPosList.size(); i++) {
                                    addVertex(mapPosList.get(i));
                                    if (hasIntersection || invalidDrawing) {
                                        break outer;
                                    }
                                }

                                if (vertices.size() > 0) {
                                    fitViewToPoints(vertices);
                                }

                                // An invalid polygon in any but the last piece stops here with the
                                // fragment open; in the last piece its vertices stay as the
                                // current drawing.
                                if(!validatePolygon()) {
                                    if(k != (pieces.length - 1)) {
                                        return;
                                    }
                                }
                                else {
                                    saveCurrentPlot();
                                }
                            }

                        }
                        else {

                            List<MapPos> mapPosList = new ArrayList<>();
                            if (!parseCoordinates(str, mapPosList)) {
                                return;
                            }

                            for (int i = 0; i < mapPosList.size(); i++) {
                                addVertex(mapPosList.get(i));
                                if (invalidDrawing) {
                                    break;
                                }
                            }

                            if (vertices.size() > 0) {
                                fitViewToPoints(vertices);
                            }
                        }

                        fragment.dismiss();
                        // Refusals are reported again 500 ms after the fragment closes, using the
                        // flags the last addVertex call left.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(hasIntersection) {
                                    ToastUtil.showToast(mContext,"绘制的多边形相交");
                                }
                                if(invalidDrawing) {
                                    ToastUtil.showToast(mContext,"绘制的多边形不合法");
                                }
                            }
                        },500);

                    }
                });
            }
        });

        // Tapping the panel acts like the coordinate button, adjust-mode check included.
        coordPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIcon2.callOnClick();
            }
        });

        // Switches to center-point mode, discarding the drawing and saved groups.
        drawModeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (adjustBtn.isSelected()) {
                    ToastUtil.showWarning(mContext, "请先退出调整模式");
                    return;
                }
                clearDrawing();
                setModeAndLocate(1);
            }
        });

        // Entering adjust mode: with nothing drawn or saved, the stored shape is loaded back as
        // editable geometry first. A Polygon becomes the current drawing; each member of a
        // MultiPolygon is drawn and saved as its own group, so addVertex's overlap checks run
        // against members saved before it.
        adjustBtn.setOnClickListener(new View.OnClickListener(){ // 节点调整按钮
            @Override
            public void onClick(View view) {

                if(!adjustBtn.isSelected()) { // 进入调整模式
                    if((labelMap == null || labelMap.size() == 0) && vertices.size() == 0) {
                        String value = "";
                        boolean has2344;
                        // f_shape_g holds the as-drawn version when convertCoordinates is on, so
                        // has2344 marks that no conversion is needed; falling back to f_shape or
                        // f_shape1 means converting every point.
                        if(AppConfig.convertCoordinates) {
                            value = configTask.getFieldValue("f_shape_g");
                            if(!TextUtils.isEmpty(value)) {
                                has2344 = true;
                            }
                            else {
                                has2344 = false;
                                value = !useAltShape ? fieldValues.get("f_shape") : fieldValues.get("f_shape1");
                            }
                        }
                        else {
                            has2344 = false;
                            value = !useAltShape ? fieldValues.get("f_shape") : fieldValues.get("f_shape1");
                        }

                        if(TextUtils.isEmpty(value)) {
                            ToastUtil.showToast(mContext, "勾绘地块后可进行调整！");
                            return;
                        }
                        // The text is turned into WKB bytes by WktUtils and read back with
                        // WKBReader; a read failure toasts and leaves adjust mode off.
                        byte[] wkb = WktUtils.toWkbBytes(value);
                        WKBReader reader = new WKBReader();
                        Geometry geom = null;
                        try {
                            geom = reader.read(wkb);
                        } catch (Exception e) {
                            ToastUtil.showToast(mContext, "加载多边形失败！"+e);
                            return;
                        }
                        String type = geom.getGeometryType();
                        if(type.equalsIgnoreCase("Polygon")) {
                            ArrayList<GeoPoint> geoPoints = AreaUtil.toGeoPoints(geom);
                            ArrayList<GeoPoint> geoPoints1 = null;
                            if(geoPoints != null && geoPoints.size() > 0) {
                                geoPoints1 = geoPoints;
                                if (AppConfig.convertCoordinates && !has2344) {
                                    geoPoints1 = new ArrayList<>();
                                    for (GeoPoint p : geoPoints) {
                                        GeoPoint pnt = CoordinateConverter.convert(p);
                                        geoPoints1.add(pnt);
                                    }
                                }
                            }

                            if(geoPoints1 != null && geoPoints1.size() > 0) {
                                // The loop stops one short of the end because the ring's last
                                // point repeats the first.
                                for (int i = 0; i < geoPoints1.size() - 1; i++) {
                                    addVertex(AreaUtil.toMapPos(geoPoints1.get(i)));
                                }
                            }
                        }
                        else if(type.equalsIgnoreCase("MultiPolygon")) {
                            MultiPolygon multiPolygon = (MultiPolygon) geom;
                            int count = multiPolygon.getNumGeometries();
                            for(int k = 0; k < count; k++) {
                                Geometry subGeom = multiPolygon.getGeometryN(k);
                                ArrayList<GeoPoint> geoPoints = AreaUtil.toGeoPoints(subGeom);
                                ArrayList<GeoPoint> geoPoints1 = null;
                                if(geoPoints != null && geoPoints.size() > 0) {
                                    geoPoints1 = geoPoints;
                                    if (AppConfig.convertCoordinates && !has2344) {
                                        geoPoints1 = new ArrayList<>();
                                        for (GeoPoint p : geoPoints) {
                                            GeoPoint pnt = CoordinateConverter.convert(p);
                                            geoPoints1.add(pnt);
                                        }
                                    }
                                }

                                if(geoPoints1 != null && geoPoints1.size() > 0) {
                                    for (int i = 0; i < geoPoints1.size() - 1; i++) {
                                        addVertex(AreaUtil.toMapPos(geoPoints1.get(i)));
                                    }
                                    saveCurrentPlot();
                                }
                            }


                        }
                    }


                    // adjustBtn hides itself while selected and exitAdjustBtn is the way out; the
                    // mask swallows touches on the views beneath it.
                    adjustBtn.setSelected(true);
                    adjustMask.setVisibility(View.VISIBLE);
                    adjustBtn.setVisibility(View.GONE);
                    cardView.setVisibility(View.GONE);
                    coordPanel.setVisibility(View.GONE);
                    backIcon2.setVisibility(View.GONE);

                    // 进入调整模式，需要开一个选择监听事件，用于判断用户选中了哪个点
                    VectorElementEventListener listener = new VectorElementEventListener(){
                        @Override
                        public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                            // 获取选中的点
                            VectorElement vectorElement = vectorElementClickInfo.getVectorElement();
                            com.garralin.mobile.geometry.Geometry geometry = vectorElement.getGeometry();
                            MapPos pos = AreaUtil.toGeoPos(projection, geometry.getCenterPos());

                            // The previously selected Point is swapped back to the normal or end
                            // style before a new one is chosen.
                            if(drawType == 112) { // 说明上一次调节的是多边形的点，上一次已选中的点需要还原
                                if(selectedIndex != -1) {
                                    // 先将上一次选中的修改了的还原一下
                                    Point tempPoint = null;
                                    if(vertexPoints.size() > 0&&selectedIndex == vertexPoints.size()-1){
                                        tempPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),endPointStyle);
                                    }else{
                                        tempPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),pointStyle);
                                    }

                                    pointDataSource.remove(selectedPoint);
                                    vertexPoints.remove(selectedIndex);

                                    pointDataSource.add(tempPoint);
                                    vertexPoints.add(selectedIndex, tempPoint);

                                }
                            }
                            else if(drawType == 111) { // 还原多组的选择的点
                                // Same restore for a vertex of the group named by currentGroupKey.
                                if(labelMap != null && labelMap.size() > 0) {
                                    PlotAreaRecord currentArea = labelMap.get(currentGroupKey);
                                    if(selectedIndex != -1) {
                                        // 先将上一次选中的修改了的还原一下
                                        Point tempPoint = null;
                                        if(currentArea.getPoints().size() > 0&&selectedIndex == currentArea.getPoints().size()-1){
                                            tempPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),endPointStyle);
                                        }else{
                                            tempPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),pointStyle);
                                        }

                                        pointDataSource.remove(selectedPoint);
                                        currentArea.getPoints().remove(selectedIndex);

                                        pointDataSource.add(tempPoint);
                                        currentArea.getPoints().add(selectedIndex, tempPoint);

                                    }
                                }
                            }

                            drawType = 113;

                            // drawType is reset to 113 before searching, so a tap matching nothing
                            // leaves nudgeSelected with no branch to run.
                            for (int i = 0; i < vertices.size(); i++) {


                                String str1 = pos.toString();
                                String str2 = vertices.get(i).toString();
                                if(str1.equals(str2)) { // 选中单组的点
                                    drawType = 112;
                                    selectedIndex = i;
                                    lastPos2 = vertices.get(selectedIndex);
                                    // The point at this index is replaced by a highlighted Point.
                                    // lastPos2 keeps the position used later to restore the
                                    // normal style.
                                    selectedPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),selectedPointStyle);
                                    pointDataSource.remove(vertexPoints.get(selectedIndex));
                                    vertexPoints.remove(selectedIndex);
                                    // 将选中的点添加到layers上
                                    pointDataSource.add(selectedPoint);
                                    vertexPoints.add(selectedIndex,selectedPoint);
                                    break;
                                }
                            }

                            // A match in the current drawing returns here, so it takes precedence
                            // over the groups.
                            if(drawType == 112) {
                                if (selectedPoint != null) {
                                    return super.onVectorElementClicked(vectorElementClickInfo);
                                }
                            }

                            if(labelMap != null && labelMap.size() != 0) {
                                Set<String> keys = labelMap.keySet();
                                Iterator<String> it = keys.iterator();
                                while (it.hasNext()) {
                                    String groupKey = it.next();
                                    PlotAreaRecord areaLabel = labelMap.get(groupKey);

                                    List<MapPos> positions = areaLabel.getPositions();

                                    for (int i = 0; i < positions.size(); i++) {

                                        String str1 = pos.toString();
                                        String str2 = positions.get(i).toString();
                                        if(str1.equals(str2)) { // 选中多组的点
                                            drawType = 111;
                                            currentGroupKey = groupKey;
                                            selectedIndex = i;
                                            lastPos2 = positions.get(selectedIndex);
                                            selectedPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),selectedPointStyle);
                                            pointDataSource.remove(areaLabel.getPoints().get(selectedIndex));
                                            areaLabel.getPoints().remove(selectedIndex);

                                            pointDataSource.add(selectedPoint);
                                            areaLabel.getPoints().add(selectedIndex, selectedPoint);
                                            break;
                                        }
                                    }

                                }
                            }

                            return super.onVectorElementClicked(vectorElementClickInfo);
                        }
                    };
                    // The vertex listener goes on pointLayer, and polygon taps are silenced so
                    // tapping in adjust mode never adds vertices.
                    pointLayer.setVectorElementEventListener(listener);
                    polygonOverlay.setOnClickedListener(new NewPolygonOverlay.OnClickedListener() {
                        @Override
                        public void onClick(MapPos mapPos) {
                            // 不作处理
                        }
                    });
                }
            }
        });

        adjustMask.setOnTouchListener(new View.OnTouchListener() { // 屏蔽触摸事件
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Leaves adjust mode: the selected vertex gets its normal or end style back, the selection
        // is cleared, and plain click handling plus addVertex on polygon taps are restored. The
        // tip card returns only if the user had not closed it.
        exitAdjustBtn.setOnClickListener(new View.OnClickListener(){ // 退出调整模式
            @Override
            public void onClick(View view) {
                adjustBtn.setSelected(false);
                adjustMask.setVisibility(View.GONE);
                adjustBtn.setVisibility(View.VISIBLE);
                if(!cardDismissed) {
                    cardView.setVisibility(View.VISIBLE);
                }

                // The last index gets endPointStyle, matching the convention that the newest
                // vertex is marked.
                if(drawType == 112) {
                    if(selectedIndex != -1) {
                        Point tempPoint = null;
                        if(vertexPoints.size() > 0&&selectedIndex == vertexPoints.size()-1){
                            tempPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),endPointStyle);
                        }else{
                            tempPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),pointStyle);
                        }

                        pointDataSource.remove(selectedPoint);
                        vertexPoints.remove(selectedIndex);

                        // 将选中的点添加到layers上
                        pointDataSource.add(tempPoint);
                        vertexPoints.add(selectedIndex,tempPoint);

                        selectedIndex = -1;
                        lastPos2 = null;
                        selectedPoint = null;
                        drawType = 113;
                    }
                }
                else if(drawType == 111) { // 重新标记多组的点
                    if(selectedIndex != -1) {
                        PlotAreaRecord areaLabel = labelMap.get(currentGroupKey);
                        List<Point> tempPoints = areaLabel.getPoints();
                        Point tempPoint = null;
                        if(tempPoints.size() > 0&&selectedIndex == tempPoints.size()-1){
                            tempPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),endPointStyle);
                        }else{
                            tempPoint = new Point(AreaUtil.toProjectedPos(projection,lastPos2),pointStyle);
                        }

                        pointDataSource.remove(selectedPoint);
                        pointDataSource.add(tempPoint);

                        tempPoints.remove(selectedIndex);
                        tempPoints.add(selectedIndex, tempPoint);

                        selectedIndex = -1;
                        lastPos2 = null;
                        selectedPoint = null;
                        drawType = 113;
                    }
                }

                VectorElementEventListener listener = new VectorElementEventListener(){
                    @Override
                    public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {

                        return super.onVectorElementClicked(vectorElementClickInfo);
                    }
                };
                pointLayer.setVectorElementEventListener(listener);
                polygonOverlay.setOnClickedListener(new NewPolygonOverlay.OnClickedListener() {
                    @Override
                    public void onClick(MapPos pos) {
                        addVertex(pos);
                    }
                });

            }
        });

        // Each arrow nudges the selected vertex one meter: this one raises latitude, ivTool7
        // lowers it, ivPlotLeft lowers longitude, ivPlotRight raises it. A press nudges once; from
        // 500 ms after the down time, every MOVE event nudges again. Example: down at 1000 ms, a
        // move at 1600 ms gives 600 > 500 and nudges. t starts from the gesture's down time on
        // every event.
        ivTool6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                long t = motionEvent.getDownTime();
                int action = motionEvent.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        // 按下对应的图片变一下
                        nudgeSelected(1);
                        t = motionEvent.getEventTime();
                        if(!ivTool6.isSelected()) {
                            ivTool6.setSelected(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (motionEvent.getEventTime() - t > 500) { // 表示一直按住
                            nudgeSelected(1);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ivTool6.setSelected(false);
                        break;
                }
                return true;
            }
        });
        // Direction 2 lowers latitude; the timing rule is the same as for ivTool6.
        ivTool7.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                long t = motionEvent.getDownTime();
                int action = motionEvent.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        nudgeSelected(2);
                        t = motionEvent.getEventTime();
                        if(!ivTool7.isSelected()) {
                            ivTool7.setSelected(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (motionEvent.getEventTime() - t > 500) { // 表示一直按住
                            nudgeSelected(2);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ivTool7.setSelected(false);
                        break;
                }
                return true;
            }
        });

        // Direction 3 lowers longitude, with the same timing rule.
        ivPlotLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                long t = motionEvent.getDownTime();
                int action = motionEvent.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        nudgeSelected(3);
                        t = motionEvent.getEventTime();
                        if(!ivPlotLeft.isSelected()) {
                            ivPlotLeft.setSelected(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (motionEvent.getEventTime() - t > 500) { // 表示一直按住
                            nudgeSelected(3);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ivPlotLeft.setSelected(false);
                        break;
                }
                return true;
            }
        });
        // Direction 4 raises longitude, with the same timing rule.
        ivPlotRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                long t = motionEvent.getDownTime();
                int action = motionEvent.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        nudgeSelected(4);
                        t = motionEvent.getEventTime();
                        if(!ivPlotRight.isSelected()) {
                            ivPlotRight.setSelected(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (motionEvent.getEventTime() - t > 500) { // 表示一直按住
                            nudgeSelected(4);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ivPlotRight.setSelected(false);
                        break;
                }
                return true;
            }
        });

        // Moves the current drawing into a saved group so another polygon can be drawn; only in
        // polygon mode.
        arrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustBtn.isSelected()) {
                    ToastUtil.showWarning(mContext, "请先退出调整模式");
                    return;
                }
                if(drawMode == 2) {

                    if((labelMap == null || labelMap.size() == 0) && CollectionUtils2.isEmpty(vertices)) {
                        ToastUtil.showWarning(mContext, "请先勾绘地块");
                    }
                    else {
                        if(!validatePolygon()) {
                            return;
                        }
                        saveCurrentPlot();
                    }
                }

            }
        });

        // This view centers the map on the user's work area through the detail host.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isZoneAet = ConfigTaskDetailHost.of(mUiMgr, taskInfo).locateToMyWorkArea();
                // A false result from locateToMyWorkArea means no work area was found.
                if(!isZoneAet) {
                    ToastUtil.showToast(mContext,"抱歉，未获取到您的作业区！");
                }
            }
        });

        // Back one step. Leaving step 2 discards the drawing, the groups, the step-1 star and
        // anchorPos, so the location has to be checked again; in step 1 it leaves the screen.
        backStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustBtn.isSelected()) {
                    ToastUtil.showWarning(mContext, "请先退出调整模式");
                    return;
                }
                if (currentStep == 2) {
                    clearDrawing();
                    if (centerMarker != null) {
                        markSource.remove(centerMarker);
                        centerMarker = null;
                        anchorPos = null;
                    }

                }
                if (currentStep > 1) {
                    currentStep--;
                    updateStepUi();
                } else {
                    backBtnClick();
                }
            }
        });

        // Next: step 1 checks the focus location, step 3 reopens the measure popup, and step 2
        // checks the work area when there is a valid drawing or a saved group. Otherwise step 2
        // moves on, or finishes when it is the last step, without saving a shape.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustBtn.isSelected()) {
                    ToastUtil.showWarning(mContext, "请先退出调整模式");
                    return;
                }
                if (currentStep == 1) {
                    detectWorkAreaAtFocus();
                } else if(currentStep == 2) {
                    if((vertices.size() >= 3 && GeometryUtil2.isValidPolygon(vertices)) ||
                            (labelMap != null && labelMap.size() > 0)) {
                        detectWorkAreaOfPolygon();
                    }
                    else {
                        if(currentStep == maxStep) {
                            saveResult();
                        }
                        else {
                            currentStep++;
                            updateStepUi();
                        }
                    }
                }
                else if(currentStep == 3) {
                    showMeasurePop();
                }
            }
        });

    }
    private boolean isChanged;


    /**
     * Star marker placed at the step-1 location by detectWorkAreaAtFocus.
     */
    private MarkerStyleBuilder createMarkerStyle() {
        MarkerStyleBuilder msb = new MarkerStyleBuilder();
        msb.setBitmap(AppConfig.getBitmap(mContext, R.drawable.icon_red_star));
        msb.setScaleWithDPI(true);
        msb.setSize(18);
        msb.setAnchorPoint(0, 0);
        return msb;
    }

    /**
     * Returns a JSON object with one entry, the plot mode's name mapped to mode; if put fails the
     * empty object is returned.
     */
    private String buildModeJson(String mode) {
        JSONObject json = new JSONObject();
        try {
            json.put(CloudAnalyzeMode.getCloudAnalyzeModeName(mContext, MODE_PLOT), mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * One above the largest index CloudDbManager reports.
     */
    private int nextPolygonIndex() {
        return CloudDbManager.getInstance(mContext).getMaxIndex(errorMsg) + 1;
    }

    /**
     * Edge length label at the segment midpoint. Over 1000 m it switches to kilometers: 1534.2 m
     * shows 1.53千米, 800 m shows 800.00米. When anchorPos is set, each axis of the anchor point is
     * -1 or 1 depending on which side of the midpoint anchorPos lies.
     */
    private Text createLengthText(MapPos a, MapPos b) {
        TextStyleBuilder textStyleBuilder = new TextStyleBuilder();
        textStyleBuilder.setFontSize(DensityUtil.dip2px(mContext, 4));
        textStyleBuilder.setStrokeWidth(DensityUtil.dip2px(mContext, 0.01f));
        textStyleBuilder.setStrokeColor(new Color(0xFF24FF00));
        textStyleBuilder.setColor(new Color(0xFF24FF00));
        textStyleBuilder.setHideIfOverlapped(false);
        textStyleBuilder.buildStyle();

        MapPos middle = new MapPos((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
        if (anchorPos != null) {
            textStyleBuilder.setAnchorPoint(anchorPos.getX() < middle.getX() ? -1 : 1, anchorPos.getY() < middle.getY() ? -1 : 1);
        }

        NumberFormat numberFormat = new DecimalFormat("##0.00");
        float value = GeoPointUtils.getDistance(AreaUtil.toGeoPoint(a), AreaUtil.toGeoPoint(b));
        String text = null;
        if (value > 1000) {
            text = new StringBuilder().append(numberFormat.format(value / 1000)).append("千米").toString();
        } else {
            text = new StringBuilder().append(numberFormat.format(value)).append("米").toString();
        }

        Text textElement = new Text(AreaUtil.fromWgs84(projection, middle), textStyleBuilder.buildStyle(), text);
        return textElement;
    }

    /**
     * Area label at the vertex average; stepCount 1 shows square meters with two decimals, any
     * other value mu with one decimal (1999.98 m² gives 3.0亩).
     */
    private Text createAreaText(List<MapPos> pointList) {
        double lgPtX = 0;
        double lgPtY = 0;

        for (MapPos pt : pointList) {
            lgPtX += pt.getX();
            lgPtY += pt.getY();
        }

        NumberFormat numberFormat = new DecimalFormat("##0.0");
        NumberFormat numberFormat1 = new DecimalFormat("##0.00");
        String areaTxt = null;
        if (stepCount == 1) {
            areaTxt = new StringBuilder().append(numberFormat1.format(Spatialcalculate.toAreaMapPos(pointList))).append("平方米").toString();
        } else {
            areaTxt = new StringBuilder().append(numberFormat.format(Spatialcalculate.toAreaMapPos(pointList) / 666.66)).append("亩").toString();
        }
        Text textElement = new Text(AreaUtil.fromWgs84(projection, new MapPos(lgPtX / pointList.size(), lgPtY / pointList.size())), textStyle, areaTxt);
        return textElement;
    }

    /**
     * Vertex label T followed by the 1-based index, the same numbering fillKzInfo uses in its edge
     * names.
     */
    private Text createIndexText(MapPos pos, int centerPointIndex) {
        TextStyleBuilder textStyleBuilder = new TextStyleBuilder();
        textStyleBuilder.setFontSize(DensityUtil.dip2px(mContext, 6));
        textStyleBuilder.setStrokeWidth(DensityUtil.dip2px(mContext, 0.01f));
        textStyleBuilder.setStrokeColor(new Color(0xFFF7B51C));
        textStyleBuilder.setColor(new Color(0xFFF7B51C));
        textStyleBuilder.setHideIfOverlapped(false);
        textStyleBuilder.buildStyle();

        if (anchorPos != null) {
            textStyleBuilder.setAnchorPoint(anchorPos.getX() < pos.getX() ? -1 : 1, anchorPos.getY() < pos.getY() ? -1 : 1);
        }
        Text textElement = new Text(AreaUtil.fromWgs84(projection, pos), textStyleBuilder.buildStyle(), "T" + centerPointIndex);
        return textElement;
    }

    /**
     * Closes the line back to its first position: [a, b] becomes a, b, a. addVertex uses it to
     * test the first edge against saved groups.
     */
    private LineString createLineString2(List<MapPos> list) {
        int length = list.size() + 1;
        Coordinate[] coordinates = new Coordinate[length];

        for (int i = 0; i < list.size(); ++i) {
            MapPos mapPos = list.get(i);
            coordinates[i] = new Coordinate(mapPos.getX(), mapPos.getY());
        }
        coordinates[list.size()] = coordinates[0];

        GeometryFactory fac = new GeometryFactory();
        LineString lineString = fac.createLineString(coordinates);

        return lineString;
    }

    /**
     * 最后一个点与第一个点相连。
     */
    private com.vividsolutions.jts.geom.Polygon createPolygonGeometry(List<MapPos> list) {
        // A JTS ring needs at least four coordinates, so at least three positions are required;
        // three give four with the repeat.
        int length = list.size() + 1;
        Coordinate[] coordinates = new Coordinate[length];

        for (int i = 0; i < list.size(); ++i) {
            MapPos mapPos = list.get(i);
            coordinates[i] = new Coordinate(mapPos.getX(), mapPos.getY());
        }
        coordinates[list.size()] = coordinates[0];

        GeometryFactory fac = new GeometryFactory();

        com.vividsolutions.jts.geom.Polygon polygon = fac.createPolygon(fac.createLinearRing(coordinates), null);

        return polygon;
    }

    // --------------------------------------------------------------------------------------------

    private void initUI() {
        LayoutInflater layoutInflater = mInflater;
        containerView  = (ViewGroup) layoutInflater.inflate(R.layout.zjd_plot_area_layout, null);
        backBtn = (ImageView) containerView.findViewById(R.id.plot_area_back);
        cardView = (CardView) containerView.findViewById(R.id.plot_area_tip);
        tipText = (TextView) containerView.findViewById(R.id.plot_area_tip_tv);
        backIcon = (ImageView) containerView.findViewById(R.id.plot_area_tip_close_iv);
        contentView = containerView.findViewById(R.id.plot_area_tip_step2_tv);
        drawBtn = containerView.findViewById(R.id.plot_area_iv_layer);
        centerPointView = (ImageView) containerView.findViewById(R.id.new_plot_point_center_iv);
        bottomBar = (LinearLayout) containerView.findViewById(R.id.plot_area_operate);
        arrowIcon = (ImageView) containerView.findViewById(R.id.plot_area_iv_multipolygon);
        addIcon = (ImageView) containerView.findViewById(R.id.plot_area_iv_revoke);
        clearIcon = (ImageView) containerView.findViewById(R.id.plot_area_iv_ok);
        cameraIcon = (ImageView) containerView.findViewById(R.id.plot_area_iv_clear);
        finishButton = containerView.findViewById(R.id.plot_area_finish);

        coordPanel = containerView.findViewById(R.id.plot_area_tip2);
        hintText = (TextView) containerView.findViewById(R.id.plot_area_tip_tv2);
        closePanelBtn = (ImageView) containerView.findViewById(R.id.plot_area_tip_iv2);
        backIcon2 = (ImageView) containerView.findViewById(R.id.iv_input_coord_group);
        ivDelete = (ImageView) containerView.findViewById(R.id.map_iv_locate_work_area);
        ivDelete.setVisibility(View.VISIBLE);
        backStepButton = containerView.findViewById(R.id.plot_area_back_step);
        btnRight = containerView.findViewById(R.id.plot_area_next_step);

        containerView.findViewById(R.id.ll_adjust).setVisibility(View.VISIBLE);
        containerView.findViewById(R.id.iv_adjust_len).setVisibility(View.GONE);
        containerView.findViewById(R.id.iv_adjust_angle).setVisibility(View.GONE);
        containerView.findViewById(R.id.iv_pan_whole).setVisibility(View.GONE);
        containerView.findViewById(R.id.iv_rotate_whole).setVisibility(View.GONE);
        containerView.findViewById(R.id.iv_map_pan).setVisibility(View.GONE);

        adjustBtn = (ImageView) containerView.findViewById(R.id.iv_adjust_point);
        adjustMask = containerView.findViewById(R.id.ly_view_move);
        exitAdjustBtn = (ImageView) containerView.findViewById(R.id.iv_move_close);
        ivTool6 = (ImageView) containerView.findViewById(R.id.iv_move_top);
        ivTool7 = (ImageView) containerView.findViewById(R.id.iv_move_bottom);
        ivPlotLeft = (ImageView) containerView.findViewById(R.id.iv_move_left);
        ivPlotRight = (ImageView) containerView.findViewById(R.id.iv_move_right);

        drawModeBtn = (ImageView) containerView.findViewById(R.id.new_plot_switch_point_iv);

        initClick();
        registerSignReceiver();
    }

    /**
     * Normal and end vertices are 10-size points, the selected vertex a 30-size bitmap; textStyle
     * is shared by every area label.
     */
    private void initStyles() {
        PointStyleBuilder pointStyleBuilder = new PointStyleBuilder();
        pointStyleBuilder.setColor(new Color(0xFFBD2828));
        pointStyleBuilder.setSize(10.f);
        pointStyle = pointStyleBuilder.buildStyle();

        PointStyleBuilder pointStyleBuilder2 = new PointStyleBuilder();
        pointStyleBuilder2.setBitmap(AppConfig.getBitmap(mContext, R.drawable.point_selected));
        pointStyleBuilder2.setSize(30.f);
        selectedPointStyle = pointStyleBuilder2.buildStyle();

        PointStyleBuilder pointStyleBuilder3 = new PointStyleBuilder();
        pointStyleBuilder3.setColor(new Color(0xFF1AFA29));
        pointStyleBuilder3.setSize(10.f);
        endPointStyle = pointStyleBuilder3.buildStyle();

        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setWidth(2.f);
        lineStyleBuilder.setColor(new Color(0xFF0000FF));
        lineStyle = lineStyleBuilder.buildStyle();

        PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
        polygonStyleBuilder.setColor(new Color(0x660066CC));
        polygonStyle = polygonStyleBuilder.buildStyle();

        TextStyleBuilder textStyleBuilder = new TextStyleBuilder();
        textStyleBuilder.setFontSize(DensityUtil.dip2px(mContext, 6));
        textStyleBuilder.setStrokeWidth(DensityUtil.dip2px(mContext, 0.1f));
        textStyleBuilder.setStrokeColor(new Color(0xFFFF0000));
        textStyleBuilder.setColor(new Color(0xFFFF0000));
        textStyleBuilder.setHideIfOverlapped(false);
        textStyle = textStyleBuilder.buildStyle();
    }

    /**
     * Centers the map on the device at startEditing time with the same fallbacks as
     * setModeAndLocate, but uses getLastGarralinFixTime for the 60000 ms staleness toast. Without
     * a location overlay it does nothing.
     */
    private void moveToLocation() {
        if (locationOverlay == null) {
            locationOverlay = mApp.getMyLocationOverlay();
        }
        if (locationOverlay == null) {
            return;
        }
        GeoPoint geoPoint = locationOverlay.getPoint();
        if (geoPoint == null || geoPoint.getLatitudeE6() == 0 || geoPoint.getLongitudeE6() == 0) {
            if (mApp.getMyAccount() != null && mApp.getMyAccount().dCenterLon > 0
                    && mApp.getMyAccount().dCenterLat > 0) {
                if (AppConfig.convertCoordinates) {
                    geoPoint = CoordinateConverter.convert(geoPoint);
                }
                geoPoint = new GeoPoint((int) (mApp.getMyAccount().dCenterLat * 1E6),
                        (int) (mApp.getMyAccount().dCenterLon * 1E6));
            } else {
                return;
            }
        } else {
            if (System.currentTimeMillis() - locationOverlay.getLastGarralinFixTime() > 60000) {
                com.garralin.base.util.ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
            }
            if (AppConfig.convertCoordinates) {
                geoPoint = CoordinateConverter.convert(geoPoint);
            }
        }
        ((MainActivity) mContext).getMapView().setFocusPos(
                AreaUtil.geoPointToMapPos(projection, geoPoint), 0.5f);
    }

    /**
     * Creates fresh sources and layers for a new editing session; startEditing and initForTuban
     * call it. markSource doubles as areaSource, so current and saved polygons share it, and
     * markLayer's ElementListener deletes a saved group when its delete marker is tapped.
     */
    private void initLayer() {
        pointDataSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        lineSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        markSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        areaSource = markSource;
        labelSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);

        pointLayer = new VectorLayer(pointDataSource);
        lineLayer = new VectorLayer(lineSource);
        markLayer = new VectorLayer(markSource);
        textLayer = new VectorLayer(labelSource);

        ((MainActivity) mContext).getMapView().getLayers().add(lineLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(markLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(pointLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(textLayer);

        // 监听element点击事件
        markLayer.setVectorElementEventListener(new ElementListener());

        // Fresh lists for the current drawing; destroyLayout sets them to null, so drawing needs
        // this method to have run again.
        vertices = new ArrayList<>();
        vertexPoints = new ArrayList<>();
        drawLines = new ArrayList<>();
        areaTexts = new ArrayList<>();
        vertexLabels = new ArrayList<>();

        // setClickEnabled is switched off again in destroyLayout; the default click listener adds
        // a vertex.
        polygonOverlay = new NewPolygonOverlay();
        polygonOverlay.setClickEnabled(true);
        NewPolygonOverlay.OnClickedListener onClickedListener = new NewPolygonOverlay.OnClickedListener() {
            @Override
            public void onClick(MapPos mapPos) {
                addVertex(mapPos);
            }
        };
        polygonOverlay.setOnClickedListener(onClickedListener);

        ((MainActivity) mContext).getMapView().setMapEventListener(new MapEventListener() {
            @Override
            public void onMapClicked(MapClickInfo mapClickInfo) {
                // Single taps, converted to WGS84, go to polygonOverlay first; when dispatchClick
                // consumes one, the default map click handling is skipped.
                if (polygonOverlay != null && mapClickInfo.getClickType() == ClickType.CLICK_TYPE_SINGLE) {
                    MapPos clickPos = mapClickInfo.getClickPos();
                    MapPos mapPos = AreaUtil.toWgs84(projection, clickPos);
                    if (polygonOverlay.dispatchClick(mapPos)) {
                        return;
                    }
                }
                super.onMapClicked(mapClickInfo);
            }
        });
    }
    public static final int IMAGE_TAG = 1;
    private ViewGroup rootLayout;
    private View fabView;

    /**
     * Redraws every saved group into the sources; callers clear the sources first because new
     * elements are added, not reused.
     */
    private void rebuildAllGroups(Map<String, PlotAreaRecord> map) {
        if (map == null) return;
        for (String key : map.keySet()) {
            PlotAreaRecord group = map.get(key);
            rebuildGroup(group);
        }
    }

    /**
     * Rebuilds the polygon and area label for the group's current positions, reuses its delete
     * marker, and draws lines and length texts between consecutive positions only.
     */
    private void rebuildGroup(PlotAreaRecord group) {
        if (group == null) return;

        group.polygon = AreaUtil.createPolygon(projection, group.getPositions(), polygonStyle);
        group.text = createAreaText(group.getPositions());
        markSource.add(group.getPolygon());
        markSource.add(group.getLabel());
        markSource.add(group.getMarker());

        List<Line> lines = new ArrayList<>();
        List<Text> texts = new ArrayList<>();
        List<MapPos> positions = group.getPositions();
        if (positions.size() >= 2) {
            for (int i = 0; i < positions.size() - 1; i++) {
                Line line = AreaUtil.createLine(projection, positions.get(i), positions.get(i + 1), lineStyle);
                Text text = createLengthText(positions.get(i), positions.get(i + 1));
                lines.add(line);
                texts.add(text);
            }

        }

        group.lines = lines;
        group.texts = texts;

        for (Line line : group.getLines()) {
            lineSource.add(line);
        }
        for (Text text : group.getTexts()) {
            lineSource.add(text);
        }

        // In the group being edited the selected vertex gets the highlighted style
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < positions.size(); i++) {
            // While drawType is 111 and this is the group being edited, the vertex at
            // selectedIndex gets the selected style; otherwise the last vertex gets the end style
            // and the rest the normal style.
            Point point = drawType == 111 && labelMap.get(currentGroupKey) == group ? (selectedIndex == i ? new Point(AreaUtil.fromWgs84(projection, positions.get(i)), selectedPointStyle) : new Point(AreaUtil.fromWgs84(projection, positions.get(i)), i == positions.size() - 1 ? endPointStyle : pointStyle)) :
                    new Point(AreaUtil.fromWgs84(projection, positions.get(i)), i == positions.size() - 1 ? endPointStyle : pointStyle);
            points.add(point);
        }
        group.points = points;
        for (Point point : group.getPoints()) {
            pointDataSource.add(point);
        }
    }

    /**
     * Moves the selected vertex by one meter: 1 and 2 change Y, 3 and 4 change X.
     */
    private void nudgeSelected(int direction) {
        // With no vertex selected nothing moves and a centered toast asks the user to pick one.
        if (selectedIndex == -1 || lastPos2 == null || selectedPoint == null) {
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMsgCenter(mContext, "选中勾绘点进行调整");
                }
            });
            return;
        }
        // Height is kept. A meter spans more longitude degrees farther from the equator, so the
        // longitude step is computed for the vertex's latitude.
        double targetX=lastPos2.getX(),targetY=lastPos2.getY(),targetZ=lastPos2.getZ();
        switch (direction) {
            case 1:
                targetY += DistanceUtil.metersToLatDegrees(1.0);
                break;
            case 2:
                targetY -= DistanceUtil.metersToLatDegrees(1.0);
                break;
            case 3:
                targetX -= DistanceUtil.metersToLonDegrees(lastPos2.getY(), 1.0);
                break;
            case 4:
                targetX += DistanceUtil.metersToLonDegrees(lastPos2.getY(), 1.0);
                break;
        }

        // Current drawing: the moved position is put in place, then the polygon is validated; an
        // invalid result puts lastPos2 back and only toasts.
        if (drawType == 112) {
            MapPos newPos = new MapPos(targetX, targetY, targetZ);
            //如果绘制正确则正常显示，否则还原原来位置
            vertices.remove(selectedIndex);
            vertices.add(selectedIndex, newPos);

            if (GeometryUtil2.isValidPolygon(vertices)) {
                lastPos2 = newPos;

                // The T label at that index is rebuilt with the same number at the new position.
                if (selectedIndex < vertexLabels.size()) {
                    lineSource.remove(vertexLabels.get(selectedIndex));
                    vertexLabels.remove(selectedIndex);
                    vertexLabels.add(selectedIndex, createIndexText(newPos, selectedIndex + 1));
                    lineSource.add(vertexLabels.get(selectedIndex));
                }

                // The old current-drawing elements are removed before rebuilding so duplicates do
                // not pile up in the sources.
                if (areaPolygon != null) markSource.remove(areaPolygon);
                if (areaLabel != null) markSource.remove(areaLabel);
                if (drawLines != null && drawLines.size() > 0) {
                    for (Line line : drawLines) {
                        lineSource.remove(line);
                    }
                }
                if (areaTexts != null && areaTexts.size() > 0) {
                    for (Text text : areaTexts) {
                        lineSource.remove(text);
                    }
                }

                pointDataSource.remove(selectedPoint);
                vertexPoints.remove(selectedIndex);
                selectedPoint = new Point(AreaUtil.fromWgs84(projection, lastPos2), selectedPointStyle);
                pointDataSource.add(selectedPoint);
                vertexPoints.add(selectedIndex, selectedPoint);


                // All edges are rebuilt in the addVertex order: consecutive pairs first, closing
                // edge last.
                if (vertices.size() >= 2) {
                    drawLines.clear();
                    areaTexts.clear();
                    for (int i = 0; i < vertices.size() - 1; i++) {
                        Line drawLine = AreaUtil.createLine(projection, vertices.get(i), vertices.get(i + 1), lineStyle);
                        Text areaText = createLengthText(vertices.get(i), vertices.get(i + 1));
                        drawLines.add(drawLine);
                        areaTexts.add(areaText);
                        lineSource.add(drawLine);
                        lineSource.add(areaText);
                    }
                }
                if (vertices.size() >= 3) {
                    Line line1 = AreaUtil.createLine(projection, vertices.get(0), vertices.get(vertices.size() - 1), lineStyle);
                    Text areaText = createLengthText(vertices.get(0), vertices.get(vertices.size() - 1));
                    drawLines.add(line1);
                    areaTexts.add(areaText);
                    lineSource.add(line1);
                    lineSource.add(areaText);

                }

                if (vertices.size() >= 3) {
                    areaPolygon = AreaUtil.createPolygon(projection, vertices,
                            polygonStyle);
                    if (areaPolygon != null) {
                        markSource.add(areaPolygon);
                    }
                    addAreaText();
                }
            } else {
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                    }
                });
                vertices.remove(selectedIndex);
                vertices.add(selectedIndex, lastPos2);
            }


        }else if(drawType == 111){
            // Saved group: positions is the record's own list, so the change lands in it directly;
            // the marker, polygon, label, lines and texts are removed and rebuilt around the moved
            // vertex.
            MapPos newPos = new MapPos(targetX, targetY, targetZ);

            // 获取当前绘图组
            PlotAreaRecord currentGroup = labelMap.get(currentGroupKey);
            if (currentGroup == null) return;

            List<MapPos> positions = currentGroup.getPositions();

            positions.remove(selectedIndex);
            positions.add(selectedIndex, newPos);

            if (GeometryUtil2.isValidPolygon(positions)) {

                markSource.remove(currentGroup.getMarker());
                markSource.remove(currentGroup.getPolygon());
                markSource.remove(currentGroup.getLabel());

                for (Line line : currentGroup.getLines()) {
                    lineSource.remove(line);
                }
                for (Text text : currentGroup.getTexts()) {
                    lineSource.remove(text);
                }

                lastPos2 = newPos;

                pointDataSource.remove(selectedPoint);
                currentGroup.getPoints().remove(selectedIndex);
                selectedPoint = new Point(AreaUtil.fromWgs84(projection, lastPos2), selectedPointStyle);
                pointDataSource.add(selectedPoint);
                currentGroup.getPoints().add(selectedIndex, selectedPoint);

                // A new polygon and area label replace the record's fields; the marker is re-added
                // unchanged.
                currentGroup.polygon = AreaUtil.createPolygon(projection, currentGroup.getPositions(), polygonStyle);
                currentGroup.text = createAreaText(currentGroup.getPositions());

                markSource.add(currentGroup.getPolygon());
                markSource.add(currentGroup.getLabel());
                markSource.add(currentGroup.getMarker());

                List<Line> lines = new ArrayList<>();
                List<Text> texts = new ArrayList<>();
                if (currentGroup.getPositions().size() >= 2) {
                    for (int i = 0; i < currentGroup.getPositions().size() - 1; i++) {
                        Line line = AreaUtil.createLine(projection, currentGroup.getPositions().get(i),
                                currentGroup.getPositions().get(i + 1), lineStyle);
                        lines.add(line);
                        texts.add(createLengthText(currentGroup.getPositions().get(i), currentGroup.getPositions().get(i + 1)));
                    }
                }
                currentGroup.lines = lines;
                currentGroup.texts = texts;

                for (Line line : currentGroup.getLines()) {
                    lineSource.add(line);
                }
                for (Text text : currentGroup.getTexts()) {
                    lineSource.add(text);
                }
            } else {
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                    }
                });
                // Invalid move: the old position goes back; nothing had been removed from the map
                // yet.
                positions.remove(selectedIndex);
                positions.add(selectedIndex, lastPos2);
            }

        }

    }


    /**
     * Sets visibility per step: step 1 shows the center cross and layer button, step 2 the drawing
     * bar and adjust button with 完成 when it is the last step, step 3 a hint chosen by isRequesting
     * and the measure popup straight away.
     */
    private void updateStepUi() {
        switch (currentStep) {
            case 1:
                tipText.setText(mContext.getString(R.string.tips_zjd_area_step1));
                tipText.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                backStepButton.setVisibility(View.GONE);
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText("下一步");
                bottomBar.setVisibility(View.GONE);
                centerPointView.setVisibility(View.VISIBLE);
                adjustBtn.setVisibility(View.GONE);
                drawBtn.setVisibility(View.VISIBLE);

                break;
            case 2:
                tipText.setText(mContext.getString(R.string.tips_zjd_area_step2));
                tipText.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                backStepButton.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
                if (currentStep == maxStep) {
                    btnRight.setText("完成");
                } else {
                    btnRight.setText("下一步");
                }
                bottomBar.setVisibility(View.VISIBLE);
                centerPointView.setVisibility(View.GONE);
                adjustBtn.setVisibility(View.VISIBLE);
                drawBtn.setVisibility(View.INVISIBLE);
                break;
            case 3:
                if (isRequesting) {
                    tipText.setText(mContext.getString(R.string.tips_zjd_area_step3_zs));
                } else {
                    tipText.setText(mContext.getString(R.string.tips_zjd_area_step3_kz));
                }
                tipText.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                backStepButton.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText("下一步");
                bottomBar.setVisibility(View.GONE);
                centerPointView.setVisibility(View.GONE);
                adjustBtn.setVisibility(View.GONE);
                drawBtn.setVisibility(View.INVISIBLE);
                showMeasurePop();
                break;
            default:
                break;
        }
    }

    /**
     * Single-selection picker without a camera entry; the result returns to MainActivity with
     * request code 1112.
     */
    public void openPhotoPicker() {
        Intent intent = new Intent(mContext, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", false);
        intent.putExtra("select_mode", 1);
        ((MainActivity) mContext).startActivityForResult(intent, 1112);
    }

    /**
     * Starts a session for one task record. The layout must exist, since views are touched;
     * configTask needs at least one TaskField, whose table name names both the database file and
     * the table, so table t_x opens CONFIG_TASK_DB_DIR/t_x.db. Styles and layers are built, the
     * selection reset, the map moved to the device and step 1 shown.
     */
    public void startEditing(ConfigTaskInfo taskInfo, ConfigTaskTuban configTask, boolean f_useShape1, int stepCount, int maxStep, boolean isRequest) {
        useAltShape = f_useShape1;
        this.taskInfo = taskInfo;
        this.readOnly = taskInfo != null && ConfigTaskUtil2.isReadOnly(taskInfo);
        this.configTask = configTask;
        this.stepCount = stepCount;
        this.maxStep = maxStep;
        this.isRequesting = isRequest;
        this.configTaskDao = ConfigTaskDbFactory.getDao(mContext, PathConstants.CONFIG_TASK_DB_DIR + File.separator + configTask.getTaskFields().get(0).f_tablename + ".db", configTask.getTaskFields().get(0).f_tablename, configTask.getTaskFields());
        fieldValues.clear();
        for (TaskField field : configTask.getTaskFields()) {
            // Only these seven fields are cached; every other field is read through configTask.
            if ("f_id".equals(field.f_fieldname) || "f_shape".equals(field.f_fieldname) || "f_shape1".equals(field.f_fieldname) || "f_status".equals(field.f_fieldname) || "f_lon".equals(field.f_fieldname) || "f_lat".equals(field.f_fieldname) || "f_zdkzxx".equals(field.f_fieldname)) {
                fieldValues.put(field.f_fieldname, field.getStrValue());
            }
        }

        bottomBar.setVisibility(View.GONE);
        centerPointView.setVisibility(View.VISIBLE);
        adjustBtn.setVisibility(View.GONE);
        adjustBtn.setSelected(false);
        initStyles();
        initLayer();
        drawType = 113;
        selectedIndex = -1;
        selectedPoint = null;
        lastPos2 = null;
        cardDismissed = false;
        isEditing = false;
        moveToLocation();
        currentStep = 1;
        updateStepUi();

    }

    /**
     * Lighter setup for a record without the step flow: four fields cached, useAltShape off, no
     * map move and no step reset; taskInfo, maxStep and stepCount keep earlier values.
     */
    public void initForTuban(ConfigTaskTuban tuban) {
        useAltShape = false;
        this.configTask = tuban;
        this.configTaskDao = ConfigTaskDbFactory.getDao(mContext, PathConstants.CONFIG_TASK_DB_DIR + File.separator + tuban.getTaskFields().get(0).f_tablename + ".db", tuban.getTaskFields().get(0).f_tablename, tuban.getTaskFields());
        fieldValues.clear();
        for (TaskField field : tuban.getTaskFields()) {
            if ("f_id".equals(field.f_fieldname) || "f_shape".equals(field.f_fieldname) || "f_shape1".equals(field.f_fieldname) || "f_status".equals(field.f_fieldname)) {
                fieldValues.put(field.f_fieldname, field.getStrValue());
            }
        }
        bottomBar.setVisibility(View.GONE);
        centerPointView.setVisibility(View.VISIBLE);

        initStyles();
        initLayer();
        adjustBtn.setVisibility(View.GONE);
        adjustBtn.setSelected(false);
        drawType = 113;
        selectedIndex = -1;
        selectedPoint = null;
        lastPos2 = null;
        cardDismissed = false;
        isEditing = false;

    }

    /**
     * Asks whether to keep a drawing more than 1 km from a photo. Returns null without showing
     * when the activity is destroyed. Views are looked up after show, once the custom layout is
     * installed; with a null listener the buttons leave the dialog open.
     */
    public AlertDialog showAreaTipDialog(onCheckListener onCheckListener) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(R.layout.plot_area_tip_dialog_layout).create();
        if (ContextUtil.isDestroyed(mContext)) {
            return null;
        }
        dialog.show();


        TextView content = dialog.findViewById(R.id.content_tv);
        View ok = dialog.findViewById(R.id.ok_tv);
        View reset = dialog.findViewById(R.id.reset_write_tv);

        content.setText("您勾绘的范围距拍照点已超过" + 1 + "公里");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckListener != null) {
                    onCheckListener.onOk();
                    dialog.dismiss();
                }

            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckListener != null) {
                    onCheckListener.onReWrite();
                    dialog.dismiss();
                }
            }
        });

        return dialog;


    }

    /**
     * Reloads the open popup's list for the current gallery type, newest first, skipping deleted
     * rows; an empty result leaves the list as shown.
     */
    public void refreshMedia() {

        if (measurePop != null) {
            String recordId = fieldValues.get("f_id");
            int media_type_image;

            if (galleryType == 0) {
                media_type_image = 202;
            } else {
                media_type_image = 203;
            }
            String where = "f_galleryid=? and f_typetype = ? and f_isdel != 1 ";
            String[] whereParams = {recordId, String.valueOf(media_type_image)};
            String order = "order by f_time desc";
            List<Media> images = configTaskDao.selectMedias(where, whereParams, order, null, errorMsg);

            if (CollectionUtils2.isNotEmpty(images)) {
                measurePop.updateScanList(galleryType, images);
            }

        }
    }

    /**
     * Deletes the media row and reloads both popup lists, type 202 as list 0 and 203 as list 1;
     * empty results are passed as empty lists so the lists clear.
     */
    public void deleteMedia(Media media) {
        if (media != null) {

            configTaskDao.deleteMediaByType(media.getTypeType(), " f_id = ? ", new String[]{media.getId()});
            if (measurePop != null) {
                //照片
                String recordId = fieldValues.get("f_id");
                int media_type_image = 202;
                String where = "f_galleryid=? and f_typetype = ? and f_isdel != 1 ";
                String[] whereParams = {recordId, String.valueOf(media_type_image)};
                String order = "order by f_time desc";
                List<Media> images = configTaskDao.selectMedias(where, whereParams, order, null, errorMsg);
                if (images == null) {
                    images = new ArrayList<>();
                }
                measurePop.updateScanList(0, images);
                //视频
                media_type_image = 203;
                where = "f_galleryid=? and f_typetype = ? and f_isdel != 1 ";
                whereParams = new String[]{recordId, String.valueOf(media_type_image)};
                order = "order by f_time desc";
                images = configTaskDao.selectMedias(where, whereParams, order, null, errorMsg);
                if (images == null) {
                    images = new ArrayList<>();
                }
                measurePop.updateScanList(1, images);


            }
        }
    }

    @PermissionCancel(rquestCode = 12)
    public void onCameraPermissionCancel() {
        ToastUtil.showMsg(mContext, "请打开该权限,否则无法进行录制视频!");
    }

    /**
     * Refreshes the detail host with the current shape without leaving, for when the step flow
     * continues after a cloud send.
     */
    private void submitPlot() {
        String shape = useAltShape ? fieldValues.get("f_shape1") : fieldValues.get("f_shape");
        ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(shape, coordBuffer.toString(), addressBuffer.toString(), "");
        ConfigTaskDetailHost.of(mUiMgr, taskInfo).refreshLayerDatas(true);
    }

    // Join point and cached annotation used by the permission aspect woven into h1
    private static JoinPoint.StaticPart permissionJoinPoint;

    /**
     * Inflates the layout on first use and adds it full size, or shows it again, then hides the
     * main UI and locks the map to a flat view.
     */
    @Override
    protected void addLayout() {
        setImmersiveNew(false);
        if(!ViewUtil.checkViewAdded( mUiContainer, containerView)){
            if(containerView == null){
                initUI();
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(containerView, lp);
        }else {
            containerView.setVisibility(View.VISIBLE);
        }
        ((MainActivity)mContext).showAllLayers();
        ((MainActivity)mContext).hideMainSideUi();
        ((MainActivity)mContext).hideMainTopUi();
        ((MainActivity)mContext).hideMainBottomUi();
        ((MainActivity)mContext).hideLocationArea();
        refreshMapTilt();

    }

    /**
     * destroyLayout runs first, then tiltability goes back to the value saved in showLayout; once
     * the page is popped, the page now on top is refreshed if it is a QuickSnapMgr or
     * ConfigTaskBaseListMgr.
     */
    @Override
    public void backBtnClick() {
        destroyLayout();
        mapView.getOptions().setTiltable(isReady);
        ((MainActivity)mContext).showAllLayers();
        ((MainActivity)mContext).showMainBottomUi();
        super.backBtnClick();
        if(mUiMgr.getPages().size() != 0){
            List<BaseLayout> mgrs = mUiMgr.getPages();
            BaseLayout mgr = mgrs.get(mgrs.size() - 1);
            if(mgr instanceof QuickSnapMgr){
                ((QuickSnapMgr) mgr).refrashDatas();
            }else if(mgr instanceof ConfigTaskBaseListMgr){
                ((ConfigTaskBaseListMgr) mgr).refreshData();
            }
        }
    };

    /**
     * Releases everything: view, overlay, drawing lists, layers and sources become null and the
     * receiver is unregistered, so drawing needs startEditing again.
     */
    @Override
    public void destroyLayout() {
        if(containerView != null){
            mUiContainer.removeView(containerView);
            containerView = null;
        }
        if (polygonOverlay != null) {
            polygonOverlay.setClickEnabled(false);
            polygonOverlay = null;
        }
        vertices = null;
        vertexPoints = null;
        drawLines = null;
        areaTexts = null;
        vertexLabels = null;
        areaPolygon = null;
        areaLabel = null;
        centerMarker = null;
        anchorPos = null;

        adjustBtn.setSelected(false);
        drawType = 113;
        selectedIndex = -1;
        selectedPoint = null;
        lastPos2 = null;

        if (pointLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(pointLayer);
            pointLayer = null;
            pointDataSource = null;
        }
        if (lineLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(lineLayer);
            lineLayer = null;
            lineSource = null;
        }
        if (markLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(markLayer);
            markLayer = null;
            markSource = null;
        }

        if (textLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(textLayer);
            textLayer = null;
            labelSource = null;
        }

        if (this.labelMap != null) {
            this.labelMap.clear();
        }
        if (measureReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(measureReceiver);
            measureReceiver = null;
        }
        measurePop = null;
    }

    /** A photo whose type was changed in the viewer: the new type is stored and the open list reloaded. */
    public void changeMedia(Media media) {
        if (media != null) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("f_typetype", media.getTypeType());
            configTaskDao.updateMediaValues(values, media.getId());
            if (measurePop != null) {
                // Reloads the open list for the current gallery type; a null result clears it.
                String[] searchArgs = {fieldValues.get("f_id"), galleryType == 0 ? String.valueOf(202) : String.valueOf(203)};
                List<Media> mediaList = configTaskDao.selectMedias("f_galleryid=? and f_typetype = ? and f_isdel != 1 ", searchArgs, "order by f_time desc", null, errorMsg);
                measurePop.updateScanList(galleryType, mediaList == null ? new ArrayList<Media>() : mediaList);
            }
        }
    }

    /**
     * Deletion is scoped to this record by matching both the media id and f_galleryid.
     */
    public void removeMedia(Media media){
        if(media != null){
            configTaskDao.deleteMedia("f_id = ? and f_galleryid = ?", new String[]{media.getId(),fieldValues.get("f_id")});
            if(measurePop != null){
                String[] searchArgs = new String[2];
                searchArgs[0] = fieldValues.get("f_id");
                searchArgs[1] = galleryType == 0?String.valueOf(202):String.valueOf(203);
                List<Media> mediaList = configTaskDao.selectMedias("f_galleryid=? and f_typetype = ? and f_isdel != 1 ", searchArgs, "order by f_time desc", null, errorMsg);
                if(mediaList == null){
                    mediaList = new ArrayList<>();
                }
                measurePop.updateScanList(galleryType, mediaList);
            }
        }
    }

    @Permission(requestCode = 12, value = {"android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION"})
    public void h1(int stype) throws Throwable {
        // Hands the call to the permission aspect, which runs the method body once permissions are granted
        JoinPoint joinPoint = Factory.makeJP(permissionJoinPoint, this, this, Conversions.intObject(stype));
        PermissionAspect aspect = PermissionAspect.aspectOf();
        Object[] closureArgs = {this, Conversions.intObject(stype), joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new ConfigZjdPlotAreaMgr$AjcClosure3(closureArgs).linkClosureAndJoinPoint(69648);
        Annotation annotation = ConfigZjdPlotAreaMgr.permissionAnnotation;
        if (annotation == null) {
            annotation = ConfigZjdPlotAreaMgr.class.getDeclaredMethod("h1", int.class).getAnnotation(Permission.class);
            ConfigZjdPlotAreaMgr.permissionAnnotation = annotation;
        }
        aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
    }

    @PermissionCancel(rquestCode = 122)
    public void onPhotoPermissionCancel() {
        ToastUtil.showMsg(mContext, "\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u62cd\u7167\u548c\u5b9a\u4f4d\u6743\u9650\uff0c\u5426\u5219\u8be5\u529f\u80fd\u65e0\u6cd5\u4f7f\u7528\uff01");
    }

    /**
     * Unlike destroyLayout, layers are removed from the map but kept, and focus and zoom are
     * saved, so showLayoutFromStack can put everything back.
     */
    @Override
    public void hiddenLayout() {
        if(containerView != null){
            containerView.setVisibility(View.GONE);
        }

        adjustBtn.setSelected(false);
        drawType = 113;
        selectedIndex = -1;
        selectedPoint = null;
        lastPos2 = null;
        if (pointLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(pointLayer);
        }
        if (lineLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(lineLayer);
        }
        if (markLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(markLayer);
        }

        if (textLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(textLayer);
        }
        this.lastPos = ((MainActivity) mContext).getMapView().getFocusPos();
        lastAreaValue = ((MainActivity) mContext).getMapView().getZoom();
    }

    @Override
    protected boolean isVisible() {
        return containerView != null && containerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Tilt 90 with no animation is the top-down view; tilting is switched off while drawing.
     */
    @Override
    public void refreshMapTilt() {
        if(mapView != null){
            mapView.setTilt(90.0f, 0.0f);
            mapView.getOptions().setTiltable(false);
        }
    }

    /**
     * isReady must be read before addLayout, because addLayout calls refreshMapTilt, which
     * switches tilting off.
     */
    @Override
    public void showLayout() {
        super.showLayout();
       isReady = mapView.getOptions().isTiltable();
       addLayout();
    }

    /**
     * Re-adds the layers removed in hiddenLayout in initLayer's order and restores focus and zoom
     * instantly.
     */
    @Override
    public void showLayoutFromStack() {
        addLayout();
        if (lineLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(lineLayer);
        }
        if (markLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(markLayer);
        }
        if (pointLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(pointLayer);
        }
        if (textLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(textLayer);
        }
        if (lastPos != null) {
            ((MainActivity) mContext).getMapView().setFocusPos(lastPos, 0f);
            ((MainActivity) mContext).getMapView().setZoom(lastAreaValue, 0f);
        }
    }

    /**
     * Copies picked files into ROOT_PATH/.media/<f_bizid>/<f_id>/ and records each as media of
     * this record, then refreshes the popup. A file already at the destination is not copied again
     * but is still recorded.
     */
    public void saveMediaFiles(ArrayList<String> medias){
        if (medias != null && medias.size() > 0) {
            String appPath = PathConstants.ROOT_PATH + File.separator +
                    ".media" + File.separator;
            String mediaPath = appPath + taskInfo.f_bizid + File.separator + fieldValues.get("f_id");

            for (String mediaFileName : medias) {
                File image = new File(mediaFileName);
                // Paths that no longer exist are skipped without a record.
                if (image.exists()) {
                    if (!new File(mediaPath).exists()) {
                        new File(mediaPath).mkdirs();
                    }
                    String dstFileName = mediaPath + File.separator +
                            image.getName();
                    File dstImage = new File(dstFileName);
                    // The target file is created before FileUtil2.copyFile fills it; a failed
                    // create is only printed.
                    if (!dstImage.exists()) {
                        try {
                            dstImage.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        FileUtil2.copyFile(mediaFileName, dstFileName);
                    }
                    // Recompresses at quality 40 until the file is below 10 MB (10 * 1024 * 1024 =
                    // 10,485,760 bytes), the file cannot be decoded or a pass no longer shrinks it;
                    // each pass starts from the previous output.
                    while (dstImage.length() >= 10 * 1024 * 1024) {
                        long sizeBefore = dstImage.length();
                        Bitmap bmp = BitmapFactory.decodeFile(dstFileName);
                        if (bmp == null) {
                            break;
                        }
                        // recycle frees the decoded pixels before the next pass decodes the new
                        // file.
                        BitmapUtil.compressToFile(bmp, dstImage, 40);
                        bmp.recycle();
                        if (dstImage.length() >= sizeBefore) {
                            break;
                        }
                    }
                    //保存到数据库
                    Media media = new Media();
                    // Each record gets a new UUID; the media type follows galleryType (0 gives
                    // 202, otherwise 203), and the user code and name come from preferences.
                    media.setId(UUID.randomUUID().toString());
                    media.setGalleryOrDailyTaskId(fieldValues.get("f_id"));
                    media.setLocalPath(dstFileName);
                    media.setTime(String.valueOf(System.currentTimeMillis()));
                    media.setType(1);
                    if (galleryType == 0) {
                        media.setTypeType(202);
                    } else {
                        media.setTypeType(203);
                    }
                    media.setZsdm((String) PreferenceUtil.getParam(mContext, "user", "certcode", ""));
                    media.setPsry((String) PreferenceUtil.getParam(mContext, "user", "rname", ""));
                    media.setHash(FileHashUtils.getFileHash(media.getLocalPath()));
                    // A getFileSm3 or calAndSetCheckCode failure toasts and returns, skipping the
                    // remaining files and the popup refresh.
                    try {
                        media.setHash_sm3(Media.getFileSm3(media.getLocalPath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showMsg(mContext, "\u62b1\u6b49\uff0c\u51fa\u9519\u4e86\uff0c\u8bf7\u91cd\u8bd5\uff1a" + e.getMessage());
                        return;
                    }
                    try {
                        media.calAndSetCheckCode(mContext);
                    } catch (Exception e) {
                        ToastUtil.showMsgLong(mContext, "\u62b1\u6b49\uff0c\u51fa\u9519\u4e86\uff0c\u8bf7\u91cd\u8bd5\uff1a" + e.getMessage());
                        return;
                    }

                    // The insert result is not checked here; errorMsg receives any failure.
                    configTaskDao.insertMedia(media, errorMsg);
                }
            }
        }
        // Runs even when no files were given; an empty query result leaves the list unchanged.
        if (measurePop != null) {
            String[] searchArgs = new String[2];
            searchArgs[0] = fieldValues.get("f_id");
            searchArgs[1] = galleryType == 0 ? String.valueOf(202) : String.valueOf(203);
            List<Media> mediaList = configTaskDao.selectMedias("f_galleryid=? and f_typetype = ? and f_isdel != 1 ", searchArgs, "order by f_time desc", null, errorMsg);
            if(CollectionUtils2.isNotEmpty(mediaList)){
                measurePop.updateScanList(galleryType, mediaList);
            }
        }
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so callers can write throw
        // rethrow(t) for checked throwables without a throws clause.
        throw (T) thrown;
    }

    /**
     * One saved polygon with its map elements. positions is shared with callers and changed in
     * place by nudgeSelected; xs, ys and geometry are computed once here from the positions at
     * construction and feed addVertex's overlap checks.
     */
    class PlotAreaRecord {
        private Text text;
        private final Marker marker;
        private List<Line> lines;
        private List<Point> points;
        private Polygon polygon;
        private final List<MapPos> positions;
        private final String id;
        private final List<Double> xs = new ArrayList<>();
        private final List<Double> ys = new ArrayList<>();
        private final com.vividsolutions.jts.geom.Polygon geometry;

        public PlotAreaRecord(String id, Polygon polygon, List<Line> lines,
                              List<Text> texts, List<Point> points, Text text, List<MapPos> positions, Marker marker) {
            this.id = id;
            this.polygon = polygon;
            this.lines = lines;
            this.texts = texts;
            this.points = points;
            this.text = text;
            this.positions = positions;
            this.marker = marker;

            for (MapPos mapPos : positions) {
                xs.add(mapPos.getX());

                ys.add(mapPos.getY());
            }
            geometry = createPolygonGeometry(positions);
        }

        public Text getLabel() {
            return text;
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

        private List<Text> texts;

        public String getId() {
            return id;
        }

        public com.vividsolutions.jts.geom.Polygon getGeometry() {
            return geometry;
        }
    }

    /**
     * Deletes a saved group when an element whose ID metadata names it is tapped, and only while
     * no vertex is selected (drawType 113). Returns true to consume the tap when a group was
     * removed.
     */
    private class ElementListener extends VectorElementEventListener {
        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
            if (drawType != 113)
                return false;

            VectorElement vectorElement = vectorElementClickInfo.getVectorElement();
            String zjdbh = vectorElement.getMetaDataElement("ID").getString();
            if (labelMap != null) {
                PlotAreaRecord record = labelMap.get(zjdbh);
                if (record != null) {
                    markSource.remove(record.getMarker());
                    markSource.remove(record.getPolygon());
                    markSource.remove(record.getLabel());

                    List<Line> lines = record.getLines();
                    List<Text> texts = record.getTexts();
                    for (Line line : lines) {
                        lineSource.remove(line);
                    }

                    for (Text text : texts) {
                        lineSource.remove(text);
                    }

                    List<Point> points = record.getPoints();
                    for (Point point : points) {
                        pointDataSource.remove(point);
                    }

                    labelMap.remove(zjdbh);
                    return true;
                }
            }
            return false;
        }
    }}
