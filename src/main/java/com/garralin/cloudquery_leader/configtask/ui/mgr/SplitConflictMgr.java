/*
 * Shows a tuban's conflicting online and local split results on the map and applies the one the
 * user confirms. startSplitConflict stores the tables and tuban lists, builds the two outline
 * styles and a vector layer, zooms to the current tuban and draws the selected result. The segment
 * control switches splitMode and redraws. Confirming runs an RxJava chain on the io scheduler that
 * copies or relinks media, rewrites related field data and updates the tuban status, then reports
 * on the main thread. The layout lifecycle methods hide, restore or tear down the view, the layer
 * and the map tilt lock.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.view.GwContentWrapDialog;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.app.net.interf.MediaInterface;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.MultiTableBean;
import com.garralin.cloudquery_leader.configtask.util.MultiTableUtil;
import com.garralin.cloudquery_leader.util.LayerSwithUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.SegmentControl;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Polygon;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 分割冲突管理类
 */
public class SplitConflictMgr extends BaseLayoutMgr {
    // 分割模式
    private static final int MODE_ONLINE = 0;
    /**
     * The two mode values equal the segment control positions, because the segment click handler
     * stores the clicked position directly into splitMode.
     */
    private static final int MODE_LOCAL = 1;
    // 地图
    private final MapView mapView;
    /**
     * Used both for the local vector data source and for turning the current tuban's WKT into map
     * bounds.
     */
    private final Projection projection;
    // view
    private ViewGroup rootView;
    private TextView titleView;
    private View backView, layerView;
    private SegmentControl segmentControl;
    private Button okButton;
    // 分割模式
    private int splitMode = MODE_ONLINE;
    // 地图要素图层
    private LocalVectorDataSource dataSource = null;
    /**
     * Holds dataSource; hiddenLayout only detaches it from the map, while destroyLayout also nulls
     * it together with dataSource.
     */
    public VectorLayer conflictLayer = null;
    // 销毁图层时需要释放资源
    private final List<Polygon> onlinePolygons = new ArrayList<>();
    /**
     * Each list is built at most once while it stays non-empty, then reused when switching modes;
     * destroyLayout empties both.
     */
    private final List<Polygon> localPolygons = new ArrayList<>();
    // 样式
    private PolygonStyle onlinePolygonStyle;
    private PolygonStyle localPolygonStyle;
    // 地图位置
    private MapPos focusPos;
    /**
     * Saved in hiddenLayout and restored in showLayoutFromStack, so the map returns to the same
     * view after another page was on top.
     */
    private float zoom;
    // 数据
    private List<ConfigTaskTuban> onlineTubans; // 线上分割的图斑
    private List<ConfigTaskTuban> localTubans; // 本地分割的图斑
    /**
     * Target tuban: relinked media get its fid, and its f_status is rewritten after applying.
     */
    private ConfigTaskTuban currentTuban; // 当前图斑
    private List<MultiTableBean> multiTables;
    private MultiTableBean mainTable;
    private MultiTableBean relTable;
    private ConfigTaskInfo mainTaskInfo;
    private ConfigTaskInfo relTaskInfo;
    /**
     * Called on the main thread only after the whole apply chain succeeds.
     */
    private OnHandleSplitConflictListener listener;
    // 其他数据
    private ProgressDialog progressDialog;
    private CompositeDisposable disposables;
    /**
     * Shared by all apply steps and only appended to; it is never cleared.
     */
    private StringBuffer errorMsg = new StringBuffer();
    /**
     * Read in showLayout before refreshMapTilt locks tilting, and written back in backBtnClick.
     */
    private boolean wasTiltable = false; // 记录一下进入本界面之前地图是否可以倾斜

    public SplitConflictMgr(Context context, ViewGroup layoutContainer, UiManager uiMgr) {
        super(context, layoutContainer, uiMgr);
        // Both casts require the context to be a MainActivity, otherwise construction throws
        // ClassCastException.
        mapView = ((MainActivity) mContext).getMapView();
        projection = ((MainActivity) mContext).getBaseProjection2();
    }

    /**
     * 刷新结果
     */
    private void refreshResult() {
        // Any splitMode other than MODE_ONLINE is drawn as the local result.
        if (splitMode == MODE_ONLINE) {
            showOnlinePolygons();
        } else {
            showLocalResult();
        }
    }

