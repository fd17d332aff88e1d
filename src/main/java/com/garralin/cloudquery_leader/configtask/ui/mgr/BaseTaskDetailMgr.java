package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.app.bean.SpotCheckResult;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAttachFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.view.OnInterceptFramLayout;
import com.garralin.cloudquery_leader.view.UploadDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.RasterTileLayer;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;

import garralin.tdtlibrary.util.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the configured-task tuban detail panels: the shown task and tuban, its table's dao, the
 * panel's view (inflated once and put in the main screen's container), the bottom sheet
 * (scrollLayout) and the drawing, editing, measuring and binding modes that lock it. Subclasses
 * fill the tabs, save and validate, and decide for each sheet status whether it may be dragged.
 */
public abstract class BaseTaskDetailMgr extends BaseLayoutMgr implements View.OnClickListener {

    /** The shown task (a child task when the detail is a child tuban's). */
    public ConfigTaskInfo taskInfo;
    /** The shown tuban. */
    public ConfigTaskTuban currentTuban;
    /** The shown tuban's field values by field name, as strings. */
    protected final Map<String, String> fieldValueMap = new HashMap<String, String>();
    /** The task table of the shown task (tubans and their media). */
    protected ConfigTaskDao2 dbHelper;
    protected String dbPathValue;
    protected ConfigTaskInfo childTaskInfo;
    protected Map<ConfigTaskInfo, List<TaskField>> childFieldMap = new HashMap<ConfigTaskInfo, List<TaskField>>();
    protected ConfigTaskDao2 childDbHelper;
    protected Map<ConfigTaskInfo, List<TaskField>> taskFieldMap;

    protected final StringBuffer errorBuffer = new StringBuffer();
    protected CompositeDisposable compositeDisposable;
    protected ProgressDialog progressDialog;
    /** Shown while the tuban syncs with the server; the sync's end closes it and leaves the panel. */
    protected ProgressDialog syncDialog;
    protected UploadDialog uploadDialog;
    protected final List<SpotCheckResult> spotCheckResults = new ArrayList<SpotCheckResult>();
    protected final List<String> excludedMediaIds = new ArrayList<String>();

    /** Whether the shown tuban was added just now and is not yet saved. */
    protected boolean isNewTuban;
    protected boolean readOnly;
    /** How far the tuban may be edited (0: freely; see LownerConfigInfo.getTaskNotEditType). */
    protected int openType;
    /** Whether the map shows where the tuban lies when the detail opens. */
    protected boolean showLocation;
    /** Online preview: the tuban is shown from the server, nothing is edited or uploaded. */
    protected boolean onlinePreview;
    protected boolean editable;
    protected boolean isOffline;
    protected boolean isMapSelecting;
    protected boolean drawing;
    protected boolean editing;
    protected boolean measuring;
    protected boolean binding;
    protected boolean dirty;

    protected List<RegionEntity> regionList = new ArrayList<RegionEntity>();
    protected List<RegionEntity> regionEntities;
    protected RegionEntity selectedRegion;
    protected RegionEntity regionEntity;

    protected final List<Media> mediaList = new ArrayList<Media>();
    protected List<Media> cachedMedias = new ArrayList<Media>();

    protected FragmentManager fragmentManager;
    protected BasePhotoFragment photoFragment;
    protected ConfigTaskAttachFragment attachFragment;

    protected MyLocationOverlay myLocationOverlay;
    protected RasterTileLayer overlayLayer;
    protected Projection projection;
    /** The layer the tuban's own shapes are drawn on. */
    protected LocalVectorDataSource vectorDataSource;
    protected VectorLayer vectorLayer;
    protected GpsUtils gpsUtils;
    protected GpsUtils.OnSatelliteListener satelliteListener;
    protected BroadcastReceiver newResultReceiver;
    protected BroadcastReceiver taskChangeReceiver;

    /** Review state synced from the server: approvals so far, the review stage, the last operation. */
    protected int approveCount;
    protected int reviewStage;
    protected boolean skipReviewStage;
    protected int lastOperateType;
    protected int taskState;
    protected boolean checkedFlag;
    protected boolean browseOnly;
    protected boolean isPhotoChanged;
    protected boolean isFieldChanged;
    protected boolean detailShown;
    /** Load and save progress of the shown detail. */
    protected boolean isReady;
    protected boolean isEdited;
    protected boolean isYangZhi;
    protected boolean isAttached;
    protected boolean refreshing;
    protected boolean reloadRequested;
    protected boolean needsRefresh;
    protected boolean needsSync;
    protected boolean notDownloaded;
    protected boolean pendingRefresh;
    protected boolean pendingSave;
    protected boolean pendingLocate;

