package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.base.location.MyLocationOverlay;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.LogUtil2;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.dialog.ConfigZjdMeasurePop;
import com.garralin.cloudquery_leader.dialog.SuccessDialog;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.TextStyle;
import com.garralin.mobile.ui.MapView;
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
import garralin.tdtlibrary.util.Spatialcalculate;
import io.reactivex.functions.Consumer;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import config.AppConfig;

import org.aspectj.lang.JoinPoint;

public class ConfigZjdPlotAreaMgr extends BaseLayoutMgr {
    public static final int MODE_PLOT = 1;
    public static final int MODE_ADD = 1;
    private static final String CONFIG_TABLE = "f_zdkzxx";
    private static final int STATE_IDLE = 1;
    private static final int STATE_DRAWING = 2;
    private static final int REQUEST_SIGN = 111;
    private static final int REQUEST_LOCATE = 112;
    private static final int REQUEST_CAPTURE = 113;
    public static final int REQUEST_EXPORT = 10003;
    public static final int REQUEST_GPS = 1112;
    public static final int REQUEST_MAP = 1113;
    public static final int TYPE_CANCEL = 2;
    public static final int MODE_EDIT = 2;
    private static JoinPoint.StaticPart takeMediasJoinPoint;
    private static Annotation takeMediasPermission;
    private static JoinPoint.StaticPart audioPermissionJoinPoint;
    private static Annotation permissionAnnotation;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    private final int maxImageBytes = 10 * 1024 * 1024;
    /**
     * Only message 1 is handled, posted after a cloud query request; addSuccess and errorMsg must
     * be set before it is posted.
     */
    private final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
            switch (message.what) {
                case 1:
                    progressDialog.dismiss();
                    // On failure nothing is stored and the page stays open.
                    if (!addSuccess) {
                        progressDialog.dismiss();
                        ToastUtil.showMsgTime(mContext, "新增云查询请求失败：" + errorMsg, 4000L);
                        return;
                    }
                    final SuccessDialog successDialog = new SuccessDialog(mContext);
                    successDialog.setCancelable(false);
                    successDialog.setCanceledOnTouchOutside(false);
                    // Showing a dialog on a destroyed activity fails, so the rest of the handling
                    // is skipped in that case.
                    if (ContextUtil.isActivityDestroyed(mContext)) {
                        return;
                    }
                    successDialog.show();
                    // Closes the success dialog after 3500 ms on the main thread.
                    io.reactivex.Observable
                            .timer(3500L, TimeUnit.MILLISECONDS)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    // The activity may have been destroyed during the 3.5 s wait.
                                    if (ContextUtil.isActivityDestroyed(mContext)) {
                                        return;
                                    }
                                    successDialog.dismiss();
                                }
                            });

                    // message.obj must be a CloudService.
                    CloudService cloudService = (CloudService) message.obj;
                    PubDef.CountyInfo countyBean = new PubDef.CountyInfo();
                    // The region name is only filled in when the county lookup succeeds; the
                    // region code is set either way.
                    boolean result = UserDbManager.getInstance(mContext).getCountyNameByCode(regionCodeBuf.toString(), countyBean, errorMsg);
                    if (result) {
                        cloudService.regionName = countyBean.name;
                    }
                    cloudService.regionCode = regionCodeBuf.toString();
                    cloudService.state = 0;
                    // A failed database write only shows a toast; the broadcast and return still
                    // happen.
                    if (!CloudDbManager.getInstance(mContext).addCloudService(cloudService, errorMsg)) {
                        ToastUtil.showMsg(mContext, "将新增云查询写入数据库失败！---" + errorMsg);
                    }

                    // 发送新增云查询广播
                    LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent("basic.cloud.add"));
                    backBtnClick();
                    break;
            }
        }
    };
    private final MapView mapView;
    private final Projection projection;
    private NewPolygonOverlay polygonOverlay = null;
    public LocalVectorDataSource pointDataSource = null;
    public LocalVectorDataSource lineSource = null;
    private LocalVectorDataSource markSource = null;
    private LocalVectorDataSource labelSource = null;
    public VectorLayer pointLayer = null;
    public VectorLayer lineLayer = null;
    public VectorLayer markLayer = null;
    public VectorLayer textLayer = null;
    private ArrayList<MapPos> vertices = null;
    private ArrayList<Line> drawLines = null;
    private ArrayList<Text> areaTexts = null;
    private ArrayList<Text> vertexLabels = null;
    private ArrayList<Point> vertexPoints = null;
    private Polygon areaPolygon = null;
    private Text areaLabel = null;
    private Marker centerMarker = null;
    private TextStyle textStyle;
    private PolygonStyle polygonStyle;
    private LineStyle lineStyle;
    private PointStyle pointStyle;
    private PointStyle selectedPointStyle;
    private PointStyle endPointStyle;
    private int selectedIndex = -1;
    private float lastAreaValue;
    private MapPos lastTouchPos = null;
    private MapPos lastPos;
    private MapPos lastPos2;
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
    private ImageView backStepButton;
    private ImageView addIcon;
    private ImageView clearIcon;
    private MyLocationOverlay locationOverlay;
    private ImageView backIcon;
    private ImageView backIcon2;
    private ImageView drawModeBtn;
    private ImageView closePanelBtn;
    private View coordinateView;
    private Point selectedPoint;
    private String currentGroupKey;
    private EditText coordinateEdit;
    private ImageView centerPointView;
    final StringBuffer errorMsg = new StringBuffer();
    private final StringBuffer regionCodeBuf = new StringBuffer();
    private List<CloudService> cloudServices;
    private final StringBuffer areaBuffer = new StringBuffer();
    ProgressDialog progressDialog;
    private int mapMode;
    private CardView cardView;
    private int drawType = REQUEST_CAPTURE;
    private ViewGroup containerView;
    private final StringBuffer areaTextBuffer = new StringBuffer();
    ConfigTaskInfo taskInfo;
    private ConfigTaskTuban configTask;
    ConfigTaskDao2 configTaskDao;
    final Map<String, String> fieldValues = new HashMap<>();
    private int stepCount = 1;
    private int currentStep = 1;
    private int galleryType;
    private boolean useAltShape;
    final StringBuffer coordBuffer = new StringBuffer();
    final StringBuffer addressBuffer = new StringBuffer();
    final StringBuffer errorBuffer = new StringBuffer();
    private boolean hasIntersection;
    private boolean isRequesting;
    private TextView tipText;
    private boolean hasChanged;
    private ConfigZjdMeasurePop measurePop;
    private PopupWindow popupWindow;
    private MeasureResultReceiver measureReceiver;
    private boolean isEditing;
    private boolean invalidDrawing;
    private boolean cardDismissed;
    private ImageView ivPlotLeft;
    private ImageView ivPlotRight;
    private int maxStep;
    private Map<String, AreaLabel> labelMap;
    private boolean isReady = false;
    private View contentView;
    private ImageView ivDelete;
    private ImageView backIcon3;
    private ImageView locateIcon;
    /**
     * Starts at 2, the value of STATE_DRAWING.
     */
    private int drawState = 2;

    static {
        initJoinPoints();
    }

    /**
     * ctx must be the MainActivity; the map view and projection are taken from it once.
     */
    public ConfigZjdPlotAreaMgr(Context ctx, ViewGroup parent, UiManager mgr) {
        super(ctx, parent, mgr);
        MainActivity mainActivity = ((MainActivity) ctx);
        this.mapView = mainActivity.getMapView();
        this.projection = mainActivity.getProjection();
    }

    private void registerSignReceiver() {
        measureReceiver = new MeasureResultReceiver();

        // Each call registers a new receiver instance on the application context.
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(measureReceiver,
                new IntentFilter("com.leader.sign_result"));
    }

    /**
     * Removes the newest vertex and everything drawn for it. A closed outline ends with two edges
     * on that vertex, the one from its predecessor and the closing one back to vertex 0, so two
     * lines and two length texts are removed. Example: A,B,C,D has edges AB, BC, CD, DA; undoing D
     * drops DA and CD, and the closing step below adds CA.
     */
    private void undoLastDraw() {
        if (vertices != null && vertices.size() > 0) {
            vertices.remove(vertices.size() - 1);
        }
        if (vertexPoints != null && vertexPoints.size() > 0) {
            pointDataSource.remove(vertexPoints.get(vertexPoints.size() - 1));
            vertexPoints.remove(vertexPoints.size() - 1);

            updateLastPointBrush();
        }
        if (vertexLabels != null && vertexLabels.size() > 0) {
            lineSource.remove(vertexLabels.get(vertexLabels.size() - 1));
            vertexLabels.remove(vertexLabels.size() - 1);
        }
        if (drawLines != null && drawLines.size() > 0) {
            lineSource.remove(drawLines.get(drawLines.size() - 1));
            drawLines.remove(drawLines.size() - 1);
        }
        // Second removal for the closing edge. With only two vertices there is a single edge and
        // this step finds nothing; with three vertices A,B,C both CA and BC go, leaving AB.
        if (drawLines != null && drawLines.size() > 0) {
            lineSource.remove(drawLines.get(drawLines.size() - 1));
            drawLines.remove(drawLines.size() - 1);
        }
        if (areaTexts != null && areaTexts.size() > 0) {
            lineSource.remove(areaTexts.get(areaTexts.size() - 1));
            areaTexts.remove(areaTexts.size() - 1);
        }
        // Each edge has its own length text, so these are also removed in pairs, matching the two
        // lines above.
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

        // All three sources are emptied and refilled so that saved plots (restored by
        // rebuildAllGroups) and the plot still being drawn appear together. The loops below assume
        // all four lists exist; only the removal steps above tolerate null.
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

        // The polygon fill and its area label need three or more vertices.
        if (vertices.size() >= 3) {
            areaPolygon = AreaUtil.createPolygon(projection, vertices, polygonStyle);
            if (areaPolygon != null) {
                markSource.add(areaPolygon);
            }
            addAreaText();
        }
    }

    private void resetRequestId(ConfigTaskTuban task) {
        task.setFieldValue("f_requestid", "");
        // The row is found through the f_id held in fieldValues. A failed update is only logged;
        // the tuban manager is still told the id is empty.
        boolean result = configTaskDao.updateData(task, " f_id = ?", new String[]{fieldValues.get("f_id")});
        mUiMgr.getConfigTaskTubanMgr(readOnly).updateRequestId("");
        if (!result) {
            LogUtil2.d("haha", "accept: " + errorMsg);
        }
    }

    private void saveCurrentPlot() {
        List<MapPos> vertexList = new ArrayList<>();
        // The vertices are copied into new MapPos objects, and the element lists into new lists,
        // because the working lists are cleared below and the stored group must keep its own
        // copies.
        for (MapPos pos : this.vertices) {
            vertexList.add(new MapPos(pos.getX(), pos.getY()));
        }
        Polygon polygon = AreaUtil.createPolygon(this.projection, vertexList, this.polygonStyle);
        if (this.labelMap == null) {
            // Hashtable is used here and rejects null keys and values.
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
        // Tags the marker with the same random id used as the labelMap key, so the marker can be
        // matched to its group.
        centerMarker.setMetaDataElement("ID", new Variant(groupId));

        AreaLabel areaLabelEntry = new AreaLabel(
                groupId,
                polygon,
                lineList,
                textList,
                pointList,
                areaLabel,
                vertexList,
                centerMarker
        );
        this.labelMap.put(groupId, areaLabelEntry);

        // The current drawing now lives in labelMap, so the working lists and sources are emptied
        // and every saved group is redrawn from the map.
        markSource.clear();
        pointDataSource.clear();
        lineSource.clear();

        vertices.clear();
        vertexPoints.clear();
        drawLines.clear();
        areaTexts.clear();
        rebuildAllGroups(this.labelMap);
    }

    private void saveAreaGeometry(List<MapPos> vertexList) {
        Spatialcalculate.toAreaMapPos(vertexList);
        // With no vertices nothing is written and the page stays open.
        if (vertexList.size() == 0) {
            return;
        }
        // JTS needs a closed ring, so the first coordinate is repeated at the end; three vertices
        // give four coordinates. Fewer than three vertices cannot form a valid ring.
        Coordinate[] coords = new Coordinate[vertexList.size() + 1];
        for (int i = 0; i < vertexList.size(); i++) {
            coords[i] = new Coordinate(vertexList.get(i).getX(), vertexList.get(i).getY());
        }
        coords[vertexList.size()] = coords[0];
        GeometryFactory geometryFactory = new GeometryFactory();
        LinearRing linearRing = geometryFactory.createLinearRing(coords);
        Geometry geometry = geometryFactory.createPolygon(linearRing, null);

        // With useAltShape the WKT is handed to the tuban manager without a database write;
        // otherwise the row keyed by f_id is updated.
        if (this.useAltShape) {
            this.fieldValues.put("f_shape1", geometry.toText());
        } else {
            this.fieldValues.put("f_shape", geometry.toText());
        }
        this.configTask.setFieldValue(this.useAltShape ? "f_shape1" : "f_shape", geometry.toText());
        if (this.useAltShape) {
            mUiMgr.getConfigTaskTubanMgr(readOnly).setShapeInfo(geometry.toText(), this.coordBuffer.toString(), this.addressBuffer.toString(), "");
            mUiMgr.getConfigTaskTubanMgr(readOnly).refreshShape();
        } else {
            boolean result = this.configTaskDao.updateData(this.configTask, " f_id = ?", new String[]{this.fieldValues.get("f_id")});
            if (!result) {
                ToastUtil.showMsg(this.mContext, "地块范围保存失败" + this.errorMsg.toString());
                // A failed update returns before backBtnClick, so the user stays on this page.
                return;
            }
            this.mUiMgr.getConfigTaskPlotMgr().setShape(geometry.toText());
            this.mUiMgr.getConfigTaskPlotMgr().refreshView();
        }
        this.backBtnClick();

    }

    private void saveShapeGeometries(List<MapPos> vertexList) {
        String g_2000;
        String g_4490;
        GeometryFactory geometryFactory = new GeometryFactory();

        int ii = 0;
        if (vertexList.size() != 0) {// 画某个多边形的情况
            // Each plot is built twice: the g_2000 set from the positions as drawn and the g_4490
            // set from positions run through CoordinateConverter, in the direction
            // AppConfig.convertForward selects.
            com.vividsolutions.jts.geom.Polygon currentGeometry = createPolygonGeometry(vertexList);

            List<MapPos> configVertexList = new ArrayList<>();
            if (AppConfig.convertForward) {
                for (MapPos pos : vertexList) {
                    configVertexList.add(CoordinateConverter.convert(pos));
                }
            } else {
                for (MapPos pos : vertexList) {
                    configVertexList.add(CoordinateConverter.convertBack(pos));
                }
            }

            com.vividsolutions.jts.geom.Polygon configGeometry = createPolygonGeometry(configVertexList);


            if (this.labelMap != null && this.labelMap.size() != 0) {
                // One slot per saved plot plus one for the plot being drawn, which always goes
                // into the last slot.
                com.vividsolutions.jts.geom.Polygon[] polygons_2000 = new com.vividsolutions.jts.geom.Polygon[this.labelMap.size() + 1];
                com.vividsolutions.jts.geom.Polygon[] polygons_4490 = new com.vividsolutions.jts.geom.Polygon[this.labelMap.size() + 1];
                // Hashtable key order is unspecified, so the saved plots do not enter the
                // MultiPolygon in the order they were drawn.
                for (String key : this.labelMap.keySet()) {
                    AreaLabel item = this.labelMap.get(key);
                    com.vividsolutions.jts.geom.Polygon polygon_2000 = createPolygonGeometry(item.getPositions());
                    polygons_2000[ii] = polygon_2000;

                    List<MapPos> retain_vertexList = new ArrayList<>();
                    if (AppConfig.convertForward) {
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
            // Nothing is being drawn, so only saved plots are written and labelMap must already
            // exist. One saved plot is stored as a single Polygon, several as a MultiPolygon; with
            // none the arrays are empty and the result is an empty MultiPolygon.
            if (this.labelMap.size() == 1) {
                g_2000 = null;
                g_4490 = null;
                for (String key : this.labelMap.keySet()) {
                    AreaLabel item = this.labelMap.get(key);
                    com.vividsolutions.jts.geom.Polygon polygon_2000 = createPolygonGeometry(item.getPositions());
                    g_2000 = polygon_2000.toString();

                    List<MapPos> retain_vertexList = new ArrayList<>();
                    if (AppConfig.convertForward) {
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
                    AreaLabel item = this.labelMap.get(key);
                    com.vividsolutions.jts.geom.Polygon polygon_2000 = createPolygonGeometry(item.getPositions());
                    polygons_2000[ii] = polygon_2000;

                    List<MapPos> retain_vertexList = new ArrayList<>();
                    if (AppConfig.convertForward) {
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
        // f_shape and f_shape_g always receive opposite sets: converted shapes go to f_shape when
        // convertForward is set, and to f_shape_g otherwise. With useAltShape the map gets both
        // f_shape1 and f_shape, but the task only gets f_shape1.
        if (AppConfig.convertForward) {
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

        // Online with a connection, the shape goes to the cloud. Otherwise the stored request id
        // is cleared, and the last step saves the result while earlier steps move on to the next
        // one.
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

    class MeasureResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int requestCode = intent.getIntExtra("REQUESTCODE", -1);
                String path = intent.getStringExtra("sign");

                // A missing REQUESTCODE extra reads as -1 and is ignored, as is any result that
                // arrives while no measure pop-up exists.
                if (requestCode != -1 && measurePop != null) {
                    measurePop.setSignImage(requestCode, path);
                }
            }
        }
    }

}