    /**
     * 添加绘制要素
     */
    private void addPolygons(List<Polygon> polygons) {
        // Requires initLayer to have run, since dataSource is null before it and after
        // destroyLayout.
        if (CollectionUtils2.isNotEmpty(polygons)) {
            for (Polygon polygon : polygons) {
                dataSource.add(polygon);
            }
        }
    }

    /**
     * 清除绘制要素
     */
    private void removePolygons(List<Polygon> polygons) {
        if (CollectionUtils2.isNotEmpty(polygons)) {
            for (Polygon polygon : polygons) {
                dataSource.remove(polygon);
            }
        }
    }

    /**
     * 本地分割结果展示
     */
    private void showLocalResult() {
        // 清除线上分割
        removePolygons(onlinePolygons);
        // 绘制线下分割
        if (CollectionUtils2.isEmpty(localPolygons)) {
            // Built only when the cache is empty; if buildPolygons returns null or an empty list,
            // this is retried on every switch to local mode.
            List<Polygon> polygons = buildPolygons(localTubans, true);
            if (polygons != null) {
                localPolygons.addAll(polygons);
            }
        }
        addPolygons(localPolygons);
    }

    /**
     * 线上分割结果展示
     */
    private void showOnlinePolygons() {
        // 清除线下分割
        removePolygons(localPolygons);
        // 绘制线上分割
        if (CollectionUtils2.isEmpty(onlinePolygons)) {
            // Same lazy build as the local branch, but with the online outline style.
            List<Polygon> polygons = buildPolygons(onlineTubans, false);
            if (polygons != null) {
                onlinePolygons.addAll(polygons);
            }
        }
        addPolygons(onlinePolygons);
    }

    /**
     * 创建绘制要素
     *
     * @param tubans 图斑数据
     * @param isLine 是否是线下分割图斑
     */
    private List<Polygon> buildPolygons(List<ConfigTaskTuban> tubans, boolean isLine) {
        // Returns null for a null or empty list, so both callers check for null before adding.
        if (CollectionUtils2.isEmpty(tubans)) {
            return null;
        }
        List<Polygon> result = new ArrayList<>();
        for (ConfigTaskTuban tuban : tubans) {
            String tubanShapeText = getShapeText(tuban);
            if (!TextUtils.isEmpty(tubanShapeText)) {
                // A tuban without usable shape text is skipped rather than failing the whole list.
                List<Polygon> polygons = parsePolygons(tubanShapeText, isLine);
                if (CollectionUtils2.isNotEmpty(polygons)) {
                    result.addAll(polygons);
                }
            }
        }
        return result;
    }

    /**
     * 解析绘制要素
     *
     * @param shapeText wkt
     * @param isLine    是否是线下分割
     */
    private List<Polygon> parsePolygons(String shapeText, boolean isLine) {
        if (TextUtils.isEmpty(shapeText)) {
            return null;
        }
        // isLine true selects localPolygonStyle and false selects onlinePolygonStyle, so the flag
        // must match the list being drawn.
        return AreaUtil.createPolygons(WktUtils.parseWkt(shapeText), isLine ? localPolygonStyle : onlinePolygonStyle);
    }

    /**
     * 获取图形wkt
     */
    private String getShapeText(ConfigTaskTuban tuban) {
        if (tuban == null) {
            return null;
        }
        // f_shape1 is preferred; f_shape is used only when NumberUtils.isEmpty reports f_shape1
        // empty, and null is returned when both are empty.
        String value = tuban.getFieldValue("f_shape1");
        if (!NumberUtils.isEmpty(value)) {
            return value;
        }
        value = tuban.getFieldValue("f_shape");
        if (!NumberUtils.isEmpty(value)) {
            return value;
        }
        return null;
    }

    /**
     * 创建地图样式
     */
    private PolygonStyle createPolygonStyle(int lineColor) {
        Color color = new Color(0xff0000);
        Color lineRed = new Color(lineColor);
        // Only the outline differs between modes: the fill color is fixed and the width is 2 for
        // every style built here.
        PolygonStyleBuilder styleBuilder = new PolygonStyleBuilder();
        styleBuilder.setColor(color);
        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setWidth(2);
        lineStyleBuilder.setColor(lineRed);
        styleBuilder.setLineStyle(lineStyleBuilder.buildStyle());
        return styleBuilder.buildStyle();
    }

