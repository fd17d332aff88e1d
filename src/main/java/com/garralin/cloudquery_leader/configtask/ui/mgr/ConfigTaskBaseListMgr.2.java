package com.garralin.cloudquery_leader.configtask.ui.mgr;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ContextUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.util.RegionUtil;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.listener.Callback;
import com.garralin.cloudquery_leader.net.OkhttpUtils;
import com.garralin.cloudquery_leader.util.FileShareUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.view.FileShareDialog;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.SegmentControl;
import com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2;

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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base manager for a configured task's patch list. It holds the shared view references, the list
 * state and the Rx subscriptions, and subclasses decide editability through isListEditable.
 */
public abstract class ConfigTaskBaseListMgr extends BaseLayoutMgr {

    protected LoadMoreWrapper2 loadMoreAdapter;

    //任务图斑列表
    protected CommomAdapter<ConfigTaskTuban> tubanAdapter;

    protected ConfigTaskInfo taskInfo;
    protected int taskStatus;
    protected String queryKeyword;
    protected int pageNo;

    //记录列表筛选数据
    protected FilterBean filterBean;

    //地域编码区域筛选
    protected List<RegionEntity> regionEntities = new ArrayList<>();

    //rx操作
    protected CompositeDisposable disposables;

    //----视图层
    protected LinearLayout actionPanel;

    //----选择相关
    protected int batchTotal = 0;
    protected int batchSelected = 0;

    //----提报相关
    protected ProgressDialog progressDialog;
    /**
     * The no-argument Handler binds to the looper of the thread that creates this manager.
     */
    protected Handler handler = new Handler();

    /**
     * Receives error text from TaskInterface calls. Nothing here clears it, so text from earlier
     * failures stays in later messages.
     */
    protected StringBuffer errorMsg = new StringBuffer();

    protected ViewGroup rootView;

    //title
    protected LinearLayout titleBackLayout, batchExportLayout, batchUploadLayout, batchSelectAllLayout, expandPanel;
    protected TextView titleText, mapListText;
    protected ImageView backIcon;
    protected View filterPanel;
    protected View contentView, contentView2;

    protected View auxiliaryView;
    protected TextView taskTipText;

    protected View allSelectView;
    protected ImageView allSelectIcon;
    protected TextView allSelectText;


    protected View searchPanel;
    protected GwEditText searchEdit;
    protected TextView searchText;
    protected View loadingView;
    protected View cancelSearchView;

    protected View chosenAreaView;
    protected TextView chosenAreaText;
    protected ImageView arrowImage;

    //底部区域筛选
    protected View sysFilterAreaView;
    protected TextView sysFilterAreaLabel;
    protected TextView areaNameText;
    protected ImageView filterAreaIcon;

    protected View emptyView2;

    protected View listView;
    protected TextView selectedCountText;

    //filter
    protected View filterView;
    protected View emptyView;
    protected TextView filterText;
    protected TextView filterCountText;
    protected SegmentControl segmentControl;

    //主界面
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;

    protected TextView hintText;

    //弹出层
    protected View detailPanel;

    protected View bottomParentLayout;
    protected LinearLayout bottomBar;
    protected LinearLayout bottomAddLayout;
    protected TextView bottomAddText;
    protected LinearLayout bottomUploadLayout;
    protected TextView bottomUploadText;
    protected View newMsgDot;

    //批量操作菜单
    protected LinearLayout batchToolbar;
    protected LinearLayout manageMergeLayout;
    protected LinearLayout manageDelLayout;

    protected boolean editable;

    private String lastKeyword;

    /**
     * Running vertical scroll offset in pixels, summed from each onScrolled dy. For example,
     * scrolling down 120 and then up 40 leaves 80.
     */
    protected int currentIndex = 0;//当前列表的y

    /**
     * 更新页面任务提示的显示
     */
    private void updateTipVisibility() {
        if (editable) {
            taskTipText.setVisibility(View.GONE);
            // Bottom bar sits at the parent's bottom. ABOVE is removed first because a leftover
            // ABOVE rule would fight ALIGN_PARENT_BOTTOM.
            RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomParentLayout.getLayoutParams();
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomParams.removeRule(RelativeLayout.ABOVE);
            bottomParentLayout.setLayoutParams(bottomParams);
        } else {
            taskTipText.setVisibility(View.VISIBLE);
            String taskNotEditReason = LownerConfigInfo.getTaskNotEditTip(taskStatus, queryKeyword, pageNo);
            // The generic "forbidden" tip is replaced only for tasks where isGdzlgx() is true. All
            // other reasons are shown as returned.
            if ("当前任务禁止作业".equals(taskNotEditReason) && taskInfo.isGdzlgx()) {
                taskNotEditReason = "当前任务已暂停，如需作业请申请2024年耕地资源质量任务并作业";
            }
            taskTipText.setText(taskNotEditReason);
            // Bottom bar is moved above the tip text so the tip stays visible. ALIGN_PARENT_BOTTOM
            // is removed for the same conflict reason.
            RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomParentLayout.getLayoutParams();
            bottomParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomParams.addRule(RelativeLayout.ABOVE, R.id.tv_task_tip);
            bottomParentLayout.setLayoutParams(bottomParams);
        }
    }

