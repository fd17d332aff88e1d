package com.garralin.cloudquery_leader.configtask.ui.mgr;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.configtask.adapter.RegionExpandAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper;
import com.garralin.cloudquery_leader.configtask.enumconstant.TaskMode;
import com.garralin.cloudquery_leader.configtask.presenter.ConfigTaskPresenter;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.mobile.core.MapPos;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import config.PathConstants;

/**
 * 任务列表界面基类
 * <p>
 * 提供任务列表界面的通用实现
 * <p>
 * 如果有需要特殊处理的地方,可以在子类中重写方法
 */
public abstract class ConfigTaskBaseListMgr extends BaseLayoutMgr {

    protected LinearLayout bottomBar,batchToolbar,batchOperationLayout,batchExportLayout,batchSelectAllLayout,actionPanel,batchUploadLayout;
    protected ViewGroup rootView;
    protected ConfigTaskReceiver networkReceiver;
    protected int chosenIndex = -1;
    /**
     * Keyed by tuban fid; updateChosenCount reads every value, so each entry must be non-null.
     */
    protected Map<String, ConfigTaskTuban> tubanMap = new HashMap<>();
    protected TextView filterText, filterCountText, selectedCountText, titleText, hintText, tipsText;
    protected ImageView backIcon, allSelectIcon;
    protected View contentView, contentView2, cancelSearchView, filterPanel;
    protected ViewGroup listContainer;
    protected GwEditText searchEdit;
    protected PopupWindow filterPopup;
    protected boolean editable;
    protected CommonAdapter listAdapter;
    private View emptyTipsView;
    private RecyclerView areaRecycler;
    protected String granularityStr;
    // 当前选中的工作区域
    protected RegionEntity currentRegion;
    protected List<RegionEntity> regionEntities = new ArrayList<>();
    protected ConfigTaskInfo taskInfo;
    protected ConfigTaskPresenter presenter;

    protected int batchTotal = 0;
    protected int batchSelected = 0;
    /**
     * Created with no looper argument, so delayed tasks run on the thread that constructed this
     * manager.
     */
    protected Handler handler = new Handler();

    /**
     * Shared buffer that the presenter and network calls append error text to, including from the
     * background task in resolveTubanVillageCodes.
     */
    protected StringBuffer errorMsg = new StringBuffer();