    /** The panel's view and its bottom sheet. */
    protected ViewGroup contentView;
    protected ScrollLayout scrollLayout;
    protected int maxOffset;
    protected int exitOffset;
    /** The sheet's tabs (photos, attachments and up to three field tabs) and their titles. */
    protected View photoTab;
    protected View attachTab;
    protected View tab0View;
    protected View tab1View;
    protected View tab2View;
    protected TextView picTabView;
    protected TextView attachTabTitle;
    protected TextView tab0Title;
    protected TextView tab1Title;
    protected TextView tab2Title;
    protected View jbxxTab;
    protected View cbwcTab;
    protected View baxxTab;
    protected View slcyTab;
    protected View sljfxyTab;
    protected View zlbscTab;
    protected View kbsjsTab;
    protected View zlscTab;
    protected View csyzscTab;
    protected View regionText;
    protected View enlargeView;
    protected View textView;
    protected View mainPanel;
    protected TextView snapDetailText;
    protected TextView jbxxDetailText;
    protected TextView tab2Text;
    protected View btnTabConfirm;
    /** The sheet's content, which stops touches from reaching the fields while they are locked. */
    protected OnInterceptFramLayout detailView;
    /** The bottom actions. */
    protected View actionButton1;
    protected View actionButton2;
    protected View secondaryView;
    protected boolean hideSecondary;
    protected View syncButton;
    protected View reviewButton;
    protected View photoButton;
    protected View deleteButton;
    protected View uploadButton;
    protected View editButton;
    protected View submitButton;
    protected View resetButton;
    protected View cancelButton;
    protected View confirmButton;
    protected View refreshIcon;
    protected View hintView;
    protected View approveTipView;
    protected TextView approveTipText;

