package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.AreaFilterExpandAdapter;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.enumconstant.TaskMode;
import com.garralin.cloudquery_leader.configtask.presenter.ConfigTaskPresenter;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;
import com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import config.BizFlagUtil;
import config.PathConstants;

/**
 * 配置化任务列表基类
 */
public abstract class ConfigTaskBaseListMgr extends BaseLayoutMgr {

    protected RecyclerView recyclerView;
    protected View contentView;
    protected View listView;
    protected LoadMoreWrapper2 loadMoreAdapter;
    protected CommomAdapter<ConfigTaskTuban> tubanAdapter;

    protected View bottomParentLayout;
    protected LinearLayout bottomBar;
    protected ImageView backIcon;
    protected TextView titleText;
    protected TextView mapListText;
    protected ViewGroup rootView;
    protected View searchPanel;
    protected LinearLayout actionPanel;
    protected LinearLayout batchToolbar;
    protected LinearLayout batchUploadLayout;
    protected LinearLayout batchCommitLayout;
    protected LinearLayout batchExportLayout;
    protected LinearLayout batchSelectAllLayout;
    protected View detailPanel;
    protected TextView hintText;
    protected TextView areaNameText;
    protected View filterView;

    protected LinearLayout expandPanel;

    protected PopupWindow areaPopup;
    private AreaFilterExpandAdapter areaExpandAdapter;
    private CommonAdapter areaSysAdapter;
    protected View emptyTipsView;

    protected ImageView allSelectIcon;

    protected ConfigTaskPresenter presenter;
    protected ConfigTaskInfo taskInfo;
    protected TaskUploadReceiver localUpdateReceiver;
    protected BizRefreshReceiver systemReceiver;
    protected NewMsgReceiver networkReceiver;
    protected TaskSplitReceiver splitConflictReceiver;
    protected String queryKeyword;
    protected ConfigTaskTuban selectedTuban;
    protected String granularityStr;

    protected int taskStatus;
    /**
     * -1 until an index is chosen. The area popup title depends on whether it equals 4.
     */
    protected int chosenIndex = -1;
    /**
     * Field definitions per task, consulted when attaching child spots.
     */
    protected Map<ConfigTaskInfo, List<TaskField>> taskFieldMap = new HashMap<>();
    /**
     * Keyed by fid and holding the latest object loaded for that fid; used to carry checked state
     * across reloads.
     */
    protected Map<String, ConfigTaskTuban> tubanMap = new HashMap<>();
    protected List<ConfigTaskTuban> tubanList = new ArrayList<>();
    protected RegionEntity currentRegion;
    protected List<RegionEntity> regionList = new ArrayList<>();
    //乡镇-村列表
    protected List<RegionEntity> areaList = new ArrayList<>();
    protected int batchTotal = 0;
    protected int batchSelected = 0;

    public boolean isGdjcphTask() {
        return taskInfo != null && taskInfo.isGdjcph();
    }

    protected abstract void reloadData();

    protected boolean isRegionDbExists() {
        // 检查区划数据库是否存在
        if (taskInfo == null || TextUtils.isEmpty(taskInfo.getRegionDbVersion()))
            return true;
        // Path is regionDbDir plus the version and ".db", e.g. version "v3" gives
        // regionDbDir/v3.db. A missing task or empty version counts as present.
        File file = new File(PathConstants.regionDbDir + File.separator + taskInfo.getRegionDbVersion() + ".db");
        return file.exists();
    }

    protected abstract void updateTaskView();

    protected void hideBars() {
        syncMessages(true);
    }

    protected boolean isTbidBound(String tbid) {
        // Needs a non-null taskInfo.
        return BizFlagUtil.containsTbid(mContext, taskInfo.f_bizid, tbid);
    }