    /**
     * 查询图斑的提报状态
     *
     * @param tuban
     * @param callback
     */
    private void queryReportStatus(ConfigTaskTuban tuban, Callback callback) {
        if (progressDialog == null) {
            progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }
        progressDialog.setTitle("数据处理中……");

        // Title is set before this check, but the dialog is shown only while the activity is
        // alive. This avoids showing a window on a finishing activity.
        if (ContextUtil.isActivityFinishing(mContext)) {
            return;
        }
        progressDialog.show();

        Observable<Boolean> deleteObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                List<ConfigTaskTuban> tubans = new ArrayList<>();
                tubans.add(tuban);
                ArrayList<ConfigTaskTuban> infos = new ArrayList<>();
                // Emits an error when the status request fails, and emits the bound flag only
                // after it succeeds.
                if (!TaskInterface.getInstance(mContext).getTbTjStatus(taskInfo.f_bizid, tubans, infos, errorMsg)) {
                    emitter.onError(new Throwable("获取提报信息失败：" + errorMsg));
                } else {
                    emitter.onNext(isTbidBound(tuban.getFid()));
                }
            }
        });
        Disposable deleteDisposable = deleteObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        progressDialog.dismiss();
                        if (callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialog.dismiss();
                    }
                });
        // Created on first use. Every subscription is tracked so it can be disposed together with
        // the others.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(deleteDisposable);
    }

    /**
     * 获取筛选的区域编码
     *
     * @param levelFlag
     * @param regionEntity
     * @param shcList
     * @param sb 写入是否未匹配到上级区域
     * @return
     */
    private List<String> collectRegionCodes(int levelFlag, RegionEntity regionEntity, List<RegionEntity> shcList, StringBuilder sb) {
        // Cleared first so that on the early null return the caller sees an empty builder instead
        // of stale text.
        sb.setLength(0);

        // A null region, an empty code or an empty list returns null, not an empty list.
        if (regionEntity == null || TextUtils.isEmpty(regionEntity.getCode()) || CollectionUtils2.isEmpty(shcList)) {
            return null;
        }

        List<String> searchCode = new ArrayList<>();
        boolean textSei = true;
        if (levelFlag == 3) {
            searchCode.add(regionEntity.getCode());
        } else if (levelFlag == 4) {
            for (RegionEntity e : shcList) {
                // Entries of level 3 or below count as ancestors. Level 0 always matches. Levels
                // 1, 2 and 3 compare the first 2, 4 and 6 characters of their code. For example, a
                // level-2 entry "1234xx" matches a selected code "123456". These codes must be at
                // least as long as the prefix, otherwise substring throws.
                if (e.getLevel() <= 3) {
                    boolean b = true;
                    if (e.getLevel() != 0) {
                        if (e.getLevel() == 1) {
                            if (TextUtils.isEmpty(e.getCode())) {
                                b = false;
                            } else {
                                String cI1 = e.getCode().substring(0, 2);
                                b = regionEntity.getCode().startsWith(cI1);
                            }
                        } else if (e.getLevel() == 2) {
                            if (TextUtils.isEmpty(e.getCode())) {
                                b = false;
                            } else {
                                String cI2 = e.getCode().substring(0, 4);
                                b = regionEntity.getCode().startsWith(cI2);
                            }
                        } else {
                            if (TextUtils.isEmpty(e.getCode())) {
                                b = false;
                            } else {
                                String cI3 = e.getCode().substring(0, 6);
                                b = regionEntity.getCode().startsWith(cI3);
                            }
                        }
                    }
                    if (b) {
                        searchCode.add(regionEntity.getCode());
                        // A matching ancestor clears the flag, so sb gets "false".
                        textSei = false;
                    }
                } else if (e.getLevel() == 4) {
                    // Level-4 entries under the selected code are added once each.
                    if (e.getCode().startsWith(regionEntity.getCode())) {
                        if (!searchCode.contains(e.getCode())) {
                            searchCode.add(e.getCode());
                        }
                    }
                }
            }
        } else if (levelFlag == 5) {
            for (RegionEntity e : shcList) {
                if (e.getLevel() <= 3) {
                    boolean b = true;
                    if (e.getLevel() != 0) {
                        if (e.getLevel() == 1) {
                            if (TextUtils.isEmpty(e.getCode())) {
                                b = false;
                            } else {
                                String cI1 = e.getCode().substring(0, 2);
                                b = regionEntity.getCode().startsWith(cI1);
                            }
                        } else if (e.getLevel() == 2) {
                            if (TextUtils.isEmpty(e.getCode())) {
                                b = false;
                            } else {
                                String cI2 = e.getCode().substring(0, 4);
                                b = regionEntity.getCode().startsWith(cI2);
                            }
                        } else {
                            if (TextUtils.isEmpty(e.getCode())) {
                                b = false;
                            } else {
                                String cI3 = e.getCode().substring(0, 6);
                                b = regionEntity.getCode().startsWith(cI3);
                            }
                        }
                    }
                    if (b) {
                        searchCode.add(regionEntity.getCode());
                        textSei = false;
                    }
                } else if (e.getLevel() == 4) {
                    if (e.getCode().startsWith(regionEntity.getCode())) {
                        // Children are looked up against the task's region database version, and
                        // duplicates are skipped.
                        List<String> vs = RegionUtil.getChildRegionCodes(mContext, e.getCode(), taskInfo.getRegionDbVersion());
                        if (CollectionUtils2.isNotEmpty(vs)) {
                            for (String v : vs) {
                                if (!searchCode.contains(v)) {
                                    searchCode.add(v);
                                }
                            }
                        }
                    }
                } else if (e.getLevel() == 5) {
                    if (e.getCode().startsWith(regionEntity.getCode())) {
                        if (!searchCode.contains(e.getCode())) {
                            searchCode.add(e.getCode());
                        }
                    }
                }
            }
        }

        // Written as the text "true" or "false". Callers read it back from sb.
        sb.append(textSei);
        return searchCode;
    }

    private void initViews() {

        // Inflated only once, and later calls reuse the same root view.
        if (null == rootView) {
            rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.config_task_list_layout, null);
        }

        //title
        contentView = rootView.findViewById(R.id.title_layout);

        titleBackLayout = rootView.findViewById(R.id.title_back);
        titleText = rootView.findViewById(R.id.title_tv);
        contentView2= rootView.findViewById(R.id.title_right);
        mapListText= rootView.findViewById(R.id.title_tv_map_list);
        backIcon= rootView.findViewById(R.id.title_iv_map_list);

        mapListText.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.VISIBLE);
        bottomParentLayout = rootView.findViewById(R.id.config_task_list_bottom_parent_layout);
        taskTipText = rootView.findViewById(R.id.tv_task_tip);

        allSelectView = rootView.findViewById(R.id.title_all_select);
        allSelectIcon = rootView.findViewById(R.id.title_iv_all_select);
        allSelectText = rootView.findViewById(R.id.title_tv_all_select);

        allSelectView.setVisibility(View.GONE);
        allSelectIcon.setSelected(false);

        //搜索
        searchText = rootView.findViewById(R.id.config_task_list_tv_search);

        filterPanel = rootView.findViewById(R.id.iv_manage);
        filterPanel.setVisibility(View.GONE);

        searchPanel = rootView.findViewById(R.id.view_search);
        searchEdit = rootView.findViewById(R.id.config_task_list_et_key);
        loadingView = rootView.findViewById(R.id.tv_start_search);
        cancelSearchView = rootView.findViewById(R.id.tv_cancel_search);

        emptyView2 = rootView.findViewById(R.id.view_work_area);
        chosenAreaView = rootView.findViewById(R.id.view_chosen_area);
        chosenAreaText = rootView.findViewById(R.id.tv_chosen_area);
        arrowImage = rootView.findViewById(R.id.iv_chosen_area);

        sysFilterAreaView = rootView.findViewById(R.id.view_filter_area_sys);
        sysFilterAreaLabel = rootView.findViewById(R.id.tv_filter_area_sys_lable);
        areaNameText = rootView.findViewById(R.id.tv_filter_area);
        filterAreaIcon = rootView.findViewById(R.id.iv_filter_area);

        listView = rootView.findViewById(R.id.view_mangage_tips);
        selectedCountText = rootView.findViewById(R.id.tv_sel_num);

        segmentControl = rootView.findViewById(R.id.segment_filter_title_segmentcontrol);
        // Index 0 is "全部" and 1 is "我的". The index comes from batchSelected.
        segmentControl.setText("全部", "我的");

        batchTotal = batchSelected;
        segmentControl.setSelectedIndex(batchSelected);

        emptyView = rootView.findViewById(R.id.segment_filter_title_more);
        filterView = rootView.findViewById(R.id.segment_filter_title_filter);
        filterText = rootView.findViewById(R.id.segment_filter_tv);
        filterCountText = rootView.findViewById(R.id.tv_filter_num);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.config_task_list_recycler);
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Only onScrolled has effect, keeping currentIndex in step with the scroll position.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentIndex += dy;
            }
        });

        hintText = rootView.findViewById(R.id.tv_town_filter_tip);
        hintText.setVisibility(View.GONE);

        detailPanel = rootView.findViewById(R.id.frame_trans_black);

        bottomBar = rootView.findViewById(R.id.config_task_list_bottom_layout);
        bottomAddLayout = rootView.findViewById(R.id.config_task_list_bottom_add);
        bottomAddText = rootView.findViewById(R.id.config_task_list_bottom_add_tv);

        bottomUploadLayout = rootView.findViewById(R.id.config_task_list_bottom_upload);
        bottomUploadText = rootView.findViewById(R.id.config_task_list_bottom_upload_tv);

        newMsgDot = rootView.findViewById(R.id.config_new_msg_tv);

        batchToolbar = rootView.findViewById(R.id.config_task_list_manage_layout);
        manageMergeLayout = rootView.findViewById(R.id.config_task_list_manage_merge);
        batchExportLayout = rootView.findViewById(R.id.config_task_list_manage_attach);
        actionPanel = rootView.findViewById(R.id.config_task_list_manage_share);
        manageDelLayout = rootView.findViewById(R.id.config_task_list_manage_del);

        batchUploadLayout = rootView.findViewById(R.id.config_task_list_manage_uav);
        batchSelectAllLayout = rootView.findViewById(R.id.config_task_list_manage_receive);
        expandPanel = rootView.findViewById(R.id.config_task_list_manage_sync);

        // Chooses between a full reload and refreshing the task views.
        if (batchTotal == batchSelected) {
            reloadData();
        } else {
            updateTaskView();
        }
    }

    /**
     * 分享文件
     *
     * @param fileFullPath 文件路径
     * @param share        为0时弹出分享对话框，其他值交给 FileShareUtil.sharePdf 处理
     */
    private void shareFile(String fileFullPath, int share) {
            // 0 opens the share dialog. Any other value is passed to FileShareUtil.sharePdf.
            if (share == 0) {
                Dialog dialog = new FileShareDialog(mContext, fileFullPath);
                // The dialog is built but only shown if the activity is not finishing, so no
                // window is attached to a dead activity.
                if (ContextUtil.isActivityFinishing(mContext)) return;
                dialog.show();
            } else {
                FileShareUtil.sharePdf(mContext, fileFullPath, share);
            }
    }

    /**
     * 在线且用户级别满足任务粒度时拉取红点数据，缓存到本地后标记到列表上
     *
     * @param bizId 用于请求和缓存键的标识
     * @return 是否成功拉取并标记
     */
    private Observable<Boolean> loadRedDots(String bizId) {
        if (CollectionUtils2.isEmpty(regionEntities)) {
            return Observable.just(Boolean.FALSE);
        }
        if (mApp.isOnlineLogin() && NetworkUtil2.isNetworkAvailable(mContext)) {
            int userLevel = (Integer) PreferenceUtil.get(mContext, "user", "userLevel", 0);
            LogUtil2.d("test", "userlevel === " + userLevel + ", taskInfo.f_granularity === " + taskInfo.f_granularity);
            // A stored userLevel of 0 means none was saved. For example, userLevel 2 with
            // granularity 3 fetches, while userLevel 4 does not.
            if (userLevel != 0 && userLevel <= taskInfo.f_granularity) {
                return OkhttpUtils.getInstance(mContext).getRedDotData(bizId).map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String result) throws Exception {
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only code 200 is accepted. Other codes and any parse exception map
                            // to FALSE instead of an error.
                            if (object.getInt("code") == 200) {
                                String userId = (String) PreferenceUtil.get(mContext, "user", "userId", "");
                                // Cached under "userId_bizId" in the "reddot" preferences before
                                // marking. This keeps the data stored even if markRedDots then
                                // throws.
                                PreferenceUtil.put(mContext, "reddot", userId + "_" + bizId,
                                        object.get("data").toString());
                                JSONArray jsonArray = object.getJSONArray("data");
                                markRedDots(jsonArray);
                                return Boolean.TRUE;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return Boolean.FALSE;
                    }
                });
            }
            return Observable.just(Boolean.FALSE);
        }
        return Observable.just(Boolean.FALSE);
    }

    /**
     * Subclasses report whether the list currently allows editing.
     */
    protected abstract boolean isListEditable();
}
