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
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.app.bean.GWMultiPolygon;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.dialog.ConfigZjdMeasurePop;
import com.garralin.cloudquery_leader.dialog.SuccessDialog;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.EPSG4326;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.TextStyle;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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

    private static final String keyPolygonId = "key_polygon_id";
    private static final String KEY_POLYGON_DELETE_ID = "key_polygon_delete_id";
    private static final String keyAngle = "key_angle";
    private static final String keyLine = "key_line";

    public static final int modeAddPoint = 1;
    public static final int modeAddLine = 2;

    public static final int typePointStart = 1;
    public static final int typeLineStart = 2;

    private static final int stateNone = 1;
    private static final int stateEditPolygon = 111;//编辑多边形
    private static final int stateEditPoints = 112;
    private static final int stateIdle = 113;///空闲
    private static final int defaultDrawType = 2;

    private boolean drawingStarted;
    private boolean initialized;
    private boolean locked;
    private boolean cardHidden;
    private boolean measuring;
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

    ArrayList<MapPos> vertexPositions = null;

    ArrayList<Text> vertexLabels2 = null;
    private ArrayList<Text> areaLabels = null;
    private ArrayList<Point> vertexPoints2 = null;

    private ArrayList<Line> lines = null;

    private ArrayList<Text> labels = null;

    private Polygon basePolygon = null;
    private Text areaLabel2 = null;
    private Marker centerMarker2 = null;
    private MapPos centerPos = null;
    private boolean submitSuccess = false;
    final StringBuffer errorMsg = new StringBuffer();
    private final StringBuffer regionCode = new StringBuffer();
    private final StringBuffer areaBuffer = new StringBuffer();
    private final StringBuffer nameBuffer = new StringBuffer();
    ProgressDialog progressDialog;
    private MapPos lastTouchPos;
    private float lastZoom;
    private ConfigZjdMeasurePop measurePop2;
    private static final String zdkzxxTable = "f_zdkzxx";

    private boolean isEditing2 = false;
    private int dragIndex = 0;
    private boolean followFocus = true;
    private MapPos selectedPos;
    private Point selectedPoint2;
    private Polygon selectedPolygon;
    /**
     * -1 means no vertex is selected. resetEditState and the click handling test for this value.
     */
    private int selectedIndex2 = -1;//当前选中的标记点索引
    private int selectedIndex3;
    private int hoverIndex = -1;
    private int lineMode = 2;

    private int clickState = stateIdle;//点击状态
    private String currentKey;
    private Map<String, GWMultiPolygon> polygonMap;

    private int drawState = stateNone;
    private boolean dragging = false;
    private boolean hasEdited = false;
    private boolean moved = false;
    private int pageIndex = 1;
    private int drawMode;
    final Map<String, String> paramMap = new HashMap<>();
    final StringBuffer requestBuffer = new StringBuffer();
    final StringBuffer resultBuffer = new StringBuffer();
    final StringBuffer messageBuffer = new StringBuffer();
    /**
     * 10485760 bytes is 10 × 1024 × 1024, that is 10 MiB.
     */
    private final int maxUploadSize = 10485760;
    private int requestCode;
    private int retryCount;
    private boolean requestPending;
    private ScreenPos lastScreenPos;
    private final Handler handler;
    private boolean touchHandled;

    private final MapView mapView;
    private final Projection projection2;

    public static final int requestCodeSelect = 10003;
    public static final int requestCodeSign = 1112;
    public static final int requestCodeCamera = 1113;
    private PhotoResultReceiver resultReceiver;

    /**
     * Requires the context to be a MainActivity, because the map view and projection are taken
     * from it. The handler is bound to the looper of the thread running this constructor, so
     * construct on the main thread.
     */
    public ConfigZjdCompPlotAreaMgr(Context context, ViewGroup contentView, UiManager uiManager) {
        super(context, contentView, uiManager);
        retryCount = 0;
        requestPending = false;
        lastScreenPos = null;
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Only message 1, the end of a submit, is handled. On success its obj must be the
                // CloudService that was sent.
                if (message.what == 1) {
                    progressDialog.dismiss();
                    if (submitSuccess) {
                        SuccessDialog successDialog = new SuccessDialog(mContext);
                        successDialog.setCancelable(false);
                        successDialog.setCanceledOnTouchOutside(false);
                        // If the activity is finishing, the method returns before the database
                        // write, the broadcast and backBtnClick, so the new record is not stored.
                        if (ContextUtil.isFinishing(mContext)) {
                            return;
                        }
                        successDialog.show();
                        // Closes the success dialog after 3.5 s, observed on the main thread so
                        // the dismiss runs on the UI thread.
                        io.reactivex.Observable.timer(3500L, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long delay) throws Exception {
                                successDialog.dismiss();
                            }
                        });
                        CloudService cloudService = (CloudService) message.obj;
                        PubDef.CountyInfo county = new PubDef.CountyInfo();
                        // The region name is filled only when the county lookup succeeds. The
                        // region code and state 0 are always set.
                        if (UserDbManager.getInstance(mContext)
                                .getCountyNameByCode(regionCode.toString(), county, errorMsg)) {
                            cloudService.regionName = county.name;
                        }
                        cloudService.regionCode = regionCode.toString();
                        cloudService.state = 0;
                        // A failed insert only shows a toast; the broadcast and the return below
                        // still happen.
                        if (!CloudDbManager.getInstance(mContext).addCloudService(cloudService, errorMsg)) {
                            ToastUtil.showMsg(mContext,
                                    "\u5c06\u65b0\u589e\u4e91\u67e5\u8be2\u5199\u5165\u6570\u636e\u5e93\u5931\u8d25\uff01---"
                                    + String.valueOf(errorMsg));
                        }
                        // Tells local listeners that a cloud query record was added.
                        LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                                .sendBroadcast(new Intent("basic.cloud.add"));
                        backBtnClick();
                    } else {
                        progressDialog.dismiss();
                        ToastUtil.showMsgLong(mContext,
                                "\u65b0\u589e\u4e91\u67e5\u8be2\u8bf7\u6c42\u5931\u8d25\uff1a"
                                + String.valueOf(errorMsg), 4000L);
                    }
                }
            }
        };
        touchHandled = false;
        MainActivity mainActivity = (MainActivity) context;
        this.mapView = mainActivity.getMapView();
        this.projection2 = mainActivity.getProjection();
    }

    /**
     * Passes a signature image back to the open measure popup. Intents without a REQUESTCODE extra
     * (read as -1) or arriving while no popup exists are ignored. The "sign" path is passed on as
     * read, even when absent.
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
        }
    }

    /**
     * Registers on the application context's LocalBroadcastManager, so only broadcasts sent
     * through that same local manager with this action arrive.
     */
    private void registerSignReceiver() {
        resultReceiver = new PhotoResultReceiver();
        LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                .registerReceiver(resultReceiver, new IntentFilter("com.leader.sign_result"));
    }

    /**
     * Leaves any edit mode. It restores the selected polygon's normal style, clears every tool
     * toggle and hides the help and edit panels. When onWhat is true it also shows the finish icon
     * and hides the hint.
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
        // The info card comes back only if the user has not hidden it.
        if (!cardHidden) {
            this.infoCard.setVisibility(View.VISIBLE);
        }

        // A deselected vertex gets back the end style if it is the last one, so the last point
        // stays marked. The click state returns to idle only when a vertex was selected.
        if (clickState == stateEditPoints) {
            if (selectedIndex2 != -1) {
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
                // Requires currentKey to be present in polygonMap while editing a polygon.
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
        // Replaces any edit-time listener on the line layer with one that only does the default
        // handling.
        this.lineLayer.setVectorElementEventListener(new VectorElementEventListener(){
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
                return super.onVectorElementClicked(clickInfo);
            }
        });

        this.polygonLayer.setVectorElementEventListener(new DeletePolygonClickListener());
        // Polygon overlay clicks are enabled only while not editing.
        this.polygonOverlay2.setClickEnabled(!this.isEditing2);
    }

    /**
     * Removes a stored polygon when it is tapped, but only in the idle state. It looks the polygon
     * up by its delete-id metadata. Returning false lets the click pass on when the state is not
     * idle or the id is not in the map.
     */
    private class DeletePolygonClickListener extends VectorElementEventListener {
        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo info) {
            if (clickState != stateIdle) {
                return false;
            }

            String polygonIdTmp = info.getVectorElement().getMetaDataElement(KEY_POLYGON_DELETE_ID).getString();
            if (polygonMap != null) {
                GWMultiPolygon multipoly = polygonMap.get(polygonIdTmp);
                if (multipoly != null) {
                    removePolygon(multipoly);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Removes the last drawn vertex and rebuilds the closing edge. Each vertex added while drawing
     * leaves one point and one position. It also leaves two lines (the new edge and the closing
     * edge back to the first vertex), two edge labels and three angle labels, so each of those is
     * removed in the same counts.
     */
    private void undoLastDraw() {
        int lineCount;
        if (this.vertexPositions != null && this.vertexPositions.size() > 0) {
            this.vertexPositions.remove(this.vertexPositions.size() - 1);
        }

        // After the point is removed, the new last point takes the end-point style.
        if (this.vertexPoints2 != null && this.vertexPoints2.size() > 0) {
            this.pointDataSource2.remove(this.vertexPoints2.get(this.vertexPoints2.size() - 1));
            this.vertexPoints2.remove(this.vertexPoints2.size() - 1);
            updateLastPointBrush();
        }

        if (this.areaLabels != null && this.areaLabels.size() > 0) {
            this.lineSource2.remove(this.areaLabels.get(this.areaLabels.size() - 1));
            this.areaLabels.remove(this.areaLabels.size() - 1);
        }
        // The higher index is removed first so that lineCount - 2 still refers to the same
        // element. The same order is kept for the angle labels below.
        if (this.lines != null && this.lines.size() > 0) {
            lineCount = this.lines.size();
            this.lineSource2.remove(this.lines.get(lineCount - 1));
            this.lines.remove(lineCount - 1);
            if (lineCount >= 2) {
                this.lineSource2.remove(this.lines.get(lineCount - 2));
                this.lines.remove(lineCount - 2);
            }
        }

        if (this.labels != null && this.labels.size() > 0) {
            this.lineSource2.remove(this.labels.get(this.labels.size() - 1));
            this.labels.remove(this.labels.size() - 1);
        }

        if (this.labels != null && this.labels.size() > 0) {
            this.lineSource2.remove(this.labels.get(this.labels.size() - 1));
            this.labels.remove(this.labels.size() - 1);
        }

        // Angle labels are taken off three at a time, one each for the removed vertex and its two
        // neighbours.
        if (this.vertexLabels2 != null && this.vertexLabels2.size() > 0) {
            lineCount = this.vertexLabels2.size();
            this.lineSource2.remove(this.vertexLabels2.get(lineCount - 1));
            this.lineSource2.remove(this.vertexLabels2.get(lineCount - 2));
            this.lineSource2.remove(this.vertexLabels2.get(lineCount - 3));
            this.vertexLabels2.remove(lineCount - 1);
            this.vertexLabels2.remove(lineCount - 2);
            this.vertexLabels2.remove(lineCount - 3);
        }

        // With at least three vertices left, the polygon is closed again with a line and label
        // from the last vertex back to vertex 0. The angles at the two vertices next to that edge
        // are then recomputed.
        if (this.vertexPositions != null && this.vertexPositions.size() > 2) {
            MapPos lastPos = this.vertexPositions.get(this.vertexPositions.size() - 1);
            MapPos firstPos = this.vertexPositions.get(0);
            Line line = AreaUtil.createLine(this.projection2, lastPos, firstPos, this.lineStyle2);
            Text areaText = this.createAreaLabel(lastPos, firstPos);
            this.lines.add(line);
            this.labels.add(areaText);
            this.lineSource2.add(line);
            this.lineSource2.add(areaText);

            // Neighbours wrap around the list. With 4 vertices, index 2 is measured using vertices
            // 3 and 0.
            int index = this.vertexPositions.size() - 2;
            int cnt = this.vertexPositions.size();
            MapPos prevPos = this.vertexPositions.get((index + 1) % cnt);
            MapPos currentPos = this.vertexPositions.get(index);
            MapPos nextPos = this.vertexPositions.get((index + 2) % cnt);
            Text angleText = createAngleText(new EPSG4326(), prevPos, currentPos, nextPos, index);
            this.vertexLabels2.add(angleText);
            this.lineSource2.add(angleText);

            // With 4 vertices, index 3 is measured using vertices 0 and 1.
            int index2 = this.vertexPositions.size() - 1;
            int cnt2 = this.vertexPositions.size();
            MapPos a = this.vertexPositions.get((index2 + 1) % cnt2);
            MapPos b = this.vertexPositions.get(index2);
            MapPos c = this.vertexPositions.get((index2 + 2) % cnt2);
            Text angleText2 = this.createAngleText(new EPSG4326(), a, b, c, index2);
            this.vertexLabels2.add(angleText2);
            this.lineSource2.add(angleText2);
        }

        // Positions are kept in WGS84 and converted to the map projection before being set on the
        // polygon. The area label moves to the centroid and shows the recomputed area.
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

}