    protected void unregisterReceivers() {
        if (localUpdateReceiver != null) {
            // Local receivers must be removed through LocalBroadcastManager and context receivers
            // through the Context they were registered on. Mixing them fails. Nulling each field
            // makes a second call a no-op, since Context.unregisterReceiver throws for a receiver
            // that is not registered.
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .unregisterReceiver(localUpdateReceiver);
            localUpdateReceiver = null;
        }
        if (systemReceiver != null) {
            mContext.unregisterReceiver(systemReceiver);
            systemReceiver = null;
        }
        if (networkReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (splitConflictReceiver != null) {
            mContext.unregisterReceiver(splitConflictReceiver);
            splitConflictReceiver = null;
        }
    }

    protected abstract void setSearching(boolean value);

    public boolean canAddNewQuery() {
        return taskInfo != null && taskInfo.allowNewQuery();
    }

    protected abstract void loadData();

    protected boolean hasChildTubans(ConfigTaskTuban tuban) {
        return tuban != null
                && CollectionUtils2.isNotEmpty(tuban.getChildTaskTubanList());
    }

    /**
     * False when the spot has children or the task is one of the three listed kinds. A null tuban
     * is allowed, but taskInfo must not be null.
     */
    protected boolean isLeafTuban(ConfigTaskTuban tuban) {
        return !((tuban != null && CollectionUtils2.isNotEmpty(tuban.getChildTaskTubanList())) ||
                taskInfo.isGdzldj() ||
                taskInfo.isGdhc() ||
                taskInfo.isGdzlgx()
        );
    }

    /**
     * Drops the batch silently when the view is hidden or the adapter has not been built; nothing
     * is queued for later. An empty or null list still refreshes the footer state below.
     */
    public void appendTubans(boolean hasMore, List<ConfigTaskTuban> datas) {
        if (!isVisible() || tubanAdapter == null) {
            return;
        }

        if (CollectionUtils2.isNotEmpty(datas)) {
            //允许拆分图斑时，为每个父图斑查询并挂上子图斑
            if (taskFieldMap != null && !taskFieldMap.isEmpty() && taskInfo.allowSplitSpot()) {
                for (ConfigTaskTuban tuban : datas) {
                    Iterator<ConfigTaskInfo> iterator = taskFieldMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        ConfigTaskInfo info = iterator.next();
                        List<TaskField> taskFieldList = taskFieldMap.get(info);
                        List<ConfigTaskTuban> childList = presenter.getChildDatas(tuban, info, taskFieldList);
                        if (CollectionUtils2.isNotEmpty(childList)) {
                            if (tuban.getChildTaskTubanList() == null)
                                tuban.setChildTaskTubanList(new ArrayList<>());
                            tuban.getChildTaskTubanList().addAll(childList);
                        }
                    }
                }
            }

            // Only parents go into tubanList; children stay nested inside their parent.
            tubanList.addAll(datas);        //把父图斑添加到列表中

            for (int i = 0; i < datas.size(); i++) {
                String tbid = datas.get(i).getFid();
                if (!TextUtils.isEmpty(tbid)) {
                    // A fid seen before keeps its earlier checked state, and the map then points
                    // to the newest object for that fid. Entries with an empty fid never enter the
                    // map.
                    if (tubanMap.containsKey(tbid)) {
                        //保留原勾选状态
                        ConfigTaskTuban oldTuban = tubanMap.get(tbid);
                        if (oldTuban != null && oldTuban.isChose())
                            datas.get(i).setChose(true);
                    }
                    tubanMap.put(tbid, datas.get(i));
                }
            }
        }

        // RecyclerView throws if the adapter is notified during a layout pass, so the update is
        // posted until the pass ends. Both branches make the same three calls in the same order.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreAdapter.notifyDataSetChanged();
                    loadMoreAdapter.reset();
                    loadMoreAdapter.setHasMore(hasMore);
                }
            });
        } else {
            loadMoreAdapter.notifyDataSetChanged();
            loadMoreAdapter.reset();
            loadMoreAdapter.setHasMore(hasMore);
        }
    }

    /**
     * 显示乡镇/村区域筛选弹窗
     */
    protected void showAreaFilterPopup(View targetView) {
        // An empty area list with a known region triggers a reload before the popup is built.
        if (CollectionUtils2.isEmpty(areaList) && currentRegion != null
                && !TextUtils.isEmpty(currentRegion.getCode())) {
            reloadView();
        }

        View contentView2 = LayoutInflater.from(mContext).inflate(R.layout.config_task_filter_area_sys_layout, null);
        TextView tvTitle = contentView2.findViewById(R.id.area_sel_title_tv);
        RecyclerView areaSysRecycler = contentView2.findViewById(R.id.task_filter_area_recyclerview);
        ExpandableListView expandableListView = contentView2.findViewById(R.id.elv_area_sys);
        View emptyView = contentView2.findViewById(R.id.view_empty_tips);
        View backBtn = contentView2.findViewById(R.id.view_area_sel_back);
        Button selectAllBtn = contentView2.findViewById(R.id.btn_select_all);
        Button confirmBtn = contentView2.findViewById(R.id.btn_confirm);
        tvTitle.setText(chosenIndex == 4 ? "乡镇" : "乡镇-村");
        // A new focusable full-screen popup is built on every call and replaces the previous
        // reference.
        areaPopup = new PopupWindow(contentView2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        if (CollectionUtils2.isEmpty(areaList)) {
            emptyView.setVisibility(View.VISIBLE);
            areaSysRecycler.setVisibility(View.GONE);
            expandableListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            // The first entry alone decides the layout: with no sub-regions it is a flat list,
            // otherwise a two-level expandable list.
            if (CollectionUtils2.isEmpty(areaList.get(0).getRegionEntityList())) {    //如果第一个区域的regionentity 为空，就使用recycleview 简单列表显示
                areaSysRecycler.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
                areaSysAdapter = new CommonAdapter<RegionEntity>(mContext, RegionEntity.class, R.layout.item_area_sys) {
                    @Override
                    protected void convert(ViewHolder holder, final RegionEntity entity, int position) {
                        View itemView = holder.itemView;
                        TextView tvRegionName = (TextView) holder.getView(R.id.tv_region_name);
                        ImageView ivChosenMark = (ImageView) holder.getView(R.id.iv_chosen_mark);
                        tvRegionName.setText(String.valueOf(entity.getName()));
                        ivChosenMark.setSelected(entity.isChosen());
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Selection state lives on the RegionEntity objects in areaList,
                                // so it outlives the popup and is read later by the confirm
                                // button.
                                entity.setChosen(!entity.isChosen());
                                notifyDataSetChanged();
                            }
                        });
                    }
                };
                areaSysAdapter.setItems(areaList);
                areaSysRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                areaSysRecycler.setAdapter(areaSysAdapter);
            } else {
                areaSysRecycler.setVisibility(View.GONE);
                expandableListView.setVisibility(View.VISIBLE);
                areaExpandAdapter = new AreaFilterExpandAdapter(areaList);
                areaExpandAdapter.setGroupClickListener(new AreaFilterExpandAdapter.GroupClickLisListener() {
                    @Override
                    public void onGroupChosen(int groupPosition) {
                        if (groupPosition < areaList.size()) {
                            areaList.get(groupPosition).setChosen(!areaList.get(groupPosition).isChosen());
                            if (CollectionUtils2.isNotEmpty(areaList.get(groupPosition).getRegionEntityList())) {
                                for (RegionEntity regionEntity : areaList.get(groupPosition).getRegionEntityList()) {
                                    regionEntity.setChosen(areaList.get(groupPosition).isChosen());
                                }
                            }
                            areaExpandAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        if (groupPosition < areaList.size()) {
                            if (expandableListView.isGroupExpanded(groupPosition)) {
                                expandableListView.collapseGroup(groupPosition);
                            } else {
                                expandableListView.expandGroup(groupPosition);
                            }
                        }
                    }
                });
                expandableListView.setGroupIndicator(null);
                expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        // Toggles the village. Its town counts as chosen only while every village
                        // under it is chosen, so unchecking any village unchecks the town.
                        // Returning true consumes the click.
                        areaList.get(groupPosition).getRegionEntityList().get(childPosition).setChosen(!areaList.get(groupPosition).getRegionEntityList().get(childPosition).isChosen());
                        boolean chosenGroup = true;
                        if (areaList.get(groupPosition).getRegionEntityList().get(childPosition).isChosen()) {
                            for (RegionEntity child : areaList.get(groupPosition).getRegionEntityList()) {
                                if (!child.isChosen()) {
                                    chosenGroup = false;
                                    break;
                                }
                            }
                        } else {
                            chosenGroup = false;
                        }
                        areaList.get(groupPosition).setChosen(chosenGroup);
                        areaExpandAdapter.notifyDataSetChanged();
                        return true;
                    }
                });
                expandableListView.setAdapter(areaExpandAdapter);
            }
        }


        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollectionUtils2.isNotEmpty(areaList)) {
                    // Decided from top-level entries only. If all are chosen, everything including
                    // sub-regions is cleared. Otherwise everything is chosen.
                    boolean chosenAll = true;
                    for (RegionEntity outerEntity : areaList) {
                        if (!outerEntity.isChosen()) {
                            chosenAll = false;
                            break;
                        }
                    }
                    for (RegionEntity outerEntity : areaList) {
                        outerEntity.setChosen(!chosenAll);
                        if (CollectionUtils2.isNotEmpty(outerEntity.getRegionEntityList())) {
                            for (RegionEntity innerEntity : outerEntity.getRegionEntityList()) {
                                innerEntity.setChosen(!chosenAll);
                            }
                        }
                    }
                    // Only the adapter of the list actually shown is refreshed.
                    if (areaSysRecycler.getVisibility() == View.VISIBLE) {
                        if (areaSysAdapter != null) {
                            areaSysAdapter.notifyDataSetChanged();
                        }
                    }
                    if (expandableListView.getVisibility() == View.VISIBLE) {
                        if (areaExpandAdapter != null) {
                            areaExpandAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list reload and filter callback run before the label is rebuilt, and they
                // run even when the selection did not change. With an empty areaList only the
                // dismiss happens.
                initLocalTubans(false);
                onAreaFilterChanged();
                if (CollectionUtils2.isNotEmpty(areaList)) {
                    boolean chosenAll = true;
                    for (RegionEntity outerEntity : areaList) {
                        if (!outerEntity.isChosen()) {
                            chosenAll = false;
                            break;
                        }
                    }
                    // All towns chosen shows "全部". Nothing chosen at either level shows "全部" as
                    // well.
                    if (chosenAll) {
                        areaNameText.setText("全部");
                        hintText.setVisibility(View.GONE);
                    } else {
                        boolean hasOuterChosen = false;
                        boolean hasInnerChosen = false;
                        String outerChosenName = "";
                        String innerChosenName = "";
                        int outerChosenCountOuter = 0;
                        int outerChosenCountInner = 0;
                        for (RegionEntity outerEntity : areaList) {
                            if (outerEntity.isChosen()) {
                                if (TextUtils.isEmpty(outerChosenName)) {
                                    outerChosenName = outerEntity.getName();
                                }
                                outerChosenCountOuter++;
                                hasOuterChosen = true;
                            } else {
                                // Villages are scanned only until the first fully chosen town is
                                // met. After that the label shows town names, and later partial
                                // towns are ignored.
                                if (CollectionUtils2.isNotEmpty(outerEntity.getRegionEntityList()) && !hasOuterChosen) {
                                    boolean hasInnerChosenSap = false;
                                    for (RegionEntity innerEntity : outerEntity.getRegionEntityList()) {
                                        if (innerEntity.isChosen()) {
                                            if (TextUtils.isEmpty(innerChosenName)) {
                                                innerChosenName = innerEntity.getName();
                                            }
                                            outerChosenCountInner++;
                                            hasInnerChosen = true;
                                            hasInnerChosenSap = true;
                                        }
                                    }
                                    if (hasInnerChosenSap) {
                                        // A partly chosen town adds to the same count as a fully
                                        // chosen one. So a partial town before one full town gives
                                        // 2, and the label gets "等".
                                        outerChosenCountOuter++;
                                    }
                                }
                            }
                        }
                        if (hasOuterChosen) {
                            //优先显示第一个被选中的父
                            if (outerChosenCountOuter > 1) {
                                if (outerChosenName.length() > 3) {
                                    outerChosenName = outerChosenName.substring(0, 3) + "...";
                                }
                                outerChosenName += "等";
                            }
                            areaNameText.setText(outerChosenName);
                            hintText.setVisibility(View.VISIBLE);
                        } else {
                            if (!hasInnerChosen) {
                                areaNameText.setText("全部");
                                hintText.setVisibility(View.GONE);
                            } else {
                                // Same rule for villages. Example: "王家村" and "李家庄" give "王家村等"; a
                                // 3-character name is not cut.
                                if (outerChosenCountInner > 1) {
                                    if (innerChosenName.length() > 3) {
                                        innerChosenName = innerChosenName.substring(0, 3) + "...";
                                    }
                                    innerChosenName += "等";
                                }
                                areaNameText.setText(innerChosenName);
                                hintText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                areaPopup.dismiss();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaPopup.dismiss();
            }
        });
        areaPopup.setFocusable(true);
        areaPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown from the window's top-left corner; the popup itself fills the screen.
        areaPopup.showAtLocation(targetView, Gravity.START | Gravity.TOP, 0, 0);
    }

    protected abstract void onTubanExpand(ConfigTaskTuban tuban);

    protected abstract void onTubanSelected(ConfigTaskTuban tuban);

    protected void showTubanDetail(ConfigTaskTuban resultEnt) {
        selectedTuban = resultEnt;
        detailPanel.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);

        batchToolbar.setVisibility(View.VISIBLE);
        actionPanel.setVisibility(View.VISIBLE);

        // Select-all is offered only in MODE_RL when every batch item is selected. That includes 0
        // of 0.
        if (taskInfo.f_mode == TaskMode.MODE_RL && batchSelected == batchTotal)
            batchSelectAllLayout.setVisibility(View.VISIBLE);
        else
            batchSelectAllLayout.setVisibility(View.GONE);

        //当前图斑的子图斑列表不为空时显示
        if (CollectionUtils2.isNotEmpty(resultEnt.getChildTaskTubanList())) {
            batchCommitLayout.setVisibility(View.VISIBLE);
            batchExportLayout.setVisibility(View.VISIBLE);
        } else {
            batchCommitLayout.setVisibility(View.GONE);
            batchExportLayout.setVisibility(View.GONE);
        }

        // Upload needs a leaf spot. isLeafTuban also dereferences taskInfo, so taskInfo must be
        // set here.
        batchUploadLayout.setVisibility(isLeafTuban(resultEnt) ? View.VISIBLE : View.GONE);
        expandPanel.setVisibility(hasChildTubans(resultEnt) ? View.VISIBLE : View.GONE);
    }

    /**
     * index is used both for tubanList and as the adapter position, so the two must line up.
     * Unchecking clears the select-all icon; checking never sets it.
     */
    protected void toggleTubanChose(ConfigTaskTuban resultEnt, int index) {
        tubanList.get(index).setChose(!tubanList.get(index).isChose());
        if (!tubanList.get(index).isChose())
            allSelectIcon.setSelected(false);
        updateChosenCount();
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreAdapter.notifyItemChanged(index);
                }
            });
        } else {
            loadMoreAdapter.notifyItemChanged(index);
        }
    }

    protected void exitSearch() {
        // While the search panel is open nothing changes except the toast.
        if (searchPanel.getVisibility() == View.VISIBLE) {
            ToastUtil.showMsg(mContext, "请先取消搜索功能");
            return;
        }

        updateChosenCount();

        emptyTipsView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        setSearching(true);
        switchBatchMode(true);
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreAdapter.notifyDataSetChanged();
                }
            });
        } else {
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes a single spot by id. Broadcasts without a usable "tbid" extra are ignored. Removed
     * through Context in unregisterReceivers.
     */
    class TaskSplitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String tbid = intent.getStringExtra("tbid");
            if (!NumberUtils.isEmpty(tbid)) {
                notifyTubanChanged(tbid);
            }
        }
    }
}