    /**
     * 刷新工作区域列表
     */
    protected void refreshRegionList() {
        // With no regions the tip is shown, and the existing adapter is left as it is.
        if (CollectionUtils2.isEmpty(regionEntities)) {
            emptyTipsView.setVisibility(View.VISIBLE);
            areaRecycler.setVisibility(View.GONE);
        } else {
            emptyTipsView.setVisibility(View.GONE);
            areaRecycler.setVisibility(View.VISIBLE);
            listAdapter = new CommonAdapter<RegionEntity>(mContext, RegionEntity.class, R.layout.item_multi_work_area) {
                @Override
                protected void convert(ViewHolder holder, final RegionEntity region, int position) {
                    View root = holder.getView(R.id.ly_parent_title);
                    TextView tv_name = (TextView) holder.getView(R.id.tv_parent_name);
                    tv_name.setText(String.valueOf(region.getName()));
                    final ImageView iv_arror = (ImageView) holder.getView(R.id.iv_parent_level);
                    iv_arror.setImageResource(R.drawable.arror_up);
                    final ExpandableListView expand_listview = (ExpandableListView) holder.getView(R.id.elv_area);
                    View vRead = holder.getView(R.id.vRead);
                    if (region.isIdShowRedDot())
                        vRead.setVisibility(View.VISIBLE);
                    else
                        vRead.setVisibility(View.GONE);
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (expand_listview.getVisibility() == View.VISIBLE) {
                                expand_listview.setVisibility(View.GONE);
                                iv_arror.setImageResource(R.drawable.arror_down);
                            } else {
                                // A region without children only flips the arrow; its list stays
                                // hidden.
                                if (CollectionUtils2.isNotEmpty(region.getRegionEntityList())) {
                                    expand_listview.setVisibility(View.VISIBLE);
                                }
                                iv_arror.setImageResource(R.drawable.arror_up);
                            }
                        }
                    });
                    // Each bind starts collapsed with the down arrow, whatever state the reused
                    // view had.
                    expand_listview.setVisibility(View.GONE);
                    iv_arror.setImageResource(R.drawable.arror_down);
                    if (CollectionUtils2.isNotEmpty(region.getRegionEntityList())) {
                        final RegionExpandAdapter adapter = new RegionExpandAdapter(region.getRegionEntityList());
                        adapter.setOnZTZSClickListener(new RegionExpandAdapter.OnZTZSClickListener() {
                            @Override
                            public void onZTZSClicked(RegionEntity entity) {
                                if (!entity.isChosen()) {
                                    // A second-level pick marks its top-level parent as chosen and
                                    // clears the other second-level entries and their children.
                                    for (RegionEntity region : regionEntities) {
                                        region.setChosen(false);
                                        for (RegionEntity two : region.getRegionEntityList()) {
                                            if (two.getCode().equals(entity.getCode())) {
                                                two.setChosen(true);
                                                region.setChosen(true);
                                            } else {
                                                two.setChosen(false);
                                                for (RegionEntity three : two.getRegionEntityList()) {
                                                    three.setChosen(false);
                                                }
                                            }
                                        }
                                    }
                                    entity.setChosen(true);
                                    adapter.notifyDataSetChanged();
                                    currentRegion = entity;
                                    // Stores the choice as JSON under taskInfo.f_bizid, in a
                                    // preference whose name includes the user id, so each user
                                    // keeps a separate choice for each task.
                                    PreferenceUtil.putString(mContext, "file_task_chosen_region" + mApp.getUserID(),
                                            taskInfo.f_bizid, JSON.toJSONString(currentRegion));
                                    // Only an existing lower-level config record is updated with
                                    // the new area name and code; none is created when it is
                                    // missing.
                                    LownerConfigInfo config2 = ConfigTaskDbHelper.getInstance().getLowerConfigTask(taskInfo.f_bizid);
                                    if (config2 != null) {
                                        config2.workArea = currentRegion.getName();
                                        config2.areaCode = currentRegion.getCode();
                                        ConfigTaskDbHelper.getInstance().updateLowerConfigTask(config2);
                                    }
                                    // Dismissal is posted 50 ms later instead of run inline, so it
                                    // happens after this click callback has returned.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            filterPopup.dismiss();
                                        }
                                    }, 50);
                                }
                            }
                        });
                        expand_listview.setGroupIndicator(null);
                        expand_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                            @Override
                            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                                // The RegionExpandAdapter is built from
                                // region.getRegionEntityList(), so groupPosition and childPosition
                                // index straight into that list; the adapter must keep the same
                                // order or the wrong entity is picked.
                                RegionEntity entity = region.getRegionEntityList().get(groupPosition).getRegionEntityList().get(childPosition);
                                if (!entity.isChosen()) {
                                    // Clears every level of the whole tree, then re-marks the
                                    // third-level match together with its second- and top-level
                                    // ancestors, so one path stays chosen at a time.
                                    for (RegionEntity region : regionEntities) {
                                        region.setChosen(false);
                                        for (RegionEntity two : region.getRegionEntityList()) {
                                            two.setChosen(false);
                                            for (RegionEntity three : two.getRegionEntityList()) {
                                                three.setChosen(false);
                                                // Entries are matched by code, not by reference, so
                                                // every entry with the same code in any branch is
                                                // marked chosen.
                                                if (three.getCode().equals(entity.getCode())) {
                                                    region.setChosen(true);
                                                    two.setChosen(true);
                                                    three.setChosen(true);
                                                }
                                            }
                                        }
                                    }
                                    entity.setChosen(true);
                                    // Redraws every top-level row so the markers on other regions
                                    // refresh too, not only the rows inside this expandable list.
                                    notifyDataSetChanged();
                                    adapter.notifyDataSetChanged();
                                    currentRegion = entity;
                                    PreferenceUtil.putString(mContext, "file_task_chosen_region" + mApp.getUserID(),
                                            taskInfo.f_bizid, JSON.toJSONString(currentRegion));
                                    LownerConfigInfo config = ConfigTaskDbHelper.getInstance().getLowerConfigTask(taskInfo.f_bizid);
                                    if (config != null) {
                                        config.workArea = currentRegion.getName();
                                        config.areaCode = currentRegion.getCode();
                                        ConfigTaskDbHelper.getInstance().updateLowerConfigTask(config);
                                    }
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            filterPopup.dismiss();
                                        }
                                    }, 50);
                                }
                                // Returns true even when the entity was already chosen, so a click
                                // on a chosen child is still consumed and changes nothing.
                                return true;
                            }
                        });
                        expand_listview.setAdapter(adapter);
                        // Row views are reused, so every group is collapsed on each bind to avoid
                        // carrying over the expansion state of an earlier row.
                        for (int i = 0; i < region.getRegionEntityList().size(); i++) {
                            expand_listview.collapseGroup(i);
                        }
                    }
                }
            };
            listAdapter.setItems(regionEntities);
            areaRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            areaRecycler.setAdapter(listAdapter);
        }
    }

    /**
     * 使用最新的被选择的数据刷新工作区域(如果多工作区域列表开着)
     */
    protected void refreshRegionListIfShown() {
        // Does nothing before the UI exists or while the region list is hidden; otherwise it
        // rebuilds the adapter so rows re-read the current chosen flags.
        if (areaRecycler != null && areaRecycler.getVisibility() == View.VISIBLE) {
            listAdapter = new CommonAdapter<RegionEntity>(mContext, RegionEntity.class, R.layout.item_multi_work_area) {
                @Override
                protected void convert(ViewHolder holder, final RegionEntity region, int position) {
                    View root = holder.getView(R.id.ly_parent_title);
                    TextView tv_name = (TextView) holder.getView(R.id.tv_parent_name);
                    tv_name.setText(String.valueOf(region.getName()));
                    final ImageView iv_arror = (ImageView) holder.getView(R.id.iv_parent_level);
                    iv_arror.setImageResource(R.drawable.arror_up);
                    final ExpandableListView expand_listview = (ExpandableListView) holder.getView(R.id.elv_area);
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (expand_listview.getVisibility() == View.VISIBLE) {
                                expand_listview.setVisibility(View.GONE);
                                iv_arror.setImageResource(R.drawable.arror_down);
                            } else {
                                if (CollectionUtils2.isNotEmpty(region.getRegionEntityList())) {
                                    expand_listview.setVisibility(View.VISIBLE);
                                }
                                iv_arror.setImageResource(R.drawable.arror_up);
                            }
                        }
                    });
                    expand_listview.setVisibility(View.GONE);
                    iv_arror.setImageResource(R.drawable.arror_down);
                    if (CollectionUtils2.isNotEmpty(region.getRegionEntityList())) {
                        final RegionExpandAdapter adapter = new RegionExpandAdapter(region.getRegionEntityList());
                        expand_listview.setGroupIndicator(null);
                        expand_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                            @Override
                            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                                RegionEntity entity = region.getRegionEntityList().get(groupPosition).getRegionEntityList().get(childPosition);
                                if (!entity.isChosen()) {
                                    for (RegionEntity region : regionEntities) {
                                        region.setChosen(false);
                                        for (RegionEntity two : region.getRegionEntityList()) {
                                            two.setChosen(false);
                                            for (RegionEntity three : two.getRegionEntityList()) {
                                                three.setChosen(false);
                                                if (three.getCode().equals(entity.getCode())) {
                                                    region.setChosen(true);
                                                    two.setChosen(true);
                                                    three.setChosen(true);
                                                }
                                            }
                                        }
                                    }
                                    entity.setChosen(true);
                                    notifyDataSetChanged();
                                    adapter.notifyDataSetChanged();
                                    currentRegion = entity;
                                    PreferenceUtil.putString(mContext, "file_task_chosen_region" + mApp.getUserID(),
                                            taskInfo.f_bizid, JSON.toJSONString(currentRegion));
                                    LownerConfigInfo config = ConfigTaskDbHelper.getInstance().getLowerConfigTask(taskInfo.f_bizid);
                                    if (config != null) {
                                        config.workArea = currentRegion.getName();
                                        config.areaCode = currentRegion.getCode();
                                        ConfigTaskDbHelper.getInstance().updateLowerConfigTask(config);
                                    }
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            filterPopup.dismiss();
                                        }
                                    }, 50);
                                }
                                return true;
                            }
                        });
                        expand_listview.setAdapter(adapter);
                        for (int i = 0; i < region.getRegionEntityList().size(); i++) {
                            expand_listview.collapseGroup(i);
                        }
                    }
                }
            };
            listAdapter.setItems(regionEntities);
            areaRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            areaRecycler.setAdapter(listAdapter);
        }
    }

    /**
     * 更新筛选状态的显示
     * @param mChosenCount 筛选出的数量
     */
    public void updateFilterState(final int mChosenCount) {
        // Each call starts its own 2-second timer, so when calls come in close succession an
        // earlier timer can hide the count set by a later one.
        if (canSelectRegion()) {
            filterText.setText("有筛选");
            filterText.setTextColor(Color.parseColor("#DD590F"));
            filterCountText.setText("共筛选出" + mChosenCount + "条"); // 设置筛选数量
            filterCountText.setVisibility(View.VISIBLE);
            // 使用RxJava实现2秒后隐藏筛选数量提示
            Observable.timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            filterCountText.setVisibility(View.GONE); // 隐藏筛选数量提示
                        }
                    });
        } else {
            // Without a region filter the label returns to its default text and colour, and the
            // count is hidden at once.
            filterText.setText("筛选");
            filterText.setTextColor(mContext.getResources().getColor(R.color.blue));
            filterCountText.setVisibility(View.GONE);
        }
    }

    /**
     * 重置图斑中不是12位数字的行政区域代码
     */
    protected Observable<Integer> resolveTubanVillageCodes() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> observableEmitter) throws Exception {
                // Runs on the scheduler set through subscribeOn, so presenter and network calls
                // here stay off the caller's thread.
                List<ConfigTaskTuban> tubanList = presenter.getTubanList(errorMsg);
                if (CollectionUtils2.isNotEmpty(tubanList)) {
                    for (ConfigTaskTuban tuban : tubanList) {
                        String xzqdm = null;
                        String f_id = null;
                        String shape = null;
                        int count = 0;
                        for (TaskField field : tuban.getTaskFields()) {
                            if ("f_shape".equals(field.f_fieldname)) {
                                shape = field.getStrValue();  // 获取图斑的shape
                                count++;
                            } else if ("f_id".equals(field.f_fieldname)) { // 获取图斑id
                                f_id = field.getStrValue();
                                count++;
                            } else if ("f_xzqdmsys".equals(field.f_fieldname)) { // 获取系统行政区域代码
                                xzqdm = field.getStrValue();
                                count++;
                            }
                            // 三个字段都已找到时结束循环
                            if (count == 3) {
                                break;
                            }
                        }
                        // 如果xzqdm=null或者xzqdm.length() != 12，或者xzqdm不是纯数字
                        if (xzqdm == null || xzqdm.length() != 12 || !NumberUtils.isNumeric(xzqdm)) {
                            // A tuban lacking a shape or an id is skipped, keeping whatever code
                            // it already has.
                            if (!TextUtils.isEmpty(shape) && !TextUtils.isEmpty(f_id)) {
                                GeoPoint geoPoint = AreaUtil.parseGeoPoint(shape);
                                if (geoPoint != null) {
                                    MapPos mapPos2 = AreaUtil.toMapPos(geoPoint);
                                    StringBuffer code = new StringBuffer();
                                    // 根据坐标获取行政区域代码
                                    if (TaskInterface.getInstance(mContext).getVillageCode(code,
                                            mapPos2.getX(), mapPos2.getY(), taskInfo.f_bizid, errorMsg)) {
                                        // Writing is skipped when the lookup gives no code or the
                                        // same code as before.
                                        if (code.length() > 0 && !code.toString().equals(xzqdm)) { // code为空或者code和xzqdm相同时不需要更改
                                            presenter.updateTubanRegionCode(f_id, code.toString(), errorMsg);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Emits a single 1 after the loop, whether or not any code changed or any lookup
                // failed; an exception thrown above goes to onError instead.
                observableEmitter.onNext(1);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    protected void addLayout() {
        this.setImmersiveNew(true);
        // initUi, bindClickListeners and registerReceivers run only once, when rootView is null;
        // listeners are bound after initUi because they need its views. Later calls re-add the
        // same root or, if it is still attached, just make it visible.
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            if (rootView == null) {
                initUi();
                bindClickListeners();
                registerReceivers();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootView, params);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换批量操作模式
     * 切换顶部操作栏和底部操作栏的显示状态
     *
     * @param enable 是否启用批量操作模式
     */
    protected void switchBatchMode(boolean enable) {
        if (enable) {
            // 进入批量操作模式
            titleText.setText("批量操作"); // 设置标题文本为"批量操作"
            contentView2.setVisibility(View.GONE); // 隐藏当前视图
            batchToolbar.setVisibility(View.VISIBLE); // 显示批量工具栏
            bottomBar.setVisibility(View.GONE); // 隐藏底部操作栏
            actionPanel.setVisibility(View.GONE); // 隐藏操作面板
            batchOperationLayout.setVisibility(View.GONE);
            batchExportLayout.setVisibility(View.GONE);
            // The select-all bar appears only in MODE_RL and only when every item is selected;
            // with batchTotal and batchSelected both 0 it is shown as well.
            if (this.taskInfo.f_mode == TaskMode.MODE_RL && batchSelected == batchTotal) {
                batchSelectAllLayout.setVisibility(View.VISIBLE);
            } else {
                batchSelectAllLayout.setVisibility(View.GONE);
            }
        } else {
            // 退出批量操作模式
            titleText.setText(getTaskTitle()); // 重置标题文本
            contentView2.setVisibility(View.VISIBLE); // 显示当前视图
            batchToolbar.setVisibility(View.GONE); // 隐藏批量工具栏
            // Outside batch mode the bottom bar is shown only for editable tasks.
            if (this.editable) {
                bottomBar.setVisibility(View.VISIBLE); // 显示底部操作栏
            } else {
                bottomBar.setVisibility(View.GONE); // 隐藏底部操作栏
            }
        }
    }

   /**
    * Returns null when there is no task or bizid, no bigdata folder, or no matching file; a list
    * that is present can still be empty.
    */
   public List<String> getBigDataTbIds() {
        if (taskInfo == null || TextUtils.isEmpty(taskInfo.f_bizid))
            return null;
        File headFileFolder = new File(PathConstants.ROOT_DIR + File.separator + "bigdata");
        if (!headFileFolder.exists()) {
            return null;
        }
        // Files are matched by "<bizid>_" as a prefix; for bizid "A1" the prefix "A1_" has length
        // 3, so a name "A1_77" yields "77".
        final String prefix = taskInfo.f_bizid + "_";
        File[] files = headFileFolder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(prefix);
            }
        });
        if (files == null || files.length == 0) {
            return null;
        }
        List<String> ret = new ArrayList<>();
        for (File f : files) {
            String contents = FileUtil2.getFileName(f);
            // A name no longer than the prefix carries no id and is skipped.
            if (contents.length() > prefix.length()) {
                String bizId = contents.substring(prefix.length());
                LogUtil2.debug("haha", "getBigShapeTbIds: " + bizId);
                if (!TextUtils.isEmpty(bizId)) {
                    ret.add(bizId);
                }
            }
        }
        return ret;
    }

    /**
     * 更新已选中图斑数量
     */
    protected void updateChosenCount() {
        // Counts the entries of tubanMap whose isChose() is true; an empty map shows 0.
        int numsChose = 0;
        for (String fid : tubanMap.keySet()) {
            if (tubanMap.get(fid).isChose()) {
                numsChose++;
            }
        }
        selectedCountText.setText("已选择" + numsChose + "项");
    }

    /**
     * Null when no task is set.
     */
    public String getBizId() {
        if (taskInfo == null)
            return null;
        return taskInfo.f_bizid;
    }
}