    public BaseTaskDetailMgr(Context context, ViewGroup container, UiManager uiMgr) {
        super(context, container, uiMgr);
        if (context instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
        if (context instanceof MainActivity) {
            projection = ((MainActivity) context).getBaseProjection2();
        }
    }

    /** Inflates the panel once: the tuban detail layout, its bottom sheet half the screen high. */
    protected void initUI() {
        if (contentView == null) {
            contentView = (ViewGroup) mInflater.inflate(R.layout.layout_config_task_tuban_new_detail_snap_detail_layout, null);
        }
        scrollLayout = contentView.findViewById(R.id.scroll_layout_tuban);
        maxOffset = (int) (DensityUtil.getRealHeight(mContext) * 0.50) + DensityUtil.dip2px(mContext, 54.0F);
        exitOffset = DensityUtil.dip2px(mContext, 104.0F);
        scrollLayout.setMaxOffset(maxOffset);
        scrollLayout.setExitOffset(exitOffset);
        scrollLayout.setIsSupportExit(true);
        scrollLayout.setAllowHorizontalScroll(false);
        scrollLayout.setToOpen();
    }

    @Override
    protected void addLayout() {
        if (contentView == null) {
            initUI();
        }
        if (contentView.getParent() == null) {
            mUiContainer.addView(contentView, new ViewGroup.LayoutParams(-1, -1));
        }
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    @Override
    public void hiddenLayout() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isVisible() {
        return contentView != null && contentView.getParent() != null
                && contentView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void destroyLayout() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    /** Back from the panel: subclasses that hold the map first (e.g. to zoom back) override it. */
    protected void handleBackPress() {
        backBtnClick();
    }

    /** Click listeners of the panel's own buttons; subclasses add their tabs' listeners. */
    protected void bindClickListeners() {
    }

    /**
     * Follows a settled sheet: the tabs' colours, the main screen's top bar and whether the sheet
     * may be dragged from where it is.
     */
    protected void onScrollStatusChanged(ScrollLayout.Status status) {
        updateBottomTabColor(status);
        updateTopVisibility(status);
        updateScrollLock(status);
    }

    /** Tabs show as selected only while the sheet is up. */
    protected void updateBottomTabColor(ScrollLayout.Status status) {
        if (contentView != null) {
            contentView.setActivated(status != ScrollLayout.Status.EXIT);
        }
    }

    /** The main screen's top bar comes back when the sheet has left, and hides while it is up. */
    protected void updateTopVisibility(ScrollLayout.Status status) {
        if (!(mContext instanceof MainActivity)) {
            return;
        }
        if (status == ScrollLayout.Status.EXIT) {
            ((MainActivity) mContext).showMainTopUi();
        } else {
            ((MainActivity) mContext).hideMainTopUi();
        }
    }

    /** The sheet is held where it is while the shown tab blocks expanding or collapsing it. */
    protected void updateScrollLock(ScrollLayout.Status status) {
        if (scrollLayout != null) {
            scrollLayout.setEnable(!shouldBlockExpand(status) && !shouldBlockCollapse(status));
        }
    }

    /** Puts the tuban's shape layer on the main map and keeps the scale bar above the sheet. */
    protected void initLayer() {
        vectorDataSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        vectorLayer = new VectorLayer(vectorDataSource);
        ((MainActivity) mContext).getMapView().getLayers().add(vectorLayer);
        vectorLayer.setVisible(true);
        ((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext, 10),
                DensityUtil.getRealHeight(mContext) * 0.5f + DensityUtil.dip2px(mContext, 120)));
    }

    /** Fits the map to the points, between the status bar and the open sheet. */
    protected void zoomToBound(ArrayList<GeoPoint> pts) {
        if (mApp.is_gcj02) {
            ArrayList<GeoPoint> pt2s = new ArrayList<GeoPoint>();
            for (GeoPoint pt : pts) {
                pt2s.add(GCJ02Util.gps84ToGcj02Geo(pt));
            }
            pts = pt2s;
        }
        MapBounds mapBounds = MapUtil.getMapBounds(projection, pts);
        ScreenPos p1 = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos p2 = new ScreenPos(DensityUtil.getScreenWidth(mContext),
                DensityUtil.getScreenHeight(mContext) - maxOffset - DensityUtil.dip2px(mContext, 90));
        ((MainActivity) mContext).getMapView().moveToFitBounds(mapBounds, new ScreenBounds(p1, p2), false, 0.5f);
    }

    /**
     * Whether the shown fields hold a child task (field records, whose f_parentobjid is the task's
     * table) of the task; its fields are then kept in childFieldMap.
     */
    protected boolean hasChildTaskInfo(ConfigTaskInfo info) {
        childFieldMap.clear();
        if (info == null || taskFieldMap == null) {
            return false;
        }
        for (Map.Entry<ConfigTaskInfo, List<TaskField>> e : taskFieldMap.entrySet()) {
            ConfigTaskInfo task = e.getKey();
            if (task != null && task.isChild() && task.f_parentobjid.equals(info.f_tablename)) {
                childFieldMap.put(task, e.getValue());
            }
        }
        return !childFieldMap.isEmpty();
    }

    /** Reloads the shown detail when the task's tubans change elsewhere ("task.change"). */
    protected class TaskChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isVisible()) {
                reloadData(false);
            }
        }
    }

    /** For the log: how many layers the main map holds and whether this panel's layer is one. */
    protected String layerDebugInfo() {
        if (!(mContext instanceof MainActivity)) {
            return "no map";
        }
        return "layers=" + ((MainActivity) mContext).getMapView().getLayers().count()
                + ", own layer " + (vectorLayer == null ? "none" : (vectorLayer.isVisible() ? "visible" : "hidden"));
    }

    /** Fits the map to WGS-84 positions, between the status bar and the open sheet. */
    protected void zoomToPoints(List<MapPos> points, boolean integerZoom) {
        MapBounds mapBounds = MapUtil.getMapBounds(projection, points);
        if (mapBounds == null) {
            return;
        }
        ScreenPos p1 = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos p2 = new ScreenPos(DensityUtil.getScreenWidth(mContext),
                DensityUtil.getScreenHeight(mContext) - maxOffset - DensityUtil.dip2px(mContext, 90));
        ((MainActivity) mContext).getMapView().moveToFitBounds(mapBounds, new ScreenBounds(p1, p2), integerZoom, 0.5f);
    }

    /** Whether anything shown was changed since the last save: photos, fields or a tab. */
    protected boolean isDataChanged() {
        return isPhotoChanged || isFieldChanged || hasUnsavedTabChanges();
    }

    /** The shown tuban's id (its f_id), which its media and upload records are filed under. */
    public String getTubanId() {
        return currentTuban == null ? null : currentTuban.getFid();
    }

    /** The shown tuban's f_status as text, e.g. "5" for saved but not submitted. */
    public String getTubanStatus() {
        return currentTuban == null ? null : currentTuban.getFieldValue("f_status");
    }

    public void setTubanStatus(int status) {
        if (currentTuban != null) {
            currentTuban.setFieldValue("f_status", status);
        }
        fieldValueMap.put("f_status", String.valueOf(status));
    }

    /** The shown tuban's number (f_tbbh). */
    public String getTbbh() {
        return currentTuban == null ? null : currentTuban.getFieldValue("f_tbbh");
    }

    /** Submitted tubans (f_status 4) are neither redrawn nor split. */
    public boolean isTubanSubmitted() {
        return String.valueOf(4).equals(getTubanStatus());
    }

    /** Whether the shown tuban's range is drawn (f_shape1, else f_shape). */
    public boolean isShapeConfirmed() {
        return currentTuban != null && (!TextUtils.isEmpty(currentTuban.getFieldValue("f_shape1"))
                || !TextUtils.isEmpty(currentTuban.getFieldValue("f_shape")));
    }

    /** The tuban is worked on this device's task db, not previewed from the server. */
    protected boolean isLocalMode() {
        return !onlinePreview;
    }

    /** Tells the task's list and map that its tubans changed ("task.change"). */
    protected void notifyDataChanged() {
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent("task.change"));
    }

    public boolean isDrawing() {
        return drawing;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isMeasureMode() {
        return measuring;
    }

    public boolean isBindingMode() {
        return binding;
    }

    /** Leaves measuring and gives the sheet back. */
    public void exitMeasureMode() {
        measuring = false;
        if (scrollLayout != null) {
            scrollLayout.setEnable(true);
        }
    }

    /** Leaves binding and gives the sheet back. */
    public void exitBindingMode() {
        binding = false;
        if (scrollLayout != null) {
            scrollLayout.setEnable(true);
        }
    }

    public abstract void showTubanDetail(boolean readOnlyMode, int tubanIndex,
                                         ConfigTaskInfo task, ConfigTaskTuban tuban,
                                         Map<ConfigTaskInfo, List<TaskField>> tasks,
                                         RegionEntity region, boolean showLocation, boolean onlinePreview);

    public abstract void reloadData(boolean refreshMap);

    public abstract void handleBackKey();

    public abstract void applyGeometry(String mapWkt, boolean isCalculateTBMJ, String addressCode, String address, String xzqdm);

    public abstract void onMediaListChanged(List<Media> mediaList);

    protected abstract void showPhotoTab(boolean show);

    protected abstract void showAttachTab(boolean fromTop);

    protected abstract void saveData();

    protected abstract void saveData2();

    protected abstract void refreshTabs();

    protected abstract void fillTabData();

    protected abstract boolean hasUnsavedTabChanges();

    protected abstract boolean hasCurrentTab();

    protected abstract void setAllFragmentsEnabled(boolean enabled);

    protected abstract void exitDetail();

    protected abstract boolean canCollapseCurrentTab(ScrollLayout.Status currentStatus);

    protected abstract boolean canDragUp(ScrollLayout.Status currentStatus);

    protected abstract boolean canDragDownTab(ScrollLayout.Status currentStatus);

    protected abstract boolean canDragTabMode(ScrollLayout.Status status);

    protected abstract boolean canDragPendingTab(ScrollLayout.Status currentStatus);

    protected abstract boolean shouldBlockExpand(ScrollLayout.Status currentStatus);

    protected abstract boolean shouldBlockCollapse(ScrollLayout.Status currentStatus);

    protected abstract String getServiceWkt(CloudService cloudService);

    protected abstract boolean isCurrentTubanComplete();

    protected abstract void reopenTuban(ConfigTaskTuban tuban, ConfigTaskTuban drawLine);

    protected abstract String getExtraFieldName();

    protected abstract boolean validateRequiredFields(ConfigTaskTuban configTaskTuban);

    protected abstract boolean validateFields(ConfigTaskTuban tuban);

    protected abstract void updateOtherTubans();

    protected abstract String getOutcomeValue();

    protected abstract void onMediaSelected(Media media);

    protected abstract void loadRelationData();

    protected abstract boolean buildText(StringBuffer err);
}
