/*
 * Runs the main map screen that MainActivity hosts. It builds the vector layers for POI results,
 * favourite points and the indoor fix, and switches the base map between online, offline and other
 * map types through MapHelper and two offline tile layers. It also fills the layer popups:
 * thematic config layers, task layers, a degree–minute–second jump form and the favourites list.
 * Button clicks are forwarded to an OnMapMgrListener. The constructor reads the saved map type,
 * runs initUI and then registers broadcast receivers, which unregisterReceiver must later release.
 * Most methods share m_selMapType, centerPos/centerPosG, taskLayerBeen, configLayerList with
 * layerHashMap, allInterest and poiMarkers.
 */
package com.garralin.cloudquery_leader.mgr;

import com.garralin.base.bean.GwMessage;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garralin.cloudquery_leader.ApplyLayerActivity;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.TaskLayerChoseActivity;
import com.garralin.cloudquery_leader.adapter3.ConfigLayerToggleAdapter;
import com.garralin.cloudquery_leader.adapter3.InterestPointAdapter;
import com.garralin.cloudquery_leader.adapter3.TaskLayerToggleDelegate;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.MapHelper;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.dailytask.TaskTbClickSelectDialog;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLoadRecord;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbTb;
import com.garralin.base.bean.ConfigLayer;
import com.garralin.cloudquery_leader.entity.LocationReportBean;
import com.garralin.cloudquery_leader.entity.TaskLayerBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.bean.TaskNameBean;
import com.garralin.cloudquery_leader.gallery.camera.SelfCameraActivity;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.history.model.PoiRecord;
import com.garralin.cloudquery_leader.poi.bean.SearchEntity;
import com.garralin.cloudquery_leader.interestpoint.adapter.InterestGroupAdapter;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.tracking.LocationFixHelper;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.tracking.OrientationSensor;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.EditAfterTextChangedListenter;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.LayerTaskUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.RobotUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.AvatarTransform;
import com.garralin.cloudquery_leader.view.FloatingImageView;
import com.garralin.cloudquery_leader.view.LocationReportDialog;
import com.garralin.cloudquery_leader.view.RnameAndPhoneDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.MapRange;
import com.garralin.mobile.core.MapVec;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.StringMap;
import com.garralin.mobile.core.StringVector;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.CustomOfflineRasterTileDataSource;
import com.garralin.mobile.datasources.CustomOfflineTdtTileDataSource;
import com.garralin.mobile.datasources.HTTPTileDataSource;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.CustomOfflineTdtTileLayer;
import com.garralin.mobile.layers.Layer;
import com.garralin.mobile.layers.RasterTileLayer;
import com.garralin.mobile.layers.TileLayer;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PointStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.ClickType;
import com.garralin.mobile.ui.MapClickInfo;
import com.garralin.mobile.ui.MapEventListener;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.utils.BitmapUtils;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.VectorElement;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import garralin.tdtlibrary.offline.GeoPointEx;
import garralin.tdtlibrary.offline.TOfflineMapInfo;
import garralin.tdtlibrary.offline.TOfflineMapManager;
import garralin.tdtlibrary.util.tdt.LoadServicesURL;
import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MapMgr {
    private View map_bottom;
    private View map_bottom_leftBtn;
    private View map_bottom_workcircle;
    private View map_bottom_workcircle_new;
    private TextView map_bottom_workcircle_num_tv;
    private View map_bottom_workbench;
    private View map_bottom_task;
    private View map_bottom_task_new;
    private TextView map_bottom_task_num_tv;
    /**
     * Red-dot view for config tasks, shown by refreshConfigTaskNewView when any lower config task
     * is flagged as new.
     */
    private TextView bottom_configtask_tv_num; // 配置任务新消息提醒
    private View map_bottom_news;
    private View map_bottom_quicksnap;
    private View map_bottom_cloud;
    private View map_bottom_cloud_snap;

    private View map_cloudBtn;
    private View map_head;
    private View map_add_cloud_query;
    private View map_add_cloud_query_merge;  //合并文件云查
    private View map_add_cloud_query_point;
    private View map_add_cloud_query_polygon;
    private View map_add_cloud_query_vip;
    private ImageView map_quick_snap;

    private View offline_tips;
    private RelativeLayout title;
    private ImageView map_user_iv;
    private View map_workmate;
    private ImageView iv_friend_circle;
    private LinearLayout top_toolbar_user_search;
    private TextView tv_msg_num;
    private TextView top_toolbar_searchkey;
    private View top_toolbar_task;
    private View top_toolbar_layer;
    private View top_toolbar_saoyisao;

    /**
     * Map view taken from the activity in initUI; every layer, focus and zoom call in this class
     * goes through it.
     */
    private MapView m_MapView;
    /**
     * Each local data source uses a KD-tree spatial index and is wrapped by a VectorLayer in
     * initLayers; clearing a source removes its elements from that layer.
     */
    private LocalVectorDataSource m_vdsMarker = null;
    private LocalVectorDataSource m_vdsText = null;
    private LocalVectorDataSource m_vdsPolyline = null;
    private LocalVectorDataSource m_vdsPolygon = null;
    private LocalVectorDataSource m_PoiMarker = null;
    private LocalVectorDataSource m_vdsTemp = null;
    private LocalVectorDataSource m_intpoints = null;
    /**
     * Static so other code can reach the favourite-point layer; initLayers reassigns it, so it
     * always refers to the layer of the most recently built MapMgr.
     */
    public static VectorLayer m_layerIntPoints;
    private VectorLayer m_layerMarker = null;
    private VectorLayer m_layerText = null;
    private VectorLayer m_layour_PoiMarker = null;
    private VectorLayer m_layerPolygon = null;
    private VectorLayer m_layerTemp = null;
    /**
     * Indoor-location source and layer, created by initIndorLayers and filled by
     * drawIndoorLocation.
     */
    private LocalVectorDataSource m_vds_location_indoor = null;
    private VectorLayer m_layer_location_indoor = null;
    /**
     * Current marker and accuracy circle in the indoor source; drawIndoorLocation removes both and
     * adds new ones on every fix, so at most one of each is on the map.
     */
    private Marker m_markerLocation = null;
    /**
     * Location overlay taken lazily from the app in setLocate; getCurLocation and getMyLocation
     * return null without it, so they give nothing before the first setLocate call.
     */
    private MyLocationOverlay myLocationOverlay;
    private Polygon m_polygonLocation;

    /**
     * Must be a MainActivity, because the constructor casts it and the pageManager calls depend on
     * it.
     */
    public Context context;

    private SurveyApp app;
    private ProgressDialog mProgressDialog;

    private ImageView map_iv_locate;
    private ImageView map_iv_locate_report;

    /**
     * Unread count shown on the two message badges and the launcher icon; refreshMsgView
     * recomputes it from the databases and getReqFriNum later adds pending friend requests, both
     * capping it at 99.
     */
    private int msgNum = 0;

    private View map_iv_layer;// 图层按钮
    private View map_iv_task; // 任务按钮
    private View map_indoor_locate;// 室内定位按钮
    private View map_iv_platform; // 打开协同平台
    private FloatingImageView iv_sobot;// 智能客服按钮
    private View map_interest_point_iv;
    private ConfigLayerToggleAdapter configLayerAdapter;// 专题服务的adapter
    private RecyclerView configLayerRecycler;
    private TaskLayerToggleDelegate taskLayerAdapter;

    /**
     * Set true by onMapMoved and cleared on the map's ACTION_UP touch event; volatile because it
     * is written from map and touch callbacks.
     */
    private volatile boolean isTouchMap = false;
    /**
     * Created lazily by initOnlineMap or by the first show* method; its getMapType is the type
     * those methods compare against before switching.
     */
    private MapHelper mMapHelper;
    private boolean isShowSatellite = false; // 是否显示影像注记图层


    /**
     * Takes the hosting MainActivity and the root view group that holds the map overlay widgets.
     */
    public MapMgr(Context mContext, ViewGroup mapView) {
        context = mContext;
        view = mapView;
        // The cast fails with ClassCastException unless the context is a MainActivity.
        activity = (MainActivity) context;
        isTouchMap = false;
        app = (SurveyApp) activity.getApplication();
        mProgressDialog  = new ProgressDialog(mContext);
        Common.SetProgressDialog(mProgressDialog, 0);
        // Restores the last map type from the "user" preferences, default 1; it is handed to
        // MapHelper when initUI creates it.
        m_selMapType = (int) SharedPrefrencesUtil.getData(context, "user", "map_type", 1);
        if (m_selMapType == 6) {
            // 不保留谷歌影像类型，重置为在线影像
            m_selMapType = 1;
            SharedPrefrencesUtil.saveData(context, "user", "map_type", 1);
        }
        // initUI runs before initBroadcast so the map view, projection and layers exist before any
        // receiver can fire and touch them.
        initUI();
        initBroadcast();
    }

    /**
     * Callbacks into the hosting screen; every call site in this class checks the listener for
     * null, so clicks before setOnMapMgrListener are ignored.
     */
    public interface OnMapMgrListener {
        void hideMapShowUser();

        void hideMapShowWorkBench();

        void hideMapShowTask();

        void hideMapShowPlatform();

        void onIntersetClick();

        void hideMapShowNews();

        void hideMapShowCloud();

        void hideMapShowCloudAndSnap();

        void hideMapShowIntelligentSurvey();

        /**
         * The merge and polygon buttons pass true and the point button passes false.
         */
        void addNewCloudQuery(final boolean isCruise);

        /**
         * The locate button and the indoor-location dialog both pass 0.
         */
        void setLocate(int state);

        void showWorkCircle_My();

        void showWorkCircle_Msg();

        void toSnapCamera();

        void toScan();
    }

    /**
     * Set by setOnMapMgrListener; null until then.
     */
    private OnMapMgrListener onMapMgrListener;

    /**
     * Root view group searched by initView for all overlay widgets.
     */
    private ViewGroup view;

    private MainActivity activity;

    /**
     * Size of the ten ranked POI result markers; the highlighted result marker uses 26 instead.
     */
    private float mPicArrowSize = 18f;

    /**
     * Builds the indoor-location source and layer; initUI calls this after initLayers, so this
     * layer is added to the map after the vector layers.
     */
    private void initIndorLayers() {
        m_vds_location_indoor = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_layer_location_indoor = new VectorLayer(m_vds_location_indoor);
        m_MapView.getLayers().add(m_layer_location_indoor);
    }

    /**
     * Called after a base-map switch that crosses between types 6/7 and the other types. It
     * re-centres the map on the saved focus, converted between WGS84 and GCJ-02, refreshes the
     * location overlay and reloads favourites. It then drops every task layer and closes the
     * search and POI result panels.
     */
    private void refreshDataSource() {
        // centerPos is the WGS84 focus saved when switching into type 6 or 7, so it is converted
        // to GCJ-02; centerPosG is saved when leaving 6 or 7 and converted back to WGS84. Only one
        // of them is non-null per switch.
        if (centerPos != null)
            m_MapView.setFocusPos(PubDef.getPosOnMapFrom84(m_proj, GCJ02Util.gps84ToGcj02(centerPos)), 0.0f);
        if (centerPosG != null)
            m_MapView.setFocusPos(PubDef.getPosOnMapFrom84(m_proj, GCJ02Util.gcj02ToGps84(centerPosG)), 0.0f);
        if (myLocationOverlay != null) {
            myLocationOverlay.refresh();
        }
        refreshIntpointsOnMapLayer();
        // Iterates over a copy because each bean is removed from taskLayerBeen inside the loop,
        // which would otherwise throw ConcurrentModificationException. Open beans also have their
        // text, vector and line layers taken off the map.
        if (taskLayerBeen != null) {
            for (TaskLayerBean taskLB : new ArrayList<>(taskLayerBeen)) {
                if (taskLB.isOpen()) {
                    m_MapView.getLayers().remove(taskLB.getTextLayer());
                    m_MapView.getLayers().remove(taskLB.getVectorLayer());
                    m_MapView.getLayers().remove(taskLB.getLineLayer());
                }
                taskLayerBeen.remove(taskLB);
                // If the removed bean was open, any remaining bean with the same layer name is
                // marked open in its place, and the adapter gets the shortened list; the adapter
                // is null until the full layer panel has been built.
                if (taskLB.isOpen()) {
                    if (taskLayerAdapter != null) {
                        for (int i = 0; i < taskLayerBeen.size(); i++) {
                            if (taskLayerBeen.get(i).getTaskLayerName().equals(taskLB.getTaskLayerName())) {
                                taskLayerBeen.get(i).setOpen(true);
                                break;
                            }
                        }
                        taskLayerAdapter.setDatas(taskLayerBeen);
                    }
                }
            }
        }
        // Closes the panels in order: a showing result layout steps back once; if it is still
        // visible, both it and the search layout step back; finally a showing search layout steps
        // back.
        if (activity.pageManager.getPoiResultLayout().isLayoutShowing()) {
            activity.pageManager.getPoiResultLayout().backBtnClick();
        }

        if (activity.pageManager.getPoiResultLayout().isVisible()) {
            activity.pageManager.getPoiResultLayout().backBtnClick();
            activity.pageManager.getSearchLayout().backBtnClick();
        }
        if (activity.pageManager.getSearchLayout().isLayoutShowing()) {
            activity.pageManager.getSearchLayout().backBtnClick();
        }
    }

    /**
     * Focus saved by the map-type switches for refreshDataSource; both are reset to null at the
     * start of every switch.
     */
    private MapPos centerPos;
    private MapPos centerPosG;
    /**
     * Values set by the switch methods: 1 online image, 2 online vector, 4 offline, 6 and 7 the
     * two types handled by showGoogleMapImg and showGoogleMapStreet.
     */
    private int m_selMapType = 1;  // 当前显示地图类型


    /**
     * Builds an HTTP raster tile layer for zooms 1 to 18 with a disk cache under GWMAP_CACHEPATH
     * and a Referer header taken from the survey logic's URL prefix; preloading is off, so only
     * visible tiles are fetched.
     */
    private TileLayer getLayerByUrl(String url,int zmin,int zmax) {
        HTTPTileDataSource tileDataSource = new HTTPTileDataSource(1, 18, url, m_proj);
        tileDataSource.setCachePath(false,PubDef.GWMAP_CACHEPATH);
        StringMap Httpheader = new StringMap();
        Httpheader.set("Referer",app.getSurveyLogic().getUrlPrefixWithoutPackage());
        tileDataSource.setHTTPHeaders(Httpheader);
        TileLayer tileLayer = new RasterTileLayer(tileDataSource);
        tileLayer.setPreloading(false);
        return tileLayer;
    }

    /**
     * Shared error buffer passed to database and network helpers; callers read it after a false or
     * null result to show the message. Worker threads in getConfigLayersFromServer,
     * refreshTaskNewView and getReqFriNum also write to it.
     */
    private StringBuffer strErr = new StringBuffer();

    /**
     * Removes both offline tile layers from the map and nulls them, so initOfflineMap can rebuild
     * them from the current files.
     */
    private void removeOffline() {
        if (m_layerTdtOffline != null) {
            m_MapView.getLayers().remove(m_layerTdtOffline);
            m_layerTdtOffline = null;
        }
        if (m_layerTdtOfflineLabel != null) {
            m_MapView.getLayers().remove(m_layerTdtOfflineLabel);
            m_layerTdtOfflineLabel = null;
        }
    }

    /**
     * Opens a local tile file as a raster layer; returns null on IOException, and
     * refreshLayerVisible then adds nothing.
     */
    private TileLayer getOfflineLayerByPath(String path) {
        try {
            CustomOfflineRasterTileDataSource offlineLayerDs = new CustomOfflineRasterTileDataSource(path);
            TileLayer tileLayer = new RasterTileLayer(offlineLayerDs);
            return tileLayer;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Zoom range 5 to 25 applied to the map in initLayers.
     */
    private static final int MixLevel = 5;
    private static final int MaxLevel = 25;

    private Projection m_proj = null;
    /**
     * Stored by setStateShow.
     */
    private int state = 0;

    private OrientationSensor m_DeviceSensor = null;

    private boolean mIsRegionChange = false;


    private OfflineMapChangeReceiver offlineMapChangeBroadcast;

    private UserImgUpdateReceiver mUserImgUpdateReceiver;

    private DczfMsgReceiver mDczfMsgBroadcastReceiver;
    private ConfigTaskReceiver configTaskReceiver;

    /**
     * Registers six receivers on the activity. The offline-map, user-image, message and
     * config-task receivers are only created when their field is null; unregisterReceiver releases
     * all six and nulls the fields.
     */
    private void initBroadcast() {
        // 注册一个区县变更通知广播
        mRegionChangeBroadcast = new RegionChangeReceiver();
        IntentFilter intent1 = new IntentFilter("region.change");
        context.registerReceiver(mRegionChangeBroadcast, intent1);
        interestReceiver = new InterestReceiver();
        // delInterestPointNet sends this action after a delete, so InterestReceiver reloads the
        // favourite points on the map.
        IntentFilter interestFilter = new IntentFilter("com.interest.data_change");
        context.registerReceiver(interestReceiver, interestFilter);
        if (offlineMapChangeBroadcast == null) {
            offlineMapChangeBroadcast = new OfflineMapChangeReceiver();
            IntentFilter filterOfflineMapChange = new IntentFilter("offlienmap.change");
            context.registerReceiver(offlineMapChangeBroadcast, filterOfflineMapChange);
        }

        if (mUserImgUpdateReceiver == null) {
            mUserImgUpdateReceiver = new UserImgUpdateReceiver();
            IntentFilter filterOfflineMapChange = new IntentFilter("user.img.update");
            activity.registerReceiver(mUserImgUpdateReceiver, filterOfflineMapChange);
        }

        // 注册电子执法消息广播
        if (mDczfMsgBroadcastReceiver == null) {
            mDczfMsgBroadcastReceiver = new DczfMsgReceiver();
            IntentFilter filterOfflineMapChange = new IntentFilter("new.msg.dczf");
            context.registerReceiver(mDczfMsgBroadcastReceiver, filterOfflineMapChange);
        }
        if (configTaskReceiver == null) {
            configTaskReceiver = new ConfigTaskReceiver();
            IntentFilter configTaskFilter = new IntentFilter("new.msg.config");
            context.registerReceiver(configTaskReceiver, configTaskFilter);
        }
    }

    /**
     * Lists the offline map packages under OFFLINE_MAPS and builds two tile sources over the same
     * files, one for imagery and one for labels, for zooms 1 to 18 with 256-pixel tiles. Both
     * layers are added hidden and only made visible for map type 4. On IOException the second
     * source may be left unbuilt, which is why callers null-check both layers.
     */
    private void initOfflineMap() {
        TOfflineMapManager offlineManager = new TOfflineMapManager(context, null);
        offlineManager.setMapPath(PubDef.OFFLINE_MAPS);
        List<TOfflineMapInfo> lstMaps = offlineManager.searchLocalMaps();
        StringVector lstLayerDownloadPath = new StringVector();
        // Each package's folder and file name are joined into one path for the data sources.
        for (TOfflineMapInfo info : lstMaps) {
            lstLayerDownloadPath.add(info.getMapPath() + info.getMapName());
        }

        try {
            int maxZoom = 18;
            int minZoom = 1;
            m_vds_TdtOffline = new CustomOfflineTdtTileDataSource(minZoom, maxZoom, lstLayerDownloadPath, m_proj);
            m_vds_TdtOffline.setTileSize(256);
            m_vds_TdtOffline.dataForImage();
            m_layerTdtOffline = new CustomOfflineTdtTileLayer(m_vds_TdtOffline);
            m_MapView.getLayers().add(m_layerTdtOffline);
            m_layerTdtOffline.setVisible(false);

            m_vds_TdtOffline_label = new CustomOfflineTdtTileDataSource(minZoom, maxZoom, lstLayerDownloadPath, m_proj);
            m_vds_TdtOffline_label.setTileSize(256);
            m_vds_TdtOffline_label.dataForLabel();
            m_layerTdtOfflineLabel = new CustomOfflineTdtTileLayer(m_vds_TdtOffline_label);
            m_MapView.getLayers().add(m_layerTdtOfflineLabel);
            m_layerTdtOfflineLabel.setVisible(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 刷新userImg
    private void refreshUserImg() {
        if (!TextUtils.isEmpty(app.getUserImgUrl())) {
            Glide.with(context).load(app.getUserImgUrl()).apply(app.getMapUserImgOption()).into(iv_friend_circle);
        }
    }

    // 初始化在线地图
    public void initOnlineMap() {
        // Only the first call builds the helper, with the map type restored in the constructor;
        // later calls keep the existing one.
        if (mMapHelper == null)
            mMapHelper = new MapHelper(app, this, m_MapView, m_selMapType);
    }

    /**
     * Does nothing until the helper exists.
     */
    public void enableLocLayerClickListener(boolean enableLoationLayer) {
        if (mMapHelper != null) mMapHelper.enableLocLayerClickListener(enableLoationLayer);
    }

    // 权限申请请求码
    private final static int REQUEST_PERMISSION_LOC = 202;
    /**
     * Last list given to loadPoiResult; PoiVectorClickListener indexes into it with a marker's
     * rank.
     */
    private List<PoiRecord> poiResultList;

    // 定位到最佳视角
    private void locateToLayer(ConfigLayer layer) {
        if (layer.getLon() > 0 && layer.getLat() > 0) {
            m_MapView.setZoom(layer.getZmin() > 0 ? layer.getZmin() : 16, 0.5f);
            if (app.is_gcj02) {
                m_MapView.setFocusPos(PubDef.getPosOnMapFrom84(m_proj, GCJ02Util.gps84ToGcj02(new MapPos(layer.getLon(), layer.getLat()))), 0.5f);
            } else {
                m_MapView.setFocusPos(PubDef.getPosOnMapFrom84(m_proj, new MapPos(layer.getLon(), layer.getLat())), 0.5f);
            }
        }
    }

    // 切换显示隐藏
    private void refreshLayerVisible(ConfigLayer layer) {
        if (layer.isOpen()) {
            if (layerHashMap.get(layer.getId()) == null) {
                TileLayer tileLayer = null;
                if (layer.getDownloadState() == 4 && !TextUtils.isEmpty(layer.getLocalPath()) && new File(layer.getLocalPath()).exists()) {
                    tileLayer = getOfflineLayerByPath(layer.getLocalPath());
                } else if (!TextUtils.isEmpty(layer.getUrl())) {
                    tileLayer = getLayerByUrl(layer.getUrl(),layer.getZmin(),layer.getZmax());
                }
                if (tileLayer != null) {
                    layerHashMap.put(layer.getId(), tileLayer);
                    m_MapView.getLayers().add(tileLayer);
                }
            } else {
                TileLayer tileLayer = layerHashMap.get(layer.getId());
                tileLayer.setVisible(true);
            }
        } else {
            // Closing a layer that was never built does nothing.
            if (layerHashMap.get(layer.getId()) == null) return;
            Layer tileLayer = layerHashMap.get(layer.getId());
            tileLayer.setVisible(false);
        }
    }

    private HashMap<String, TileLayer> layerHashMap = new HashMap<>(); // 在线图层的缓存Map<id,Layer>
    private List<ConfigLayer> configLayerList = new ArrayList<>(); // 专题服务的数据

    /**
     * The user's favourites toggle; showMap shows the favourite layer only when this and the
     * search bar are both on.
     */
    private boolean isShowIntPointsLayer = true;
    /**
     * Favourite groups last loaded, with the synthetic default group at index 0 when its points
     * loaded; the map click lookup and the panel's child clicks read it.
     */
    private List<InterestBean> allInterest;

    /**
     * Rebuilds the favourite-point layer from the database. Each point becomes a Point styled by
     * its drawable index, with metadata "id" set to the point id, which the layer's click listener
     * uses to find the bean again. If only the default points load, allInterest holds just that
     * group; if both queries fail, the layer is simply cleared.
     */
    public void refreshIntpointsOnMapLayer() {
        allInterest = InterestDao.getInstance(context).queryAllGroups(strErr);
        if (allInterest == null) {
            Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
        }

        List<InterestBean.InterestPointBean> defaultPoints = InterestDao.getInstance(context).queryDefaultGroupPoints(strErr);
        if (defaultPoints == null) {
            Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
        } else {
            if (allInterest == null) allInterest = new ArrayList<>();
            InterestBean defaultBean = new InterestBean();
            // This group name is also what initFulleLayerSwitch searches for to fill its point
            // list.
            defaultBean.setGroupName("默认组");
            defaultBean.setIntPoints(defaultPoints);
            allInterest.add(0, defaultBean);
        }
        // Cleared before re-adding, so repeated calls never duplicate points.
        m_intpoints.clear();
        if (allInterest != null) {
            for (InterestBean interestBean : allInterest) {
                List<InterestBean.InterestPointBean> points = interestBean.getIntPoints();
                if (points != null) {
                    for (InterestBean.InterestPointBean point : points) {
                        VectorElement vector;
                        Variant variant;
                        // In GCJ-02 mode each stored coordinate is shifted from WGS84 before
                        // projection.
                        if (app.is_gcj02) {
                            MapPos mapPos = PubDef.getPosOnMapFrom84(m_proj, GCJ02Util.gps84ToGcj02(point.getLon(), point.getLat()));
                            vector = new Point(mapPos, getPointBuilder(point.getDrawbleIndex()).buildStyle());
                            variant = new Variant(point.getPointId());
                        } else {
                            MapPos mapPos = PubDef.getPosOnMapFrom84(m_proj, new MapPos(point.getLat(), point.getLon()));
                            vector = new Point(mapPos, getPointBuilder(point.getDrawbleIndex()).buildStyle());
                            variant = new Variant(point.getPointId());
                        }
                        vector.setMetaDataElement("id", variant);
                        m_intpoints.add(vector);
                    }
                }
            }
        }
    }

    private RegionChangeReceiver mRegionChangeBroadcast;
    private InterestReceiver interestReceiver;

    // 区县变更监听广播
    private class RegionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mIsRegionChange = true;
            mIsRegionChange = false;
        }
    }

    /**
     * Reloads the favourite points whenever the interest data-change broadcast arrives.
     */
    class InterestReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshIntpointsOnMapLayer();
        }
    }

    /**
     * Reloads the avatar when the user-image broadcast arrives.
     */
    class UserImgUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUserImg();
        }
    }

    /**
     * Last isShowLayerBtn value from showMap; onMapMoved passes it to LayerTaskUtil so task layers
     * stay hidden while the layer button is hidden.
     */
    private boolean isShowLayer = true;

    /**
     * The order matters. The projection is read from the map options before initOfflineMap,
     * initLayers and initIndorLayers, because all their data sources take it. Service URLs load
     * before the offline catalogue. Views are found before initClick attaches listeners to them.
     */
    private void initUI() {
        m_MapView = ((MainActivity)context).getMapView();
        // Returns false so the map still receives every gesture; only ACTION_UP is watched, to
        // clear the flag that onMapMoved sets.
        m_MapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isTouchMap = false;
                }
                return false;
            }
        });
        // Allows eight threads to load tiles in parallel.
        m_MapView.getOptions().setTileThreadPoolSize(8);
        m_proj = m_MapView.getOptions().getBaseProjection();
        m_DeviceSensor = new OrientationSensor(context, 3, app.getLocationService());
        initOnlineMap();
        // the map service's addresses (the offline catalogue among them), from its settings file
        LoadServicesURL.initLoadServices(context, context.getFilesDir().getPath() + "/tdt/");
        initOfflineMap();
        initLayers();
        initIndorLayers();

        initView();
        initClick();
    }

    /**
     * Finds every overlay widget in the root view. Some lookups trigger work that needs the view
     * already found, such as the avatar, the helper robot image and the offline tip.
     */
    private void initView() {
        title = (RelativeLayout) view.findViewById(cn.udesk.R.id.title);
        map_user_iv = (ImageView) view.findViewById(R.id.map_user_iv);
        map_workmate = view.findViewById(R.id.map_head_right);
        tv_msg_num = (TextView) view.findViewById(R.id.tv_msg_num);
        iv_friend_circle = (ImageView) view.findViewById(R.id.iv_map_head_r);
        refreshUserImg();
        top_toolbar_user_search = (LinearLayout) view.findViewById(R.id.top_toolbar_user_search);
        top_toolbar_searchkey = (TextView) view.findViewById(R.id.top_toolbar_searchkey);
        top_toolbar_task = view.findViewById(R.id.top_toolbar_task);
        top_toolbar_layer = view.findViewById(R.id.top_toolbar_layer);
        top_toolbar_saoyisao = view.findViewById(R.id.top_toolbar_saoyisao);

        map_iv_layer = view.findViewById(R.id.map_iv_layer);
        map_iv_platform = (ImageView) view.findViewById(R.id.map_iv_platform);
        map_iv_locate_report = (ImageView) view.findViewById(R.id.map_iv_locate_report);
        // The locate-report button starts selected when the saved report state is above 0.
        map_iv_locate_report.setSelected(app.getReportState() > 0);// 同步上一次状态
        map_iv_locate = (ImageView) view.findViewById(R.id.map_iv_locate);
        // 室内定位按钮暂无响应
        map_indoor_locate = view.findViewById(R.id.map_iv_locate_indoor);
        map_indoor_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        map_add_cloud_query = view.findViewById(R.id.map_add_cloud_query);
        map_add_cloud_query_merge = view.findViewById(R.id.map_add_cloud_query_merge);
        map_add_cloud_query_point = view.findViewById(R.id.map_add_cloud_query_point);
        map_add_cloud_query_polygon = view.findViewById(R.id.map_add_cloud_query_polygon);
        map_add_cloud_query_vip = view.findViewById(R.id.map_add_cloud_query_vip);
        map_quick_snap = (ImageView) view.findViewById(R.id.take_cloud_query_quick);

        map_head = view.findViewById(R.id.map_head_iv_r);
        map_bottom_leftBtn = view.findViewById(R.id.ll_map_bottom_leftbtn);
        map_cloudBtn = view.findViewById(R.id.rav_map_bottom_circlebtn);
        map_bottom = view.findViewById(R.id.fl_map_bottom_layout);
        map_bottom_cloud_snap = view.findViewById(R.id.map_bottom_cloud_snap);
        map_bottom_cloud = view.findViewById(R.id.map_bottom_cloud);
        map_bottom_quicksnap = view.findViewById(R.id.map_bottom_quicksnap);
        map_bottom_workcircle = view.findViewById(R.id.map_bottom_workcircle);
        map_bottom_workbench = view.findViewById(R.id.map_bottom_workbench);
        map_bottom_task = view.findViewById(R.id.map_bottom_task);
        map_bottom_workcircle_new = view.findViewById(R.id.map_bottom_workcircle_new);
        map_bottom_workcircle_num_tv = view.findViewById(R.id.tv_msg_workcircle_num);
        map_bottom_task_new = view.findViewById(R.id.map_bottom_task_new);
        map_bottom_task_num_tv = view.findViewById(R.id.tv_msg_task_num);
        bottom_configtask_tv_num = view.findViewById(R.id.map_bottom_configtask_num_tv);
        map_bottom_news = view.findViewById(R.id.map_bottom_news);
        iv_sobot = (FloatingImageView) view.findViewById(R.id.iv_sobot);
        // Called only after iv_sobot is found, because the image loads into it.
        showOnlineHelpImg();

        map_interest_point_iv = view.findViewById(R.id.map_interest_point_iv);
        map_interest_point_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) onMapMgrListener.onIntersetClick();
            }
        });
        map_iv_task = view.findViewById(R.id.map_iv_task);
        map_iv_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        offline_tips = view.findViewById(R.id.offline_tips);
        // Called after offline_tips is found, since it sets that view's visibility.
        refreshOfflineTips();
    }

    // 显示离线提示
    public void refreshOfflineTips() {
        if (ConnectUtil.isNetworkConnected(context) && app.isOnlineLogin()) {
            offline_tips.setVisibility(View.GONE);
        } else {
            offline_tips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates seven KD-tree sources and wraps six of them in layers. Five layers go onto the map
     * in this order: polygons, temporary shapes, markers, POI results, favourites. Then it sets
     * zoom 16, turns rotation off, applies the 5–25 zoom range, hides the built-in zoom and locate
     * controls and places the scale bar 10 dp by 60 dp from its corner. Map events go to
     * MapEventHandler.
     */
    private void initLayers() {
        m_vdsMarker = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsText = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsPolyline = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsPolygon = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_PoiMarker = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsTemp = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_intpoints = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_layerMarker = new VectorLayer(m_vdsMarker);
        m_layerText = new VectorLayer(m_vdsText);
        m_layerPolygon = new VectorLayer(m_vdsPolygon);
        m_layour_PoiMarker = new VectorLayer(m_PoiMarker);
        m_layerTemp = new VectorLayer(m_vdsTemp);
        m_layerIntPoints = new VectorLayer(m_intpoints);
        m_layerText.setSelectedAvailable(false);  // 文字图层不可选中
        m_MapView.getLayers().add(m_layerPolygon);
        m_MapView.getLayers().add(m_layerTemp);
        m_MapView.getLayers().add(m_layerMarker);
        m_MapView.getLayers().add(m_layour_PoiMarker); // poi覆盖物图层
        m_MapView.getLayers().add(m_layerIntPoints); // poi收藏图层
        m_MapView.setZoom(16, 1.0f);
        m_MapView.getOptions().setRotatable(false);
        m_MapView.getOptions().setZoomRange(new MapRange(MixLevel, MaxLevel));
        m_MapView.getOptions().setZoomViewEnble(false);
        m_MapView.getOptions().setLocationEnble(false);//隐藏定位按钮
        m_MapView.getOptions().setScaleBarAlignment(-1.0f, -1.0f);
        m_MapView.getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 60)));
        m_MapView.setMapEventListener(new MapEventHandler());
        // 监听矢量数据图层的事件
        m_layerIntPoints.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
                // Finds the clicked favourite by the "id" metadata set in
                // refreshIntpointsOnMapLayer, scanning allInterest group by group; the first
                // matching point wins and isFindBean stops the outer loop.
                VectorElement element = clickInfo.getVectorElement();
                if (element != null) {
                    Variant id = element.getMetaDataElement("id");
                    if (id != null) {
                        String pointId = id.getString();
                        InterestBean.InterestPointBean findPointBean = null;
                        boolean isFindBean = false;
                        if (allInterest != null) {

                            for (InterestBean bean : allInterest) {
                                if (isFindBean) break;
                                List<InterestBean.InterestPointBean> pointBeans = bean.getIntPoints();
                                if (pointBeans != null) {
                                    for (InterestBean.InterestPointBean pointBean : pointBeans) {
                                        if (pointBean.getPointId().equals(pointId)) {
                                            findPointBean = pointBean;
                                            isFindBean = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (findPointBean != null) {
                            final InterestBean.InterestPointBean clickedBean = findPointBean;
                            // The panel work is delayed 20 ms by an RxJava timer composed with
                            // RxJavaUtil.transformerToMain, so the page calls run outside this
                            // click callback. A result panel that is still visible is hidden
                            // before the point is shown.
                            Observable.timer(20L, TimeUnit.MILLISECONDS).compose(RxJavaUtil.transformerToMain()).subscribe(new io.reactivex.functions.Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    // 隐藏POI结果面板
                                    if (activity.pageManager.getPoiResultLayout().isVisible())
                                        activity.pageManager.getPoiResultLayout().hiddenLayout();
                                    activity.pageManager.getInterestPointListMgr().showPoint(clickedBean);
                                }
                            });
                        }
                    }

                }
                return super.onVectorElementClicked(clickInfo);
            }
        });
        // Loads the favourites once the layer and its click listener exist.
        refreshIntpointsOnMapLayer();
    }

    /**
     * Decodes the bitmap chosen by Common.getNormalDrawFromDrawIndex on each call, so every point
     * gets a freshly decoded bitmap at size 14.
     */
    private PointStyleBuilder getPointBuilder(int drawableIndex) {
        PointStyleBuilder styleBuilder = new PointStyleBuilder();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), Common.getNormalDrawFromDrawIndex(drawableIndex));
        styleBuilder.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(bitmap));
        styleBuilder.setSize(14);
        return styleBuilder;
    }

    /**
     * Offline imagery and label layers and their sources; null until initOfflineMap succeeds, and
     * removeOffline nulls the layers again.
     */
    private CustomOfflineTdtTileLayer m_layerTdtOffline = null;
    private CustomOfflineTdtTileLayer m_layerTdtOfflineLabel = null;
    private CustomOfflineTdtTileDataSource m_vds_TdtOffline = null,m_vds_TdtOffline_label = null;



    /**
     * Returns null silently when no overlay has been fetched yet, and with a toast when the
     * overlay has no fix.
     */
    public Location getCurLocation() {
        if (myLocationOverlay != null) {
            android.location.Location location = myLocationOverlay.getLastLocation();
            if (location != null) {
                return location;
            } else {
                ToastUtil.showMsg(context, "暂未定位到您的位置");
            }
        }
        return null;
    }

    /**
     * Type picked by the last show* call or restored in the constructor.
     */
    public int getCurMapType() {
        return m_selMapType;
    }

    public MapView getMapView() {
        return m_MapView;
    }

    public OrientationSensor getSensor() {
        return m_DeviceSensor;
    }



    //启动浮动机器人
    private void showOnlineHelpImg()
    {
        if(app.getApplyOss() != null && !TextUtils.isEmpty(app.getApplyOss().bucket) && !TextUtils.isEmpty(app.getApplyOss().endpoint)
                && ConnectUtil.isNetworkConnected(context)){
            final String url = "http://" + app.getApplyOss().bucket + "." + app.getApplyOss().endpoint + "/public/theme/blue/login-float-robot.gif";
            ThreadUtil.runOnSubThreadS(new Runnable() {
                @Override
                public void run() {
                    final String obsUrl = app.getSurveyLogic().getObsUrl(url, strErr);
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The remote GIF skips the memory and disk caches, falls back to the
                            // bundled GIF on error and uses that GIF as placeholder and thumbnail.
                            RequestBuilder<GifDrawable> options = !TextUtils.isEmpty(obsUrl) ? Glide.with(context).asGif().load(obsUrl).error(Glide.with(context).asGif().load(2131165735)).listener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if (resource instanceof GifDrawable) {
                                        // A loop count of -1 makes the GIF repeat without end.
                                        resource.setLoopCount(-1);
                                    }
                                    return false;
                                }
                            }).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new AvatarTransform()).fitCenter().placeholder(2131165735)).thumbnail(Glide.with(context).asGif().load(2131165735)) :
                                    Glide.with(context).asGif().load(2131165735);
                            options.into(iv_sobot);
                        }
                    });
                }
            });
        }else {
            Glide.with(context).asGif().load(2131165735).into(iv_sobot);
        }
    }

    /**
     * Switches to online imagery, type 1. It returns early when the helper already shows type 1,
     * so it compares the helper's type, not m_selMapType. Offline layers are hidden. Coming from
     * type 6 or 7, the current focus is saved as centerPosG and refreshDataSource re-centres after
     * the switch. For example, switching from 6 to 1 converts the saved point from GCJ-02 to
     * WGS84.
     */
    public void showOnlineMapImg() {
        if (mMapHelper == null)
            mMapHelper = new MapHelper(app, this, m_MapView, m_selMapType);
        if (mMapHelper.getMapType() == 1) {
            return;
        }
        m_selMapType = 1;

        if (m_layerTdtOffline != null) {
            m_layerTdtOffline.setVisible(false);
        }
        if (m_layerTdtOfflineLabel != null) {
            m_layerTdtOfflineLabel.setVisible(false);
        }

        // Both are cleared so refreshDataSource uses only the point saved in this call.
        centerPos = centerPosG = null;
        boolean isRefresh = false;
        if (mMapHelper.getMapType() == 6 || mMapHelper.getMapType() == 7) {
            isRefresh = true;
            centerPosG = PubDef.getPos84FromPosOnMap(m_proj, m_MapView.getFocusPos());
        }
        mMapHelper.showSatellite();
        if (isRefresh) {
            refreshDataSource();
        }
    }

    // 是否显示影像注记图层
    public boolean isShowSatellite() {
        return isShowSatellite;
    }

    /**
     * Switches to online vector, type 2. It works like showOnlineMapImg but calls showStreet, and
     * re-centres only when coming from type 6 or 7.
     */
    public void showOnlineMapVec() {
        if (mMapHelper == null)
            mMapHelper = new MapHelper(app, this, m_MapView, m_selMapType);
        if (mMapHelper.getMapType() == 2) {
            return;
        }
        m_selMapType = 2;

        if (m_layerTdtOffline != null) {
            m_layerTdtOffline.setVisible(false);
        }

        if (m_layerTdtOfflineLabel != null) {
            m_layerTdtOfflineLabel.setVisible(false);
        }
        centerPos = centerPosG = null;
        boolean isRefresh = false;
        if (mMapHelper.getMapType() == 6 || mMapHelper.getMapType() == 7) {
            isRefresh = true;
            centerPosG = PubDef.getPos84FromPosOnMap(m_proj, m_MapView.getFocusPos());
        }
        mMapHelper.showStreet();
        if (isRefresh) {
            refreshDataSource();
        }
    }

    /**
     * Switches to offline imagery, type 4. No MapHelper show call is made: the helper only gets
     * the type, and the two offline layers are made visible. Already being on 4, checked against
     * m_selMapType, just re-shows the layers. Leaving 6 or 7 saves the focus and re-centres as the
     * online switches do.
     */
    public void showTdtOfflineMapImg() {
        if (m_selMapType == 4) {
            if (m_layerTdtOffline != null) {
                m_layerTdtOffline.setVisible(true);
            }
            if (m_layerTdtOfflineLabel != null) {
                m_layerTdtOfflineLabel.setVisible(true);
            }
            return;
        }
        m_selMapType = 4;
        centerPos = centerPosG = null;
        boolean isRefresh = false;
        if (mMapHelper != null && (mMapHelper.getMapType() == 6 || mMapHelper.getMapType() == 7)) {
            centerPosG = PubDef.getPos84FromPosOnMap(m_proj, m_MapView.getFocusPos());
            isRefresh = true;
        }
        // The helper may not exist yet here; it is then created directly with type 4.
        if (mMapHelper == null) {
            mMapHelper = new MapHelper(app, this, m_MapView, m_selMapType);
        } else {
            mMapHelper.setMapType(m_selMapType);
        }

        if (m_layerTdtOffline != null) {
            m_layerTdtOffline.setVisible(true);
        }
        if (m_layerTdtOfflineLabel != null) {
            m_layerTdtOfflineLabel.setVisible(true);
        }
        if (isRefresh) {
            refreshDataSource();
        }

    }

    /**
     * Switches to type 6. Re-centring happens from any type except 7: the focus is saved in
     * centerPos and converted to GCJ-02 after the switch. Going 7 to 6 keeps the position as is,
     * because the two types are handled as one coordinate group.
     */
    public void showGoogleMapImg() {
        if (mMapHelper == null)
            mMapHelper = new MapHelper(app, this, m_MapView, m_selMapType);
        if (mMapHelper.getMapType() == 6) {
            return;// 谷歌地图
        }
        m_selMapType = 6;

        if (m_layerTdtOffline != null) {
            m_layerTdtOffline.setVisible(false);
        }
        if (m_layerTdtOfflineLabel != null) {
            m_layerTdtOfflineLabel.setVisible(false);
        }

        centerPos = centerPosG = null;
        boolean isRefresh = false;
        if (mMapHelper.getMapType() != 7) {
            isRefresh = true;
            centerPos = PubDef.getPos84FromPosOnMap(m_proj, m_MapView.getFocusPos());

        }
        mMapHelper.showGoogle();
        if (isRefresh) {
            refreshDataSource();
        }
    }

    /**
     * Switches to type 7. It mirrors showGoogleMapImg: the focus is converted unless the previous
     * type was 6.
     */
    public void showGoogleMapStreet() {
        if (mMapHelper == null)
            mMapHelper = new MapHelper(app, this, m_MapView, m_selMapType);
        if (mMapHelper.getMapType() == 7) {
            return;// 谷歌地图
        }
        m_selMapType = 7;

        if (m_layerTdtOffline != null) {
            m_layerTdtOffline.setVisible(false);
        }
        if (m_layerTdtOfflineLabel != null) {
            m_layerTdtOfflineLabel.setVisible(false);
        }

        centerPos = centerPosG = null;
        boolean isRefresh = false;
        if (mMapHelper.getMapType() != 6) {
            isRefresh = true;
            centerPos = PubDef.getPos84FromPosOnMap(m_proj, m_MapView.getFocusPos());

        }
        mMapHelper.showGoogleStreet();
        if (isRefresh) {
            refreshDataSource();
        }
    }

    /**
     * Task overlay beans filled by LayerTaskUtil.transform in refreshTaskLayer. Each bean owns a
     * text, a vector and a line layer plus an open flag. refreshDataSource empties the list, and
     * taskLayerReciverRefresh removes one entry.
     */
    private List<TaskLayerBean> taskLayerBeen = new ArrayList<>();

    /**
     * Builds the full layer panel once, because showFullPopLayer keeps the window, so every
     * listener and adapter here is created once per MapMgr. Sections: base-map rows, the label
     * toggle, jump to my area, task layers, apply for a layer, thematic config layers, the
     * degree–minute–second form and the favourites lists.
     */
    private void initFulleLayerSwitch(final PopupWindow popupWindow, View view) {
        final RelativeLayout rll_title_vec = (RelativeLayout) view.findViewById(R.id.rll_title_vec);
        final RelativeLayout rll_title_img = (RelativeLayout) view.findViewById(R.id.rll_title_img);
        final RelativeLayout rll_title_tianditu = (RelativeLayout) view.findViewById(R.id.rll_title_tianditu);
        final RelativeLayout rll_title_goomap = (RelativeLayout) view.findViewById(R.id.rll_title_goomap);
        final RelativeLayout rll_title_gomap_road = (RelativeLayout) view.findViewById(R.id.rll_title_gomap_road);
        final ImageView iv_swithis = (ImageView) view.findViewById(R.id.iv_swithis);
        View iv_mylocal = view.findViewById(R.id.iv_mylocal);
        TextView tv_city_name = (TextView) view.findViewById(R.id.tv_city_name);
        // Highlights the row for the current map type; a value other than 1, 2, 4, 6 or 7 leaves
        // every row unselected.
        if (m_selMapType == 2) {
            rll_title_vec.setSelected(true);
            rll_title_img.setSelected(false);
            rll_title_tianditu.setSelected(false);
            rll_title_goomap.setSelected(false);
            rll_title_gomap_road.setSelected(false);
        } else if (m_selMapType == 1) {
            rll_title_vec.setSelected(false);
            rll_title_img.setSelected(true);
            rll_title_tianditu.setSelected(false);
            rll_title_goomap.setSelected(false);
            rll_title_gomap_road.setSelected(false);
        } else {
            if (m_selMapType == 4) {
                rll_title_vec.setSelected(false);
                rll_title_img.setSelected(false);
                rll_title_tianditu.setSelected(true);
                rll_title_goomap.setSelected(false);
                rll_title_gomap_road.setSelected(false);
            } else if (m_selMapType == 6) {
                rll_title_vec.setSelected(false);
                rll_title_img.setSelected(false);
                rll_title_tianditu.setSelected(false);
                rll_title_goomap.setSelected(true);
                rll_title_gomap_road.setSelected(false);
            } else if (m_selMapType == 7) {
                rll_title_vec.setSelected(false);
                rll_title_img.setSelected(false);
                rll_title_tianditu.setSelected(false);
                rll_title_goomap.setSelected(false);
                rll_title_gomap_road.setSelected(true);
            }
        }
        // The toggle icon switches between two fixed drawables according to isShowSatellite.
        if (isShowSatellite)
            iv_swithis.setImageResource(2131166753);
        else
            iv_swithis.setImageResource(2131166752);

        iv_swithis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and icon switch even when nothing is drawn: showing needs a current
                // area with a county code, and MapUtil.showWp or hideWp report failure by
                // returning false with strErr filled.
                isShowSatellite = !isShowSatellite;
                if (isShowSatellite) {
                    if(app.getCurAreaEntity() != null && app.getCurAreaEntity().countyCode != null) {
                        if (!MapUtil.showWp(app.getCurAreaEntity().countyCode, m_MapView, app, strErr)) {
                            ToastUtil.showMsg(context, strErr.toString());
                        }
                    }
                    iv_swithis.setImageResource(2131166753);
                } else {
                    if (!MapUtil.hideWp(m_MapView, strErr)) {
                        ToastUtil.showMsg(context, strErr.toString());
                    }
                    iv_swithis.setImageResource(2131166752);
                }
            }
        });

        // Each base-map row selects itself, runs its switch method and closes the panel; the five
        // rows match those in initLayerSwitch.
        rll_title_vec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rll_title_vec.setSelected(true);
                rll_title_img.setSelected(false);
                rll_title_tianditu.setSelected(false);
                rll_title_goomap.setSelected(false);
                rll_title_gomap_road.setSelected(false);
                showOnlineMapVec();
                popupWindow.dismiss();
            }
        });
        rll_title_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rll_title_vec.setSelected(false);
                rll_title_img.setSelected(true);
                rll_title_tianditu.setSelected(false);
                rll_title_goomap.setSelected(false);
                rll_title_gomap_road.setSelected(false);
                showOnlineMapImg();
                popupWindow.dismiss();
            }
        });
        rll_title_tianditu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rll_title_vec.setSelected(false);
                rll_title_img.setSelected(false);
                rll_title_tianditu.setSelected(true);
                rll_title_goomap.setSelected(false);
                rll_title_gomap_road.setSelected(false);
                showTdtOfflineMapImg();
                popupWindow.dismiss();
            }
        });
        rll_title_goomap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rll_title_vec.setSelected(false);
                rll_title_img.setSelected(false);
                rll_title_tianditu.setSelected(false);
                rll_title_goomap.setSelected(true);
                rll_title_gomap_road.setSelected(false);
                showGoogleMapImg();
                popupWindow.dismiss();
            }
        });
        rll_title_gomap_road.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rll_title_vec.setSelected(false);
                rll_title_img.setSelected(false);
                rll_title_tianditu.setSelected(false);
                rll_title_goomap.setSelected(false);
                rll_title_gomap_road.setSelected(true);
                showGoogleMapStreet();
                popupWindow.dismiss();
            }
        });
        // Area label read from the "xqfw" entry of the "user" preferences, empty when unset.
        tv_city_name.setText((String) SharedPrefrencesUtil.getData(context, "user", "xqfw", ""));
        // locateToMyArea shows its own toast when no area centre is known.
        iv_mylocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //定位到我的辖区
                locateToMyArea(true);
            }
        });

        TextView tv_task_layer_chose_title = view.findViewById(R.id.tv_task_layer_chose_title);
        RecyclerView rv_task_layer = view.findViewById(R.id.rv_task_layer);
        tv_task_layer_chose_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TaskLayerChoseActivity.class);
                context.startActivity(intent);
            }
        });
        rv_task_layer.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Until this first runs, taskLayerAdapter is null and refreshDataSource,
        // taskLayerReciverRefresh and refreshTaskLayer skip the adapter update.
        taskLayerAdapter = new TaskLayerToggleDelegate();
        rv_task_layer.setAdapter(taskLayerAdapter);

        TextView tvApplyLayer = view.findViewById(R.id.tv_apply_layer);
        // Opening the apply screen needs a network connection and an online login, checked in that
        // order.
        tvApplyLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConnectUtil.isNetworkConnected(context)) {
                    ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                if (!app.isOnlineLogin()) {
                    ToastUtil.showMsg(context, "离线登录状态，不支持使用该功能!");
                    return;
                }
                context.startActivity(new Intent(context, ApplyLayerActivity.class));
            }
        });
        configLayerRecycler = view.findViewById(R.id.rv_config_layer);
        configLayerRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        configLayerAdapter = new ConfigLayerToggleAdapter();
        // A layer opened while its status is anything but 3 is reported as stopped and switched
        // back off without touching the map. Otherwise its tile layer is shown or hidden, and an
        // opened layer is focused.
        configLayerAdapter.setListener(new ConfigLayerToggleAdapter.ToggleListener() {
            @Override
            public void onToggle(ConfigLayer layer) {
                if (layer.getStatus() != 3 && layer.isOpen()) {
                    ToastUtil.showMsgInCenterLong(context, "服务已停用，请联系管理员启用");
                    layer.setOpen(false);
                    configLayerAdapter.notifyDataSetChanged();
                    return;
                }
                refreshLayerVisible(layer);
                if (layer.isOpen()) locateToLayer(layer);
            }
        });
        // Cached layers are loaded from the database and all start closed, so the panel opens with
        // every layer off; getConfigLayersFromServer then merges the server's list.
        configLayerList.clear();
        if (UserDbManager.getInstance(context).getConfigLayerList(configLayerList, strErr)) {
            for (ConfigLayer layer : configLayerList) {
                layer.setOpen(false);
            }
            configLayerAdapter.setDatas(configLayerList);
        }
        configLayerRecycler.setAdapter(configLayerAdapter);
        getConfigLayersFromServer();
        TextView tv_title_interestlayer = (TextView) view.findViewById(R.id.tv_title_interestlayer);
        LinearLayout lll_title_interest = (LinearLayout) view.findViewById(R.id.lll_title_interest);
        TextView tv_title_interestcount = (TextView) view.findViewById(R.id.tv_title_interestcount);
        TextView tv_title_intlayer = (TextView) view.findViewById(R.id.tv_title_intlayer);
        RecyclerView rv_title_intpoint = (RecyclerView) view.findViewById(R.id.rv_title_intpoint);
        ExpandableListView rv_title_intgroup = (ExpandableListView) view.findViewById(R.id.rv_title_intgroup);
        LinearLayout ll_title_intlayer = (LinearLayout) view.findViewById(R.id.ll_title_intlayer);
        ImageView iv_swith_intlayer = (ImageView) view.findViewById(R.id.iv_swith_intlayer);
        EditText ed_title_jwdu_deg = (EditText) view.findViewById(R.id.ed_title_jwdu_deg);
        EditText ed_title_jwdu_minute = (EditText) view.findViewById(R.id.ed_title_jwdu_minute);
        EditText ed_title_jwdu_second = (EditText) view.findViewById(R.id.ed_title_jwdu_second);
        EditText ed_title_wd_deg = (EditText) view.findViewById(R.id.ed_title_wd_deg);
        EditText ed_title_wd_minute = (EditText) view.findViewById(R.id.ed_title_wd_minute);
        EditText ed_title_wd_second = (EditText) view.findViewById(R.id.ed_title_wd_second);
        TextView tv_title_locate = (TextView) view.findViewById(R.id.tv_title_locate);
        // Longitude degrees. Each change resets the minute and second hints to "00". A value above
        // 180 loses its last two characters, for example 181 becomes 1. A three-digit value moves
        // focus to the minutes field. A parse failure, including an empty field, is caught and
        // printed.
        ed_title_jwdu_deg.addTextChangedListener(new EditAfterTextChangedListenter() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    ed_title_jwdu_minute.setHint("00");
                    ed_title_jwdu_second.setHint("00");
                    int value = Integer.valueOf(editable.toString());
                    ed_title_jwdu_deg.setSelection(editable.toString().length());
                    if (value > 180) {
                        ed_title_jwdu_deg.setText(editable.toString().substring(0, editable.toString().length() - 2));
                        Toast.makeText(context, "输入数值超过最大值！", Toast.LENGTH_SHORT).show();
                    } else if (value < 0) {
                        Toast.makeText(context, "输入数值超过最小值！", Toast.LENGTH_SHORT).show();
                    }
                    if (value > 99)
                        showSoftInputFromWindow(activity, ed_title_jwdu_minute);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Longitude minutes. A value above 60 loses its last two characters, and a two-digit value
        // moves focus to the seconds field.
        ed_title_jwdu_minute.addTextChangedListener(new EditAfterTextChangedListenter() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    int value = Integer.valueOf(editable.toString());
                    ed_title_jwdu_minute.setSelection(editable.toString().length());
                    if (value > 60) {
                        ed_title_jwdu_minute.setText(editable.toString().substring(0, editable.toString().length() - 2));
                        Toast.makeText(context, "输入数值超过最大值！", Toast.LENGTH_SHORT).show();
                    } else if (value < 0) {
                        Toast.makeText(context, "输入数值超过最小值！", Toast.LENGTH_SHORT).show();
                    }
                    if (value > 9)
                        showSoftInputFromWindow(activity, ed_title_jwdu_second);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Longitude seconds: the same 60 limit, with no focus move because this is the last
        // longitude field.
        ed_title_jwdu_second.addTextChangedListener(new EditAfterTextChangedListenter() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    int value = Integer.valueOf(editable.toString());
                    ed_title_jwdu_second.setSelection(editable.toString().length());
                    if (value > 60) {
                        ed_title_jwdu_second.setText(editable.toString().substring(0, editable.toString().length() - 2));
                        Toast.makeText(context, "输入数值超过最大值！", Toast.LENGTH_SHORT).show();
                    } else if (value < 0) {
                        Toast.makeText(context, "输入数值超过最小值！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Latitude degrees are limited to 90. A value above that is cut and returns before the
        // focus move; otherwise a two-digit value moves focus to the minutes field.
        ed_title_wd_deg.addTextChangedListener(new EditAfterTextChangedListenter() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    ed_title_wd_minute.setHint("00");
                    ed_title_wd_second.setHint("00");
                    int value = Integer.valueOf(editable.toString());
                    ed_title_wd_deg.setSelection(editable.toString().length());
                    if (value > 90) {
                        ed_title_wd_deg.setText(editable.toString().substring(0, editable.toString().length() - 2));
                        Toast.makeText(context, "输入数值超过最大值！", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (value < 0) {
                        Toast.makeText(context, "输入数值超过最小值！", Toast.LENGTH_SHORT).show();
                    }
                    if (value > 9)
                        showSoftInputFromWindow(activity, ed_title_wd_minute);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ed_title_wd_minute.addTextChangedListener(new EditAfterTextChangedListenter() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    int value = Integer.valueOf(editable.toString());
                    ed_title_wd_minute.setSelection(editable.toString().length());
                    if (value > 60) {
                        ed_title_wd_minute.setText(editable.toString().substring(0, editable.toString().length() - 2));
                        Toast.makeText(context, "输入数值超过最大值！", Toast.LENGTH_SHORT).show();
                    } else if (value < 0) {
                        Toast.makeText(context, "输入数值超过最小值！", Toast.LENGTH_SHORT).show();
                    }
                    if (value > 9)
                        showSoftInputFromWindow(activity, ed_title_wd_second);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ed_title_wd_second.addTextChangedListener(new EditAfterTextChangedListenter() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    int value = Integer.valueOf(editable.toString());
                    ed_title_wd_second.setSelection(editable.toString().length());
                    if (value > 60) {
                        ed_title_wd_second.setText(editable.toString().substring(0, editable.toString().length() - 2));
                        Toast.makeText(context, "输入数值超过最大值！", Toast.LENGTH_SHORT).show();
                    } else if (value < 0) {
                        Toast.makeText(context, "输入数值超过最小值！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Converts the form to decimal degrees as degrees + minutes/60 + seconds/3600; for example
        // 30°15'36" gives 30 + 0.25 + 0.01 = 30.26. A degree or minute field that is empty or 0
        // drops out of the sum. Only when degrees, minutes and seconds are all missing does it ask
        // for input and stop.
        tv_title_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    double wd = 0;
                    if (ed_title_wd_deg.getText() != null && !ed_title_wd_deg.getText().toString().equals("") && Double.valueOf(ed_title_wd_deg.getText().toString()) != 0) {
                        if (ed_title_wd_minute.getText() != null && !ed_title_wd_minute.getText().toString().equals("") && Double.valueOf(ed_title_wd_minute.getText().toString()) != 0) {
                            wd = Double.valueOf(ed_title_wd_deg.getText().toString()) + ((Double.valueOf(ed_title_wd_minute.getText().toString()) / 60)) +
                                    ((ed_title_wd_second.getText() != null && !ed_title_wd_second.getText().toString().equals("")) ? Double.valueOf(ed_title_wd_second.getText().toString()) / 3600 : 0);
                        } else {
                            wd = 0 + Double.valueOf(ed_title_wd_deg.getText().toString()) + ((ed_title_wd_second.getText() != null && !ed_title_wd_second.getText().toString().equals("")) ? Double.valueOf(ed_title_wd_second.getText().toString()) / 3600 : 0);
                        }
                    } else if (ed_title_wd_minute.getText() != null && !ed_title_wd_minute.getText().toString().equals("") && Double.valueOf(ed_title_wd_minute.getText().toString()) != 0) {
                        wd = (Double.valueOf(ed_title_wd_minute.getText().toString()) / 60) + ((ed_title_wd_second.getText() != null && !ed_title_wd_second.getText().toString().equals("")) ? Double.valueOf(ed_title_wd_second.getText().toString()) / 3600 : 0);
                    } else {
                        if (ed_title_wd_second.getText() == null || ed_title_wd_second.getText().toString().equals("")) {
                            Toast.makeText(context, "请输入纬度！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        wd = 0 + (Double.valueOf(ed_title_wd_second.getText().toString()) / 3600);
                    }
                    // Longitude follows exactly the same branches as latitude above, with its own
                    // prompt when all three fields are empty.
                    double jd = 0;
                    if (ed_title_jwdu_deg.getText() != null && !ed_title_jwdu_deg.getText().toString().equals("") && Double.valueOf(ed_title_jwdu_deg.getText().toString()) != 0) {
                        if (ed_title_jwdu_minute.getText() != null && !ed_title_jwdu_minute.getText().toString().equals("") && Double.valueOf(ed_title_jwdu_minute.getText().toString()) != 0) {
                            jd = Double.valueOf(ed_title_jwdu_deg.getText().toString()) + ((Double.valueOf(ed_title_jwdu_minute.getText().toString()) / 60)) +
                                    ((ed_title_jwdu_second.getText() != null && !ed_title_jwdu_second.getText().toString().equals("")) ? Double.valueOf(ed_title_jwdu_second.getText().toString()) / 3600 : 0);
                        } else {
                            jd = 0 + Double.valueOf(ed_title_jwdu_deg.getText().toString()) + ((ed_title_jwdu_second.getText() != null && !ed_title_jwdu_second.getText().toString().equals("")) ? Double.valueOf(ed_title_jwdu_second.getText().toString()) / 3600 : 0);
                        }
                    } else if (ed_title_jwdu_minute.getText() != null && !ed_title_jwdu_minute.getText().toString().equals("") && Double.valueOf(ed_title_jwdu_minute.getText().toString()) != 0) {
                        jd = (Double.valueOf(ed_title_jwdu_minute.getText().toString()) / 60) + ((ed_title_jwdu_second.getText() != null && !ed_title_jwdu_second.getText().toString().equals("")) ? Double.valueOf(ed_title_jwdu_second.getText().toString()) / 3600 : 0);
                    } else {
                        if (ed_title_jwdu_second.getText() == null || ed_title_jwdu_second.getText().toString().equals("")) {
                            Toast.makeText(context, "请输入经度！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        jd = 0 + (Double.valueOf(ed_title_jwdu_second.getText().toString()) / 3600);
                    }
                    // x is longitude and y latitude; the point is projected straight from WGS84
                    // with no GCJ-02 shift, and any parse error is shown as a toast.
                    MapPos mapPos = new MapPos(jd, wd);
                    m_MapView.setFocusPos(PubDef.getPosOnMapFrom84(m_proj, mapPos), 0.1f);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //收藏点图层显示隐藏控制
        lll_title_interest.setSelected(isShowIntPointsLayer);
        // The icon shows the saved toggle state; clicking it flips the flag and the layer's
        // visibility together.
        iv_swith_intlayer.setImageResource(isShowIntPointsLayer ? 2131166753 : 2131166752);
        iv_swith_intlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowIntPointsLayer = !isShowIntPointsLayer;
                iv_swith_intlayer.setImageResource(isShowIntPointsLayer ? 2131166753 : 2131166752);
                m_layerIntPoints.setVisible(isShowIntPointsLayer);
                lll_title_interest.setSelected(isShowIntPointsLayer);
            }
        });
        // Applies the current toggle to the layer when the panel is built.
        m_layerIntPoints.setVisible(isShowIntPointsLayer);
        tv_title_intlayer.setText(Html.fromHtml(isShowIntPointsLayer ? "<font color=\"#2f86fa\">我的收藏点图层</font>" + "<font color=\"#24ff00\">" + "已开启" + "</font>" : "<font color=\"#2f86fa\">我的收藏点图层</font>" + "<font color=\"#e60012\">" + "已关闭" + "</font>"));

        // Closes the panel, hides the catalog if it is shown and opens the favourites management
        // page.
        tv_title_interestlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (activity.pageManager.getCatalogMgr().isVisible())
                    activity.pageManager.getCatalogMgr().hiddenLayout();
                ((MainActivity)context).pageManager.getInterestPointMgr().showLayout();
            }
        });

        // Clicking the row toggles its selected state and keeps the flag, the layer, the coloured
        // status text and the icon in step with it.
        lll_title_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lll_title_interest.setSelected(!lll_title_interest.isSelected());
                if (lll_title_interest.isSelected()) {
                    isShowIntPointsLayer = true;
                    m_layerIntPoints.setVisible(true);
                    tv_title_intlayer.setText(Html.fromHtml("<font color=\"#2f86fa\">我的收藏点图层</font>" + "<font color=\"#24ff00\">" + "已开启" + "</font>"));
                } else {
                    isShowIntPointsLayer = false;
                    m_layerIntPoints.setVisible(false);
                    tv_title_intlayer.setText(Html.fromHtml("<font color=\"#2f86fa\">我的收藏点图层</font>" + "<font color=\"#e60012\">" + "已关闭" + "</font>"));
                }
                iv_swith_intlayer.setImageResource(isShowIntPointsLayer ? 2131166753 : 2131166752);
            }
        });

        // Queries the favourites again with a local buffer and merges the default group at index
        // 0, as refreshIntpointsOnMapLayer does; this replaces allInterest, so the map click
        // lookup uses this list from now on.
        StringBuffer buffer = new StringBuffer();
        allInterest = InterestDao.getInstance(context).queryAllGroups(buffer);
        if (allInterest == null) {
            Toast.makeText(context, buffer.toString(), Toast.LENGTH_SHORT).show();
        }

        List<InterestBean.InterestPointBean> defaultPoints = InterestDao.getInstance(context).queryDefaultGroupPoints(buffer);
        if (defaultPoints == null) {
            Toast.makeText(context, buffer.toString(), Toast.LENGTH_SHORT).show();
        } else {
            if (allInterest == null) allInterest = new ArrayList<>();
            InterestBean defaultBean = new InterestBean();
            defaultBean.setGroupName("默认组");
            defaultBean.setIntPoints(defaultPoints);
            allInterest.add(0, defaultBean);
        }
        // Total over all groups; for example a default group of 3 points and one other group of 2
        // gives 5.
        int count = 0;
        for (InterestBean bean : allInterest) {
            if (bean.getIntPoints() != null)
                count += bean.getIntPoints().size();
        }
        tv_title_interestcount.setText("共" + count + "个收藏点");
        InterestGroupAdapter groupAdapter = new InterestGroupAdapter(context, allInterest);
        rv_title_intgroup.setAdapter(groupAdapter);
        rv_title_intpoint.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Lists the default group's points; its delete action removes a point on the server and
        // then locally.
        adapter = new InterestPointAdapter(context);
        rv_title_intpoint.setAdapter(adapter);
        adapter.setListener(new InterestPointAdapter.OnItemActionListener() {
            @Override
            public void onDelete(InterestBean.InterestPointBean point) {
                //删除收藏点
                delInterestPointNet(point);
            }

            @Override
            public void onSelect(InterestBean.InterestPointBean point) {
                if (activity.pageManager.getCatalogMgr().isVisible())
                    activity.pageManager.getCatalogMgr().hiddenLayout();
                popupWindow.dismiss();
                ((MainActivity)context).pageManager.getInterestPointListMgr().showPoint(point);
            }
        });

        // Fills the point list from the group named as the synthetic default group built above.
        InterestBean defaultbean = null;
        for (InterestBean interestBean : allInterest) {
            if (interestBean.getGroupName().equals("默认组")) {
                defaultbean = interestBean;
                break;
            }
        }
        if (defaultbean != null) {
            adapter.setDatas(defaultbean.getIntPoints());
        }

        // Indexes allInterest directly by group and child position, which only works because the
        // group adapter was given this same list.
        rv_title_intgroup.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (((MainActivity)context).pageManager.getPoiResultLayout().isVisible())
                    ((MainActivity)context).pageManager.getPoiResultLayout().hiddenLayout();
                popupWindow.dismiss();
                InterestBean.InterestPointBean point = allInterest.get(groupPosition).getIntPoints().get(childPosition);
                ((MainActivity)context).pageManager.getInterestPointListMgr().showPoint(point);
                return false;
            }
        });

    }

    /**
     * Compact popup with only the base-map rows; showPopLayer builds a new one on each open. Rows
     * and selection behave as in the full panel.
     */
    private void initLayerSwitch(final PopupWindow popupWindow, View view) {
        final RelativeLayout rll_title_vec = (RelativeLayout) view.findViewById(R.id.rll_title_vec);
        final RelativeLayout rll_title_img = (RelativeLayout) view.findViewById(R.id.rll_title_img);
        final RelativeLayout rll_title_tianditu = (RelativeLayout) view.findViewById(R.id.rll_title_tianditu);
        final RelativeLayout rll_title_goomap = (RelativeLayout) view.findViewById(R.id.rll_title_goomap);
        final RelativeLayout rll_title_gomap_road = (RelativeLayout) view.findViewById(R.id.rll_title_gomap_road);
        ImageView iv_swithis = (ImageView) view.findViewById(R.id.iv_swithis);
        if (m_selMapType == 2) {
            rll_title_vec.setSelected(true);
            rll_title_img.setSelected(false);
            rll_title_tianditu.setSelected(false);
            rll_title_goomap.setSelected(false);
            rll_title_gomap_road.setSelected(false);
        } else if (m_selMapType == 1) {
            rll_title_vec.setSelected(false);
            rll_title_img.setSelected(true);
            rll_title_tianditu.setSelected(false);
            rll_title_goomap.setSelected(false);
            rll_title_gomap_road.setSelected(false);
        } else {
            if (m_selMapType == 4) {
                rll_title_vec.setSelected(false);
                rll_title_img.setSelected(false);
                rll_title_tianditu.setSelected(true);
                rll_title_goomap.setSelected(false);
                rll_title_gomap_road.setSelected(false);
            } else if (m_selMapType == 6) {
                rll_title_vec.setSelected(false);
                rll_title_img.setSelected(false);
                rll_title_tianditu.setSelected(false);
                rll_title_goomap.setSelected(true);
                rll_title_gomap_road.setSelected(false);
            } else if (m_selMapType == 7) {
                rll_title_vec.setSelected(false);
                rll_title_img.setSelected(false);
                rll_title_tianditu.setSelected(false);
                rll_title_goomap.setSelected(false);
                rll_title_gomap_road.setSelected(true);
            }
        }

        rll_title_vec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rll_title_vec.setSelected(true);
                rll_title_img.setSelected(false);
                rll_title_tianditu.setSelected(false);
                rll_title_goomap.setSelected(false);
                rll_title_gomap_road.setSelected(false);
                showOnlineMapVec();
                popupWindow.dismiss();
            }
        });
        rll_title_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rll_title_vec.setSelected(false);
                rll_title_img.setSelected(true);
                rll_title_tianditu.setSelected(false);
                rll_title_goomap.setSelected(false);
                rll_title_gomap_road.setSelected(false);
                showOnlineMapImg();
                popupWindow.dismiss();
            }
        });
        rll_title_tianditu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rll_title_vec.setSelected(false);
                rll_title_img.setSelected(false);
                rll_title_tianditu.setSelected(true);
                rll_title_goomap.setSelected(false);
                rll_title_gomap_road.setSelected(false);
                showTdtOfflineMapImg();
                popupWindow.dismiss();
            }
        });
        rll_title_goomap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rll_title_vec.setSelected(false);
                rll_title_img.setSelected(false);
                rll_title_tianditu.setSelected(false);
                rll_title_goomap.setSelected(true);
                rll_title_gomap_road.setSelected(false);
                showGoogleMapImg();
                popupWindow.dismiss();
            }
        });
        rll_title_gomap_road.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rll_title_vec.setSelected(false);
                rll_title_img.setSelected(false);
                rll_title_tianditu.setSelected(false);
                rll_title_goomap.setSelected(false);
                rll_title_gomap_road.setSelected(true);
                showGoogleMapStreet();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Point adapter of the full panel; null until that panel is built.
     */
    private InterestPointAdapter adapter;

    /**
     * Deletes on the server first, by GET with the point id in the query. Only on success is the
     * local row deleted, the data-change broadcast sent (InterestReceiver then reloads the map
     * points) and the point removed from the adapter's list. A network error only shows a toast
     * and keeps the local copy. The progress dialog is closed on both paths.
     */
    private void delInterestPointNet(final InterestBean.InterestPointBean point) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
        }
        mProgressDialog.setMessage("请稍后...");
        mProgressDialog.show();
        String methodName = "/interestPoint/deleteInterestPoint.action?ids=" + point.getPointId();
        NetworkApiClient.getInstance().getJson(app.getSurveyLogic().getUrlPrefix(), methodName)
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String success) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        if (InterestDao.getInstance(context).deletePoint(point, strErr)) {
                            Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
                            context.sendBroadcast(new Intent("com.interest.data_change"));
                            if (adapter != null) {
                                List<InterestBean.InterestPointBean> datas = adapter.getDatas();
                                if (datas.contains(point)) {
                                    datas.remove(point);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(context, throwable.toString(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    // 定位到我的辖区
    public boolean locateToMyArea(boolean isTrackMode) {
        if (app.getMyAccount() != null && app.getMyAccount().dCenterLon > 0 && app.getMyAccount().dCenterLat > 0) {
            m_MapView.setZoom(12, 0.5f);
            if (app.is_gcj02) {
                m_MapView.setFocusPos(PubDef.getPosOnMapFrom84(m_proj, GCJ02Util.gps84ToGcj02(app.getMyAccount().dCenterLat, app.getMyAccount().dCenterLon)), 0.5f);
            } else {
                GeoPoint mp;
                mp = new GeoPoint((int) (app.getMyAccount().dCenterLat * 1e6), (int) (app.getMyAccount().dCenterLon * 1e6));
                m_MapView.setFocusPos(PubDef.getPosOnMapFromGeoPoint(m_proj, mp), 0.5f);
            }
            return true;
        } else {
            ToastUtil.showMsg(context, "抱歉，未获取到您的辖区位置！");
        }
        return false;
    }

    /**
     * Wires the overlay buttons, most of which only forward to the listener. Each bottom-bar
     * button from the snap button to news first runs checkRnameAndPhone and stops if it opened its
     * dialog. Both layer buttons open the compact popup while a POI result is visible and the full
     * panel otherwise.
     */
    private void initClick() {
        map_user_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) onMapMgrListener.hideMapShowUser();
            }
        });

        map_workmate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) onMapMgrListener.showWorkCircle_My();
            }
        });

        top_toolbar_searchkey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)context).pageManager.getSearchLayout()
                        .showLayout();
            }
        });

        top_toolbar_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) onMapMgrListener.hideMapShowTask();
            }
        });

        top_toolbar_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity.pageManager.getPoiResultLayout().isVisible()){
                    showPopLayer(v);
                }else {
                    showFullPopLayer(v);
                }
            }
        });

        top_toolbar_saoyisao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning needs an online login and then a connected network.
                if (!app.isOnlineLogin()) {
                    ToastUtil.showMsg(context, "离线登录状态，不支持使用该功能!");
                    return;
                }
                if(!ConnectUtil.isNetworkConnected(context)){
                    ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                if (onMapMgrListener != null) onMapMgrListener.toScan();
            }
        });

        map_iv_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity.pageManager.getPoiResultLayout().isVisible()){
                    showPopLayer(v);
                }else {
                    showFullPopLayer(v);
                }
            }
        });
        map_iv_platform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) onMapMgrListener.hideMapShowPlatform();
            }
        });

        map_iv_locate_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report dialog needs the report options; until the app has them, the user is
                // asked to retry.
                if (CollectionUtil.isEmpty(app.getLocationReportBeans())){
                    ToastUtil.showMsgInCenterLong(context,"正在获取配置，请稍后再试");
                    return;
                }
                showLocationReportDialog();
            }
        });

        map_iv_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) onMapMgrListener.setLocate(0);
            }
        });

        map_add_cloud_query_merge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) onMapMgrListener.addNewCloudQuery(true);
            }
        });

        map_add_cloud_query_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) onMapMgrListener.addNewCloudQuery(false);
            }
        });

        map_add_cloud_query_polygon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) onMapMgrListener.addNewCloudQuery(true);
            }
        });

        map_add_cloud_query_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showMsg(context, R.string.vip_only_tip);
            }
        });

        map_quick_snap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) onMapMgrListener.toSnapCamera();
            }
        });

        map_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelfCameraActivity.class);
                // The camera saves into the user's gallery folder under APP_PATH and receives the
                // current map type.
                intent.putExtra("gallery_dir", PubDef.APP_PATH + File.separator + app.getUserID() + File.separator + "gallery");
                intent.putExtra("isRecordMode", false);
                intent.putExtra("map_type", m_selMapType);
                context.startActivity(intent);
            }
        });
        map_bottom_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) onMapMgrListener.hideMapShowIntelligentSurvey();
            }
        });
        map_cloudBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapMgrListener != null) onMapMgrListener.hideMapShowCloud();
            }
        });
        map_bottom_cloud_snap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRnameAndPhone()) return;
                if (onMapMgrListener != null) onMapMgrListener.hideMapShowCloudAndSnap();
            }
        });

        map_bottom_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRnameAndPhone()) return;
                if (onMapMgrListener != null) onMapMgrListener.hideMapShowCloud();
            }
        });
        map_bottom_quicksnap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRnameAndPhone()) return;
                if (onMapMgrListener != null) onMapMgrListener.hideMapShowIntelligentSurvey();
            }
        });
        map_bottom_workcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRnameAndPhone()) return;
                if (onMapMgrListener != null) onMapMgrListener.showWorkCircle_Msg();
            }
        });
        map_bottom_workbench.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRnameAndPhone()) return;
                if (onMapMgrListener != null) onMapMgrListener.hideMapShowWorkBench();
            }
        });
        map_bottom_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRnameAndPhone()) return;
                if (onMapMgrListener != null) onMapMgrListener.hideMapShowTask();
            }
        });
        map_bottom_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRnameAndPhone()) return;
                if (onMapMgrListener != null) onMapMgrListener.hideMapShowNews();
            }
        });
        iv_sobot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RobotUtil.startRobot(context,app.getUserID(),app.getUserName());
            }
        });
    }

    /**
     * Returns true, and shows the completion dialog, when either the real name or the phone number
     * in the "user" preferences is empty after trimming; callers then cancel their action. The
     * keyboard is hidden when the dialog closes.
     */
    private boolean checkRnameAndPhone() {
        String rname = (String) SharedPrefrencesUtil.getData(context, "user", "rname", "");
        String user_phoneNum = (String) SharedPrefrencesUtil.getData(context, "user", "phone_num", "");
        boolean isRname = false, is_phone_num = false;
        if (TextUtils.isEmpty(rname.trim()) || TextUtils.isEmpty(user_phoneNum.trim())) {
            if (TextUtils.isEmpty(rname)) isRname = true;
            if (TextUtils.isEmpty(user_phoneNum)) is_phone_num = true;
            RnameAndPhoneDialog sd = new RnameAndPhoneDialog(context, app, isRname, is_phone_num);
            sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
                }
            });
            sd.setWidthRatio(0.85);
            sd.show();
            return true;
        }
        return false;
    }


    /**
     * Sets each overlay part's visibility from its flag. The favourite layer shows only when both
     * the search bar and the user's toggle are on, and the head button always ends hidden. The
     * layer-button flag also drives the task layers: an open layer shows its line layer below its
     * swithLevel zoom and its vector and text layers at or above it. For example, with swithLevel
     * 14 at zoom 12 only the line layer shows. Closed layers, and all layers when the button is
     * hidden, are hidden.
     */
    public void showMap(boolean isShowTitle, boolean isShowSearch, boolean isShowAddCloudQuery, boolean isShowHead,
                        boolean isShowLayerBtn, boolean isShowBottom, boolean isShowLocation, boolean isShowHelp,
                        boolean isShowPlatform, boolean isShowTaskView) {
        if (isShowTitle) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        if (isShowSearch) {
            top_toolbar_user_search.setVisibility(View.VISIBLE);
        } else {
            top_toolbar_user_search.setVisibility(View.GONE);
        }
        if (isShowSearch && isShowIntPointsLayer) {
            m_layerIntPoints.setVisible(true);
        } else {
            m_layerIntPoints.setVisible(false);
        }

        if (isShowAddCloudQuery) {
            map_add_cloud_query.setVisibility(View.VISIBLE);
        } else {
            map_add_cloud_query.setVisibility(View.GONE);
        }

        if (isShowHead) {
            map_head.setVisibility(View.VISIBLE);
        }
        // 头像按钮最终总是隐藏
        map_head.setVisibility(View.GONE);
        // Saved so onMapMoved applies the same rule on every later move.
        isShowLayer = isShowLayerBtn;
        if (isShowLayerBtn) {
            map_iv_layer.setVisibility(View.VISIBLE);
            if (taskLayerBeen != null) {
                for (TaskLayerBean taskLB : taskLayerBeen) {
                    if (taskLB.isOpen()) {
                        if (m_MapView.getZoom() < taskLB.swithLevel) {
                            taskLB.getLineLayer().setVisible(true);
                            taskLB.getVectorLayer().setVisible(false);
                            taskLB.getTextLayer().setVisible(false);
                        } else {
                            taskLB.getLineLayer().setVisible(false);
                            taskLB.getVectorLayer().setVisible(true);
                            taskLB.getTextLayer().setVisible(true);
                        }
                    } else {
                        taskLB.getVectorLayer().setVisible(false);
                        taskLB.getTextLayer().setVisible(false);
                        taskLB.getLineLayer().setVisible(false);
                    }

                }
            }
        } else {
            map_iv_layer.setVisibility(View.GONE);
            if (taskLayerBeen != null) {
                for (TaskLayerBean taskLB : taskLayerBeen) {
                    taskLB.getVectorLayer().setVisible(false);
                    taskLB.getTextLayer().setVisible(false);
                    taskLB.getLineLayer().setVisible(false);
                }
            }
        }
        if (isShowBottom) {
            map_bottom.setVisibility(View.VISIBLE);
        } else {
            map_bottom.setVisibility(View.GONE);
        }
        if (isShowLocation) {
            map_iv_locate.setVisibility(View.VISIBLE);
        } else {
            map_iv_locate.setVisibility(View.GONE);
        }

        // The robot button is always shown and the favourites button always hidden, whatever the
        // flags.
        iv_sobot.setVisibility(View.VISIBLE);
        map_interest_point_iv.setVisibility(View.GONE); // 一直不显示

        if (isShowTaskView) {
            map_iv_task.setVisibility(View.VISIBLE);
        } else {
            map_iv_task.setVisibility(View.GONE);
        }
        if (isShowPlatform) {
            map_iv_platform.setVisibility(View.VISIBLE);
        } else {
            map_iv_platform.setVisibility(View.GONE);
        }
        m_MapView.pan(new MapVec(0.00001, 0, 0), 0.001f);
    }

    /** Shows or hides the top bar: the title and the search bar. */
    public void setTopUiVisible(boolean visible) {
        title.setVisibility(visible ? View.VISIBLE : View.GONE);
        top_toolbar_user_search.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the bottom bar. */
    public void setBottomUiVisible(boolean visible) {
        map_bottom.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the buttons at the map's side: layers, locate, task and platform. */
    public void setSideUiVisible(boolean visible) {
        // Unlike showMap, these setters change only the widgets, not the favourite or task layers.
        int visibility = visible ? View.VISIBLE : View.GONE;
        map_iv_layer.setVisibility(visibility);
        map_iv_locate.setVisibility(visibility);
        map_iv_task.setVisibility(visibility);
        map_iv_platform.setVisibility(visibility);
    }

    public void setOnMapMgrListener(OnMapMgrListener onMapMgrListener) {
        this.onMapMgrListener = onMapMgrListener;
    }

    //消息监听接收
    class DczfMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshTaskNewView2();
        }
    }

    //消息监听接收
    class ConfigTaskReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshConfigTaskNewView2();
        }
    }

    /**
     * Newest server message time from the last fetch that returned messages; 0 until then, and
     * initLocalDczfMsgData prefers it over the database value.
     */
    private long lastServerDczfMsgTime;

    /**
     * 刷新电子执法任务的新消息提示，必要时从服务端获取最新消息时间
     */
    public void refreshTaskNewView() {

        // Without business "6" in the database there is nothing to mark, so the dot is hidden.
        if (GalleryDbManager.getInstance(context).getTaskBiz("6", strErr) == null) {
            map_bottom_task_num_tv.setVisibility(View.GONE);
            return;
        }

        TaskLoadRecord record = GalleryDbManager.getInstance(context).getTaskLoadRecord("6", strErr);
        long localDczfMsgReadTime = 0;
        if (record != null) {
            // Time the user last loaded business "6"; 0 when no record exists, so any stored
            // message counts as new.
            localDczfMsgReadTime = record.getTime();

        }

        long serverDczfMsgTime = 0;
        //  取本地最后一条电子执法消息的时间
        GwMessage message2 = UserDbManager.getInstance(context).getLastDczfMessage(strErr);
        if (message2 != null) {
            // StringUtil.getLong falls back to 0 when the stored time can't be parsed.
            serverDczfMsgTime = StringUtil.getLong(message2.time, 0);
        }
        // The dot and the "SP_HAS_NEW_BIZ" + user id flag for business "6" are reset first and set
        // again only when a message is newer than the last load; for example a load at 1000 and a
        // message at 1500 shows the dot.
        map_bottom_task_num_tv.setVisibility(View.GONE);
        SharedPrefrencesUtil.saveData(context, "SP_HAS_NEW_BIZ" + app.getUserID(), "6", false);
        if (serverDczfMsgTime > localDczfMsgReadTime) {
            //显示小红点
            map_bottom_task_num_tv.setVisibility(View.VISIBLE);
            SharedPrefrencesUtil.saveData(context, "SP_HAS_NEW_BIZ" + app.getUserID(), "6", true);
        } else {
            //从服务端更新电子执法模块的消息
            if (app.isOnlineLogin() && ConnectUtil.isNetworkConnected(context)) {
                // With nothing newer locally and an online connection, it fetches all business-6
                // messages up to now on a worker thread, stores them and keeps the newest time,
                // then re-checks on the UI thread.
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        List<GwMessage> messageList = new ArrayList<>();
                        if (app.getSurveyLogic().getBizTaskMessages("6", 0, System.currentTimeMillis(), messageList, strErr)) {
                            if (CollectionUtil.isNotEmpty(messageList)) {
                                UserDbManager.getInstance(context).saveTextMessage(messageList, strErr);
                                // Sorts newest first so index 0 holds the latest time; equal times
                                // keep their order because Collections.sort is stable.
                                Collections.sort(messageList, new Comparator<GwMessage>() {
                                    @Override
                                    public int compare(GwMessage o1, GwMessage o2) {
                                        long time1 = StringUtil.getLong(o1.time, 0);
                                        long time2 = StringUtil.getLong(o2.time, 0);
                                        if (time1 > time2) return -1;
                                        else if (time1 < time2) return 1;
                                        return 0;
                                    }
                                });
                                lastServerDczfMsgTime = StringUtil.getLong(messageList.get(0).time, 0);
                            }
                        }
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initLocalDczfMsgData();
                            }
                        });
                    }
                });
            } else {
                initLocalDczfMsgData();
            }
        }
    }

    /**
     * Only ever shows the dot, never hides it, relying on refreshTaskNewView having hidden it just
     * before.
     */
    private void initLocalDczfMsgData() {
        TaskLoadRecord record = GalleryDbManager.getInstance(context).getTaskLoadRecord("6", strErr);
        long localDczfMsgReadTime = 0;
        if (record != null) {
            localDczfMsgReadTime = record.getTime();
        }
        long serverDczfMsgTime = 0;
        //  从服务端内存中取最后一条电子执法消息的时间(如果有)
        if (lastServerDczfMsgTime > 0) {
            serverDczfMsgTime = lastServerDczfMsgTime;
        } else {
            GwMessage message2 = UserDbManager.getInstance(context).getLastDczfMessage(strErr);
            if (message2 != null) {
                serverDczfMsgTime = StringUtil.getLong(message2.time, 0);
            }
        }

        if (serverDczfMsgTime > localDczfMsgReadTime) {
            //显示小红点
            map_bottom_task_num_tv.setVisibility(View.VISIBLE);
            SharedPrefrencesUtil.saveData(context, "SP_HAS_NEW_BIZ" + app.getUserID(), "6", true);
        }
    }

    /**
     * 刷新配置任务的新消息提示
     */
    public void refreshConfigTaskNewView() {
        List<LownerConfigInfo> allLowerConfigTask = AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
        if (CollectionUtil.isEmpty(allLowerConfigTask)) {
            bottom_configtask_tv_num.setVisibility(View.GONE);
            return;
        }
        bottom_configtask_tv_num.setVisibility(View.GONE);
        for (LownerConfigInfo configTaskInfo : allLowerConfigTask) {
            if (configTaskInfo.isNewMsg == 1) {
                bottom_configtask_tv_num.setVisibility(View.VISIBLE);
                break;
            }
        }

    }

    public void refreshTaskNewView2() {

    }

    public void refreshConfigTaskNewView2() {

    }

    /**
     * Adds chat messages to the new messages of types 1 and 6 and, excluding that business, of
     * types 2 and 3. The total is capped at 99 for both badges and the launcher icon.
     */
    public void refreshMsgView() {
        msgNum = ChatDbManager.getInstance(context).getAllMessageNumFromDb();
        msgNum += UserDbManager.getInstance(context).getNewMessageNum(1, strErr);
        msgNum += UserDbManager.getInstance(context).getNewMessageNumExceptDczf(2, strErr);
        msgNum += UserDbManager.getInstance(context).getNewMessageNumExceptDczf(3, strErr);
        msgNum += UserDbManager.getInstance(context).getNewMessageNum(6, strErr);
        if (msgNum > 0) {
            if (msgNum > 99) {
                msgNum = 99;
            }
            tv_msg_num.setVisibility(View.VISIBLE);
            tv_msg_num.setText("" + msgNum);
            map_bottom_workcircle_num_tv.setVisibility(View.VISIBLE);
            map_bottom_workcircle_num_tv.setText("" + msgNum);
            ShortcutBadger.applyCount(context, msgNum);
        } else {
            tv_msg_num.setVisibility(View.INVISIBLE);
            map_bottom_workcircle_num_tv.setVisibility(View.GONE);
            ShortcutBadger.applyCount(context, 0);
        }
        // At 99 the count can't grow, so pending friend requests are fetched only below it.
        if (msgNum < 99) {
            getReqFriNum();
        }
    }

    /**
     * Needs an online login and network. It fetches the pending friend list on a worker thread,
     * counts entries with apply status 0 and adds them on the UI thread. For example 95 messages
     * plus 7 requests shows 99. A failed fetch leaves the badges as they were.
     */
    private void getReqFriNum() {
        if (!app.isOnlineLogin()) return;
        if (!ConnectUtil.isNetworkConnected(context)) return;
        final List<Personal> waitApplyList = new ArrayList<>();
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                boolean result = app.getSurveyLogic().getWaitApplyFriendListFromServer(waitApplyList, strErr);
                if (result) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<Personal> waitApplys = new ArrayList<>();
                            for (Personal p : waitApplyList) {
                                if (p.getFriendApplyStatus() == 0) {
                                    waitApplys.add(p);
                                }
                            }
                            msgNum += waitApplys.size();
                            if (msgNum > 99) {
                                msgNum = 99;
                            }
                            if (msgNum > 0) {
                                tv_msg_num.setVisibility(View.VISIBLE);
                                map_bottom_workcircle_num_tv.setVisibility(View.VISIBLE);
                                tv_msg_num.setText("" + msgNum);
                                map_bottom_workcircle_num_tv.setText("" + msgNum);
                                ShortcutBadger.applyCount(context, msgNum);
                            } else {
                                tv_msg_num.setVisibility(View.INVISIBLE);
                                map_bottom_workcircle_num_tv.setVisibility(View.GONE);
                                ShortcutBadger.applyCount(context, 0);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Map events: a tap collapses an expanded POI result panel, and a move re-applies task-layer
     * visibility for the new zoom.
     */
    private class MapEventHandler extends MapEventListener {
        @Override
        public void onMapClicked(MapClickInfo mapClickInfo) {
            ClickType clickType = mapClickInfo.getClickType();

            // The collapse is deferred by a timer observed on the main thread and re-checks the
            // state when it runs, so a panel collapsed meanwhile is left alone.
            if(activity.pageManager.getPoiResultLayout() != null && !activity.pageManager.getPoiResultLayout().isCollapsed()) {
                Observable.timer(20L, TimeUnit.MICROSECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if(!activity.pageManager.getPoiResultLayout().isCollapsed())
                        activity.pageManager.getPoiResultLayout().collapse();
                    }
                });
            }
            super.onMapClicked(mapClickInfo);
        }

        @Override
        public void onMapMoved() {
            super.onMapMoved();
            // Re-applies each task layer's line or vector/text view for the current zoom, with all
            // of them hidden while isShowLayer is false.
            LayerTaskUtil.getInstance(context,m_MapView).swithShowLayer(taskLayerBeen,isShowLayer);
            isTouchMap = true;
        }

        @Override
        public void onMapStable() {
            super.onMapStable();
        }
    }

    /**
     * Rebuilds the offline layers from the files now on disk; new layers start hidden, so they are
     * re-shown when the offline type is current.
     */
    private class OfflineMapChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            removeOffline();
            initOfflineMap();
            if(m_selMapType == 4) {
                if (m_layerTdtOffline != null) {
                    m_layerTdtOffline.setVisible(true);
                }
                if (m_layerTdtOfflineLabel != null) {
                    m_layerTdtOfflineLabel.setVisible(true);
                }
            }
        }
    }

    /**
     * Clears the POI markers from the map; poiMarkers and poiCurrentMarker still refer to them.
     */
    public void backPoi() {
        m_PoiMarker.clear();
    }

    /**
     * x and y are longitude and latitude in millionths of a degree, the GeoPoint form
     * locateToMyArea builds; a zoom of 0 means 11.
     */
    public void focusArea(int x, int y, int zoom) {
        if (zoom != 0) {
            m_MapView.setZoom(zoom, 0.5f);
        } else
            m_MapView.setZoom(11, 0.5f);
        MapPos locatePos = PubDef.getPosOnMapFromGeoPoint(m_proj, new GeoPoint(y, x));
        Log.i("mapPos", locatePos.toString());
        m_MapView.setFocusPos(locatePos, 0.5f);
    }


    /**
     * Draws the latest fix as a marker and an accuracy circle in the indoor layer and focuses on
     * it; a null location draws nothing.
     */
    private void drawIndoorLocation(Location location) {
        GeoPoint geoPoint = null;
        if (location != null) {
            geoPoint = GeoPointEx.Double2GeoPoint(location.getLongitude(), location.getLatitude());
        }
        if (geoPoint != null) {
            // Without an accuracy value the radius is 0, so every circle vertex falls on the
            // centre.
            float accuracy = 0;
            if (location != null && location.hasAccuracy()) {
                accuracy = location.getAccuracy();
            }
            // 以定位精度为半径生成精度圆
            final double RADIUS = accuracy;
            // About 120 vertices, one every π/60 radians over a full turn. The radius is added
            // directly to projected coordinates, so the accuracy value is used as map units.
            final double STEP = Math.PI / 60.0;

            MapPos center_transformed = PubDef.getPosOnMapFromGeoPoint(m_proj, geoPoint);
            MapPosVector circle_poses = new MapPosVector();
            for (double angle = STEP; angle <= 2 * Math.PI; angle += STEP) {
                circle_poses.add(new MapPos(center_transformed.getX() + Math.cos(angle) * RADIUS, center_transformed.getY() + Math.sin(angle) * RADIUS));
            }

            // Thin red outline with a semi-transparent red fill.
            PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
            LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
            lineStyleBuilder.setWidth(0.5f);
            lineStyleBuilder.setColor(new Color(0xFFFF0000));
            polygonStyleBuilder.setLineStyle(lineStyleBuilder.buildStyle());
            polygonStyleBuilder.setColor(new Color(0x77FF0000));
            // 创建精度圆并加入数据源
            if (m_polygonLocation == null) {
                m_polygonLocation = new Polygon(circle_poses, polygonStyleBuilder.buildStyle());
            } else {
                m_vds_location_indoor.remove(m_polygonLocation);
                m_polygonLocation = new Polygon(circle_poses, polygonStyleBuilder.buildStyle());
            }
            m_vds_location_indoor.add(m_polygonLocation);

            // The previous marker is removed before the new one is added, so only the current fix
            // is marked.
            if (m_markerLocation != null) {
                m_vds_location_indoor.remove(m_markerLocation);
                m_markerLocation = null;
            }
            // 当前位置
            MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
            markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(context, 2131166540));
            markerStyleBuilder.setAnchorPointY(-0.5f);
            markerStyleBuilder.setSize(16f);
            m_markerLocation = new Marker(PubDef.getPosOnMapFrom84(m_proj, new MapPos(location.getLongitude(), location.getLatitude())), markerStyleBuilder.buildStyle());
            m_MapView.setFocusPos(PubDef.getPosOnMapFrom84(m_proj, new MapPos(location.getLongitude(), location.getLatitude())), 0.1f);
            m_markerLocation.setRotation(0);
            m_vds_location_indoor.add(m_markerLocation);
        }
    }

    /**
     * Hides the highlight marker and shows every ranked marker again.
     */
    public void removeSelectMarker() {
        if (poiCurrentMarker != null)
            poiCurrentMarker.setVisible(false);

        for (int i = 0; i < poiMarkers.size(); i++) {
            poiMarkers.get(i).setVisible(true);
        }
    }

    /**
     * Highlights result number index: ranks 0 to 9 get fixed bitmaps, and any other rank leaves
     * the style without a bitmap. loadPoiResult must have run first, since it creates
     * poiCurrentMarker.
     */
    public void setPoiFocusPos(PoiRecord poiRecord, final int index) {
        MarkerStyleBuilder builder = new MarkerStyleBuilder();
        builder.setScaleWithDPI(true);
        builder.setSize(26);
        if (index == 0)
            builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131166540));
        else if (index == 1)
            builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131166542));
        else if (index == 2)
            builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131166543));
        else if (index == 3)
            builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131166544));
        else if (index == 4)
            builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131166545));
        else if (index == 5)
            builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131166546));
        else if (index == 6)
            builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131166547));
        else if (index == 7)
            builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131166548));
        else if (index == 8)
            builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131166549));
        else if (index == 9)
            builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131166541));

        // The ranked marker at index is hidden so the highlight marker takes its place; all others
        // are shown.
        for (int i = 0; i < poiMarkers.size(); i++) {
            if (i != index) {
                poiMarkers.get(i).setVisible(true);
            } else {
                poiMarkers.get(i).setVisible(false);
            }
        }

        // A null record only updates marker visibility; otherwise the highlight moves to the
        // result, the map focuses on it at zoom 16.5 and the result panel selects the same row.
        if (poiRecord != null) {
            poiCurrentMarker.setVisible(true);
            poiCurrentMarker.setStyle(builder.buildStyle());
            poiCurrentMarker.setPos(PubDef.getPosOnMapFromGeoPoint(m_proj, poiRecord.getPoint()));
            m_MapView.setFocusPos(PubDef.getPosOnMapFromGeoPoint(m_proj, poiRecord.getPoint()), 0.2f);
            m_MapView.setZoom(16.5f, 0.2f);
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.pageManager.getPoiResultLayout().selectItem(index);
                }
            });

        }
    }

    /**
     * Draws markers for at most the first ten results, each with a rank-specific bitmap and
     * "position" metadata equal to its rank. It then adds a hidden highlight marker at the first
     * result and focuses there at zoom 16.5. The list must hold at least one result, because the
     * first entry is read unconditionally.
     */
    public void loadPoiResult(List<PoiRecord> result) {
        this.poiResultList = result;
        int length = 10;
        if (result.size() <= 10)
            length = result.size();

        activity.pageManager.getPoiResultLayout().resetResult();
        // Both the marker list and the source are cleared, so old results never mix with new ones.
        poiMarkers.clear();
        m_PoiMarker.clear();
        for (int i = 0; i < 0 + length; i++) {
            PoiRecord poiRecord = result.get(i);

            MarkerStyleBuilder builder = new MarkerStyleBuilder();
            if (i == 0)
                builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131165547));
            else if (i == 1)
                builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131165549));
            else if (i == 2)
                builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131165550));
            else if (i == 3)
                builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131165551));
            else if (i == 4)
                builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131165552));
            else if (i == 5)
                builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131165553));
            else if (i == 6)
                builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131165554));
            else if (i == 7)
                builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131165555));
            else if (i == 8)
                builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131165556));
            else if (i == 9)
                builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131165548));
            builder.setScaleWithDPI(true);
            builder.setSize(mPicArrowSize);

            MapPos pos;
            pos = PubDef.getPosOnMapFromGeoPoint(m_proj, poiRecord.getPoint());
            Marker marker = new Marker(pos, builder.buildStyle());
            poiMarkers.add(marker);

            // The rank stored here is what PoiVectorClickListener uses to index poiResultList and
            // poiMarkers.
            marker.setMetaDataElement("position", new Variant(i));
            m_PoiMarker.add(marker);
        }
        MarkerStyleBuilder builder = new MarkerStyleBuilder();
        builder.setBitmap(PubDef.resIdToGwBitmap(context, 2131166540));
        builder.setScaleWithDPI(true);
        builder.setSize(26);
        poiCurrentMarker = new Marker(PubDef.getPosOnMapFromGeoPoint(m_proj, poiResultList.get(0).getPoint()), builder.buildStyle());
        poiCurrentMarker.setVisible(false);
        m_PoiMarker.add(poiCurrentMarker);
        // The click listener is set again on every load; each call replaces the previous one.
        m_layour_PoiMarker.setVectorElementEventListener(new PoiVectorClickListener());
        m_MapView.setZoom(16.5f, 0.5f);
        m_MapView.setFocusPos(PubDef.getPosOnMapFromGeoPoint(m_proj, poiResultList.get(0).getPoint()), 0.2f);
    }

    /**
     * The place search's results (the result panels' SearchEntity lists) as the ranked markers of
     * loadPoiResult, in the same order, so a marker's rank is the result's index in the list.
     */
    public void showPoiMarkers(List<SearchEntity> results) {
        List<PoiRecord> records = new ArrayList<>();
        // Only name, address and point are copied, which is all loadPoiResult and the markers use.
        for (SearchEntity entity : results) {
            PoiRecord record = new PoiRecord();
            record.setName(entity.getName());
            record.setDescription(entity.getAddress());
            record.setPoint(entity.getGeoPoint());
            records.add(record);
        }
        loadPoiResult(records);
    }

    /** Highlights the search result of this rank, as a tap on its marker does. */
    public void selectPoi(SearchEntity entity, int index) {
        // Only the point is needed, since setPoiFocusPos reads nothing else from the record.
        PoiRecord record = new PoiRecord();
        record.setPoint(entity.getGeoPoint());
        setPoiFocusPos(record, index);
    }

    /**
     * Highlight marker created by loadPoiResult and moved by setPoiFocusPos.
     */
    private Marker poiCurrentMarker;

    /**
     * A tap on a ranked marker highlights that result; any tap then collapses the result panel and
     * shows the selected item after a short timer on the main thread.
     */
    private class PoiVectorClickListener extends VectorElementEventListener {
        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
            VectorElement element = clickInfo.getVectorElement();
            Variant data = element.getMetaDataElement("position");
            if (data != null && data.toString().equals("null"))
                return super.onVectorElementClicked(clickInfo);
            // Elements without "position" metadata, such as the highlight marker, skip the focus;
            // ranks stay below 10, so the index is within poiResultList.
            if (data != null && poiMarkers.size() != 0) {
                int ix = (int) data.getLong();
                PoiRecord pr = poiResultList.get(ix);
                setPoiFocusPos(pr, ix);
            }

            Observable.timer(10L, TimeUnit.MICROSECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    if(!activity.pageManager.getPoiResultLayout().isCollapsed())
                    activity.pageManager.getPoiResultLayout().collapse();
                    activity.pageManager.getPoiResultLayout().showSelectedItem();
                }
            });

            return super.onVectorElementClicked(clickInfo);
        }
    }

    /**
     * Ranked result markers in order, so list index equals rank.
     */
    private List<Marker> poiMarkers = new ArrayList<>();

    /**
     * Needs an online login and network. It closes the result, search, favourites and catalog
     * pages in that order, then opens the new cloud-query page for the gallery id.
     */
    public void addNewCloudQuery(String galleryID) {
        if (!app.isOnlineLogin()) {
            ToastUtil.showMsg(context, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(context)) {
            ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        if (activity.pageManager.getPoiResultLayout().isLayoutShowing()) {
            activity.pageManager.getPoiResultLayout().backBtnClick();
        }

        if (activity.pageManager.getPoiResultLayout().isVisible()) {
            activity.pageManager.getPoiResultLayout().backBtnClick();
            activity.pageManager.getSearchLayout().backBtnClick();
        }
        if (activity.pageManager.getSearchLayout().isLayoutShowing()) {
            activity.pageManager.getSearchLayout().backBtnClick();
        }
        if (activity.pageManager.getInterestPointListMgr().isShown()) activity.pageManager.getInterestPointListMgr().backBtnClick();
        if (activity.pageManager.getInterestPointMgr().isLayoutInStack()) activity.pageManager.getInterestPointMgr().backBtnClick();
        if(activity.pageManager.getCatalogMgr()!=null) activity.pageManager.getCatalogMgr().hiddenLayout();
        activity.pageManager.getNewCloudMgr()
                .showLayout();
        activity.pageManager.getNewCloudMgr()
                .setData(galleryID,1);
    }

    // 从服务器获取专题图层列表并匹配是否可见，保存到数据库
    private void getConfigLayersFromServer() {
        if (ConnectUtil.isNetworkConnected(context) && app.isOnlineLogin()) {
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    final List<ConfigLayer> list = new ArrayList<>();
                    if (app.getSurveyLogic().getMyMapServer(list, strErr)) {
                        final List<ConfigLayer> needRemove = new ArrayList<>();
                        final List<ConfigLayer> needHide = new ArrayList<>();
                        for (ConfigLayer layer : configLayerList) {
                            boolean contains = false;
                            for (ConfigLayer serverLayer : list) {
                                if (serverLayer.getId().equals(layer.getId())) {
                                    serverLayer.setOpen(layer.isOpen());
                                    if (serverLayer.getStatus() != 3 && serverLayer.isOpen()) {
                                        serverLayer.setOpen(false);
                                        needHide.add(serverLayer);
                                    }
                                    contains = true;
                                    break;
                                }
                            }
                            if (!contains) needRemove.add(layer);
                        }
                        // The list, map and database changes are made on the UI thread.
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                configLayerList.clear();
                                configLayerList.addAll(list);
                                for (ConfigLayer layer : needHide) {
                                    refreshLayerVisible(layer);
                                }
                                // RecyclerView rejects data-change notices while it computes a
                                // layout, so the notice is posted to run afterwards.
                                if (configLayerRecycler != null && configLayerAdapter != null) {
                                    if (configLayerRecycler.isComputingLayout()) {
                                        configLayerRecycler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                configLayerAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        configLayerAdapter.notifyDataSetChanged();
                                    }
                                }

                                // The local tile file is looked up by layer name with the .mbtiles
                                // suffix under OFFLINE_LAYER_PATH.
                                for (ConfigLayer layer : needRemove) {
                                    if (layerHashMap.get(layer.getId()) != null) {
                                        m_MapView.getLayers().remove(layerHashMap.get(layer.getId()));
                                        layerHashMap.remove(layer.getId());
                                    }
                                    UserDbManager.getInstance(context).deleteConfigLayer(layer.getId(), strErr);
                                    File file = new File(SurveyApp.OFFLINE_LAYER_PATH + File.separator + layer.getName() + ".mbtiles");
                                    if (file.exists()) file.delete();
                                }

                                // 保存专题图层到数据库
                                for (ConfigLayer layer : list) {
                                    // Every server layer is stored again, so the database matches
                                    // the merged list.
                                    UserDbManager.getInstance(context).saveConfigLayer(layer, strErr);
                                }
                            }
                        });
                    } else {
                        // On failure the local list is left unchanged and the error is shown.
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMsgInCenterLong(context, "获取专题服务失败：" + strErr.toString());
                            }
                        });
                    }
                }
            });
        }
    }

    private void showPopLayer(final View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_map_view_7f0a0208, null);
        // The window is focusable and sized to its content; a new one is inflated on each open.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        initLayerSwitch(popupWindow, view);
        popupWindow.setTouchable(true);
        // Setting a background drawable together with outside touch lets a tap outside close the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The interceptor returns false, so touches are handled normally.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setAnimationStyle(2131689480);
        // Shown under the button, shifted 136 dp to the left.
        popupWindow.showAsDropDown(v, DensityUtil.dip2px(context, -136), 0);
    }

    /** Opens the full layer panel for a tool page (its layer button hands the page's map type). */
    public void showLayerSwitch(int layerType) {
        showFullPopLayer(m_MapView);
    }

    /**
     * Kept after the first open, so the full panel and its listeners are built once.
     */
    private PopupWindow fullPopupWindow;
    private void showFullPopLayer(final View v) {
        // The first open builds a 260 dp wide full-height window at the right edge; later opens
        // show the same window again and refresh the thematic layers from the server.
        if (fullPopupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_map_view, null);

            fullPopupWindow = new PopupWindow(view, DensityUtil.dip2px(context,260), ViewGroup.LayoutParams.MATCH_PARENT, true);

            initFulleLayerSwitch(fullPopupWindow, view);

            fullPopupWindow.setTouchable(true);
            fullPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            fullPopupWindow.setOutsideTouchable(true);
            fullPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            fullPopupWindow.setAnimationStyle(2131689481);
            fullPopupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
        } else {
            fullPopupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
            getConfigLayersFromServer();// 重新打开时刷新专题服务
        }
    }

    /**
     * Runs only while the activity is not finishing. On confirm, the chosen type is stored and
     * mirrored on the button. Type 1 takes its interval from the first option whose key contains
     * "low" (60 if unparsable), type 2 from one containing "high" (3 if unparsable); then the
     * delayed report task starts. Type 0 cancels it. For example, type 2 with "low"=120 and
     * "high"=5 gives 5.
     */
    private void showLocationReportDialog(){
        if(activity!=null&&!activity.isFinishing()) {
            LocationReportDialog locationReportDialog = new LocationReportDialog(context, app.getLocationReportBeans(), app.getReportState());
            locationReportDialog.setListener(new LocationReportDialog.ReportModeListener() {
                @Override
                public void onModeConfirmed(LocationReportDialog dialog, int type) {
                    dialog.dismiss();
                    app.setReportState(type);
                    map_iv_locate_report.setSelected(type > 0);// 同步上一次状态
                    if (type > 0) {
                        if (CollectionUtil.isNotEmpty(app.getLocationReportBeans())){
                            for (LocationReportBean bean : app.getLocationReportBeans()){
                                if (!TextUtils.isEmpty(bean.getKey())){
                                    if (bean.getKey().contains("low")){
                                        if (type == 1) {
                                            app.setReportInterval(StringUtil.getInt(bean.getValue(),60));
                                            break;
                                        }
                                    }else if (bean.getKey().contains("high") && type == 2){
                                        app.setReportInterval(StringUtil.getInt(bean.getValue(),3));
                                        break;
                                    }
                                }
                            }
                        }
                        activity.startDelayedTask();
                    } else {
                        activity.cancelDelayedTask();
                    }
                }
            });
            locationReportDialog.show();
            locationReportDialog.setWidthRatio(0.85d);
        }
    }
    // 更新位置
    public boolean setLocate(int state) {
        if (myLocationOverlay == null)
            myLocationOverlay = app.getMyLocationOverlay();
        AtomicInteger warnType = new AtomicInteger();
        LocationFixHelper.updateFixStatus(myLocationOverlay, Common.IS_LOCATE_BY_CELL, app.getGaodeLocation(), 60000L, app.getGaodedLocationTime(), 200, warnType);
        Log.i("setLocate","locWarnType:" + warnType);
        if (warnType.get() == 3) {
            // Reads whether cell-based location is on, to choose the message or whether to offer
            // the dialog.
            boolean isLocateByCell = context.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("isLocByCell", false);
            if (state == 0) {
                ToastUtil.showMsg(context, isLocateByCell ? "暂未定位到您的位置，请在开阔处重新定位！" : "暂未定位到您的位置，请在开阔处重新定位或打开室内定位模式！");
            } else {
                if (!isLocateByCell) {
                    locateDialog();
                }
            }
            return false;
        } else if (warnType.get() == 1) {
            if (state == 0) {
                ToastUtil.showMsg(context, "未获取到最新位置，请在开阔处重新定位！");
            }
        }
        m_MapView.setZoom(16, 0.5f);
        if (app.is_gcj02)
            m_MapView.setFocusPos(PubDef.getPosOnMapFrom84(m_proj, GCJ02Util.gps84ToGcj02(myLocationOverlay.getPoint())), 0.5f);
        else
            m_MapView.setFocusPos(PubDef.getPosOnMapFromGeoPoint(m_proj, myLocationOverlay.getPoint()), 0.5f);
        return true;
    }

    /**
     * Installs a fresh map event handler and stores the state.
     */
    public void setStateShow(int state) {
        m_MapView.setMapEventListener(new MapEventHandler());
        this.state = state;
    }

    /**
     * Same rules as getCurLocation but returns the overlay's GeoPoint.
     */
    public GeoPoint getMyLocation() {
        if (myLocationOverlay != null) {
            GeoPoint point = myLocationOverlay.getPoint();
            if (point != null) {
                return point;
            } else {
                ToastUtil.showMsg(context, "暂未定位到您的位置");
            }
        }
        return null;
    }

    /**
     * Offers to turn on cell-based location. Confirming saves the preference, reloads
     * Common.IS_LOCATE_BY_CELL from it and asks the host to locate again with state 0, which on
     * failure shows a toast rather than this dialog.
     */
    private void locateDialog() {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            final TitleMessageDialog dialog = new TitleMessageDialog(context, null, "暂未定位到您的位置!\n请在开阔处重新定位或打开\n【室内定位】模式", 4);
            dialog.addHighlight("【室内定位】模式");
            dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
                @Override
                public void onPositiveClick(TitleMessageDialog dialogView) {
                    dialog.dismiss();
                    SharedPrefrencesUtil.saveData(context, "user", "isLocByCell", true);
                    Common.IS_LOCATE_BY_CELL = (boolean) SharedPrefrencesUtil.getData(context, "user", "isLocByCell", false);
                    if (onMapMgrListener != null)
                        onMapMgrListener.setLocate(0);
                }

                @Override
                public void onNegativeClick(TitleMessageDialog dialogView) {
                    dialogView.dismiss();
                }
            });
            dialog.setButtonTexts("忽略", "开启室内定位");
            // The finishing check is repeated right before show, and the size is set after show.
            if (context instanceof Activity && !((Activity) context).isFinishing())
                dialog.show();
            dialog.setSize(0.87, 0.27);
        }
    }

    public MapHelper getMapHelper() {
        return mMapHelper;
    }

    /**
     * Shows the task layers named in the cached JSON list. A cache with more than one entry is
     * ignored, and any parse error leaves no JSON, so only a single cached layer is used. Without
     * one, the first business from the database is saved as the only entry and the method runs
     * once more. Business "1" is skipped when its getNumAll is 0. The layers are then built
     * through LayerTaskUtil.transform behind a progress dialog.
     */
    public void refreshTaskLayer() {
        String layerJsonCache = SharedPrefrencesUtil.getJsonBeen(context, "task_layer_filename", "task_layer_key", "");
        List<TaskNameBean> layerList = null;
        String layerJson = null;
        try {
            layerList = JSON.parseArray(layerJsonCache, TaskNameBean.class);
            if (layerList.size() > 1) {
                layerJsonCache = null;
            }
            layerJson = layerJsonCache;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (layerJson == null || layerJson.equals("")) {//初始化没有缓存任务图层时取第一个
            List<TaskBiz> lstTaskBiz = new ArrayList<>();
            if (!GalleryDbManager.getInstance(context).getTaskBizList(lstTaskBiz, strErr)) {
                Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
                return;
            } else {
                List<TaskBiz> finishList = new ArrayList<>();
                for (TaskBiz biz : lstTaskBiz) {
                    if ("1".equals(biz.getId())) {
                        if (biz.getNumAll() != 0) {
                            finishList.add(biz);
                        }
                    } else {
                        finishList.add(biz);
                    }
                }
                List<TaskNameBean> taskNameBeen = new ArrayList<>();
                // With no eligible business nothing is saved and the method returns quietly;
                // otherwise the recursive call finds exactly one cached entry and continues.
                if (finishList.size() != 0) {
                    taskNameBeen.add(new TaskNameBean(false, finishList.get(0).getName(), finishList.get(0).getId(), finishList.get(0).getType()));
                    SharedPrefrencesUtil.saveBeen(context, "task_layer_filename", "task_layer_key", taskNameBeen);
                    refreshTaskLayer();
                }
                return;
            }
        }
        // The dialog normally exists from the constructor, so the "Loading..." text only applies
        // when it had been null.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Loading...");
        }
        mProgressDialog.show();
        final String finalLayerJson = layerJson;
        Observable.just(finalLayerJson)
                .map(new Function<String, List<TaskLayerBean>>() {
                    @Override
                    public List<TaskLayerBean> apply(String layerJson) {
                        List<TaskNameBean> layerList = JSON.parseArray(layerJson, TaskNameBean.class);
                        // transform fills taskLayerBeen and jsonBeanList. A tap that hits one task
                        // shape opens its detail directly, and several open the chooser.
                        boolean isTransformed = LayerTaskUtil.getInstance(context,m_MapView).transform(taskLayerBeen, layerList,jsonBeanList, new LayerTaskUtil.onTbClickListener() {
                            @Override
                            public void onClick() {
                                if(CollectionUtil.isNotEmpty(jsonBeanList)){
                                    if(jsonBeanList.size() == 1){
                                        LayerTaskUtil.TaskLayerJsonBean bean = jsonBeanList.get(0);
                                        showTaskTbDetail(bean.getBizId(),bean.getPrjId(),bean.getGalleryId());
                                    }else {
                                        chooseTaskTb();
                                    }
                                }
                            }

                            @Override
                            public void onClick(String bizid, String prjId, String galleryId) {
                                showTaskTbDetail(bizid,prjId,galleryId);
                            }
                        });
                        // A failed transform throws with the strErr text, so the error consumer
                        // closes the dialog and shows it.
                        if (isTransformed) {
                            return taskLayerBeen;
                        } else {
                            throw new RuntimeException(strErr.toString());
                        }
                    }
                })
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new io.reactivex.functions.Consumer<List<TaskLayerBean>>() {
                    @Override
                    public void accept(List<TaskLayerBean> taskLayerBeen) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // The adapter gets the field list filled by transform; it is null until
                        // the full panel has been built.
                        if(taskLayerAdapter != null){
                            taskLayerAdapter.setDatas(MapMgr.this.taskLayerBeen);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Task shapes hit by the last tap on a task layer; cleared after showTaskTbDetail and when the
     * chooser closes.
     */
    private List<LayerTaskUtil.TaskLayerJsonBean> jsonBeanList = new ArrayList<>();

    /**
     * Lets the user pick among several tapped shapes; the dialog is 0.85 wide and 0.22 high for
     * two entries, 0.27 otherwise, sized after show.
     */
    private void chooseTaskTb() {
        TaskTbClickSelectDialog dialog = new TaskTbClickSelectDialog(context,jsonBeanList);

        dialog.setOnChoiceDialogListener(new TaskTbClickSelectDialog.OnChoiceDialogListener() {
            @Override
            public void choice(LayerTaskUtil.TaskLayerJsonBean bean) {
                showTaskTbDetail(bean.getBizId(),bean.getPrjId(),bean.getGalleryId());
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                jsonBeanList.clear();
            }
        });
        dialog.show();
        int size = jsonBeanList.size();
        dialog.setWH(0.85,size == 2?0.22:0.27);
    }

    /**
     * Opens the detail page for a tapped task shape by business id. Null means a gallery record
     * shown under business "1"; "2" to "6" load their project and shape from the gallery database;
     * anything else is treated as a lower config task id. Each success hides the catalog and the
     * open task layers, so they don't cover the page. Failures in the "2" to "6" branches show
     * strErr.
     */
    private void showTaskTbDetail(String bizId,String prjId,String galleryId){
        if (bizId == null) {
            Gallery gallery = new Gallery();
            if (GalleryDbManager.getInstance(context).getGalleryById(galleryId, gallery, strErr) && !TextUtils.isEmpty(gallery.getId())) {
                TaskPrj prj = new TaskPrj();
                prj.setBizId("1");
                if (activity.pageManager.getCatalogMgr().isVisible())
                    activity.pageManager.getCatalogMgr().hiddenLayout();
                activity.pageManager.getDailyTaskPrjTbDetailMgr().showLayout(prj, gallery);
                if (taskLayerBeen != null) {
                    for (TaskLayerBean taskLB : taskLayerBeen) {
                        if (taskLB.isOpen()) {
                            taskLB.getTextLayer().setVisible(false);
                            taskLB.getLineLayer().setVisible(false);
                            taskLB.getVectorLayer().setVisible(false);
                        }
                    }
                }
            }
        } else if (bizId.equals("3")) {
            // Business "3" loads the project and shape by id, while "4" below uses the query
            // methods of the same tables.
            TaskXcJgPrj xcJgPrj = new TaskXcJgPrj();
            TaskXcJgTb xcJgTb = new TaskXcJgTb();
            boolean isXcJgTb = GalleryDbManager.getInstance(context).getXcJgTbById(prjId, xcJgTb, strErr);
            boolean isXcJgPrj = GalleryDbManager.getInstance(context).getXcJgPrjById(prjId, xcJgPrj, strErr);
            if (isXcJgTb && isXcJgPrj) {
                if (activity.pageManager.getCatalogMgr().isVisible())
                    activity.pageManager.getCatalogMgr().hiddenLayout();
                activity.pageManager.getDailyTaskPrjTbDetailMgr().showLayout(xcJgPrj, xcJgTb);
                if (taskLayerBeen != null) {
                    for (TaskLayerBean taskLB : taskLayerBeen) {
                        if (taskLB.isOpen()) {
                            taskLB.getTextLayer().setVisible(false);
                            taskLB.getLineLayer().setVisible(false);
                            taskLB.getVectorLayer().setVisible(false);
                        }
                    }
                }
            } else {
                Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (bizId.equals("4")) {
            TaskXcJgPrj xcJgPrj = new TaskXcJgPrj();
            TaskXcJgTb xcJgTb = new TaskXcJgTb();
            boolean isXcJgTb = GalleryDbManager.getInstance(context).queryXcJgTb(prjId, xcJgTb, strErr);
            boolean isXcJgPrj = GalleryDbManager.getInstance(context).queryXcJgPrj(prjId, xcJgPrj, strErr);
            if (isXcJgTb && isXcJgPrj) {
                if (activity.pageManager.getCatalogMgr().isVisible())
                    activity.pageManager.getCatalogMgr().hiddenLayout();
                activity.pageManager.getDailyTaskPrjTbDetailMgr().showLayout(xcJgPrj, xcJgTb);
                if (taskLayerBeen != null) {
                    for (TaskLayerBean taskLB : taskLayerBeen) {
                        if (taskLB.isOpen()) {
                            taskLB.getTextLayer().setVisible(false);
                            taskLB.getLineLayer().setVisible(false);
                            taskLB.getVectorLayer().setVisible(false);
                        }
                    }
                }
            } else {
                Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (bizId.equals("5")) {
            TaskXfjbPrj xfjbPrj = new TaskXfjbPrj();
            TaskXfjbTb xfjbTb = new TaskXfjbTb();
            boolean isXfjbTb = GalleryDbManager.getInstance(context).getXfjbTb(prjId, xfjbTb, strErr);
            boolean isXfjbPrj = GalleryDbManager.getInstance(context).getXfjbPrj(prjId, xfjbPrj, strErr);
            if (isXfjbTb && isXfjbPrj) {
                if (activity.pageManager.getCatalogMgr().isVisible())
                    activity.pageManager.getCatalogMgr().hiddenLayout();
                activity.pageManager.getDailyTaskPrjTbDetailMgr().showLayout(xfjbPrj, xfjbTb);
                if (taskLayerBeen != null) {
                    for (TaskLayerBean taskLB : taskLayerBeen) {
                        if (taskLB.isOpen()) {
                            taskLB.getTextLayer().setVisible(false);
                            taskLB.getLineLayer().setVisible(false);
                            taskLB.getVectorLayer().setVisible(false);
                        }
                    }
                }
            } else {
                Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (bizId.equals("6")) {
            TaskDczfPrj dczPrj = new TaskDczfPrj();
            TaskDczfTb dczTb = new TaskDczfTb();
            boolean isDczfTb = GalleryDbManager.getInstance(context).getDczfTb(prjId, dczTb, strErr);
            boolean isDczfPrj = GalleryDbManager.getInstance(context).getDczfPrj(prjId, dczPrj, strErr);
            if (isDczfTb && isDczfPrj) {
                if (activity.pageManager.getCatalogMgr().isVisible())
                    activity.pageManager.getCatalogMgr().hiddenLayout();
                activity.pageManager.getDailyTaskPrjTbDetailMgr().showLayout(dczPrj, dczTb);
                if (taskLayerBeen != null) {
                    for (TaskLayerBean taskLB : taskLayerBeen) {
                        if (taskLB.isOpen()) {
                            taskLB.getTextLayer().setVisible(false);
                            taskLB.getLineLayer().setVisible(false);
                            taskLB.getVectorLayer().setVisible(false);
                        }
                    }
                }
            } else {
                Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (bizId.equals("2")) {
            TaskWjbsPrj wjbsPrj = new TaskWjbsPrj();
            TaskWjbsTb wjbsTb = new TaskWjbsTb();
            boolean isWjbsTb = GalleryDbManager.getInstance(context).getWjbsTb(prjId, wjbsTb, strErr);
            boolean isWjbsPrj = GalleryDbManager.getInstance(context).getWjbsPrj(prjId, wjbsPrj, strErr);
            if (isWjbsTb && isWjbsPrj) {
                if (activity.pageManager.getCatalogMgr().isVisible())
                    activity.pageManager.getCatalogMgr().hiddenLayout();
                activity.pageManager.getDailyTaskPrjTbDetailMgr().showLayout(wjbsPrj, wjbsTb);
                if (taskLayerBeen != null) {
                    for (TaskLayerBean taskLB : taskLayerBeen) {
                        if (taskLB.isOpen()) {
                            taskLB.getTextLayer().setVisible(false);
                            taskLB.getLineLayer().setVisible(false);
                            taskLB.getVectorLayer().setVisible(false);
                        }
                    }
                }
            } else {
                Toast.makeText(context, strErr.toString(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Loads the task's field configuration from its own database file and looks up the
            // shape whose f_id equals the gallery id.
            LownerConfigInfo lowerConfigTask = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(bizId);
            if (lowerConfigTask != null) {
                Map map = ParserConfigTaskManager.getInstance().getConfigInfos(lowerConfigTask.locaDbpath);
                ConfigTaskInfo configTaskInfo = null;
                Set configTaskInfos = map.keySet();
                // Keeps the last key the iteration returns; for a map with a single entry that is
                // the only configuration.
                for (Object configTaskInfo1 : configTaskInfos) {
                    configTaskInfo = (ConfigTaskInfo) configTaskInfo1;
                }
                // 单引号转义，避免拼接SQL出错
                String safeGalleryId = galleryId == null ? null : galleryId.replace("'", "''");
                //通过GalleryId 去查询图斑信息
                List<ConfigTaskTuban> configTaskTubans = configTaskInfo == null ? null : ConfigTaskDataManagerFactory.getConfigTaskDataManager(context,
                        lowerConfigTask.locaDbpath, configTaskInfo.f_tablename, (List) map.get(configTaskInfo))
                        .selectDatas("select * from " + configTaskInfo.f_tablename + " where f_id  = " + " '" + safeGalleryId + "'", strErr);
                // Only the first matching shape is shown; with no configuration or no match
                // nothing happens.
                if (configTaskInfo != null && CollectionUtil.isNotEmpty(configTaskTubans)) {
                    if (activity.pageManager.getCatalogMgr().isVisible())
                        activity.pageManager.getCatalogMgr().hiddenLayout();
                    activity.pageManager.getConfigTaskTubanDetailMgr().showLayout(configTaskInfo,configTaskTubans.get(0),false,false);
                    if (taskLayerBeen != null) {
                        for (TaskLayerBean taskLB : taskLayerBeen) {
                            if (taskLB.isOpen()) {
                                taskLB.getTextLayer().setVisible(false);
                                taskLB.getLineLayer().setVisible(false);
                                taskLB.getVectorLayer().setVisible(false);
                            }
                        }
                    }
                }
            }
        }
        // Cleared on every path so the next tap starts with a fresh candidate list.
        jsonBeanList.clear();
    }

    public void hideLocAreaBtn() {
        map_iv_locate_report.setVisibility(View.GONE);
    }

    public void hideLocBtn() {
        map_iv_locate.setVisibility(View.GONE);
    }

    public void hideSobotBtn() {
        iv_sobot.setVisibility(View.GONE);
    }

    /**
     * Removes the task layer named by bizId, as refreshDataSource does for each bean. If several
     * beans share the name, the last one found is removed. An open one also has its layers taken
     * off the map, and a remaining bean with the same name is marked open before the adapter is
     * updated.
     */
    public void taskLayerReciverRefresh(String bizId){
        if(bizId == null) return;
        if (taskLayerBeen != null) {
            TaskLayerBean needDeleteBean = null;
            boolean isFind = false;
            for (TaskLayerBean bean : taskLayerBeen) {
                if (bean.getTaskLayerName().equals(bizId)) {
                    needDeleteBean = bean;
                    isFind = true;
                }
            }
            if (isFind && needDeleteBean != null) {
                if (needDeleteBean.isOpen()) {
                    m_MapView.getLayers().remove(needDeleteBean.getTextLayer());
                    m_MapView.getLayers().remove(needDeleteBean.getVectorLayer());
                    m_MapView.getLayers().remove(needDeleteBean.getLineLayer());
                }
                taskLayerBeen.remove(needDeleteBean);
                if (needDeleteBean.isOpen()) {
                    if (taskLayerAdapter != null) {
                        for (int i = 0; i < taskLayerBeen.size(); i++) {
                            if (taskLayerBeen.get(i).getTaskLayerName().equals(needDeleteBean.getTaskLayerName())) {
                                taskLayerBeen.get(i).setOpen(true);
                                break;
                            }
                        }
                        taskLayerAdapter.setDatas(taskLayerBeen);
                    }
                }
            }
        }
    }

    /**
     * Splits a comma-separated list into push tags and sets them through the push SDK's
     * PushManager, using the current time in milliseconds as the sequence number. An empty string
     * sets nothing, and "a,,b" yields an empty-named middle tag.
     */
    private void setGetuiPushTag(String tagNames) {
        if (TextUtils.isEmpty(tagNames)) {
            return;
        }
        Log.i("getui", "setGetuiPushTag: " + tagNames);
        String[] names = tagNames.split(",");
        Tag[] tags = new Tag[names.length];
        for (int i = 0; i < names.length; i++) {
            Tag tag = new Tag();
            tag.setName(names[i]);
            tags[i] = tag;
        }
        Log.i("getui", "setGetuiPushTag result: " + PushManager.getInstance().setTag(context, tags, "" + System.currentTimeMillis()));
    }


    /**
     * Unregisters each receiver still held and nulls its field, so a second call does nothing.
     * Call it before the activity goes away, since all the receivers were registered on it.
     */
    public void unregisterReceiver() {
        if (mRegionChangeBroadcast != null) {
            context.unregisterReceiver(mRegionChangeBroadcast);
            mRegionChangeBroadcast = null;
        }
        if (interestReceiver != null) {
            context.unregisterReceiver(interestReceiver);
            interestReceiver = null;
        }
        if (mUserImgUpdateReceiver != null) {
            context.unregisterReceiver(mUserImgUpdateReceiver);
            mUserImgUpdateReceiver = null;
        }
        if (offlineMapChangeBroadcast != null) {
            context.unregisterReceiver(offlineMapChangeBroadcast);
            offlineMapChangeBroadcast = null;
        }
        if (mDczfMsgBroadcastReceiver != null) {
            context.unregisterReceiver(mDczfMsgBroadcastReceiver);
            mDczfMsgBroadcastReceiver = null;
        }
        if (configTaskReceiver != null) {
            context.unregisterReceiver(configTaskReceiver);
            configTaskReceiver = null;
        }

    }

    /**
     * Moves focus to the given field and sets the window to keep the soft keyboard visible; the
     * degree and minute fields use it to jump to the next field.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /** Tells the user that this needs a logged-in account. */
    public void showLoginTip() {
        Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
    }
}