    /**
     * 初始化样式
     */
    private void initStyles() {
        // Both styles must exist before any polygons are parsed, so startSplitConflict calls this
        // before refreshResult.
        localPolygonStyle = createPolygonStyle(0xff7cfc00);
        onlinePolygonStyle = createPolygonStyle(0xffff0000);
    }

    private void showConfirmDialog() {
        String splitFlag;
        if (splitMode == MODE_ONLINE) {
            splitFlag = "线上分割";
        } else {
            splitFlag = "本地分割";
        }
        // For online mode the text is 确认使用线上分割结果吗？; indexOf returns 4 and the end index is 4 + 4 =
        // 8, so only the four mode characters are drawn in red.
        StringBuilder content = new StringBuilder("确认使用").append(splitFlag).append("结果吗？");
        int startIndex = content.indexOf(splitFlag);
        int endIndex = startIndex + splitFlag.length();
        SpannableString ss = new SpannableString(content);
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        GwContentWrapDialog dialog = new GwContentWrapDialog(mContext, "确认提示", ss);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is not shown when ContextUtil reports the context destroyed, so the apply
        // step cannot start in that case.
        if (ContextUtil.isDestroyed(mContext)) {
            return;
        }
        dialog.show();
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("确认");
        dialog.setOnGWDialogListener(new GwContentWrapDialog.OnGWDialogClickListener() {
            @Override
            public void onLeftButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                dialog.dismiss();
                // Dismisses before starting the apply chain, so the progress dialog is the only
                // one on screen while it runs.
                applySplitResult();
            }
        });
    }

    /**
     * 应用分割结果
     */
    private void applySplitResult() {
        // Created once and reused on later applies; it is not shown when the context is destroyed,
        // and nothing else runs then.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(progressDialog, 0);
        }
        progressDialog.setMessage("正在处理中……");
        if (ContextUtil.isDestroyed(mContext)) {
            return;
        }
        progressDialog.show();
        // A one-element array lets the anonymous consumers, which can only capture effectively
        // final locals, set the flag that is passed to onHandleSuccess.
        final boolean[] changed = {false};
        // Every stage up to subscribe runs on an io thread, and both final consumers run on the
        // main thread; an exception thrown in any stage skips the later stages and goes to the
        // error consumer.
        Disposable disposable = Observable
                .create(new ObservableOnSubscribe<List<Media>>() { // 线上分割：获取云端多媒体
                    @Override
                    public void subscribe(ObservableEmitter<List<Media>> emitter) throws Exception {
                        List<Media> result = new ArrayList<>();
                        // Cloud media are fetched for every online tuban in both modes; a failed
                        // fetch throws with the accumulated errorMsg text.
                        for (ConfigTaskTuban tuban : onlineTubans) {
                            ArrayList<Media> tempList = new ArrayList<>();
                            boolean isOk = MediaInterface.getInstance(mContext).getCloudMediaByTbId(mainTaskInfo.f_bizid, tuban.getFid(), tempList, errorMsg);
                            if (!isOk) {
                                throw new Exception(errorMsg.toString());
                            }
                            if (CollectionUtils2.isNotEmpty(tempList)) {
                                result.addAll(tempList);
                            }
                        }
                        // Emits exactly one combined list, so each following stage runs once.
                        emitter.onNext(result);
                    }
                })
                .doOnNext(new Consumer<List<Media>>() { // 插入多媒体数据
                    @Override
                    public void accept(List<Media> cloudMediaList) throws Exception {
                        if (CollectionUtils2.isNotEmpty(cloudMediaList)) {
                            for (Media media : cloudMediaList) {
                                media.setApplied(true); // 设置为已应用
                                // The media's current tuban id is saved as submitTbId before local
                                // mode overwrites it with the current tuban's fid.
                                media.setSubmitTbId(media.getGalleryOrDailyTaskId());
                                if (splitMode == MODE_LOCAL) { // 本地分割需要修改多媒体的关联图斑
                                    media.setGalleryOrDailyTaskId(currentTuban.getFid());
                                    changed[0] = true;
                                }
                                // 插入多媒体
                                if (mainTable != null && mainTable.getDataManager() != null) {
                                    // Insert errors are only appended to errorMsg and do not stop
                                    // the chain.
                                    mainTable.getDataManager().insertMedia(media, errorMsg);
                                }
                            }
                            // Only reached when cloud media were found: in local mode a status of
                            // 4 becomes 5 and is written to the main table by fid.
                            if (splitMode == MODE_LOCAL && String.valueOf(4).equals(currentTuban.getStatus())) {
                                currentTuban.setFieldValue("f_status", 5);
                                ContentValues newValues = new ContentValues();
                                newValues.put("f_status", currentTuban.getStatus());
                                mainTable.getDataManager().updateTuban(newValues, "f_id=?", new String[]{currentTuban.getFid()});
                            }
                        }
                    }
                })
                .doOnNext(new Consumer<List<Media>>() { // 本地分割：删除外业数据
                    @Override
                    public void accept(List<Media> cloudMediaList) throws Exception {
                        if (splitMode == MODE_LOCAL) { // 本地分割需要删除本地外业数据
                            String taskRelFieldName = relTable.getTaskInfo().getRelFieldName();
                            String tubanRelFieldValue = currentTuban.getFieldValue(relTable.getTaskInfo().getRelParentFieldName());
                            // Clears the related field data keyed by the current tuban's parent
                            // field value; errors go to a separate buffer that is not read, so
                            // this step does not stop the chain.
                            relTable.getDataManager().clearRelDatas(taskRelFieldName, tubanRelFieldValue, new StringBuffer());
                        }
                    }
                })
                .map(new Function<List<Media>, List<Media>>() { // 线上分割：获取线下多媒体数据
                    @Override
                    public List<Media> apply(List<Media> cloudMediaList) throws Exception {
                        List<Media> result = new ArrayList<>();
                        // In local mode an empty list is returned, so the next relinking stage
                        // does nothing.
                        if (splitMode == MODE_ONLINE) {
                            for (ConfigTaskTuban tuban : localTubans) {
                                List<Media> localMediaList = mainTable.getDataManager().getMediasByTbId(tuban.getFid(), errorMsg);
                                if (CollectionUtils2.isNotEmpty(localMediaList)) {
                                    result.addAll(localMediaList);
                                }
                            }
                        }
                        return result;
                    }
                })
                .doOnNext(new Consumer<List<Media>>() { // 线上分割：修改线下多媒体数据的关联图斑
                    @Override
                    public void accept(List<Media> localMediaList) throws Exception {
                        if (CollectionUtils2.isNotEmpty(localMediaList)) {
                            for (Media media : localMediaList) {
                                // Each local media of the online tubans is pointed at the current
                                // tuban and its f_galleryid column is updated by media id.
                                media.setGalleryOrDailyTaskId(currentTuban.getFid());
                                changed[0] = true;
                                // 更新多媒体
                                if (mainTable != null && mainTable.getDataManager() != null) {
                                    ContentValues newValues = new ContentValues();
                                    newValues.put("f_galleryid", media.getGalleryOrDailyTaskId());
                                    mainTable.getDataManager().updateMedia(newValues, media.getId());
                                }
                            }
                        }
                    }
                })
                .doOnNext(new Consumer<List<Media>>() { // 线上分割：删除旧外业数据并插入新的外业数据
                    @Override
                    public void accept(List<Media> localMediaList) throws Exception {
                        if (splitMode == MODE_ONLINE) {
                            // 删除旧外业数据
                            String taskRelFieldName = relTable.getTaskInfo().getRelFieldName();
                            String tubanRelFieldValue = currentTuban.getFieldValue(relTable.getTaskInfo().getRelParentFieldName());
                            // Old related data for the current tuban are deleted first, then the
                            // online tubans are inserted as the new related data; either failure
                            // throws with errorMsg.
                            if (!relTable.getDataManager().deleteRelDatas(taskRelFieldName, tubanRelFieldValue, errorMsg)) {
                                throw new Exception(errorMsg.toString());
                            }
                            // 插入新的外业数据
                            if (!relTable.getDataManager().insertDatas(onlineTubans, errorMsg)) {
                                throw new Exception(errorMsg.toString());
                            }
                            // Status 2 or 6 becomes 5 when relinked local media exist and 4 when
                            // none do; other statuses are left as they are.
                            if (String.valueOf(2).equals(currentTuban.getStatus()) || String.valueOf(6).equals(currentTuban.getStatus())) {
                                if (CollectionUtils2.isNotEmpty(localMediaList)) {
                                    currentTuban.setFieldValue("f_status", 5);
                                } else {
                                    currentTuban.setFieldValue("f_status", 4);
                                }
                                ContentValues newValues = new ContentValues();
                                newValues.put("f_status", currentTuban.getStatus());
                                mainTable.getDataManager().updateTuban(newValues, "f_id=?", new String[]{currentTuban.getFid()});
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Media>>() {
                    @Override
                    public void accept(List<Media> localMediaList) throws Exception {
                        // On success the listener gets the changed flag and the page closes
                        // through backBtnClick, which also disposes this subscription.
                        progressDialog.dismiss();
                        if (listener != null) {
                            listener.onHandleSuccess(changed[0]);
                        }
                        backBtnClick();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialog.dismiss();
                        ToastUtil.showMsg(mContext, "抱歉，处理冲突出错了：" + throwable.getMessage());
                    }
                });
        // Kept so destroyLayout can dispose a chain that is still running.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * 图层切换
     */
    private void showLayerSwitch(View view) {
        LayerSwithUtil.showLayerSwithPop(mUiMgr, ((MainActivity) mContext).getMapType());
    }

    /**
     * 点击事件
     */
    private void initClick() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mContext).onBackPressed();
            }
        });
        layerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLayerSwitch(view);
            }
        });
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int position) {
                // Storing the position and redrawing removes the other mode's polygons first, so
                // only one result is on the map at a time.
                splitMode = position;
                refreshResult();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog();
            }
        });

    }

    /**
     * 初始化图层
     */
    private void initLayer() {
        // A KD-tree indexed source in the base projection; the layer is added to the map at once,
        // empty until refreshResult draws into it.
        dataSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        conflictLayer = new VectorLayer(dataSource);
        ((MainActivity) mContext).getMapView().getLayers().add(conflictLayer);
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        rootView = (ViewGroup) mInflater.inflate(R.layout.split_conflict_layout, null);
        // view
        titleView = (TextView) rootView.findViewById(R.id.title_tv);
        titleView.setText("分割冲突");
        backView = rootView.findViewById(R.id.title_back);
        layerView = rootView.findViewById(R.id.split_conflict_iv_layer);
        segmentControl = (SegmentControl) rootView.findViewById(R.id.split_conflict_segment_control);
        // Restores the segment selection from splitMode, which destroyLayout resets to online.
        segmentControl.setSelectedIndex(splitMode);
        okButton = (Button) rootView.findViewById(R.id.split_conflict_btn_ok);
        // 点击事件
        initClick();
    }

    /**
     * 显示图层
     */
    @Override
    protected void addLayout() {
        setImmersiveNew(false);
        // The view is inflated only when rootView is null, so after destroyLayout it is rebuilt,
        // while a hidden page is simply made visible again.
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            if (rootView == null) {
                initUI();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootView, params);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
        ((MainActivity) mContext).hideMainTopUi();
        ((MainActivity) mContext).hideMainSideUi();
        ((MainActivity) mContext).hideMainBottomUi();
        ((MainActivity) mContext).hideSobotButton();
        // 刷新下地图
        refreshMapTilt();
    }

    /**
     * 页面展示时：记录当前是否可以倾斜
     * 页面退出时：恢复之前的倾斜状态
     */
    @Override
    public void backBtnClick() {
        destroyLayout();
        ((MainActivity) mContext).showAllLayers();
        // Restores the tilt setting recorded in showLayout after the layer and view have been
        // removed.
        mapView.getOptions().setTiltable(wasTiltable);
        super.backBtnClick();
    }

    /**
     * 销毁UI：图层、资源
     */
    @Override
    public void destroyLayout() {
        // view
        if (rootView != null) {
            // Nulling rootView makes the next addLayout inflate and wire a fresh view.
            mUiContainer.removeView(rootView);
            rootView = null;
        }
        // 图层
        if (conflictLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(conflictLayer);
            // Dropping dataSource as well means the next startSplitConflict must call initLayer
            // again before anything is drawn.
            conflictLayer = null;
            dataSource = null;
        }
        if (onlinePolygons != null) {
            onlinePolygons.clear();
        }
        if (localPolygons != null) {
            localPolygons.clear();
        }
        // 资源
        if (onlineTubans != null) {
            // These are the lists passed to startSplitConflict, so clearing them also empties them
            // for the caller.
            onlineTubans.clear();
        }
        if (localTubans != null) {
            localTubans.clear();
        }
        currentTuban = null;
        // 数据
        splitMode = MODE_ONLINE;
        // 销毁网络
        if (disposables != null) {
            // Disposing cancels any running apply chain, so its success and error consumers will
            // not run on a torn-down page.
            disposables.dispose();
            disposables = null;
        }
    }

    /**
     * 隐藏图层
     */
    @Override
    public void hiddenLayout() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        // The layer reference is kept so showLayoutFromStack can add the same layer back.
        if (conflictLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(conflictLayer);
        }
        // 记录下隐藏前的地图中心点
        focusPos = ((MainActivity) mContext).getMapView().getFocusPos();
        // Saved together with focusPos so the previous view can be restored.
        zoom = ((MainActivity) mContext).getMapView().getZoom();
    }

    /**
     * 是否显示
     */
    @Override
    protected boolean isVisible() {
        // True only while the inflated view exists and is VISIBLE; a hidden or destroyed page
        // reports false.
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * 调整地图倾斜角度
     */
    @Override
    public void refreshMapTilt() {
        if (mapView != null) {
            // Sets tilt 90 with zero duration and then locks tilting for as long as this page is
            // shown.
            mapView.setTilt(90, 0);
            mapView.getOptions().setTiltable(false); // 此界面限制倾斜
        }
    }

    @Override
    public void showLayout() {
        super.showLayout();
        // 记录下当前地图是否可以倾斜
        wasTiltable = mapView.getOptions().isTiltable();
        addLayout();
    }

    /**
     * 是否从别的页面堆栈中调整到本页面
     */
    @Override
    public void showLayoutFromStack() {
        addLayout();
        // Re-adds the layer that hiddenLayout detached, then restores the saved focus and zoom
        // without animation.
        if (conflictLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(conflictLayer);
        }
        if (focusPos != null) {
            ((MainActivity) mContext).getMapView().setFocusPos(focusPos, 0);
            ((MainActivity) mContext).getMapView().setZoom(zoom, 0);
        }
    }

    private void zoomToBounds(MapBounds bounds) {
        ScreenPos leftBottom = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        // Fits into a rectangle from x 0 to the screen width and from the status bar height to the
        // screen height minus 90 dp; on a 1080 by 1920 screen with a 60 px status bar and density
        // 3 that is y 60 to 1650.
        ScreenPos rightTop = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext) - DensityUtil.dip2px(mContext, 90));
        ScreenBounds screenBounds = new ScreenBounds(leftBottom, rightTop);
        mapView.moveToFitBounds(bounds, screenBounds, false, 0.5f);
    }

    /**
     * 开始分割冲突
     */
    public void startSplitConflict(List<MultiTableBean> multiTables,
                                   ConfigTaskTuban currentTuban,
                                   List<ConfigTaskTuban> onlineTubans,
                                   List<ConfigTaskTuban> localTubans,
                                   OnHandleSplitConflictListener listener) {
        this.multiTables = multiTables;
        // The main and related tables come from MultiTableUtil; either may be null, and the apply
        // chain uses both without null checks in several stages.
        this.mainTable = MultiTableUtil.getMainTable(multiTables);
        this.relTable = MultiTableUtil.getRelTable(multiTables);
        if (this.mainTable != null) {
            this.mainTaskInfo = mainTable.getTaskInfo();
        }
        if (this.relTable != null) {
            this.relTaskInfo = relTable.getTaskInfo();
        }
        this.currentTuban = currentTuban;
        this.onlineTubans = onlineTubans;
        this.localTubans = localTubans;
        this.listener = listener;
        // 样式
        initStyles();
        // 图层
        initLayer();
        // 地图
        String shapeText = getShapeText(currentTuban);
        MapBounds bounds = AreaUtil.getMapBounds(projection, shapeText);
        zoomToBounds(bounds);
        // 结果
        refreshResult();
    }

    public interface OnHandleSplitConflictListener {

        /**
         * changed is true when any media was relinked to the current tuban: in local mode cloud
         * media, in online mode local media.
         */
        void onHandleSuccess(boolean changed);
    }
}
