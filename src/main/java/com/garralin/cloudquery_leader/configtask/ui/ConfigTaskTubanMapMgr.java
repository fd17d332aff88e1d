/*
 * Shows one task's parcel rows on the shared map and lets the user filter, search, open, add,
 * claim, delete or send parcels to a UAV app. setData binds the task and its database, then
 * initDatas refreshes the tab counts, getTaskData queries rows for the current tab and search, and
 * addOverlays redraws them on a worker thread as polygons, centre markers, labels or short line
 * marks. tubanList holds the rows of the last query, tubanMap maps each id to its latest row
 * object, and polygonsMap maps each id to its drawn polygons; tap handling, manage-mode selection
 * and restyling all read these maps. Map touch and move listeners trigger a throttled reload for
 * the visible area, and broadcast receivers reload when the current task changes. hiddenLayout
 * detaches the layers and saves the camera for showLayoutFromStack, and destroyLayout releases
 * views, layers, receivers and data.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigTaskTbClickSelectDialog;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.ListShowConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.record.GalleryRecordUtil;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.UAVutil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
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
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.ui.MapEventListener;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import com.garralin.mobile.vectorelements.VectorElement;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBReader;

import garralin.tdtlibrary.util.GeoPoint;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

/**
 * 配置任务图斑地图管理类
 */
public class ConfigTaskTubanMapMgr extends BaseLayout {

    /**
     * 图斑ID
     */
    private final static String F_ID = "f_id";
    /**
     * 任务状态
     */
    private final static String F_STATUS = "f_status";
    /**
     * 图斑几何
     */
    private final static String F_SHAPE = "f_shape";
    /**
     * 图斑几何（优先于f_shape使用）
     */
    private final static String F_SHAPE1 = "f_shape1";
    /**
     * 图斑几何（GCJ02）
     */
    private final static String F_SHAPEG = "f_shape_g";
    /**
     * 经纬度
     */
    private final static String F_LAT = "f_lat";
    private final static String F_LON = "f_lon";
    /**
     * 请求id
     */
    private final static String F_REQUESTID = "f_requestid";
    /**
     * 多边形点击事件
     */
    private static final int POLYGON_CLICK = 1;

    /**
     * Root view inflated by initUI on first addLayout. hiddenLayout only hides it, while
     * destroyLayout removes it and sets it to null, so the next addLayout inflates it again and
     * rebuilds layers and receivers.
     */
    private ViewGroup mDailyTaskTbMapLayout;
    /**
     * 顶部
     */
    private View topView;
    /**
     * 返回按钮
     */
    private View backView;
    /**
     * 标题
     */
    private TextView tv_title;
    /**
     * 右上角布局
     */
    private View view_title_right;
    /**
     * 右上角文字
     */
    private TextView tv_title_right;
    /**
     * 右上角图标
     */
    private ImageView iv_title_right;
    /**
     * 搜索
     */
    private View view_search;
    /**
     * 搜索
     */
    private GwEditText et_searchkey;
    /**
     * 搜索按钮
     */
    private TextView tv_search;

    /**
     * gps状态图标
     */
    private ImageView gps_status_iv;
    private TextView gps_status_tv;

    /**
     * Set by GpsStatusReceiver whenever a satellite update arrives. It is cleared once the
     * indicator has been redrawn, which happens at once when visible or later in
     * showLayoutFromStack.
     */
    private boolean mGpsStatusChange = false;
    /**
     * 图层切换
     */
    private ImageView iv_layer;
    /**
     * 定位
     */
    private ImageView iv_locate_center;
    /**
     * 管理
     */
    private ImageView iv_manage;

    /**
     * 筛选定义
     */
    private View view_filter_dc_state;
    /**
     * 全部
     */
    private View view_all;
    /**
     * Tab count labels are written by refreshNum as "label(n)", for example 全部(37). The 未调查 label
     * is only updated when no region is chosen.
     */
    private TextView tv_all_num;
    /**
     * 未调查
     */
    private View view_wdc;
    private TextView tv_wdc_num;
    /**
     * 我的
     */
    private View view_my;
    private TextView tv_my_num;

    /**
     * 底部 新增
     */
    private View view_add;
    /**
     * Its text is set in setData from the task kind, and the add button is shown only when
     * f_allownew is 1.
     */
    private TextView tv_add;
    /**
     * 底部 上传
     */
    private View view_upload;
    /**
     * 底部 新消息
     */
    private View view_new_msg;
    /**
     * 底部 提交成果
     */
    private TextView tv_submit;

    /**
     * 底部布局
     */
    private View configTaskListBottomLayout;

    /**
     * 管理布局
     */
    private LinearLayout configTaskListManageLayout;
    /**
     * 管理 认领
     */
    private LinearLayout configTaskListManageReceive;
    /**
     * 管理 删除
     */
    private LinearLayout configTaskListManageDel;
    /**
     * 管理 送无人机
     */
    private LinearLayout configTaskListManageUav;


    /**
     * 选择地块后提示
     */
    private View view__choose_tips;

    private ImageView iv_tips_close;

    /**
     * 筛选类
     */
    private FilterBean mFilterBean;
    /**
     * 行政区划过滤规则
     */
    private List<RegionEntity> regionFilterList;

    /** ********************* 地图相关 *********************/
    private Projection mProj = null;
    /**
     * One local data source per layer, all in mProj with a KD-tree index. addOverlaysOnMoved
     * empties and refills all three on every redraw.
     */
    private LocalVectorDataSource m_vdsPolygon = null;
    private LocalVectorDataSource m_vdsText = null;
    private LocalVectorDataSource m_vdsLine = null;
    /**
     * Added to the map view by initLayer and showLayoutFromStack and removed by hiddenLayout and
     * destroyLayout. Only destroyLayout sets them to null, which makes the later null checks skip
     * them.
     */
    public VectorLayer m_layerPolygon = null;
    public VectorLayer m_layerText = null;
    public VectorLayer m_layerLine = null;
    /**
     * Marker style for parcels drawn as a single centre point, used for zjd rows without a shape
     * and for gdzldj or gdhc rows whose shape yields no polygons.
     */
    private MarkerStyleBuilder centetBuilder;
    /**
     * Prebuilt styles that refreshPolygon puts onto polygons that are already drawn. Red is the
     * default, yellow marks rows counted as own, and chosen marks selected rows. New polygons get
     * raw colours from addPolygonByGallery instead.
     */
    private PolygonStyle redStyle;
    private PolygonStyle yellowStyle;
    private PolygonStyle chosenStyle;
    /***
     * 多边形的填充色
     */
    private int fillColor = 0xFF0000;
    /**
     * The red and yellow strokes are paired with fillColor, whose top byte is 0x00, unlike every
     * other colour constant here.
     */
    private int redstorkColor = 0xFFFF0000;
    private int yellowStorkColor = 0xFFF7B51C;
    /**
     * 选中状态颜色
     */
    private int blueFillColor = 0x662F86FA;
    /**
     * Chosen rows get both the blue fill and the blue stroke, in the prebuilt chosenStyle and in
     * addPolygonByGallery alike.
     */
    private int blueStorkColor = 0xFF2F86FA;

    /**
     * 当前中心点
     */
    private MapPos mCenterPos = null;
    /**
     * 当前放大层级
     */
    private float mZoomLevel;


    /**
     * 行政区划过滤
     */
    private RegionEntity chosenRegion;
    /**
     * Column that region filters match against. setData sets it to f_xzqdmsys when the task has
     * that field and to f_xzqdm otherwise.
     */
    private String XZQDM;
    /**
     * False only when the task has a group config with no SEARCH entries. On leaving manage mode,
     * refreshManageView reads it to decide whether the search bar comes back.
     */
    private boolean hasSearchItem = true;


    /**
     * Set by setData and cleared by destroyLayout. The broadcast receivers compare its f_bizid,
     * and most query and drawing paths dereference it without a null check.
     */
    ConfigTaskInfo taskInfo;
    private List<TaskField> taskFields = null;
    /**
     * Created by setData for the task's .db file. All counts, queries, deletes and claim updates
     * go through it.
     */
    private ConfigTaskDataManager taskDataManager;
    private String dbPath;
    /**
     * Rows of the last query, replaced as a whole by getTaskData or getTaskDataOnMoved and
     * iterated by addOverlaysOnMoved. All three are synchronized on this object, so a redraw never
     * sees the list swapped midway.
     */
    private List<ConfigTaskTuban> tubanList = new ArrayList<ConfigTaskTuban>();
    /**
     * 图斑id图斑对应列表
     */
    private Map<String, ConfigTaskTuban> tubanMap = new HashMap<>();

    /**
     * 图斑id图斑多边形字典
     */
    private Map<String, List<Polygon>> polygonsMap = new HashMap<>();

    /**
     * 是否管理模式
     */
    private boolean isManage;
    /**
     * 当前刷新的时间
     */
    private long lastRefreshTime;
    /**
     * 当前地图是否有未处理的移动
     */
    private volatile boolean isTouchMap = false;
    private double space = 0.014;
    /**
     * 显示为多边形的图斑个数上限
     */
    private int MAX_NUM = 200;
    /**
     * 查询图斑列表限制个数
     */
    private int LIMIT_NUM = 500;


    /**
     * 查询条件
     * 未调查
     */
    private String WDC = this.mContext.getResources().getString(R.string.config_task_search_wdc);
    /**
     * 已调查
     */
    private String YDC = this.mContext.getResources().getString(R.string.config_task_search_ydc);
    /**
     * Filter labels are read from string resources. These initialisers run after the superclass
     * constructor, so they depend on it having set mContext. TaskFilterQuery turns a filter into
     * SQL only when it matches one of these labels, ignoring case.
     */
    private String BCDC = this.mContext.getResources().getString(R.string.config_task_search_bcdc);
    /**
     * 未提交
     */
    private String WTJ = this.mContext.getResources().getString(R.string.config_task_search_wtj);
    /**
     * 已提交
     */
    private String YTJ = this.mContext.getResources().getString(R.string.config_task_search_ytj);
    /**
     * 我的
     */
    private String ISMY = this.mContext.getResources().getString(R.string.config_task_search_ismy);
    /**
     * 新发
     */
    private String XF = this.mContext.getResources().getString(R.string.config_task_search_xf);
    /**
     * Fields of the SEARCH group, loaded by setData only when the task has no f_configinfo.
     * buildSearchSql ORs a LIKE over each of them.
     */
    private List<TaskGroupInfo> searchGroupInfos;
    /**
     * 点击的地图地块
     * 可能不止一个，多选状态
     */
    private List<String> mClickedIds = new ArrayList<>();

    /**
     * Error buffer that selectDatas appends to. getTaskData shows its contents when a query
     * returns null.
     */
    private StringBuffer strErr = new StringBuffer();

    /**
     * 广播
     */
    private TaskUploadReceiver mUploadBroadcastReceiver;
    /**
     * Each receiver is created and registered once in initBroadcast and unregistered and set to
     * null in unregistBroadcast. The null checks keep a repeated initUI from registering twice.
     */
    private TaskChangeReceiver mAddBroadcastReceiver;
    private GpsStatusReceiver mGpsStatusBroadcast;

    /**
     * Created lazily on the first claim and reused. receiveFinished dismisses it on the UI thread.
     */
    ProgressDialog mProgress;

