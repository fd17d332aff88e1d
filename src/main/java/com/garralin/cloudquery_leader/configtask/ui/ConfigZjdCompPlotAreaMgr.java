package com.garralin.cloudquery_leader.configtask.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.app.GWMultiPolygon;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.export.validate.PolygonValidator;
import com.garralin.cloudquery_leader.util.PointUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.geometry.TapDispatcher;
import com.garralin.cloudquery_leader.tools.InfoPopWindow;
import com.garralin.cloudquery_leader.tools.LoadingDialog;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.TextStyle;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import garralin.tdtlibrary.util.Spatialcalculate;

import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {

    public interface onCheckListener {
        void onOk();

        void onReWrite();
    }

    private boolean isIllegal;

    /**
     * context must be a MainActivity; the cast throws otherwise. The map view and projection are
     * taken from that activity.
     */
    public ConfigZjdCompPlotAreaMgr(Context context,
                                    ViewGroup plotAreaLayout,
                                    ManagerHub managerHub) {
        super(context, plotAreaLayout, managerHub);
        MainActivity mainActivity = ((MainActivity) context);
        mMapView = mainActivity.getMapView();
        m_proj = mainActivity.getProjection();
    }

    private List<CloudService> cloudServices;

    private static final String KEY_POLYGON_ID = "key_polygon_id";
    private static final String KEY_LINE = "key_line";
    private static final String KEY_ANGLE = "key_angle";
    private static final String KEY_POLYGON_DELETE_ID = "key_polygon_delete_id";

    /**
     * Forwards a signature result to the open info popup. A missing REQUESTCODE extra reads as -1
     * and is ignored, as is any result arriving while no popup exists.
     */
    class SignResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int requestCode = intent.getIntExtra("REQUESTCODE", -1);
                String signPath = intent.getStringExtra("sign");
                if (requestCode != -1 && infoPop != null) {
                    infoPop.onSignResult(requestCode, signPath);
                }
            }
        }
    }

    private ImageView plotAreaBack, drawSelfIv, drawMouldIv, deleteShapeIv;//返回按钮、自由绘制和模板绘制按钮

    private ImageView plotToolIv, plotAreaIvRevoke, plotAreaIvOk, plotAreaIvMultipolygon,
            plotAreaIvLayer, iv_multipolygon, iv_rotate_whole, iv_adjust_whole, iv_adjust_len, iv_adjust_angle, iv_input_coord_group,
            iv_adjust_point, new_plot_point_center_iv, iv_map_pan, iv_switch_point, map_iv_locate_work_area;
    ImageView plotAreaIvClear;
    private CardView plotAreaTip;
    private LinearLayout plotAreaOperate;
    private Button plot_area_back_step, plot_area_next_step;

    public static final int TYPE_POINT = 1, TYPE_POLYGON = 2;
    private int mType = TYPE_POLYGON, mFromTag;
    public static final int FROM_MAP = 1, FROM_LIST = 2;
    private static final int REQUEST_CLOUD_NEW = 1, REQUEST_ADV_CLOUD_NEW = 2;
    public static final int TAKE_MEDIO_CODE = 10003;
    public static final int PHOTO_PIC_CODE = 1112;
    public static final int PHOTO_PREVIEW_CODE = 1113;
    private static final float ROTATE_ANGLE_IN_DEGREE = 5.1f;

    /**
     * Possible values of POINTIN, which starts at DEFAULT.
     */
    private static int POINT_IN_POLYGONS = 111;
    private static int POINT_IN_POINTLIST = 112;
    private static int DEFAULT = 113;

    private View mouldView, mouldRectangleView, mouldCornerView, mouldConvexView, mouldSpillView, closeAdjustView,
            rotateView,
            rotateAntiClockwiseView,
            rotateClockwiseView,
            moveView,
            moveRightView,
            moveLeftView,
            moveDownView,
            moveUpView;
    private PopupWindow popupWindowGroup;
    private ViewGroup mPlotAreaLayout;//多边形绘制layout
    private View ToolView;//工具layout
    private View stepView;//绘制多边形 上一步按钮 下一步按钮layout
    private Button plotAreaFinishBtn;//完成按钮
    private TextView plotAreaTipTv;
    private TextView plotAreaTipTv2;
    private View plotAreaTip2, plotAreaTipStep2Tv;
    private ImageView plotAreaTipCloseIv, plotAreaTipCloseIv2;//多边形绘制提示close按钮
    private EditText et_group;
    private View backGroup, confirmGroup;//取消和保存按钮
    private MapPos mCenterPos;
    // PopWindow
    private View popViewGroup;
    private Marker centerMarker = null;
    private MapPos centerPos = null;
    //获取区域码和地名
    private boolean m_bResult = false;
    StringBuffer strErr = new StringBuffer();
    private StringBuffer strCloudAreaCode = new StringBuffer();
    private StringBuffer strLocationName = new StringBuffer();
    private StringBuffer returnId = new StringBuffer();
    private MyLocationOverlay myLocationOverlay;
    private boolean mIsDrawMould = false;//是否绘制模板
    private int mShapeType = 0;//记录模板的类型
    private boolean mNeedChangeRel = true;
    private float mZoomLevel;

    // 绘制多边形
    private TapDispatcher mNewPolygonOverlay = null;

    // 点标注
    public LocalVectorDataSource m_vdsPoint = null;
    public LocalVectorDataSource m_vdsLine = null;
    private LocalVectorDataSource m_vdsPolygon = null;
    private LocalVectorDataSource m_vdsCenter = null;
    public VectorLayer m_layerPoint = null;
    public VectorLayer m_layerLine = null;
    public VectorLayer m_layerPolygon = null;
    public VectorLayer m_layerCenter = null;
    //保存的坐标点
    ArrayList<MapPos> m_pointList = null;
    private ArrayList<Line> m_lines = null;
    private ArrayList<Text> m_texts_dist = null;
    private ArrayList<Text> m_tps_point = null;
    ArrayList<Text> m_texts_angle = null;
    private ArrayList<Point> m_points = null;
    private Polygon m_polygon = null;
    private Text m_text_area = null;

    private boolean isCover;
    private int needStep;

    private boolean hasZs;

    private PolygonStyle polygonStyle, selPolygonStyle;
    private PointStyle pointStyle, lastPointStyle, selectPointStyle;
    private TextStyle textStyle;
    private TextStyleBuilder angleTextStyleBuilder;
    private LineStyle lineStyle, selLineStyle;
    private Map<String, GWMultiPolygon> polygons;
    private String polygonKey;
    private boolean isSuccess;
    private boolean isGoneTipView, isGoneTipView2;
    // 带选择的点
    private MapPos selectMapPos;
    private Polygon selectPolygon;
    private Point selectPoint;
    //当前操作键
    private int who;

    /**
     * -1 means no point is selected; the same holds for selectLineIndex.
     */
    private int selectPosIndex = -1;
    private int selectLineIndex = -1;
    private int POINTIN = DEFAULT;
    private int areaUnit = 1;
    private boolean canPanMap = false;
    private boolean canPanPoint = false;
    private boolean canPanWhole = false;
    private int step = 1;

    private static final String F_SHAPE = "f_shape", F_SHAPE1 = "f_shape1", F_STATUS = "f_status",
            F_ZDKZXX = "f_zdkzxx", F_LON = "f_lon", F_LAT = "f_lat", F_ID = "f_id",
            F_REQUESTID = "f_requestid";

    ConfigTaskInfo taskInfo;
    ConfigTaskDataManager dataManager;
    private ConfigTaskTuban configTaskTuban;
    Map<String, String> tuBanKeyValue = new HashMap<>();
    StringBuffer xzqdmBuf = new StringBuffer();
    StringBuffer xzqmcBuf = new StringBuffer();
    StringBuffer xzqdmSysBuf = new StringBuffer();

    private InfoPopWindow infoPop;
    private SignResultReceiver signResultReciver;
    ProgressDialog mProgressDialog;

    /**
     * 10 × 1024 × 1024 bytes.
     */
    private final int SIZE10M = 10485760;
    private int count = 0;
    private boolean isMoved = false;
    private ScreenPos mDownScreenPos = null;
    private int mNeedQueryTime = 0;
    private MapView mMapView;
    private Projection m_proj;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled. For it, obj must be a CloudService, or the cast below
            // throws.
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
                    // The region name is set only if the county lookup succeeds. The region code
                    // is stored either way.
                    if (UserDbManager.getInstance(mContext)
                            .getCountyNameByCode(strCloudAreaCode.toString(), countyInfo, strErr)) {
                        cloudService.regionName = countyInfo.name;
                    }
                    cloudService.regionCode = strCloudAreaCode.toString();
                    cloudService.state = 0;
                    // A failed database write only shows a toast. The add broadcast is still sent
                    // and the screen still closes.
                    if (!CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, strErr)) {
                        ToastUtil.showMsg(mContext, "将新增云查询写入数据库失败！---" + String.valueOf(strErr));
                    }
                    mContext.sendBroadcast(new Intent("basic.cloud.add"));
                    // Leaving the plotting screen is the last step, after the record is written
                    // and the broadcast sent.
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
        // Builds an eight-vertex outline from screen fractions of the map view: a box from x3 to
        // x6 between yMid and y4, with a bump rising to y3 between x4 and x5. With width 900 and
        // height 1400, unitX = 100 and unitY = 200, so the box spans 300..600 by 700..800 and the
        // bump spans 400..500 by 600..700.
        int height = mMapView.getMeasuredHeight();
        int width = mMapView.getMeasuredWidth();
        int unitX = width / 9;
        int unitY = height / 7;
        float x3 = unitX * 3;
        float x4 = unitX * 4;
        float x5 = unitX * 5;
        float x6 = unitX * 6;
        // Integer division runs before the multiply, so yMid is (height / 14) * 7 and can sit a
        // pixel or so above height / 2. With height 1400 it is 700, between y3 = 600 and y4 = 800.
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
        // Each vertex goes through clickMap in list order as a WGS84 point, so the list order is
        // the ring order of the drawn polygon.
        for (MapPos mapPos : mouldPosList) {
            clickMap(m_proj.toWgs84(mapPos), true);
        }
        // mShapeType records the template: 1 rectangle, 2 corner, 3 convex, 4 spill. 0 means none
        // has been placed.
        mShapeType = 3;
        mNeedChangeRel = true;
    }

    // 在屏幕中央生成拐角模板
    private void addNewCorner() {
        // Six-vertex L shape. With width 800 and height 1400: unitX = 100, x3 = 300, xMid = 400,
        // x5 = 500, y3 = 600, yMid = 700, y4 = 800. The upper-right quarter of the 300..500 by
        // 600..800 box is left out.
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
        // Four-vertex box in the middle fifth across and the middle ninth down. With width 500 and
        // height 900 it spans 200..300 by 400..500 pixels.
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
        // With width 900 and height 1400 this is a U shape. It spans x 300..600 and y 600..800,
        // with a notch cut from the top between x 400 and 500 down to y 700.
        MapPos pos0 = mMapView.screenToMap(new ScreenPos(x3, y3));
        MapPos pos1 = mMapView.screenToMap(new ScreenPos(x4, y3));
        MapPos pos2 = mMapView.screenToMap(new ScreenPos(x4, yMid));
        MapPos pos3 = mMapView.screenToMap(new ScreenPos(x5, yMid));
        MapPos pos4 = mMapView.screenToMap(new ScreenPos(x5, y3));
        MapPos pos5 = mMapView.screenToMap(new ScreenPos(x6, y3));
        MapPos pos6 = mMapView.screenToMap(new ScreenPos(x6, y4));
        MapPos pos7 = mMapView.screenToMap(new ScreenPos(x3, y4));
        // Vertices are added as pos0, pos7, pos6 ... pos1, so the ring goes down the left edge
        // first, like the other templates.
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

    private void addPlotAreaWKT() {
        ArrayList<MapPos> pendingWKTList = new ArrayList<>();
        // The point-count and validity checks apply only to TYPE_POLYGON; other types skip
        // straight to the photo check.
        if (mType == TYPE_POLYGON) {
            // This aliases m_pointList rather than copying it. A save started later from the
            // dialog uses whatever the point list holds at that moment.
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
        final MapPos centerPosWgs84 = PointUtil.getCenterPosWgs84(m_proj, pendingWKTList);
        final ArrayList<MapPos> finalPendingWKTList = pendingWKTList;

        List<Media> mediaList = dataManager.selectMediasByGalleryId(tuBanKeyValue.get(F_ID), strErr);
        if (mediaList != null) {
            if (mediaList.size() != 0) {
                for (Media media : mediaList) {
                    // Only media of type 1 are compared against the polygon centre. Their lon and
                    // lat are taken as WGS84 to match centerPosWgs84.
                    if (media.getType() == 1) {
                        MapPos tempPos = new MapPos(media.getLon(), media.getLat());

                        // 多边形中心与照片位置相距1000米以上时弹窗提示
                        if (Spatialcalculate.toMeters(PubDef.MapPos84ToGeoPoint(centerPosWgs84),
                                PubDef.MapPos84ToGeoPoint(
                                        tempPos)) >= 1000.0F) {
                            final ArrayList<MapPos> tempPendingWkts = finalPendingWKTList;
                            showDialog(new onCheckListener() {
                                @Override
                                public void onOk() {
                                    saveWKT(tempPendingWkts);
                                }

                                @Override
                                public void onReWrite() {
                                    // Re-drawing reuses the clear button's own click handler, so
                                    // clearing follows the same path as a user tap.
                                    if (plotAreaIvClear != null) {
                                        plotAreaIvClear.callOnClick();
                                    }
                                }
                            });
                            // Returning here means only the first far-away photo raises the
                            // dialog, and saveWKT runs once, from the dialog, instead of also
                            // falling through below.
                            return;
                        }
                    }
                }
            }
        } else {
            // A failed media lookup only shows the error; the polygon is still saved below.
            Toast.makeText(mContext, strErr.toString(), Toast.LENGTH_SHORT).show();
        }
        saveWKT(pendingWKTList);
    }

    private boolean isShape1;

    /**
     * Positions are kept in WGS84 and converted to map projection here. Each call adds a new text
     * element; the field keeps only the latest.
     */
    private void addAreaTextOverlay() {
        // 面积
        m_text_area = new Text(m_proj.fromWgs84(getAreaTextPos()), textStyle, getAreaTextStr());
        m_vdsPolygon.add(m_text_area);
    }

}