    /**
     * 异步事务管理
     */
    private CompositeDisposable compositeDisposable;

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object. The
     * layer click listeners post POLYGON_CLICK once every element under a tap has been reported,
     * and this handler decides what the tap means.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == POLYGON_CLICK) {
                // A tap can report only elements with empty ids, which leaves the list empty, so
                // nothing happens.
                if (CollectionUtil.isEmpty(mClickedIds))
                    return;
                //管理模式
                if (isManage) {
                    //更改图斑颜色
                    chooseTubanAndSetColor();
                }
                //非管理模式
                else {
                    // Example: a tap over the overlapping parcels A and B leaves two ids, so
                    // chooseTaskTb lets the user pick one. A tap over A alone opens A directly.
                    if (mClickedIds.size() == 1) {
                        String clickedTbId = mClickedIds.get(0);
                        //用地块ID  打开当前地块的成果详细
                        showTaskTbDetail(clickedTbId);
                    } else {
                        chooseTaskTb();
                    }

                }
            }
        }
    };


    /**
     * Only reads the base projection here. Views, layers and receivers are built lazily by
     * addLayout through initUI, and mContext must be the MainActivity.
     */
    @SuppressWarnings("unchecked")
    public ConfigTaskTubanMapMgr(Context context, ViewGroup uiContainer,
                                 ManagerHub uiMgr) {
        super(context, uiContainer, uiMgr);
        mProj = ((MainActivity) mContext).getBaseProjection2();
    }

    @Override
    protected void addLayout() {
        // When the view is not in the container, either because it was never built or because
        // destroyLayout removed it and set it to null, it is inflated if needed and attached full
        // size. Otherwise it only becomes visible again.
        if (!ViewUtil.checkViewAdded(mUiContainer, mDailyTaskTbMapLayout)) {
            if (mDailyTaskTbMapLayout == null) {
                initUI();
            }

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(mDailyTaskTbMapLayout, lp);
        } else {
            mDailyTaskTbMapLayout.setVisibility(View.VISIBLE);
        }
        ((MainActivity) mContext).showMap(false, false, false, false, false,
                false, true, false, false, false);
        ((MainActivity) mContext).hideSobotButton();

    }

    /**
     * 初始化UI界面
     */
    private void initUI() {
        // Inflates the layout and binds every view, then wires the listeners, creates the map
        // layers and registers the receivers. All of this runs once per inflated layout, so after
        // destroyLayout the next addLayout recreates layers and receivers as well.
        mDailyTaskTbMapLayout = (ViewGroup) mInflater.inflate(R.layout.activity_config_tasklist_tuban_map,
                null);
        topView = mDailyTaskTbMapLayout.findViewById(R.id.rl_title);
        backView = mDailyTaskTbMapLayout.findViewById(R.id.view_title_back);
        tv_title = mDailyTaskTbMapLayout.findViewById(R.id.tv_title);
        view_title_right = mDailyTaskTbMapLayout.findViewById(R.id.view_title_right);
        tv_title_right = mDailyTaskTbMapLayout.findViewById(R.id.tv_title_right);
        iv_title_right = mDailyTaskTbMapLayout.findViewById(R.id.iv_title_right);
        // The right title button is labelled 列表 but its click runs backBtnClick, which returns to
        // the list page.
        tv_title_right.setText("列表");
        iv_title_right.setImageResource(R.drawable.ic_tb_list);
        tv_title_right.setVisibility(View.VISIBLE);
        iv_title_right.setVisibility(View.VISIBLE);
        view_search = mDailyTaskTbMapLayout.findViewById(R.id.view_search);
        et_searchkey = mDailyTaskTbMapLayout.findViewById(R.id.et_searchkey);
        tv_search = mDailyTaskTbMapLayout.findViewById(R.id.tv_search);

        iv_locate_center = mDailyTaskTbMapLayout.findViewById(R.id.iv_locate_center);
        iv_manage = mDailyTaskTbMapLayout.findViewById(R.id.iv_manage);

        view_filter_dc_state = mDailyTaskTbMapLayout.findViewById(R.id.view_filter_dc_state);
        view_all = mDailyTaskTbMapLayout.findViewById(R.id.view_all);
        tv_all_num = mDailyTaskTbMapLayout.findViewById(R.id.tv_all_num);
        view_wdc = mDailyTaskTbMapLayout.findViewById(R.id.view_wdc);
        tv_wdc_num = mDailyTaskTbMapLayout.findViewById(R.id.tv_wdc_num);
        view_my = mDailyTaskTbMapLayout.findViewById(R.id.view_my);
        tv_my_num = mDailyTaskTbMapLayout.findViewById(R.id.tv_my_num);

        // The 未调查 tab starts hidden and 全部 starts selected, so the first getTaskData drops the
        // ISMY and WDC filters. getTaskData still handles 未调查 if it is ever selected.
        view_wdc.setVisibility(View.GONE);
        view_my.setVisibility(View.VISIBLE);

        view_all.setSelected(true);
        view_wdc.setSelected(false);
        view_my.setSelected(false);

        iv_layer = mDailyTaskTbMapLayout.findViewById(R.id.iv_layer);

        gps_status_iv = mDailyTaskTbMapLayout.findViewById(R.id.gps_status_iv);
        gps_status_tv = mDailyTaskTbMapLayout.findViewById(R.id.gps_status_tv);

        configTaskListBottomLayout = mDailyTaskTbMapLayout.findViewById(R.id.rl_public_map_task_bottom);
        view_add = mDailyTaskTbMapLayout.findViewById(R.id.view_add);
        tv_add = mDailyTaskTbMapLayout.findViewById(R.id.tv_add);
        view_upload = mDailyTaskTbMapLayout.findViewById(R.id.view_upload);
        view_new_msg = mDailyTaskTbMapLayout.findViewById(R.id.view_new_msg);
        tv_submit = mDailyTaskTbMapLayout.findViewById(R.id.tv_submit);

        configTaskListManageLayout = mDailyTaskTbMapLayout.findViewById(R.id.ll_config_task_manage);
        configTaskListManageReceive = mDailyTaskTbMapLayout.findViewById(R.id.ll_config_task_manage_receive);
        configTaskListManageDel = mDailyTaskTbMapLayout.findViewById(R.id.ll_config_task_manage_del);
        configTaskListManageUav = mDailyTaskTbMapLayout.findViewById(R.id.ll_config_task_manage_uav);

        view__choose_tips = mDailyTaskTbMapLayout.findViewById(R.id.rl_choose_tips);
        iv_tips_close = mDailyTaskTbMapLayout.findViewById(R.id.iv_tips_close);

        initClick();

        initLayer();

        initBroadcast();

        // A new CompositeDisposable is needed after destroyLayout, which disposes the old one and
        // sets it to null.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {

        backView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                backBtnClick();
            }
        });

        view_title_right.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                backBtnClick();
            }
        });

        // Searching resets the tabs to 全部, so the query uses the search text with neither the ISMY
        // nor the WDC filter. getTaskData reads the text itself from et_searchkey.
        tv_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view_all.setSelected(true);
                view_wdc.setSelected(false);
                view_my.setSelected(false);
                searchByName();
            }
        });

        // Clearing the text re-runs the query with an empty search, so getTaskData builds a
        // filter-only TaskFilterQuery.
        et_searchkey.setOnClearListener(new GwEditText.OnClearListener() {
            @Override
            public void OnClear() {
                searchByName();
            }
        });

        // 全部 keeps any typed search text, while the other two tabs clear it before querying.
        view_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view_all.setSelected(true);
                view_wdc.setSelected(false);
                view_my.setSelected(false);

                getTaskData();
                addOverlays();
            }
        });

        view_wdc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view_all.setSelected(false);
                view_wdc.setSelected(true);
                view_my.setSelected(false);
                // The text is cleared before getTaskData reads it, so this tab's query ignores any
                // earlier search.
                et_searchkey.setText("");
                getTaskData();
                addOverlays();
            }
        });

        view_my.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view_all.setSelected(false);
                view_wdc.setSelected(false);
                view_my.setSelected(true);
                et_searchkey.setText("");
                getTaskData();
                addOverlays();
            }
        });

        iv_layer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showPopLayer(v);
            }
        });

        // zjd tasks get an empty f_tbbh for the detail page to fill in, and other tasks get a
        // random UUID. addTuban separately generates another UUID for f_id, so the two values
        // never match.
        view_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String uuid = "";
                if ("zjd".equals(taskInfo.f_remark)) {
                    uuid = "";
                } else {
                    uuid = UUID.randomUUID().toString();
                }
                addTuban(uuid);
            }
        });

        // Passes the task, an empty parcel that carries only the field list, and the region
        // fragment from getFilterSql. That fragment is empty when no region is chosen and starts
        // with " and " otherwise.
        view_upload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ConfigTaskUploadActivity.class);
                intent.putExtra("taskInfo", taskInfo);
                ConfigTaskTuban tuban = new ConfigTaskTuban();
                tuban.setTaskFields(taskFields);
                intent.putExtra("taskTuban", tuban);
                intent.putExtra("filterSql", getFilterSql());
                mContext.startActivity(intent);
            }
        });

        // Fits all loaded rows that have a centre into view. Rows with missing or zero coordinates
        // are skipped, and if none remain the camera stays where it is.
        iv_locate_center.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<GeoPoint> geoPoints = new ArrayList<>();
                if (tubanList != null && tubanList.size() > 0) {
                    for (int i = 0; i < tubanList.size(); i++) {
                        ConfigTaskTuban tuban = tubanList.get(i);
                        GeoPoint center = MapUtil.getCenterPoint(tuban);
                        if (center != null) {
                            geoPoints.add(center);
                        }
                    }
                }
                if (CollectionUtil.isNotEmpty(geoPoints)) {
                    zoomToBound(geoPoints);
                }
            }
        });
        // Only enters manage mode. Leaving happens through backBtnClick or after delete, claim or
        // a UAV hand-off.
        iv_manage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isManage) {
                    isManage = true;
                    refreshManageView(isManage);
                }
            }
        });
        //认领
        configTaskListManageReceive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveTuben();
            }
        });
        //删除
        configTaskListManageDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delChosenTuban();
            }
        });
        //无人机
        configTaskListManageUav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                uavChosenTuban();
            }
        });

        // Hides only the selection hint. Manage mode stays on.
        iv_tips_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view__choose_tips.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 初始化图层，添加自定义图层
     */
    private void initLayer() {
        // Centre markers are 3 * 6 = 18 in size and scale with screen DPI.
        centetBuilder = new MarkerStyleBuilder();
        centetBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.ic_tuban_center));
        centetBuilder.setScaleWithDPI(true);//影响点大小
        centetBuilder.setSize(3 * 6);
        centetBuilder.setAnchorPoint(0, 0);


        // The red and yellow styles share the fill and a stroke 2 wide and differ only in stroke
        // colour. The chosen style uses the blue fill and stroke.
        PolygonStyleBuilder polygonRedStyleBuilder = new PolygonStyleBuilder();
        polygonRedStyleBuilder.setColor(new Color(fillColor));
        {
            LineStyleBuilder linestyleBuilder = new LineStyleBuilder();
            linestyleBuilder.setWidth(2);
            linestyleBuilder.setColor(new Color(redstorkColor));
            polygonRedStyleBuilder.setLineStyle(linestyleBuilder.buildStyle());
        }
        redStyle = polygonRedStyleBuilder.buildStyle();

        PolygonStyleBuilder polygonYellowStyleBuilder = new PolygonStyleBuilder();
        polygonYellowStyleBuilder.setColor(new Color(fillColor));
        {
            LineStyleBuilder linestyleBuilder = new LineStyleBuilder();
            linestyleBuilder.setWidth(2);
            linestyleBuilder.setColor(new Color(yellowStorkColor));
            polygonYellowStyleBuilder.setLineStyle(linestyleBuilder.buildStyle());
        }
        yellowStyle = polygonYellowStyleBuilder.buildStyle();

        PolygonStyleBuilder polygonChosenStyleBuilder = new PolygonStyleBuilder();
        polygonChosenStyleBuilder.setColor(new Color(blueFillColor));
        {
            LineStyleBuilder linestyleBuilder = new LineStyleBuilder();
            linestyleBuilder.setWidth(2);
            linestyleBuilder.setColor(new Color(blueStorkColor));
            polygonChosenStyleBuilder.setLineStyle(linestyleBuilder.buildStyle());
        }
        chosenStyle = polygonChosenStyleBuilder.buildStyle();


        // All three sources share the projection, so refreshPolygon can restyle polygons in place
        // without converting coordinates.
        m_vdsPolygon = new LocalVectorDataSource(mProj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsText = new LocalVectorDataSource(mProj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsLine = new LocalVectorDataSource(mProj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);

        m_layerPolygon = new VectorLayer(m_vdsPolygon);
        m_layerText = new VectorLayer(m_vdsText);
        m_layerLine = new VectorLayer(m_vdsLine);

        ((MainActivity) mContext).getMapView().getLayers().add(m_layerPolygon);
        ((MainActivity) mContext).getMapView().getLayers().add(m_layerText);
        ((MainActivity) mContext).getMapView().getLayers().add(m_layerLine);

        // The map reports each element under a tap in turn, and haveMoreSelected tells whether
        // more follow. Example: over A and B, the first call adds A and returns false, and the
        // second adds B, posts POLYGON_CLICK and returns true to consume the tap.
        m_layerPolygon.setVectorElementEventListener(new VectorElementEventListener() {

            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                // Every polygon, marker and label added here carries GRALLER_KEY set to the row's
                // f_id. The contains check means a polygon and its own label under one tap add the
                // id only once.
                String checkedId = vectorElementClickInfo.getVectorElement().getMetaDataElement("GRALLER_KEY").getString();
                if (!TextUtils.isEmpty(checkedId) && !mClickedIds.contains(checkedId)) {
                    mClickedIds.add(checkedId);
                }
                //是否一次性选择成功所有点击地块
                if (!vectorElementClickInfo.haveMoreSelected()) {
                    mHandler.sendEmptyMessage(POLYGON_CLICK);
                }
                return !vectorElementClickInfo.haveMoreSelected();
            }

        });

        // Labels resolve to the same ids as their polygons, so tapping a parcel's text works like
        // tapping its shape.
        m_layerText.setVectorElementEventListener(new VectorElementEventListener() {

            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                String checkedId = vectorElementClickInfo.getVectorElement().getMetaDataElement("GRALLER_KEY").getString();
                if (!TextUtils.isEmpty(checkedId) && !mClickedIds.contains(checkedId)) {
                    mClickedIds.add(checkedId);
                }
                //是否一次性选择成功所有点击地块
                if (!vectorElementClickInfo.haveMoreSelected()) {
                    mHandler.sendEmptyMessage(POLYGON_CLICK);
                }
                return !vectorElementClickInfo.haveMoreSelected();
            }

        });

        // Line marks carry no id and are ignored, so taps on them pass on to the other layers and
        // the map.
        m_layerLine.setVectorElementEventListener(new VectorElementEventListener() {

            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                return false;
            }

        });
        ((MainActivity) mContext).getMapView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the event to the map itself; this listener clears the
                // gesture flag when a finger goes down, so moves made by code do not count, and
                // reloads once a moving gesture ends.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouchMap = false;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (isTouchMap) {
                        refreshOnMapMoved();
                    }
                    isTouchMap = false;
                }
                return false;
            }
        });

        ((MainActivity) mContext).getMapView().setMapEventListener(new MapEventListener() {
            @Override
            public void onMapMoved() {
                super.onMapMoved();
                // onMapMoved fires repeatedly during one drag. It only marks the move in isTouchMap,
                // and the reload runs once on ACTION_UP.
                isTouchMap = true;
            }
        });
    }


    /**
     * 初始化图层切换器
     *
     * @param window
     * @param mLayout
     */
    private void initLayerSwitch(final PopupWindow window, View mLayout) {
        // 矢量
        final RelativeLayout layerTypeTwo = mLayout.findViewById(R.id.layer_type_two);
        // 影像
        final RelativeLayout layerTypeOne = mLayout.findViewById(R.id.layer_type_one);
        // 天地图离线矢量
        final RelativeLayout layerTypeFour = mLayout.findViewById(R.id.layer_type_four);
        // google影像
        final RelativeLayout layerTypeSix = mLayout.findViewById(R.id.layer_type_six);
        // google矢量
        final RelativeLayout layerTypeSeven = mLayout.findViewById(R.id.layer_type_seven);
        final ImageView iv_surveyRoute = mLayout.findViewById(R.id.iv_surveyroute);

        // Highlights the row for MainActivity.getMapType(). A type outside 1, 2, 4, 6 and 7 leaves
        // every row unselected.
        if (((MainActivity) mContext).getMapType() == 2) {
            layerTypeTwo.setSelected(true);
            layerTypeOne.setSelected(false);
            layerTypeFour.setSelected(false);
            layerTypeSix.setSelected(false);
            layerTypeSeven.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 1) {
            layerTypeTwo.setSelected(false);
            layerTypeOne.setSelected(true);
            layerTypeFour.setSelected(false);
            layerTypeSix.setSelected(false);
            layerTypeSeven.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 4) {
            layerTypeTwo.setSelected(false);
            layerTypeOne.setSelected(false);
            layerTypeFour.setSelected(true);
            layerTypeSix.setSelected(false);
            layerTypeSeven.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 6) {
            layerTypeTwo.setSelected(false);
            layerTypeOne.setSelected(false);
            layerTypeFour.setSelected(false);
            layerTypeSix.setSelected(true);
            layerTypeSeven.setSelected(false);
        } else if (((MainActivity) mContext).getMapType() == 7) {
            layerTypeTwo.setSelected(false);
            layerTypeOne.setSelected(false);
            layerTypeFour.setSelected(false);
            layerTypeSix.setSelected(false);
            layerTypeSeven.setSelected(true);
        }

        layerTypeTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRefresh is taken before the selection changes, so overlays are rebuilt only
                // when leaving row six or seven for this row. Going from row one to this row
                // switches the base map without a redraw.
                boolean isRefresh = layerTypeSix.isSelected() || layerTypeSeven.isSelected();
                layerTypeTwo.setSelected(true);
                layerTypeOne.setSelected(false);
                layerTypeFour.setSelected(false);
                layerTypeSix.setSelected(false);
                layerTypeSeven.setSelected(false);
                ((MainActivity) mContext).showOnlineMap();
                window.dismiss();
                if (isRefresh)
                    addOverlays();
            }
        });

        layerTypeOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isRefresh = layerTypeSix.isSelected() || layerTypeSeven.isSelected();
                layerTypeTwo.setSelected(false);
                layerTypeOne.setSelected(true);
                layerTypeFour.setSelected(false);
                layerTypeSix.setSelected(false);
                layerTypeSeven.setSelected(false);
                ((MainActivity) mContext).showOnlineMapImage();
                window.dismiss();
                if (isRefresh)
                    addOverlays();
            }
        });

        layerTypeFour.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isRefresh = layerTypeSix.isSelected() || layerTypeSeven.isSelected();
                layerTypeTwo.setSelected(false);
                layerTypeOne.setSelected(false);
                layerTypeFour.setSelected(true);
                layerTypeSix.setSelected(false);
                layerTypeSeven.setSelected(false);
                ((MainActivity) mContext).showTdtOfflineMap();
                window.dismiss();
                if (isRefresh)
                    addOverlays();
            }
        });

        layerTypeSix.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the rule is reversed: a redraw happens only when arriving at six or seven
                // from another row. Switching between six and seven does not redraw.
                boolean isRefresh = !layerTypeSix.isSelected() && !layerTypeSeven.isSelected();
                layerTypeTwo.setSelected(false);
                layerTypeOne.setSelected(false);
                layerTypeFour.setSelected(false);
                layerTypeSix.setSelected(true);
                layerTypeSeven.setSelected(false);
                ((MainActivity) mContext).showGoogleMapImage();
                window.dismiss();
                if (isRefresh)
                    addOverlays();
            }
        });

        layerTypeSeven.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isRefresh = !layerTypeSix.isSelected() && !layerTypeSeven.isSelected();
                layerTypeTwo.setSelected(false);
                layerTypeOne.setSelected(false);
                layerTypeFour.setSelected(false);
                layerTypeSix.setSelected(false);
                layerTypeSeven.setSelected(true);
                ((MainActivity) mContext).showGoogleMapStreetView();
                window.dismiss();
                if (isRefresh)
                    addOverlays();
            }
        });
    }


    /**
     * Registers task.uploaded, task.change and gps.count on mContext. The null checks keep an
     * existing registration from being repeated.
     */
    private void initBroadcast() {
        if (mUploadBroadcastReceiver == null) {
            mUploadBroadcastReceiver = new TaskUploadReceiver();
            mContext.registerReceiver(mUploadBroadcastReceiver, new IntentFilter("task.uploaded"));
        }
        if (mAddBroadcastReceiver == null) {
            mAddBroadcastReceiver = new TaskChangeReceiver();
            mContext.registerReceiver(mAddBroadcastReceiver, new IntentFilter("task.change"));
        }
        if (mGpsStatusBroadcast == null) {
            mGpsStatusBroadcast = new GpsStatusReceiver();
            mContext.registerReceiver(mGpsStatusBroadcast, new IntentFilter("gps.count"));
        }
    }

    @Override
    public void backBtnClick() {
        // In manage mode, back only leaves manage mode and clears every selection on the stored
        // rows, restyling each one that was chosen. The layout stays open.
        if (isManage) {
            isManage = false;
            refreshManageView(isManage);
            for (String tbid : tubanMap.keySet()) {
                ConfigTaskTuban tuban = tubanMap.get(tbid);
                if (tuban.isChose()) {
                    tuban.setChose(false);
                    refreshPolygon(tuban);
                }
            }
        } else {
            // The layers, receivers and data are released before the list pages in the stack
            // reload, and only then does the base class pop this layout.
            destroyLayout();
            // 刷新列表页面数据
            if (mUiMgr.getConfigTaskListMgr().isLayoutInStack()) {
                mUiMgr.getConfigTaskListMgr().refreshData();
            }
            if (mUiMgr.getConfigTaskAutoListMgr().isLayoutInStack()) {
                mUiMgr.getConfigTaskAutoListMgr().refreshData();
            }
            ((MainActivity) mContext).showAllLayers();
            ((MainActivity) mContext).hideLoading();
            super.backBtnClick();
        }
    }

    @Override
    public void destroyLayout() {
        // The keyboard is hidden first because the search box is about to be removed.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow()
                .getDecorView().getWindowToken(), 0);

        if (mDailyTaskTbMapLayout != null) {
            mUiContainer.removeView(mDailyTaskTbMapLayout);
            mDailyTaskTbMapLayout = null;
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        //注销广播
        unregistBroadcast();

        // With taskInfo and taskFields both null, initDatas returns at once until setData runs
        // again, which makes any late reload request do nothing.
        dbPath = null;
        taskDataManager = null;
        taskInfo = null;
        taskFields = null;
        if (tubanList != null && tubanList.size() > 0) {
            tubanList.clear();
        }
        if (tubanMap != null && tubanMap.size() > 0) {
            tubanMap.clear();
        }
        if (polygonsMap != null && polygonsMap.size() > 0) {
            polygonsMap.clear();
        }
        if (mClickedIds != null && mClickedIds.size() > 0) {
            mClickedIds.clear();
        }
        // Setting the layers to null makes hiddenLayout and showLayoutFromStack skip them until
        // initUI builds new ones.
        if (null != m_layerPolygon) {
            ((MainActivity) mContext).getMapView().getLayers()
                    .remove(m_layerPolygon);
            m_layerPolygon = null;
            m_vdsPolygon = null;
        }

        if (null != m_layerText) {
            ((MainActivity) mContext).getMapView().getLayers()
                    .remove(m_layerText);
            m_layerText = null;
            m_vdsText = null;
        }

        if (null != m_layerLine) {
            ((MainActivity) mContext).getMapView().getLayers()
                    .remove(m_layerLine);
            m_layerLine = null;
            m_vdsLine = null;
        }

        ((MainActivity) mContext).getMapMgr().setStateShow(6);
    }

    @Override
    public void hiddenLayout() {
        // Runs before a detail page opens. The layers are detached but keep their elements, and
        // the camera is saved so showLayoutFromStack can re-add them and restore the same view.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow()
                .getDecorView().getWindowToken(), 0);
        if (mDailyTaskTbMapLayout != null) {
            mDailyTaskTbMapLayout.setVisibility(View.GONE);
        }
        if (null != m_layerText) {
            ((MainActivity) mContext).getMapView().getLayers()
                    .remove(m_layerText);
        }
        if (null != m_layerLine) {
            ((MainActivity) mContext).getMapView().getLayers()
                    .remove(m_layerLine);
        }
        if (null != m_layerPolygon) {
            ((MainActivity) mContext).getMapView().getLayers()
                    .remove(m_layerPolygon);
        }
        ((MainActivity) mContext).getMapMgr().setStateShow(6);
        // mCenterPos and mZoomLevel hold the camera until showLayoutFromStack applies them again.
        mCenterPos = ((MainActivity) mContext).getMapView().getFocusPos();
        mZoomLevel = ((MainActivity) mContext).getMapView().getZoom();
    }

    @Override
    protected boolean isVisible() {
        // True only while the root view exists and is shown. GpsStatusReceiver and
        // refreshOnMapMoved use it to skip work while hidden.
        return mDailyTaskTbMapLayout != null
                && mDailyTaskTbMapLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 任务数据变更的广播监听器
     */
    class TaskUploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only when the broadcast's bizid equals the current task's f_bizid. A missing
            // extra, another task, or no task set is ignored.
            String bizid = intent.getStringExtra("bizid");

            if (bizid != null && taskInfo != null
                    && taskInfo.f_bizid != null
                    && taskInfo.f_bizid.equals(bizid)) {
                initDatas();
            }
        }
    }

    /**
     * Registered for task.change and applies the same bizid check as TaskUploadReceiver before
     * reloading.
     */
    class TaskChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String bizid = intent.getStringExtra("bizid");

            if (bizid != null && taskInfo != null
                    && taskInfo.f_bizid != null
                    && taskInfo.f_bizid.equals(bizid)) {
                initDatas();
            }
        }
    }

    /**
     * Redraws the satellite indicator at once when visible. Otherwise mGpsStatusChange stays true
     * for showLayoutFromStack to handle.
     */
    private class GpsStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mGpsStatusChange = true;
            if (isVisible()) {
                GpsUtils.refreshSatellite(gps_status_iv, gps_status_tv);
                mGpsStatusChange = false;
            }
        }
    }

    /**
     * 注销广播
     */
    private void unregistBroadcast() {
        // Each receiver is unregistered only if registered and then set to null, so a second call
        // does nothing.
        if (mUploadBroadcastReceiver != null) {
            mContext.unregisterReceiver(mUploadBroadcastReceiver);
            mUploadBroadcastReceiver = null;
        }
        if (mAddBroadcastReceiver != null) {
            mContext.unregisterReceiver(mAddBroadcastReceiver);
            mAddBroadcastReceiver = null;
        }

        if (mGpsStatusBroadcast != null) {
            mContext.unregisterReceiver(mGpsStatusBroadcast);
            mGpsStatusBroadcast = null;
        }
    }

    public void refreshDatas() {
        initDatas();
    }

    /**
     * Reloads at most once per 500 ms. A gesture ending 300 ms after the last reload is dropped,
     * while one ending 600 ms later runs. The query and redraw both run on one worker, each taking
     * this object's lock.
     */
    public void refreshOnMapMoved() {
        if (isVisible()) {
            if (System.currentTimeMillis() - lastRefreshTime > 500) {
                lastRefreshTime = System.currentTimeMillis();
                ThreadUtil.runOnSubThreadS(new Runnable() {
                    @Override
                    public void run() {
                        getTaskDataOnMoved();
                        addOverlaysOnMoved();
                    }
                });
            }
        }
    }

    /**
     * @Description: 初始化数据
     */
    private void initDatas() {
        // Returns only when both fields are null, as after destroyLayout. Otherwise it refreshes
        // the counts, queries the rows and redraws them, in that order.
        if (taskInfo == null && taskFields == null)
            return;
        refreshNum();
        //地图上加载图斑数据(筛选)
        getTaskData();
        addOverlays();
    }

    /**
     * 刷新数量
     */
    private void refreshNum() {
        // With a chosen region, both counts are restricted by LIKE on the region column. Example:
        // code 12 and column f_xzqdm give "f_xzqdm like '%12%'". 未调查 is not recounted in this
        // case.
        if (chosenRegion != null && !TextUtils.isEmpty(chosenRegion.getCode())) {
            String code = escapeSqlText(chosenRegion.getCode());
            int xzqdmCount = taskDataManager.selectDatasSize(XZQDM + " like '%" + code + "%'", null);
            tv_all_num.setText("全部(" + xzqdmCount + ")");


            // The parentheses keep the region condition applied to both sides of the OR. f_mode 2
            // counts rows claimed or created by the user, and other modes count rows created by
            // the user or with f_status other than 2.
            String whereClause = " (f_ismycreate = 1 or f_status <> 2) and " +
                    XZQDM + " like '%" + code + "%'";
            if (taskInfo.f_mode == 2) {
                whereClause = " (f_ismycreate = 1 or f_ismy = 1) and " +
                        XZQDM + " like '%" + code + "%'";
            }
            int myCount = taskDataManager.selectDatasSize(whereClause, null);
            tv_my_num.setText("我的(" + String.valueOf(myCount) + ")");
        } else {
            int localHandleCount = taskDataManager.selectDatasSize();
            tv_all_num.setText("全部(" + localHandleCount + ")");

            //未调查的数量
            int notstartNum = taskDataManager.selectNotStartDatasSize();
            tv_wdc_num.setText("未调查(" + notstartNum + ")");

            int myCount = 0;
            // Without a region, the counts come from the data manager helpers, except for the
            // non-mode-2 "mine" count, which uses the same status rule as above.
            if (taskInfo.f_mode == 2) {
                myCount = taskDataManager.selectMyDatasSize();
            } else {
                String whereClause = " f_ismycreate = 1 or f_status <> 2";
                myCount = taskDataManager.selectDatasSize(whereClause, null);
            }
            tv_my_num.setText("我的(" + String.valueOf(myCount) + ")");
        }
    }

    /**
     * 刷新新消息
     */
    private void refreshNewMsgView() {
        // The new-message badge is always hidden here.
        view_new_msg.setVisibility(View.GONE);
    }

    /**
     * 添加覆盖物
     */
    private void addOverlays() {
        // Polygons from the previous pass are dropped first, so refreshPolygon only restyles what
        // the coming pass adds. The data sources are emptied and refilled on a worker, holding the
        // same lock as the map-move reload.
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                addOverlaysOnMoved();
            }
        });
    }

    /**
     * 地图移动时，重新添加覆盖物
     */
    private synchronized void addOverlaysOnMoved() {
        // Runs on the caller's thread: the worker started by refreshOnMapMoved or by addOverlays.
        polygonsMap.clear();
        m_vdsPolygon.clear();
        m_vdsText.clear();
        m_vdsLine.clear();

        try {
            // Returning here leaves all three sources empty, so an empty result clears the map.
            if (tubanList == null || tubanList.size() <= 0) {
                return;
            }

            for (int i = 0; i < tubanList.size(); i++) {
                ConfigTaskTuban tuban = tubanList.get(i);

                // f_lon and f_lat are stored in WGS84, so the centre is shifted to GCJ-02 when the
                // app draws in that system.
                GeoPoint center = getCenterPoint(tuban);
                if (mApp.is_gcj02) {
                    center = GCJ02Util.gps84ToGcj02Geo(center);
                }

                // The draw mode depends on the size of the whole list. Example: 150 rows give a
                // polygon and label each, while 350 rows give 350 short lines and no polygons. In
                // line mode polygonsMap stays empty and tubanMap is not refreshed.
                if (tubanList.size() < MAX_NUM) {
                    addPolygonByGallery(tuban, center, m_vdsPolygon);

                    if (center != null) {
                        addTextOverlay(tuban, center, m_vdsText);
                    }
                } else {
                    if (center != null) {
                        addLineOverlay(center, m_vdsLine);
                    }
                }
            }

        } catch (Exception e) {
            // The error stops the rows that remain but keeps those already added. The toast is
            // posted to the UI thread because this runs on a worker.
            e.printStackTrace();
            final Exception finalE = e;
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMsgInCenterLong(mContext, "图层加载失败：" + finalE.getMessage());
                }
            });
        }
    }

    /**
     * 获取图斑的中心点
     *
     * @param tuban
     * @return
     */
    public static GeoPoint getCenterPoint(ConfigTaskTuban tuban) {
        // Reads f_lon and f_lat and stops once both are found. A value that does not parse becomes
        // 0 through getDouble's default, and a 0 in either coordinate returns null. Example: lon
        // 120.1 with lat 30.2 gives a point, and lon 120.1 with lat 0 gives null.
        if (tuban == null) {
            return null;
        }
        int count = 0;
        double f_lon = 0;
        double f_lat = 0;
        for (TaskField field : tuban.getTaskFields()) {
            if ("f_lon".equals(field.f_fieldname)) {
                f_lon = StringUtil.getDouble(String.valueOf(field.getValue()), 0);
                count++;
            } else if ("f_lat".equals(field.f_fieldname)) {
                f_lat = StringUtil.getDouble(String.valueOf(field.getValue()), 0);
                count++;
            }
            if (count == 2) {
                break;
            }
        }
        if (f_lon != 0 && f_lat != 0) {
            return PubDef.MapPos84ToGeoPoint(new MapPos(f_lon, f_lat));
        }
        return null;
    }

    /**
     * 添加线条
     * @param geoPoint
     * @param vds
     */
    private void addLineOverlay(GeoPoint geoPoint, LocalVectorDataSource vds){
        ArrayList<GeoPoint> geoPoints = new ArrayList<>();
        geoPoints.add(geoPoint);
            geoPoints.add(new GeoPoint(geoPoint.getLatitudeE6(), geoPoint.getLongitudeE6() + 400));

        MapPosVector poses = new MapPosVector();
        for (int i = 0; i < geoPoints.size(); i++) {
            MapPos targetPos = PubDef.getPosOnMapFromGeoPoint(mProj, geoPoints.get(i));
            poses.add(targetPos);
        }
        LineStyleBuilder stylebuilder = new LineStyleBuilder();
        stylebuilder.setWidth(6);
        stylebuilder.setColor(new Color(0xffff0000));
        LineStyle linestyle = stylebuilder.buildStyle();
        Line line = new Line(poses, linestyle);
        line.autoNotifyElementChanged(false);
        vds.add(line);
    }

    /**
     * 添加图斑的面要素
     * @param tuban
     * @param center
     * @param vds
     */
    private void addPolygonByGallery(ConfigTaskTuban tuban, GeoPoint center, LocalVectorDataSource vds) {
        // Scans the fields once for the id, the three shape strings and the ownership flags, then
        // registers the row in tubanMap, picks a shape and colour, and adds the polygons, or a
        // centre marker for some task kinds, to vds.
        if (tuban == null) return;

        boolean isOwn = false;
        boolean isChose = false;
        String gallerkey = null;
        String f_shape = null;
        String f_shape1 = null;
        String f_shapeg = null;
        List<TaskField> taskFields = tuban.getTaskFields();
        for (TaskField field : taskFields) {
            if (field.f_fieldname.equals(F_SHAPE)) {
                f_shape = field.getValue() == null ? null : (String) field.getValue();
            } else if (field.f_fieldname.equals(F_SHAPE1)) {
                f_shape1 = field.getValue() == null ? null : (String) field.getValue();
            } else if (field.f_fieldname.equals(F_ID)) {
                gallerkey = field.getValue() == null ? null : (String) field.getValue();
            } else if (field.f_fieldname.equals(F_SHAPEG)){
                f_shapeg = field.getValue() == null ? null : (String) field.getValue();
            } else if (field.f_fieldname.equals("f_ismy")) {
                // A row counts as own when f_ismy is 1 in f_mode 2, when f_ismycreate is 1, or
                // when f_status is not 2. Example: f_status 3 gives yellow, and f_status 2 with
                // f_ismycreate 0 in mode 1 gives red. The casts expect integer values.
                if (taskInfo.f_mode == 2 && (int)field.getValue() == 1){
                    isOwn = true;
                }
            } else if (field.f_fieldname.equals("f_ismycreate")) {
                if ((int)field.getValue() == 1){
                    isOwn = true;
                }
            } else if (field.f_fieldname.equals(F_STATUS)) {
                if ((int)field.getValue() != 2){
                    isOwn = true;
                }
            }
        }

        if (!TextUtils.isEmpty(gallerkey)) {
            // tubanMap is not cleared on reload; the fresh object replaces the stored one. A
            // selection made in manage mode therefore survives a refresh: the fresh object for a
            // chosen id is marked chosen and drawn blue. Selection flags are read and cleared on
            // the stored objects.
            if (tubanMap.containsKey(gallerkey)) {
                ConfigTaskTuban existTuban = tubanMap.get(gallerkey);
                if (existTuban != null && existTuban.isChose()) {
                    isChose = true;
                    tuban.setChose(true);
                }
            }
            tubanMap.put(gallerkey, tuban);
        }

        // 优先使用f_shape1
        if (f_shape1 != null && !f_shape1.equals("")) {
            // f_shape1 overrides f_shape when it is non-empty. In GCJ-02 mode, a non-empty
            // f_shape_g overrides both of them.
            f_shape = f_shape1;
        }

        // GCJ02坐标下优先使用f_shape_g
        if (mApp.is_gcj02 && !TextUtils.isEmpty(f_shapeg)) {
            f_shape = f_shapeg;
        }

        VectorElement vectorElement = null;
        Variant metadataElement = null;
        if (f_shape != null && !f_shape.equals("")) {
            List<Polygon> polygonList = null;

            // The WKT is converted to WKB and then read with the JTS WKBReader. If reading fails,
            // the row draws nothing at all, not even a marker, but it is still in tubanMap.
            byte[] data = GeometryUtil.getWkbFromWkt(f_shape);
            Geometry geometry = null;
            WKBReader wkb_reader = new WKBReader();
            try {
                geometry = wkb_reader.read(data);
            } catch (Exception e) {
                return;
            }
            // 图斑属性
            int fillColor = this.fillColor;
            // The local fillColor shadows the field, and only a chosen row switches it to the blue
            // fill. Stroke precedence is chosen blue, then own yellow, then red.
            int StrokeColor = this.redstorkColor;

            if (isChose) {
                fillColor = blueFillColor;
                StrokeColor = blueStorkColor;
            } else if (isOwn) {
                StrokeColor = yellowStorkColor;
            } else {
                StrokeColor = this.redstorkColor;
            }

            // A shape read from f_shape_g is already in GCJ-02 and is drawn as is. Other shapes
            // are converted to GCJ-02 only when the app uses that system.
            if (mApp.is_gcj02 && TextUtils.isEmpty(f_shapeg)) {
                polygonList = MapUtil.getGcj02PolygonListFromGeom(mProj, geometry, null, fillColor, StrokeColor);
            } else {
                polygonList = MapUtil.getPolygonListFromGeom(mProj, geometry, null, fillColor, StrokeColor);
            }

            // Every part of a multi-part geometry gets the same key, so a tap on any part selects
            // the row. polygonsMap keeps the whole list for later restyling.
            if (polygonList != null && polygonList.size() > 0) {
                for (Polygon polygon : polygonList) {
                    vds.add(polygon);
                    polygon.setMetaDataElement("GRALLER_KEY", new Variant(gallerkey));
                }
                if (!TextUtils.isEmpty(gallerkey)) {
                    polygonsMap.put(gallerkey, polygonList);
                }
                return;
            } else {
                //gdzldj、gdhc任务无多边形时显示为中心点
                if ((taskInfo.isGdzldj() || taskInfo.isGdhc())&& center != null) {
                    // Markers are not stored in polygonsMap, so selecting the row later does not
                    // restyle them.
                    vectorElement = new Marker(PubDef.getPosOnMapFromGeoPoint(mProj, center), centetBuilder.buildStyle());
                    vds.add(vectorElement);
                    metadataElement = new Variant(gallerkey);
                } else {
                    return;
                }
            }
        } else {
            // zjd任务无图斑时显示为中心点
            if ("zjd".equals(taskInfo.f_remark) && center != null) {
                // A zjd row with no shape at all is shown as its centre marker. Rows of other
                // kinds without a shape draw nothing.
                vectorElement = new Marker(PubDef.getPosOnMapFromGeoPoint(mProj, center), centetBuilder.buildStyle());
                vds.add(vectorElement);
                metadataElement = new Variant(gallerkey);
            } else {
                return;
            }
        }

        if (vectorElement != null) {
            // The key is set after adding, matching the polygon branch. The marker answers taps
            // through the polygon layer listener.
            vectorElement.setMetaDataElement("GRALLER_KEY", metadataElement);
        }

    }

    /**
     * 读取所有相关的覆盖物
     */
    private synchronized void getTaskData() {
        // The selected tab edits mFilterBean's filter list in place. 我的 adds ISMY and removes WDC
        // and XF, 未调查 adds WDC and removes ISMY and XF, and 全部 removes ISMY and WDC but keeps XF.
        // Example: [XF] with 我的 selected becomes [ISMY].
        if (view_my.isSelected()) {
            if (mFilterBean.getFilters() != null) {
                if (!mFilterBean.getFilters().contains(ISMY)) {
                    mFilterBean.getFilters().add(ISMY);
                }
                if (mFilterBean.getFilters().contains(WDC)) {
                    mFilterBean.getFilters().remove(WDC);
                }
                if (mFilterBean.getFilters().contains(XF)) {
                    mFilterBean.getFilters().remove(XF);
                }
            } else {
                List<String> filterList = new ArrayList<>();
                filterList.add(ISMY);
                mFilterBean.setFilters(filterList);
            }
        } else if (view_wdc.isSelected()) {
            if (mFilterBean.getFilters() != null) {
                if (!mFilterBean.getFilters().contains(WDC)) {
                    mFilterBean.getFilters().add(WDC);
                }
                if (mFilterBean.getFilters().contains(ISMY)) {
                    mFilterBean.getFilters().remove(ISMY);
                }
                if (mFilterBean.getFilters().contains(XF)) {
                    mFilterBean.getFilters().remove(XF);
                }
            } else {
                List<String> filterList = new ArrayList<>();
                filterList.add(WDC);
                mFilterBean.setFilters(filterList);
            }
        } else {
            if (mFilterBean.getFilters() != null) {
                if (mFilterBean.getFilters().contains(ISMY)) {
                    mFilterBean.getFilters().remove(ISMY);
                }
                if (mFilterBean.getFilters().contains(WDC)) {
                    mFilterBean.getFilters().remove(WDC);
                }
            }
        }

        // This first query fetches a single row (Limit 1) only to find where to centre the map
        // before the real query.
        String sql = "select * from " + taskInfo.f_tablename + " Limit 1 offset 0";
        TaskFilterQuery taskFilterQuery = null;
        if (mFilterBean == null) {
            tubanList = taskDataManager.selectDatas(sql, strErr);
        } else {
            // Empty search text gives a filter-only query. Otherwise the search variant adds
            // region and text conditions as well.
            if (TextUtils.isEmpty(et_searchkey.getText().toString().trim())) {
                taskFilterQuery = new TaskFilterQuery(mFilterBean);
            } else {
                taskFilterQuery = new TaskFilterQuery(taskInfo,
                        mFilterBean,
                        et_searchkey.getText().toString().trim(),
                        searchGroupInfos
                );
            }
            tubanList = taskDataManager.selectDatas(
                    taskFilterQuery.whereClause,
                    taskFilterQuery.whereArgs,
                    taskFilterQuery.sortClause,
                    " Limit 1 offset 0",
                    strErr
            );
        }
        if (tubanList == null) {
            // A null result means the query failed. An empty list is a valid result and leaves the
            // map empty.
            ToastUtil.showMsgInCenterLong(mContext, "获取数据失败：" + strErr);
        } else {
            if (tubanList.size() != 0) {
                ConfigTaskTuban tuban = tubanList.get(0);

                double f_lon = 0, f_lat = 0;
                int count = 0;

                for (TaskField field : tuban.getTaskFields()) {
                    if ("f_lon".equals(field.f_fieldname)) {
                        f_lon = StringUtil.getDouble(String.valueOf(field.getValue()), 0);
                        count++;
                    } else if ("f_lat".equals(field.f_fieldname)) {
                        f_lat = StringUtil.getDouble(String.valueOf(field.getValue()), 0);
                        count++;
                    }

                    if (count == 2) {
                        break;
                    }
                }

                // When the first row has coordinates, the map jumps to zoom 18 on it and the rows
                // are queried again inside the screen rectangle. When it has none, tubanList stays
                // that single row.
                if (f_lon != 0 && f_lat != 0) {
                    MapPos pos = new MapPos(f_lon, f_lat);
                    if (mApp.is_gcj02) {
                        pos = GCJ02Util.gps84ToGcj02(pos);
                    }

                    // 将定位地块居中显示
                    ((MainActivity) mContext).getMapView().setZoom(18, 0);
                    ((MainActivity) mContext)
                            .getMapView()
                            .setFocusPos(
                                    PubDef.getPosOnMapFrom84(mProj, pos), 0);
                    // Takes the bottom-left screen corner (0, screen height) and the top-right
                    // corner below the status bar, converts both to map and then WGS84
                    // coordinates, and undoes GCJ-02 so they compare with the stored f_lon and
                    // f_lat.
                    ScreenPos bottom = new ScreenPos(0, DensityUtil.getScreenHeight(mContext));
                    ScreenPos top = new ScreenPos(DensityUtil.getScreenWidth(mContext), com.garralin.base.util.DensityUtil.getStatusBarHeight(mContext));

                    MapPos bottomPos84 = PubDef.getPos84FromPosOnMap(mProj, ((MainActivity) mContext).getMapView().screenToMap(bottom));
                    MapPos topPos84 = PubDef.getPos84FromPosOnMap(mProj, ((MainActivity) mContext).getMapView().screenToMap(top));
                    if (mApp.is_gcj02) {
                        bottomPos84 = GCJ02Util.gcj02ToGps84(bottomPos84);
                        topPos84 = GCJ02Util.gcj02ToGps84(topPos84);
                    }
                    // Example: top-right (120.5, 30.5) and bottom-left (120.1, 30.1) give " f_lon
                    // < 120.5 and f_lon > 120.1 and f_lat < 30.5 and f_lat > 30.1". The
                    // comparisons are strict, so rows lying exactly on an edge are left out.
                    sql = " f_lon < " + topPos84.getX() + " and f_lon > " + bottomPos84.getX() + " and f_lat < " + topPos84.getY() + " and f_lat > " + bottomPos84.getY();

                    if (mFilterBean == null) {
                        sql = "select * from " + taskInfo.f_tablename + " where " + sql + " Limit " + LIMIT_NUM + " offset 0";
                        tubanList = taskDataManager.selectDatas(sql, strErr);
                    } else {
                        if (taskFilterQuery == null) {
                            return;
                        }

                        String taskFiltersql = "";
                        // When the filter produced a where clause, the box is appended to it with
                        // " and ". Otherwise the box alone becomes the clause.
                        if (!TextUtils.isEmpty(StringUtil.getString(taskFilterQuery.whereClause, "null", ""))) {
                            taskFiltersql = taskFilterQuery.whereClause + " and " + sql;
                        } else {
                            taskFiltersql = sql;
                        }
                        // The filter's args and sort are reused, and at most LIMIT_NUM (500) rows
                        // are returned.
                        tubanList = taskDataManager.selectDatas(taskFiltersql, taskFilterQuery.whereArgs, taskFilterQuery.sortClause, " Limit " + LIMIT_NUM + " offset 0", strErr);
                    }
                }
            }
        }

    }

    /**
     * Runs the same box query as the second half of getTaskData but for the current camera,
     * without recentring or the one-row probe. refreshOnMapMoved calls it on a worker, and it
     * rebuilds the TaskFilterQuery from the current search text.
     */
    private synchronized void getTaskDataOnMoved() {
        ScreenPos bottom = new ScreenPos(0, DensityUtil.getScreenHeight(mContext));
        ScreenPos top = new ScreenPos(DensityUtil.getScreenWidth(mContext), com.garralin.base.util.DensityUtil.getStatusBarHeight(mContext));

        MapPos bottomPos84 = PubDef.getPos84FromPosOnMap(mProj, ((MainActivity) mContext).getMapView().screenToMap(bottom));
        MapPos topPos84 = PubDef.getPos84FromPosOnMap(mProj, ((MainActivity) mContext).getMapView().screenToMap(top));

        if (mApp.is_gcj02) {
            bottomPos84 = GCJ02Util.gcj02ToGps84(bottomPos84);
            topPos84 = GCJ02Util.gcj02ToGps84(topPos84);
        }

        String sql = " f_lon < " + topPos84.getX() + " and f_lon > " + bottomPos84.getX() + " and f_lat < " + topPos84.getY() + " and f_lat > " + bottomPos84.getY();

        // Without a filter bean, the box is put straight into a raw select on the task table.
        if (mFilterBean == null) {
            sql = "select * from " + taskInfo.f_tablename + " where " + sql + " Limit " + LIMIT_NUM + " offset 0";
            tubanList = taskDataManager.selectDatas(sql, strErr);
        } else {
            TaskFilterQuery taskFilterQuery;
            if (TextUtils.isEmpty(et_searchkey.getText().toString().trim())) {
                taskFilterQuery = new TaskFilterQuery(mFilterBean);
            } else {
                taskFilterQuery = new TaskFilterQuery(taskInfo,
                        mFilterBean,
                        et_searchkey.getText().toString().trim(),
                        searchGroupInfos
                );
            }
            String taskFiltersql = "";
            if (!TextUtils.isEmpty(StringUtil.getString(taskFilterQuery.whereClause, "null", ""))) {
                taskFiltersql = taskFilterQuery.whereClause + " and " + sql;
            } else {
                taskFiltersql = sql;
            }

            tubanList = taskDataManager.selectDatas(taskFiltersql, taskFilterQuery.whereArgs, taskFilterQuery.sortClause, " Limit " + LIMIT_NUM + " offset 0", strErr);
        }
    }

    /**
     * 图层适应屏幕
     *
     * @param geoPoints
     */
    private void zoomToBound(ArrayList<GeoPoint> geoPoints) {
        // Fits the points' bounds into the area below the status bar and title bar, down to the
        // container's bottom-right corner. For a single point the bounds collapse to that point.
        MapBounds mapBounds = MapUtil.getMapBounds(mProj, geoPoints);
        float topMargin = com.garralin.base.util.DensityUtil.getStatusBarHeight(mContext) + DensityUtil.getViewHeight(topView);


        ScreenPos screenMin = new ScreenPos(0, topMargin);
        ScreenPos screenMax = new ScreenPos(mUiContainer.getX() + mUiContainer.getWidth(), mUiContainer.getY() + mUiContainer.getHeight());
        ScreenBounds screenBounds = new ScreenBounds(screenMin, screenMax);

        ((MainActivity) mContext).getMapView().moveToFitBounds(mapBounds, screenBounds, false, 0.5f);
    }

    /**
     * 添加图斑的文字标注
     *
     * @param tuban
     * @param vds
     */
    private void addTextOverlay(ConfigTaskTuban tuban, GeoPoint center, LocalVectorDataSource vds) {
        // The label text comes from the first source that gives non-empty text: the LIST group of
        // the auto config, then the list field in f_configinfo, then f_tbbh or f_ywbh for zjd
        // tasks, else f_tbmc or f_tbbh. Labels are never hidden when they overlap.
        TextStyleBuilder tblStyleBuilder = new TextStyleBuilder();
        tblStyleBuilder.setStrokeColor(new Color(0xFF01FDFD));
        tblStyleBuilder.setColor(new Color(0xFF01FDFD));

        // A smaller font and thinner stroke are used when MainActivity.sRequestCount is above 350:
        // 6 dp with a 0.2 dp stroke instead of 10 dp with 0.6 dp.
        if (MainActivity.sRequestCount > 350) {
            tblStyleBuilder.setFontSize(DensityUtil.dip2px(mContext, 6f));
            tblStyleBuilder.setStrokeWidth(DensityUtil.dip2px(mContext, 0.2f));
        } else {
            tblStyleBuilder.setFontSize(DensityUtil.dip2px(mContext, 10f));
            tblStyleBuilder.setStrokeWidth(DensityUtil.dip2px(mContext, 0.6f));
        }
        tblStyleBuilder.setHideIfOverlapped(false);
        MapPos clickPoint = PubDef.getPosOnMapFromGeoPoint(mProj, center);

        {
            // The initial text is a placeholder that setText replaces before the label is added.
            // If no source gives text, the label is never added.
            Text text = new Text(clickPoint, tblStyleBuilder.buildStyle(), "hh_yk");
            text.autoNotifyElementChanged(false);
            Variant metadataElement;
            String text_str = "";
            String gallerkey = null;
            for (TaskField field : tuban.getTaskFields()) {
                if (F_ID.equals(field.f_fieldname)) {
                    Object value = field.getValue();
                    if (value != null){
                        gallerkey = (String) value;
                    }
                    break;
                }
            }
            //优先自动配置
            ConfigTaskGroupHelper groupHelper = ConfigTaskGroupFactory.getFactory().getConfigTaskGroupHelper(SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", taskInfo.f_tablename);
            // Groups are read in ascending order. Example: the LIST group is [f_a, f_b], the row
            // has f_a empty and f_b "X", so the label is "X". Values are cast to String here.
            if (groupHelper != null && groupHelper.checkGroupExist()) {
                List<TaskGroupInfo> listgroup = groupHelper.getTaskGroupInfosByGroupCodeWithOrderAsc(GroupCode.LIST);
                if (CollectionUtil.isNotEmpty(listgroup)) {
                    for (int i = 0; i < listgroup.size(); i++) {
                        TaskGroupInfo taskGroupInfo = listgroup.get(i);
                        for (TaskField field : tuban.getTaskFields()) {
                            if (field.f_fieldname.equals(taskGroupInfo.f_filedname)) {
                                Object value = field.getValue();
                                if (value == null) {
                                    text_str = null;
                                } else {
                                    text_str = (String) value;
                                }
                            }
                            if (!TextUtils.isEmpty(text_str)) {
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(text_str)) {
                            break;
                        }
                    }
                    // Returns early with the key already set, skipping the f_configinfo and
                    // fallback sources.
                    if (!TextUtils.isEmpty(text_str)) {
                        text.setText(text_str);
                        vds.add(text);
                        metadataElement = new Variant(gallerkey);
                        text.setMetaDataElement("GRALLER_KEY", metadataElement);
                        return;
                    }
                }
            }
            //其次使用列表显示配置的字段
            String fieldname = null;
            // A parse failure leaves fieldname null, so only the fixed-field fallbacks remain.
            if (taskInfo != null && !TextUtils.isEmpty(taskInfo.f_configinfo)) {
                try {
                    ListShowConfigInfo showConfigInfo = JSON.parseObject(taskInfo.f_configinfo, ListShowConfigInfo.class);
                    if (showConfigInfo != null && showConfigInfo.getList() != null) {
                        fieldname = showConfigInfo.getList().getFieldname();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fieldname = null;
                }
            }
            String f_tbmc = null;
            String f_tbbh = null;
            String f_ywbh = null;
            // A second scan collects the fallback fields and the configured field's value.
            // String.valueOf lets numeric values show here as well.
            for (TaskField field : tuban.getTaskFields()) {
                if (field.f_fieldname.equals("f_tbmc")) {
                    f_tbmc = field.getValue() == null ? null : (String) field.getValue();
                } else if (field.f_fieldname.equals("f_tbbh")) {
                    f_tbbh = field.getValue() == null ? null : (String) field.getValue();
                } else if (field.f_fieldname.equals("f_ywbh")) {
                    f_ywbh = field.getValue() == null ? null : (String) field.getValue();
                } else if (F_ID.equals(field.f_fieldname)) {
                    gallerkey = field.getValue() == null ? null : (String) field.getValue();
                }
                if (!TextUtils.isEmpty(fieldname) && field.f_fieldname.equals(fieldname)) {
                    text_str = field.getValue() == null ? null : String.valueOf(field.getValue());
                }
            }
            //zjd任务，用f_tbbh或f_ywbh作为标题
            if (taskInfo != null && "zjd".equals(taskInfo.f_remark)) {
                // An f_tbbh longer than 12 characters is shown without its first 12. Example:
                // "ABCDEFGHIJKL1234567" becomes "1234567", while a 12-character value stays whole.
                if (f_tbbh != null && f_tbbh.length() > 12)
                    f_tbbh = f_tbbh.substring(12);
                if (!TextUtils.isEmpty(f_tbbh)) {
                    text.setText(f_tbbh);
                    vds.add(text);
                } else if (!TextUtils.isEmpty(f_ywbh)) {
                    text.setText(f_ywbh);
                    vds.add(text);
                } else {
                    return;
                }
                metadataElement = new Variant(gallerkey);
            } else {
                //先用配置字段，再用f_tbmc或f_tbbh作为图斑显示的文字
                if (!TextUtils.isEmpty(text_str)) {
                    text.setText(text_str);
                    vds.add(text);
                    metadataElement = new Variant(gallerkey);
                } else {
                    // An empty f_tbmc falls back to f_tbbh. When both are empty the row gets no
                    // label.
                    if (TextUtils.isEmpty(f_tbmc)) {
                        f_tbmc = f_tbbh;
                    }
                    if (TextUtils.isEmpty(f_tbmc)) {
                        return;
                    }
                    text.setText(f_tbmc);
                    vds.add(text);
                    metadataElement = new Variant(gallerkey);
                }
            }
            text.setMetaDataElement("GRALLER_KEY", metadataElement);
        }
        return;
    }

    /**
     * 显示图层
     *
     * @param v
     */
    private void showPopLayer(View v) {
        // Inflates the base-map chooser as a focusable popup. Setting a background drawable lets
        // outside taps and back dismiss it, and it opens below the button shifted 136 dp left.
        View mLayout = LayoutInflater.from(mContext).inflate(R.layout.view_popwindow_layer, null);
        final PopupWindow popupWindow = new PopupWindow(mLayout,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        initLayerSwitch(popupWindow, mLayout);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //设置动画
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.showAsDropDown(v, DensityUtil.dip2px(mContext, -136), 0);
    }

    /**
     * 选择要素
     */
    private void chooseTaskTb() {
        // Maps each clicked id to its stored row, and an id missing from tubanMap maps to null.
        // Choosing an entry opens its detail. Dismissing clears mClickedIds, which is how this
        // path empties the click list.
        Map<String, ConfigTaskTuban> chooseTubanIdMap = new HashMap<>();

        for (String clickTuban : mClickedIds) {
            ConfigTaskTuban tuban = tubanMap.get(clickTuban);
            //选择地块 弹框显示选中图斑列表
            chooseTubanIdMap.put(clickTuban, tuban);
        }

        ConfigTaskTbClickSelectDialog dialog = new ConfigTaskTbClickSelectDialog(mContext, mClickedIds, chooseTubanIdMap, taskInfo);
        dialog.setOnChoiceDialogListener(new ConfigTaskTbClickSelectDialog.OnChoiceDialogListener() {
            @Override
            public void choice(String tubanId) {
                showTaskTbDetail(tubanId);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mClickedIds.clear();
            }
        });
        dialog.show();

        Double width = 0.85d;
        double height = 0.27d;
        // The dialog is made shorter for exactly two candidates. Example: 2 ids give 0.85 × 0.22,
        // and 3 ids give 0.85 × 0.27.
        if (mClickedIds.size() == 2) {
            height = 0.22d;
        }
        dialog.setSize(width, height);
    }

    /**
     * 管理模式下切换点击图斑的选中状态并刷新颜色
     */
    private void chooseTubanAndSetColor() {
        // Toggles selection on the stored row for each clicked id, restyles its polygons, then
        // empties the click list. Example: A chosen and B not; a tap over both unchooses A and
        // chooses B. The ids come from drawn elements, which are tagged after tubanMap.put.
        for (String clickedId : mClickedIds) {
            ConfigTaskTuban tuban = tubanMap.get(clickedId);
            tuban.setChose(!tuban.isChose());
            refreshPolygon(tuban, clickedId);
        }
        mClickedIds.clear();
    }

    /**
     * 根据图斑选中状态刷新多边形样式
     *
     * @param tuban
     */
    private void refreshPolygon(ConfigTaskTuban tuban) {
        // Restyles using only the row, finding the id in its own fields. It is used when clearing
        // selections over tubanMap, applies the ownership rule of addPolygonByGallery, and swaps
        // prebuilt styles without rebuilding polygons.
        if (tuban == null) {
            return;
        }
        boolean isOwn = false;
        String tubanId = null;
        for (TaskField field : tuban.getTaskFields()) {
            if (field.f_fieldname.equals(F_ID)) {
                tubanId = field.getValue() == null ? null : (String) field.getValue();
            } else if (field.f_fieldname.equals("f_ismy")) {
                if (taskInfo.f_mode == 2 && (Integer) field.getValue() == 1) {
                    isOwn = true;
                }
            } else if (field.f_fieldname.equals("f_ismycreate")) {
                if ((Integer) field.getValue() == 1) {
                    isOwn = true;
                }
            } else if (field.f_fieldname.equals(F_STATUS)) {
                if ((Integer) field.getValue() != 2) {
                    isOwn = true;
                }
            }
        }
        if (tubanId != null && !TextUtils.isEmpty(tubanId)) {
            List<Polygon> polygons = polygonsMap.get(tubanId);
            if (polygons != null && polygons.size() != 0) {
                if (tuban.isChose()) {
                    for (Polygon polygon : polygons) {
                        polygon.setStyle(chosenStyle);
                    }
                } else {
                    for (Polygon polygon : polygons) {
                        polygon.setStyle(isOwn ? yellowStyle : redStyle);
                    }
                }
            }
        }
    }

    /**
     * 根据图斑选中状态刷新指定id的多边形样式
     *
     * @param tuban
     * @param tubanId
     */
    private void refreshPolygon(ConfigTaskTuban tuban, String tubanId) {
        // Takes the id directly and works out ownership only when the row is not chosen. Rows with
        // no stored polygons, such as markers or line-mode rows, are left unchanged.
        if (tuban != null && !TextUtils.isEmpty(tubanId)) {
            List<Polygon> polygons = polygonsMap.get(tubanId);
            if (polygons != null && polygons.size() != 0) {
                if (tuban.isChose()) {
                    for (Polygon polygon : polygons) {
                        polygon.setStyle(chosenStyle);
                    }
                } else {
                    boolean isOwn = false;
                    for (TaskField field : tuban.getTaskFields()) {
                        if (field.f_fieldname.equals("f_ismy")) {
                            if (taskInfo.f_mode == 2 && (Integer) field.getValue() == 1) {
                                isOwn = true;
                            }
                        } else if (field.f_fieldname.equals("f_ismycreate")) {
                            if ((Integer) field.getValue() == 1) {
                                isOwn = true;
                            }
                        } else if (field.f_fieldname.equals(F_STATUS)) {
                            if ((Integer) field.getValue() != 2) {
                                isOwn = true;
                            }
                        }
                    }
                    for (Polygon polygon : polygons) {
                        polygon.setStyle(isOwn ? yellowStyle : redStyle);
                    }
                }
            }
        }
    }

    /**
     * 显示图斑详情，先判断是否是最新版，再显示对应的详情
     *
     * @param clickTuban
     */
    private void showTaskTbDetail(String clickTuban) {
        // Creates the record directory CONFIG_TASK_PATH/<id> and points GalleryRecordUtil at it.
        // It then detaches the layers and saves the camera through hiddenLayout and opens the new
        // or old detail page with the stored row.
        if (TextUtils.isEmpty(clickTuban)) {
            ToastUtil.showMsg(mContext, "图斑的ID为NULL!");
            return;
        }
        ConfigTaskTuban configTaskTuban = tubanMap.get(clickTuban);
        if (configTaskTuban == null) {
            ToastUtil.showMsg(mContext, "未找到图斑!");
            return;
        }

        //创建成果目录
        File externalFilesDir = new File(SurveyApp.CONFIG_TASK_PATH);
        File interneFilesDir = new File(externalFilesDir.getAbsolutePath() + File.separator + clickTuban);
        if (!interneFilesDir.exists()) {
            interneFilesDir.mkdirs();
        }
        GalleryRecordUtil.setRecordDir(interneFilesDir.getAbsolutePath());

        hiddenLayout();
        //判断是否显示最新详情
        if (taskInfo.isUseNewDetail()) {
            mUiMgr.getConfigTaskTubanNewDetailMgr().showLayout(taskInfo,
                    configTaskTuban,
                    true, false);
        } else {
            mUiMgr.getConfigTaskTubanDetailMgr().showLayout(taskInfo,
                    configTaskTuban,
                    false, false);
        }
        mClickedIds.clear();
    }

    /**
     * 添加图斑
     */
    private void addTuban(String tbbh) {

        // Takes the field list for dbPath from the parser, using the first key its map iterator
        // returns. Without fields nothing can be saved, so the method stops after a toast.
        ConfigTaskTuban bean = new ConfigTaskTuban();
        List<TaskField> fields = null;
        String tubanId = null;
        //最新
        Map<ConfigTaskInfo, List<TaskField>> taskFieldsMap = ParserConfigTaskManager.getInstance().getConfigInfos(dbPath);
        if (taskFieldsMap != null && taskFieldsMap.size() > 0) {
            Iterator<ConfigTaskInfo> iterator = taskFieldsMap.keySet().iterator();
            if (iterator.hasNext()) {
                fields = taskFieldsMap.get(iterator.next());
            }
        }

        if (fields == null || fields.size() == 0) {
            ToastUtil.showMsg(mContext, "获取字段数据出错,无法新增数据!");
            return;
        }

        //为字段赋初始值
        for (TaskField field : fields) {
            if (field.f_fieldname.equals("f_id")) {
                // f_id always gets a fresh UUID, independent of the tbbh argument.
                tubanId = UUID.randomUUID().toString();
                field.setValue(tubanId);
            } else if (field.f_fieldname.equals("f_ismycreate")) {
                field.setValue(1);
            } else if (field.f_fieldname.equals("f_status")) {
                // f_status 2 is the value the WDC filter matches, and f_ismycreate 1 makes the row
                // count as own, so a new parcel is drawn yellow.
                field.setValue(2);
            } else if (field.f_fieldname.equals("f_createtime")) {
                field.setValue(System.currentTimeMillis() + "");
            } else if (field.f_fieldname.equals("f_cjsj")) {
                // Formats the current time as year/month/day with 24-hour time, using the device's
                // default locale and time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String time = dateFormat.format(new Date(System.currentTimeMillis()));
                field.setValue(time);
            } else if (field.f_fieldname.equals("f_tbbh")) {
                field.setValue(tbbh);
            } else if (field.f_fieldname.equals("f_tbmc")) {
                // The name is the current row count plus one. Example: with 41 rows the new parcel
                // is named "42号".
                field.setValue((taskDataManager.selectDatasSize() + 1) + "号");
            } else if (field.f_fieldname.equals("f_lon") || field.f_fieldname.equals("f_lat")) {
                // Zero coordinates make getCenterPoint return null, so the row has no centre,
                // marker or label until real coordinates are stored.
                field.setValue(0.0d);
            } else if (field.f_fieldname.equals("f_dczt")) {
                if ("dcwy".equals(taskInfo.f_remark)) {
                    field.setValue("HC");
                }
            } else if (field.f_fieldname.equals("f_ywbh")) {
                //zjd任务随机生成f_ywbh
                if ("zjd".equals(taskInfo.f_remark)) {
                    field.setValue(UUID.randomUUID().toString());
                }
            } else {
                //其他非空字段，需要初始默认值
                if (field.f_nullable == 0) {
                    // A non-nullable field of a text-like type gets "", and one of a numeric type
                    // gets 0. Any other type code leaves the value as the parser gave it.
                    String f_fieldtype = field.f_fieldtype;
                    switch (f_fieldtype) {
                        case "1":
                        case "text":
                        case "2":
                        case "4":
                        case "5":
                        case "6":
                        case "9":
                        case "10":
                        case "varchar":
                            field.setValue("");
                            break;
                        case "7":
                        case "8":
                        case "3":
                        case "int":
                        case "double":
                        case "int4":
                        case "decimal":
                            field.setValue(0);
                            break;
                    }
                }
            }
        }


        bean.setTaskFields(fields);
        //先创建成果目录
        File externalFilesDir = new File(SurveyApp.CONFIG_TASK_PATH);
        File interneFilesDir = new File(externalFilesDir.getAbsolutePath() + File.separator + tubanId);
        if (!interneFilesDir.exists()) {
            interneFilesDir.mkdirs();
        }
        GalleryRecordUtil.setRecordDir(interneFilesDir.getAbsolutePath());
        // The unsaved row is not put into tubanMap or the database here. The detail page receives
        // it directly.
        hiddenLayout();
        //显示最新详情
        if (taskInfo.isUseNewDetail()) {
            mUiMgr.getConfigTaskTubanNewDetailMgr().showLayout(taskInfo,
                    bean,
                    true, false);
        } else {
            mUiMgr.getConfigTaskTubanDetailMgr().showLayout(taskInfo,
                    bean,
                    true, false);
        }
    }

    /**
     * 创建成果目录
     *
     * @param clickTubanId
     */
    private void creatPrjDir(String clickTubanId) {
        File externalFilesDir = new File(SurveyApp.GALLERY_DIR_PATH);
        File interneFilesDir = new File(externalFilesDir.getAbsolutePath() + File.separator + clickTubanId);
        if (!interneFilesDir.exists()) {
            interneFilesDir.mkdirs();
        }
        GalleryRecordUtil.setRecordDir(interneFilesDir.getAbsolutePath());
    }

    /**
     * 删除图斑
     */
    private void delChosenTuban() {
        // First checks only whether any stored row is chosen. If none is, it shows a toast and
        // asks for no confirmation.
        boolean hasDelTuban = false;
        boolean needDel = false;
        for (String tuban : tubanMap.keySet()) {
            if (tubanMap.get(tuban).isChose()) {
                hasDelTuban = true;
                break;
            }
        }

        if (hasDelTuban) {
            needDel = true;
        }

        if (needDel) {
            showComfrimDlg("确认删除", new TitleMessageDialog.TitleMessageDialogListener() {
                @Override
                public void onPositiveClick(TitleMessageDialog tmdlg) {
                    tmdlg.dismiss();

                    StringBuffer strErr = new StringBuffer();

                    // The iterator's own remove takes each deleted row out of tubanMap while the
                    // loop runs. Each chosen row is deleted from the database by its f_id as a
                    // bound argument.
                    Iterator<Map.Entry<String, ConfigTaskTuban>> iterator = tubanMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ConfigTaskTuban> entry = iterator.next();
                        ConfigTaskTuban tuban = entry.getValue();
                        if (tuban.isChose()) {
                            String humanId = null;
                            List<TaskField> taskFields = tuban.getTaskFields();
                            for (TaskField field : taskFields) {
                                if (field.f_fieldname.equals(F_ID)) {
                                    humanId = String.valueOf(field.getValue());
                                    break;
                                }
                            }
                            if (humanId == null) {
                                strErr.append("需要删除的图斑id为NULL!");
                                return;
                            }

                            String whereSql = " f_id  =? ";
                            String[] whereArgs = new String[]{humanId};
                            taskDataManager.deleteData(whereSql, whereArgs);

                            iterator.remove();
                        }
                    }
                    ToastUtil.showMsgInCenterLong(mContext, "删除成功");

                    // After deleting, manage mode ends and initDatas reloads the counts, the query
                    // and the drawing, so the deleted parcels disappear.
                    isManage = false;
                    refreshManageView(isManage);

                    //刷新数据
                    initDatas();
                }

                @Override
                public void onNegativeClick(TitleMessageDialog tmdlg) {
                    tmdlg.dismiss();
                }
            });
        } else {
            ToastUtil.showMsgInCenterLong(mContext, "请选择要删除的图斑");
        }
    }

    /**
     * 显示确认对话框
     *
     * @param message
     * @param listener
     */
    final void showComfrimDlg(String message, TitleMessageDialog.TitleMessageDialogListener listener) {
        // A two-button confirm dialog labelled 否 and 是, sized 0.85 × 0.22 once shown.
        TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, message, 2);
        dialog.setCallback(listener);
        dialog.setButtonTexts("否", "是");
        dialog.show();
        dialog.setSize(Double.valueOf(0.85), Double.valueOf(0.22));
    }


    /**
     * 认领选中的图斑
     */
    private void receiveTuben() {
        // Claiming needs both a network connection and an online login. Each check ends with its
        // own toast when it fails.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        StringBuffer strErr = new StringBuffer();
        boolean hasChoosed = false;

        List<ConfigTaskTuban> receiveTuben = new ArrayList<>();
        for (String tuban : tubanMap.keySet()) {
            ConfigTaskTuban configTaskTuban = tubanMap.get(tuban);
            // Only chosen rows whose f_ismy is 0 are collected. A row without an f_ismy field also
            // counts as 0.
            if (configTaskTuban.isChose()) {
                int isMy = 0;
                List<TaskField> taskFields = configTaskTuban.getTaskFields();
                for (TaskField field : taskFields) {
                    if ("f_ismy".equals(field.f_fieldname)) {
                        isMy = (Integer) field.getValue();
                        break;
                    }
                }
                if (isMy == 0) {
                    receiveTuben.add(configTaskTuban);
                }
                hasChoosed = true;
            }
        }

        // Two failure messages: nothing chosen, or every chosen row already claimed. Example: 3
        // chosen rows all with f_ismy 1 give "勾选的图斑都已经被领取了".
        if (receiveTuben.size() <= 0) {
            ToastUtil.showMsgInCenterLong(this.mContext, hasChoosed ? "勾选的图斑都已经被领取了" : "请勾选要认领的图斑");
            return;
        }
        if (mProgress == null) {
            mProgress = ProgressDilogUtil.getProgressDialog(mContext);
        }
        mProgress.setTitle("检测领取状态中");
        mProgress.show();

        JSONArray jsonArr = new JSONArray();
        for (int i = 0; i < receiveTuben.size(); i++) {
            ConfigTaskTuban configTaskTuban = receiveTuben.get(i);
            String premiseId = "";
            for (TaskField field : configTaskTuban.getTaskFields()) {
                if (F_ID.equals(field.f_fieldname)) {
                    premiseId = (String) field.getValue();
                    break;
                }
            }
            // The f_id values of the candidates are sent as a JSON array to ReceiveTubanRunnable
            // on a worker thread.
            jsonArr.put(premiseId);
        }

        ThreadUtil.runOnSubThreadC(new ReceiveTubanRunnable(this, jsonArr, strErr, receiveTuben));
    }

    /**
     * Package-visible so code outside this class can apply a claim result. For each row that has
     * f_ismy 0 and f_ismycreate 0, it sets f_ismy to 1 and writes the row by f_id, then finishes
     * on the UI thread.
     */
    final void receiveTubanList(List<ConfigTaskTuban> list) {
        for (ConfigTaskTuban tuban : list) {
            boolean hasIsMy = false;
            int isMy = 0;
            int isMyCreate = 0;
            String humanId = "";
            List<TaskField> taskFields = tuban.getTaskFields();
            for (TaskField field : taskFields) {
                if (F_ID.equals(field.f_fieldname)) {
                    humanId = (String) field.getValue();
                }
                if ("f_ismy".equals(field.f_fieldname)) {
                    isMy = (Integer) field.getValue();
                    hasIsMy = true;
                }
                if ("f_ismycreate".equals(field.f_fieldname)) {
                    isMyCreate = (Integer) field.getValue();
                }
            }

            // Example: f_ismy 0 with f_ismycreate 1 is skipped, as is a row with no f_ismy field.
            if (!hasIsMy || isMy != 0 || isMyCreate != 0) {
                continue;
            }

            String whereSql = " f_id =? ";
            for (TaskField field : taskFields) {
                if ("f_ismy".equals(field.f_fieldname)) {
                    field.setValue(1);
                }
            }

            taskDataManager.updateData(tuban, whereSql, new String[]{humanId});
        }

        receiveFinished();
    }

    //刷新视图认领结束
    private void receiveFinished() {
        // Runs on the UI thread, because it may be called from the worker. It dismisses the
        // progress dialog, leaves manage mode, recounts, clears selections and restyles the
        // affected polygons.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                ToastUtil.showMsgInCenterLong(mContext, "在线领取成功");
                isManage = false;
                refreshManageView(false);
                //更新“我的”的数量
                refreshNum();
                //更改内存中地块选择状态
                for (String tuban : tubanMap.keySet()) {
                    ConfigTaskTuban bean = tubanMap.get(tuban);
                    if (bean.isChose()) {
                        bean.setChose(false);
                        refreshPolygon(bean);
                    }
                }
            }
        });
    }

    /**
     * 无人机调查
     */
    private void uavChosenTuban() {
        // Collects the chosen stored rows. The label field is the f_configinfo list field, else
        // f_tbbh for zjd tasks and f_tbmc otherwise. zjd tasks also pass "201" as the last string.
        List<ConfigTaskTuban> uavTubanList = new ArrayList<>();
        for (String tuban : tubanMap.keySet()) {
            if (tubanMap.get(tuban).isChose()) {
                uavTubanList.add(tubanMap.get(tuban));
            }
        }

        if (CollectionUtil.isNotEmpty(uavTubanList)) {
            String showDetail = null;

            if (taskInfo != null && !TextUtils.isEmpty(taskInfo.f_configinfo)) {
                try {
                    ListShowConfigInfo showConfigInfo = JSON.parseObject(taskInfo.f_configinfo, ListShowConfigInfo.class);
                    if (showConfigInfo != null && showConfigInfo.getList() != null) {
                        showDetail = showConfigInfo.getList().getFieldname();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(showDetail)) {
                if ("zjd".equals(taskInfo.f_remark)) {
                    showDetail = "f_tbbh";
                } else {
                    showDetail = "f_tbmc";
                }
            }

            String tubanSh = "";
            if ("zjd".equals(taskInfo.f_remark)) {
                tubanSh = String.valueOf(201);
            }

            UAVutil.callUAV(mContext, uavTubanList, showDetail,
                    tubanSh, new UAVutil.AfterGotoApp() {
                        @Override
                        public void afterGotoApp() {
                            // After the UAV app opens, manage mode ends and every selection is
                            // cleared and restyled.
                            isManage = false;
                            refreshManageView(isManage);
                            for (String tbid : tubanMap.keySet()) {
                                ConfigTaskTuban tuban = tubanMap.get(tbid);
                                if (tuban.isChose()) {
                                    tuban.setChose(false);
                                    refreshPolygon(tuban);
                                }
                            }
                        }
                    });
        } else {
            ToastUtil.showMsgInCenterLong(mContext, "请选择图斑");
            return;
        }
    }

    /**
     * 管理界面点击事件
     *
     * @param isManageMode
     */
    private void refreshManageView(boolean isManageMode) {
        // Entering manage mode swaps the bottom bar for the action bar and hides search, the title
        // button and the tabs. Claim appears only in f_mode 2, and the UAV action is hidden for
        // gdzldj and gdhc tasks.
        if (isManageMode) {
            tv_title.setText("批量操作");
            view__choose_tips.setVisibility(View.VISIBLE);
            configTaskListManageLayout.setVisibility(View.VISIBLE);
            //gdzldj、gdhc任务不显示无人机调查
            if (taskInfo != null &&
                    (taskInfo.isGdzldj() || taskInfo.isGdhc())) {
                configTaskListManageUav.setVisibility(View.GONE);
            } else  {
                configTaskListManageUav.setVisibility(View.VISIBLE);
            }
            configTaskListBottomLayout.setVisibility(View.GONE);

            if (taskInfo.f_mode == 2) {
                configTaskListManageReceive.setVisibility(View.VISIBLE);
            } else {
                configTaskListManageReceive.setVisibility(View.GONE);
            }
            view_title_right.setVisibility(View.GONE);
            view_search.setVisibility(View.GONE);
            view_filter_dc_state.setVisibility(View.GONE);

            // If a tab other than 全部 or a search text was active, manage mode resets to 全部 with
            // empty text and reloads, so selection acts on the rows of the full query.
            if (!view_all.isSelected() || !TextUtils.isEmpty(et_searchkey.getText().toString().trim())) {
                view_all.setSelected(true);
                view_wdc.setSelected(false);
                view_my.setSelected(false);

                et_searchkey.setText("");
                getTaskData();
                addOverlays();
            }
        } else {
            // Leaving manage mode restores the title and bars. The search bar returns only when
            // hasSearchItem is true, and the tabs do not change selection.
            tv_title.setText(taskInfo.getShowTaskName());
            view__choose_tips.setVisibility(View.GONE);
            configTaskListManageLayout.setVisibility(View.GONE);
            configTaskListBottomLayout.setVisibility(View.VISIBLE);

            view_title_right.setVisibility(View.VISIBLE);
            if (hasSearchItem) {
                view_search.setVisibility(View.VISIBLE);
            } else {
                view_search.setVisibility(View.GONE);
            }
            view_filter_dc_state.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置数据
     *
     * @param taskInfo
     * @param taskFields
     */
    public void setData(ConfigTaskInfo taskInfo, List<TaskField> taskFields, List<RegionEntity> regionEntities) {
        // Must run after the layout is inflated, since it writes tv_title and et_searchkey.
        // Example: table t1 gives dbPath CONFIG_TASK_PATH/t1.db.
        this.taskInfo = taskInfo;
        this.taskFields = taskFields;
        this.dbPath = SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db";
        this.taskDataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext,
                dbPath, taskInfo.f_tablename, taskFields);

        XZQDM = "f_xzqdm";
        for (TaskField field : taskFields) {
            if ("f_xzqdmsys".equals(field.f_fieldname)) {
                XZQDM = "f_xzqdmsys";
                break;
            }
        }

        tv_title.setText(taskInfo.getShowTaskName());

        mFilterBean = new FilterBean();
        // Each setData starts a new filter bean, sorted by f_createtime descending, with no status
        // filters.
        mFilterBean.setSort(FilterBean.SortInfo.DESC);

        hasSearchItem = true;

        //是否有搜索项
        if (taskInfo != null) {
            // Hint source: with f_configinfo, the alias of its list field. Otherwise the SEARCH
            // group aliases, or "请输入名称或编号" when no group config exists. zjd tasks override all of
            // these.
            String configInfo = taskInfo.f_configinfo;
            if (!TextUtils.isEmpty(configInfo)) {
                try {
                    ListShowConfigInfo showConfigInfo = JSON.parseObject(configInfo, ListShowConfigInfo.class);
                    if (showConfigInfo != null && showConfigInfo.getList() != null) {
                        String searchKey = showConfigInfo.getList().getFieldname();
                        for (TaskField field : taskFields) {
                            if (field.f_fieldname.equals(searchKey)) {
                                et_searchkey.setHint("请输入" + field.f_alias);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ConfigTaskGroupHelper helper = ConfigTaskGroupFactory
                        .getFactory()
                        .getConfigTaskGroupHelper(SurveyApp.CONFIG_TASK_PATH + File.separator +
                                taskInfo.f_tablename + ".db", taskInfo.f_tablename);

                if (helper != null && helper.checkGroupExist()) {
                    searchGroupInfos = helper.getTaskGroupInfosByGroupCode(GroupCode.SEARCH);

                    if (searchGroupInfos != null && searchGroupInfos.size() != 0) {
                        view_search.setVisibility(View.VISIBLE);

                        String searchHint = getSearchHint(searchGroupInfos);
                        if (!TextUtils.isEmpty(searchHint)) {
                            et_searchkey.setHint(searchHint);
                        } else {
                            et_searchkey.setHint("请输入");
                        }
                    } else {
                        hasSearchItem = false;
                        view_search.setVisibility(View.GONE);
                    }
                } else {
                    et_searchkey.setHint("请输入名称或编号");
                }
            }

            if ("zjd".equals(taskInfo.f_remark)) {
                et_searchkey.setHint("请输入关键字");
            }
        }
        //读取已选择的行政区划
        String region = (String) SharedPrefrencesUtil.getData(mContext, "file_task_chosen_region" + mApp.getUserID(), taskInfo.f_bizid, "");
        if (!TextUtils.isEmpty(region)) {
            chosenRegion = JSON.parseObject(region, RegionEntity.class);
        }

        this.regionFilterList = regionEntities;

        iv_manage.setVisibility(View.VISIBLE);

        // The add button is shown only when f_allownew is 1, and its label depends on the task
        // kind.
        if (taskInfo != null && taskInfo.f_allownew == 1) {
            view_add.setVisibility(View.VISIBLE);

            if (taskInfo.isZjd()) {
                tv_add.setText("新增宗地");
            } else if (taskInfo.isGdzldj()) {
                tv_add.setText("新增调查样点");
            } else if (taskInfo.isGdhc()) {
                tv_add.setText("新增核查样点");
            } else {
                tv_add.setText("新增地块");
            }
        } else {
            view_add.setVisibility(View.GONE);
        }

        view_filter_dc_state.setVisibility(View.VISIBLE);

        tv_submit.setText("提交成果");

        // Loads counts and parcels for the new task, then hides the message badge.
        initDatas();
        refreshNewMsgView();
    }

    /**
     * 获取编辑框的提示语
     *
     * @param groupInfos
     * @return
     */
    private String getSearchHint(List<TaskGroupInfo> groupInfos) {
        // Joins the non-empty aliases with 或 and prefixes 请输入. Example: ["名称", "", "编号"] gives
        // "请输入名称或编号". An empty list, or a list whose aliases are all empty, gives null.
        if (groupInfos == null || groupInfos.size() == 0) {
            return null;
        }

        String searchText = "";
        for (TaskGroupInfo info : groupInfos) {
            if (!TextUtils.isEmpty(info.f_alias)) {
                if (!TextUtils.isEmpty(searchText)) {
                    searchText = searchText + "或";
                }
                searchText = searchText + info.f_alias;
            }
        }

        if (!TextUtils.isEmpty(searchText)) {
            searchText = "请输入" + searchText;
            return searchText;
        }

        return null;
    }

    @Override
    public void showLayout() {
        super.showLayout();

        addLayout();
    }

    @Override
    public void showLayoutFromStack() {
        // Re-adds the layers that hiddenLayout detached, restores the saved camera, applies any
        // pending GPS refresh, and reinstalls the touch and move listeners that initLayer sets,
        // replacing whatever listeners the map view held.
        addLayout();
        if (m_layerPolygon != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(m_layerPolygon);
        }
        if (m_layerText != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(m_layerText);
        }
        if (m_layerLine != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(m_layerLine);
        }
        if (mCenterPos != null) {
            ((MainActivity) mContext).getMapView().setFocusPos(mCenterPos, 0);
            ((MainActivity) mContext).getMapView().setZoom(mZoomLevel, 0);
        }
        if (mGpsStatusChange) {
            GpsUtils.refreshSatellite(gps_status_iv, gps_status_tv);
            mGpsStatusChange = false;
        }
        ((MainActivity) mContext).getMapView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouchMap = false;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (isTouchMap) {
                        refreshOnMapMoved();
                    }
                    isTouchMap = false;
                }
                return false;
            }
        });

        ((MainActivity) mContext).getMapView().setMapEventListener(new MapEventListener() {
            @Override
            public void onMapMoved() {
                super.onMapMoved();
                isTouchMap = true;
            }
        });
    }

    private void searchByName() {
        // Search reuses the ordinary query path, which reads the text from et_searchkey.
        getTaskData();
        addOverlays();
    }

    /**
     * 行政区划筛选sql
     *
     * @return
     */
    private String getFilterSql() {
        // Returns a fragment to append to another WHERE clause: empty without a region, otherwise
        // " and <col> like '%code%'". When some but not all region leaves are chosen, an OR list
        // follows. Example: code 12, column f_xzqdm, B1 of {B1, B2} gives " and f_xzqdm like
        // '%12%'and ( f_xzqdm = 'B1' )".
        if (chosenRegion != null && !TextUtils.isEmpty(chosenRegion.getCode())) {
            String code = chosenRegion.getCode();
            if (!TextUtils.isEmpty(code)) {
                String filterSql = " and " + XZQDM + " like '%" + escapeSqlText(code) + "%'";
                if (CollectionUtil.isNotEmpty(regionFilterList)) {
                    boolean allChosen = true;
                    List<RegionEntity> regionEntities = new ArrayList<>();
                    // Leaves are top-level entries with no children and the children of all other
                    // entries. allChosen ends false as soon as any leaf is unchosen.
                    for (RegionEntity region : regionFilterList) {
                        if (CollectionUtil.isEmpty(region.getRegionEntityList())) {
                            if (region.isChosen()) {
                                regionEntities.add(region);
                            } else {
                                allChosen = false;
                            }
                        } else {
                            for (RegionEntity regionEntity : region.getRegionEntityList()) {
                                if (regionEntity.isChosen()) {
                                    regionEntities.add(regionEntity);
                                } else {
                                    allChosen = false;
                                }
                            }
                        }
                    }

                    if (regionEntities.size() > 0 && !allChosen) {
                        boolean hasCondition = true;
                        if (filterSql.length() != 0) {
                            filterSql = filterSql + "and (";
                        } else {
                            hasCondition = false;
                        }
                        StringBuilder regionBuilder = new StringBuilder();
                        for (RegionEntity regionEntity : regionEntities) {
                            regionBuilder.append(" ").append(XZQDM).append(" = '")
                                    .append(escapeSqlText(regionEntity.getCode())).append("' or");
                        }
                        // Drops the trailing "or" left by the last entry.
                        regionBuilder.delete(regionBuilder.length() - 2, regionBuilder.length());
                        if (hasCondition) {
                            return filterSql + regionBuilder.toString() + ")";
                        }
                        return regionBuilder.toString();
                    }
                }
                return filterSql;
            }
        }
        return "";
    }

    private static String escapeSqlText(String value) {
        // Doubles single quotes so the value can sit inside a quoted SQL literal. Example: O'Neil
        // becomes O''Neil, and String.valueOf turns null into "null".
        return String.valueOf(value).replace("'", "''");
    }

    private static String quoteSqlIdentifier(String name) {
        // Wraps a column name in double quotes, doubling any inside. Example: my"col becomes
        // "my""col".
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    /**
     * @Description: 查询条件类
     */
    private class TaskFilterQuery {
        /**
         * The results passed to selectDatas: an order by on f_createtime, a where clause with ?
         * placeholders, and whereArgs holding one slot for each filter label.
         */
        private String sortClause;
        private String whereClause;
        private String[] whereArgs;

        /**
         * Used when the search box has text. It adds region and text conditions on top of the
         * status filters.
         */
        public TaskFilterQuery(ConfigTaskInfo taskInfo,
                               FilterBean filterBean,
                               String searchText,
                               List<TaskGroupInfo> searchGroupInfos) {
            buildSearchSql(taskInfo, filterBean, searchText, searchGroupInfos);
        }

        /**
         * Used when the search box is empty. It builds status and region conditions only.
         */
        public TaskFilterQuery(FilterBean filterBean) {
            buildFilterSql(filterBean);
        }

        /**
         * Builds the status OR-list from the filters, appends the region conditions, then adds a
         * single search condition chosen by task kind and config. Each search branch returns once
         * its condition is added.
         */
        private void buildSearchSql(ConfigTaskInfo taskInfo,
                                    FilterBean filterBean,
                                    String searchText,
                                    List<TaskGroupInfo> searchGroupInfos) {
            sortClause = (filterBean.getSort() == FilterBean.SortInfo.DESC) ?
                    " order by f_createtime desc" :
                    " order by f_createtime asc";

            List<String> searchList = filterBean.getFilters();
            StringBuffer strBuffer = new StringBuffer();
            if (!CollectionUtil.isEmpty(searchList)) {
                whereArgs = new String[searchList.size()];
                // Example: [WDC, ISMY] in mode 1 gives " f_status = ? or (f_status <> 2 or
                // f_ismycreate = ?)" with args ["2", "1"].
                for (int i = 0; i < searchList.size(); i++) {
                    String searchStr = searchList.get(i);
                    if (WDC.equalsIgnoreCase(searchStr)) {
                        strBuffer.append(" f_status = ? or");
                        whereArgs[i] = "2";
                    } else if (YDC.equalsIgnoreCase(searchStr)) {
                        strBuffer.append(" f_status = ? or");
                        whereArgs[i] = "3";
                    } else if (BCDC.equalsIgnoreCase(searchStr)) {
                        strBuffer.append(" f_status = ? or");
                        whereArgs[i] = "5";
                    } else if (YTJ.equalsIgnoreCase(searchStr)) {
                        strBuffer.append(" f_status = ? or");
                        whereArgs[i] = "4";
                    } else if (WTJ.equalsIgnoreCase(searchStr)) {
                        strBuffer.append(" f_status <> ? or");
                        whereArgs[i] = "4";
                    } else if (XF.equalsIgnoreCase(searchStr)) {
                        strBuffer.append(" f_ismycreate = ? or");
                        whereArgs[i] = "0";
                    } else if (ISMY.equalsIgnoreCase(searchStr)) {
                        if (taskInfo.f_mode == 2) {
                            strBuffer.append(" (f_ismy = 1 or f_ismycreate = ?) or");
                        } else {
                            strBuffer.append(" (f_status <> 2 or f_ismycreate = ?) or");
                        }
                        whereArgs[i] = "1";
                    }
                }
                if (strBuffer.length() > 0) {
                    whereClause = strBuffer.toString();
                    // Cuts the trailing "or" so the OR-list ends on a complete condition.
                    if (whereClause.endsWith("or")) {
                        whereClause = whereClause.substring(0, whereClause.length() - 2);
                    }
                }
            }

            //行政区划过滤
            String countyCode = null;
            // Uses the first child of chosenRegion when it has children, else the region itself.
            // The resulting code is also reused by the zjd search below.
            if (chosenRegion != null && !TextUtils.isEmpty(chosenRegion.getCode())) {
                RegionEntity filterEntity = chosenRegion;
                if (!CollectionUtil.isEmpty(chosenRegion.getRegionEntityList())) {
                    filterEntity = chosenRegion.getRegionEntityList().get(0);
                }

                countyCode = escapeSqlText(filterEntity.getCode());
                if (!TextUtils.isEmpty(countyCode)) {
                    if (whereClause == null || whereClause.length() == 0) {
                        whereClause = XZQDM + " like '%" + countyCode + "%'";
                    } else {
                        whereClause = whereClause + " and " + XZQDM + " like '%" + countyCode + "%'";
                    }

                }
            }

            // When some but not all region leaves are chosen, adds "( f_xzqdmsys = 'a' or
            // f_xzqdmsys = 'b' )", joined to an existing clause by "and". If every leaf or none is
            // chosen, nothing is added.
            if (CollectionUtil.isNotEmpty(regionFilterList)) {
                boolean hasRemoveAll = true;
                List<RegionEntity> regionEntities = new ArrayList<>();
                for (RegionEntity region : regionFilterList) {
                    if (CollectionUtil.isEmpty(region.getRegionEntityList())) {
                        if (region.isChosen()) {
                            regionEntities.add(region);
                        } else {
                            hasRemoveAll = false;
                        }
                    } else {
                        for (RegionEntity regionEntity : region.getRegionEntityList()) {
                            if (regionEntity.isChosen()) {
                                regionEntities.add(regionEntity);
                            } else {
                                hasRemoveAll = false;
                            }
                        }
                    }
                }

                if (regionEntities.size() > 0 && !hasRemoveAll) {
                    boolean hasCondition = false;
                    if (whereClause != null && whereClause.length() != 0) {
                        whereClause = whereClause + "and (";
                        hasCondition = true;
                    }
                    StringBuffer statusBuff = new StringBuffer();
                    for (RegionEntity regionEntity : regionEntities) {
                        statusBuff.append(" f_xzqdmsys = '")
                                .append(escapeSqlText(regionEntity.getCode())).append("' or");
                    }
                    statusBuff.delete(statusBuff.length() - 2,
                            statusBuff.length());
                    if (hasCondition) {
                        whereClause = whereClause + statusBuff.toString();
                        whereClause = whereClause + ")";
                    } else {
                        whereClause = "(" + statusBuff.toString() + ")";
                    }
                }
            }


            if (!TextUtils.isEmpty(searchText)) {
                // 转义单引号，避免破坏sql
                searchText = searchText.replace("'", "''");
                //zjd任务
                if (taskInfo != null && "zjd".equals(taskInfo.f_remark) && !TextUtils.isEmpty(countyCode)) {
                    if (whereClause != null && whereClause.length() != 0) {
                        whereClause = whereClause + " and (f_tbbh  like '" + countyCode + "%" + searchText
                                + "%' or f_qlr like '%" + searchText
                                + "%' or f_sfzhm like '%" + searchText
                                + "%' or f_zzjgdm like '%" + searchText
                                + "%' or f_zdwz like '%" + searchText
                                + "%' )";
                    } else {
                        whereClause = " (f_tbbh like '" + countyCode + "%" + searchText
                                + "%' or f_qlr like '%" + searchText
                                + "%' or f_sfzhm like '%" + searchText
                                + "%' or f_zzjgdm like '%" + searchText
                                + "%' or f_zdwz like '%" + searchText
                                + "%' )";
                    }
                    return;
                }

                //根据列表显示配置的字段搜索
                if (taskInfo != null) {
                    String configInfo = taskInfo.f_configinfo;
                    // A non-empty f_configinfo limits the search to its list field. The method
                    // returns even if parsing fails or names no field, which leaves no text
                    // condition.
                    if (!TextUtils.isEmpty(configInfo)) {
                        try {
                            ListShowConfigInfo showConfigInfo = JSON.parseObject(configInfo, ListShowConfigInfo.class);
                            if (showConfigInfo.getList() != null) {
                                String fieldname = showConfigInfo.getList().getFieldname();

                                if (!TextUtils.isEmpty(fieldname)) {
                                    if (whereClause != null && whereClause.length() != 0) {
                                        whereClause = whereClause + " and ( " + quoteSqlIdentifier(fieldname) + " like '%" + searchText + "%' )";
                                    } else {
                                        whereClause = " (" + quoteSqlIdentifier(fieldname) + " like '%" + searchText + "%' )";
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    }
                    // Each SEARCH field adds a LIKE joined with or. Example: f_a and f_b with text
                    // x give ' ("f_a" like '%x%'  or "f_b" like '%x%'  )'.
                    if (searchGroupInfos != null && searchGroupInfos.size() > 0) {
                        String subWhereClause = "";
                        for (TaskGroupInfo info : searchGroupInfos) {
                            if (TextUtils.isEmpty(subWhereClause)) {
                                subWhereClause += " (";
                            } else {
                                subWhereClause += " or ";
                            }

                            subWhereClause += quoteSqlIdentifier(info.f_filedname) + " like '%" + searchText + "%' ";
                        }

                        if (!TextUtils.isEmpty(subWhereClause)) {
                            subWhereClause += " )";
                        }

                        if (whereClause != null && whereClause.length() != 0) {
                            whereClause = whereClause + " and " + subWhereClause;
                        } else {
                            whereClause = subWhereClause;
                        }

                        return;
                    }
                }

                // The default search matches f_tbmc or f_tbbh containing the text.
                if (whereClause != null && whereClause.length() != 0) {
                    whereClause = whereClause + " and (f_tbmc like '%" + searchText
                            + "%'  or f_tbbh like '%" + searchText
                            + "%' )";
                } else {
                    whereClause = " (f_tbmc like '%" + searchText
                            + "%'  or f_tbbh like '%" + searchText
                            + "%' )";
                }
            }
        }

        /**
         * Same status and region logic as buildSearchSql, without any text search. Region leaves
         * are matched on f_xzqdmsys, and the chosenRegion code is matched on XZQDM.
         */
        private void buildFilterSql(FilterBean filterBean) {
            sortClause = (filterBean.getSort() == FilterBean.SortInfo.DESC) ?
                    " order by f_createtime desc" :
                    " order by f_createtime asc";

            List<String> searchList = filterBean.getFilters();
            StringBuffer strBuffer = new StringBuffer();
            if (!CollectionUtil.isEmpty(searchList)) {
                // Each recognised label appends its condition and fills the placeholder slot at
                // the same index.
                whereArgs = new String[searchList.size()];
                for (int i = 0; i < searchList.size(); i++) {
                    String searchStr = searchList.get(i);
                    if (WDC.equalsIgnoreCase(searchStr)) {
                        strBuffer.append(" f_status = ? or");
                        whereArgs[i] = "2";
                    } else if (YDC.equalsIgnoreCase(searchStr)) {
                        strBuffer.append(" f_status = ? or");
                        whereArgs[i] = "3";
                    } else if (BCDC.equalsIgnoreCase(searchStr)) {
                        strBuffer.append(" f_status = ? or");
                        whereArgs[i] = "5";
                    } else if (YTJ.equalsIgnoreCase(searchStr)) {
                        strBuffer.append(" f_status = ? or");
                        whereArgs[i] = "4";
                    } else if (WTJ.equalsIgnoreCase(searchStr)) {
                        strBuffer.append(" f_status <> ? or");
                        whereArgs[i] = "4";
                    } else if (XF.equalsIgnoreCase(searchStr)) {
                        strBuffer.append(" f_ismycreate = ? or");
                        whereArgs[i] = "0";
                    } else if (ISMY.equalsIgnoreCase(searchStr)) {
                        if (taskInfo.f_mode == 2) {
                            strBuffer.append(" (f_ismy = 1 or f_ismycreate = ?) or");
                        } else {
                            strBuffer.append(" (f_status <> 2 or f_ismycreate = ?) or");
                        }
                        whereArgs[i] = "1";
                    }
                }
                if (strBuffer.length() > 0) {
                    whereClause = strBuffer.toString();
                    if (whereClause.endsWith("or")) {
                        whereClause = whereClause.substring(0, whereClause.length() - 2);
                    }
                }
            }

            //行政区划过滤
            if (chosenRegion != null && !TextUtils.isEmpty(chosenRegion.getCode())) {
                RegionEntity filterEntity = chosenRegion;
                if (!CollectionUtil.isEmpty(chosenRegion.getRegionEntityList())) {
                    filterEntity = chosenRegion.getRegionEntityList().get(0);
                }

                String countyCode = escapeSqlText(filterEntity.getCode());
                if (!TextUtils.isEmpty(countyCode)) {
                    if (whereClause == null || whereClause.length() == 0) {
                        whereClause = XZQDM + " like '%" + countyCode + "%'";
                    } else {
                        whereClause = whereClause + " and " + XZQDM + " like '%" + countyCode + "%'";
                    }

                }
            }

            if (CollectionUtil.isNotEmpty(regionFilterList)) {
                boolean hasRemoveAll = true;
                List<RegionEntity> regionEntities = new ArrayList<>();
                for (RegionEntity region : regionFilterList) {
                    if (CollectionUtil.isEmpty(region.getRegionEntityList())) {
                        if (region.isChosen()) {
                            regionEntities.add(region);
                        } else {
                            hasRemoveAll = false;
                        }
                    } else {
                        for (RegionEntity regionEntity : region.getRegionEntityList()) {
                            if (regionEntity.isChosen()) {
                                regionEntities.add(regionEntity);
                            } else {
                                hasRemoveAll = false;
                            }
                        }
                    }
                }

                if (regionEntities.size() > 0 && !hasRemoveAll) {
                    boolean hasCondition = false;
                    if (whereClause != null && whereClause.length() != 0) {
                        whereClause = whereClause + "and (";
                        hasCondition = true;
                    }
                    StringBuffer statusBuff = new StringBuffer();
                    for (RegionEntity regionEntity : regionEntities) {
                        statusBuff.append(" f_xzqdmsys = '")
                                .append(escapeSqlText(regionEntity.getCode())).append("' or");
                    }
                    statusBuff.delete(statusBuff.length() - 2,
                            statusBuff.length());
                    if (hasCondition) {
                        whereClause = whereClause + statusBuff.toString();
                        whereClause = whereClause + ")";
                    } else {
                        whereClause = "(" + statusBuff.toString() + ")";
                    }
                }
            }
        }
    }
}
