package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.CollectionUtils;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.MultiTableBean;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper;
import com.garralin.cloudquery_leader.configtask.presenter.ConfigTaskPresenter;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.configtask.util.MultiTableUtil;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.listener.Callback;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.wenld.multitypeadapter.CommonAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import config.PathConstants;

public abstract class ConfigTaskBaseListMgr extends BaseLayoutMgr {
    protected int taskStatus,pageNo;
    protected String queryKeyword;
    protected ConfigTaskPresenter presenter;
    protected RecyclerView recyclerView,regionListView;
    protected TextView titleText,hintText,bottomAddText,bottomUploadText;
    protected TextView areaNameText, chosenAreaText, sysFilterAreaLabel;
    protected LinearLayout bottomBar,bottomAddLayout,batchUploadLayout;
    protected View newMsgDot,sysFilterAreaView;
    protected boolean useSysXzqdm;
    protected String regionCodeField;
    protected boolean editable;
    protected String granularityStr;
    protected io.reactivex.disposables.CompositeDisposable disposables;
    protected ConfigTaskInfo taskInfo;
    protected boolean initialized;
    protected List<TaskField> taskFields;
    protected FilterBean filterBean;
    protected GwEditText searchEdit;
    protected CommonAdapter listAdapter;
    protected RegionEntity currentRegion;
    protected List<MultiTableBean> multiTableBeans;
    protected NewMsgReceiver networkReceiver;
    protected BizRefreshReceiver systemReceiver;
    protected TaskUploadReceiver localUpdateReceiver;
    protected TaskSplitReceiver splitConflictReceiver;
    protected int chosenIndex =-1;
    protected Map<ConfigTaskInfo, List<TaskField>> taskFieldMap=new HashMap<>();
    protected String dbPath=null;
    protected List<RegionEntity> regionList=new ArrayList<>();
    protected List<RegionEntity> regionEntities=new ArrayList<>();
    protected List<RegionEntity> areaList=new ArrayList<>();
    protected boolean dataLoaded=false;
    protected int savedIndex=-1;

    class NewMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Messages are ignored while the layout is not in the stack, so hidden lists are not
            // reloaded.
            if(isLayoutInStack( )) {
                    currentPage();
            }
        }
    }

    class TaskSplitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String tbid=intent.getStringExtra("tbid");
            // Broadcasts without a tbid extra are ignored.
            if(!NumberUtils.isEmpty(tbid)){
                notifyTubanChanged(tbid);
            }

        }
    }

    protected void saveChosenRegion(RegionEntity r){
        // Choices are stored per user in their own preference file, keyed by task id. Clearing
        // stores an empty string, which restoreChosenRegion reads as no choice.
        PreferenceUtil.put(
                mContext,
                "file_task_chosen_region"+mApp.getUserID(),
                taskInfo.f_bizid,
                r==null?"": JSON.toJSONString(r)
        );
        // The chosen area name and code are also copied into the task's lower config record when
        // one exists.
        LownerConfigInfo lownerConfigInfo=ConfigTaskDbHelper.getInstance().getLowerConfigTask(taskInfo.f_bizid);
        if(lownerConfigInfo!=null) {
            lownerConfigInfo.workArea=r==null?"":r.getName();
            lownerConfigInfo.areaCode=r==null?"":r.getCode();
            ConfigTaskDbHelper.getInstance().updateLowerConfigTask(lownerConfigInfo);
        }
    }
    protected String getOfflineRegionCode() {
        List<RegionEntity> regionList= Common.getOfflineWorkAreaFromSp(mContext, mApp.getUserID(), taskInfo.f_bizid);
        if(CollectionUtils.isEmpty(regionList)){
            LogUtil2.log("psxzqdm","getPsxzqdm1: null");
            return null;
        }

        for(RegionEntity regionEntity:regionList) {
            // 从离线管理获取离线包目录，检查选中的区域，取其省市县的区域代码的第一个做为配属区域代码
            if(regionEntity.getLevel()==0){
                LogUtil2.log("psxzqdm","getPsxzqdm nation: 1");
                // A level-0 entry covers the whole nation and short-circuits every prefix check,
                // even when no region is chosen.
                return "1";
            }
        }

        if(currentRegion!=null){
                for(RegionEntity regionEntity:regionList) {
                    // 从离线管理获取离线包目录，检查选中的区域，取其省市县的区域代码的第一个做为配属区域代码
                    if(regionEntity.getLevel()==1){
                        // Codes are matched by prefix: a province keeps its first 2 digits, a city
                        // 4 and a county 6. For example, a current code 110105 matches an offline
                        // province 110000 on "11". Provinces are tried before cities and counties,
                        // so the broadest match wins. Every entry at these levels needs a code at
                        // least that long, or substring throws.
                        if(currentRegion.getCode().startsWith(regionEntity.getCode().substring(0,2))){
                            LogUtil2.log("psxzqdm","getPsxzqdm provice: "+regionEntity.getCode());
                            return regionEntity.getCode();
                        }
                    }
                }
            for(RegionEntity regionEntity:regionList) {
                // 从离线管理获取离线包目录，检查选中的区域，取其省市县的区域代码的第一个做为配属区域代码
                if(regionEntity.getLevel()==2){
                    if(currentRegion.getCode().startsWith(regionEntity.getCode().substring(0,4))){
                        LogUtil2.log("psxzqdm","getPsxzqdm city: "+regionEntity.getCode());
                        return regionEntity.getCode();
                    }
                }
            }
            for(RegionEntity regionEntity:regionList) {
                // 从离线管理获取离线包目录，检查选中的区域，取其省市县的区域代码的第一个做为配属区域代码
                if(regionEntity.getLevel()==3){
                    if(currentRegion.getCode().startsWith(regionEntity.getCode().substring(0,6))){
                        LogUtil2.log("psxzqdm","getPsxzqdm county: "+regionEntity.getCode());
                        return regionEntity.getCode();
                    }
                }
            }

            // Offline entries exist but none shares a prefix with the current region, so the first
            // entry is used as is.
            LogUtil2.log("psxzqdm","getPsxzqdm other: "+regionList.get(0).getCode());
            return regionList.get(0).getCode();
        }
        // The result is null when no region is chosen or no offline work area is stored.
        LogUtil2.log("psxzqdm","getPsxzqdm2: null");
        return null;
    }

    protected void clearChosenRegion(){
        currentRegion=null;
        saveChosenRegion(null);
        // Clearing also erases the persisted choice, so a restore will not bring it back.
        chosenAreaText.setText("无");
        if(listAdapter!=null){
            listAdapter.notifyDataSetChanged();
        }
        // The selected township list only applies in system-code mode.
        if(useSysXzqdm){
            areaNameText.setText("无");
            hintText.setVisibility(View.GONE);
            areaList.clear();
        }
        reloadData();
    }

    public List<RegionEntity> getChosenRegionList() {
        List<RegionEntity> selectedRegionEntities=new ArrayList<>();
        if(currentRegion!=null){
            // This marks currentRegion chosen as a side effect. The list holds at most one entry.
            currentRegion.setChosen(true);
            selectedRegionEntities.add(currentRegion);
        }
        return selectedRegionEntities;
    }

    // 提示后三秒通过闹钟重新启动应用，并结束当前进程
    public void restartApp(Context context)
    {
        ToastUtil.showToast(mContext, "数据删除完成，三秒后重启");
        // The alarm must be scheduled before the process is killed. The one-shot launch intent
        // fires once, 3000 ms later. RTC does not wake a sleeping device, so the restart may come
        // late.
        PendingIntent intent = PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_ONE_SHOT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 3000, intent);
        // Nothing after this line runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public List<RegionEntity> getSelectedRegions() {
        // This returns the field itself, so callers that change the list change this manager's
        // selection.
        return areaList;
    }

    // 红点标记：区划代码在数组中的乡镇/村及其上级显示红点
    protected void markRedDots(JSONArray jsonArray) throws JSONException {
        LogUtil2.debug("test", "jsonarray === " + jsonArray.toString());
        // Red dots can only be placed on an already built tree, so this must run after
        // buildRegionTree.
        if(CollectionUtils.isEmpty(regionEntities)){
            return;
        }
        for(int i=0;i<jsonArray.length();i++){
            for(RegionEntity r:regionEntities){
                if(CollectionUtils.isEmpty(r.getRegionEntityList())){
                    continue;
                }
                for(RegionEntity child:r.getRegionEntityList()){
                    // A direct child only counts when it is ZTZS. The continue then skips its
                    // sub-regions. A match on a sub-region lights the dot on all three levels.
                    // Array elements are compared with equals, so only string entries can match
                    // the string codes.
                    if(child.isZTZS() && jsonArray.get(i).equals(child.getCode())){
                        child.setIdShowRedDot(true);
                        r.setIdShowRedDot(true);
                        continue;
                    }
                    if(CollectionUtils.isEmpty(child.getRegionEntityList())){
                        continue;
                    }
                    for(RegionEntity grandChild:child.getRegionEntityList()){
                        if(jsonArray.get(i).equals(grandChild.getCode())){
                            grandChild.setIdShowRedDot(true);
                            child.setIdShowRedDot(true);
                            r.setIdShowRedDot(true);
                        }
                    }
                }
            }
        }
    }

    protected io.reactivex.Observable<Boolean> loadRegionTree(){
        if(presenter!=null){
            regionEntities=presenter.buildRegionTree(regionList);
            String userId = (String) PreferenceUtil.get(mContext, "user", "userId", "");
            // Cached red-dot codes are stored per user and task under "userId_bizid". They are
            // applied before the network status is requested, so dots appear at once. Malformed
            // JSON is only logged, and the tree stays unmarked.
            String courseString = (String) PreferenceUtil.get(mContext, "reddot", userId + "_" + taskInfo.f_bizid, "");
            if (!TextUtils.isEmpty(courseString)) {
                try {
                    JSONArray jsonarray = new JSONArray(courseString);
                    markRedDots(jsonarray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return fetchRedDotStatus(taskInfo.f_bizid);
        }else{
            // Without a presenter, the tree is not rebuilt. TRUE means an earlier tree is still
            // usable. FALSE comes with an empty list, so callers never see null.
            if(CollectionUtils.isNotEmpty(regionEntities)){
                return io.reactivex.Observable.just(Boolean.TRUE);
            }else{
                regionEntities=new ArrayList<>();
                return io.reactivex.Observable.just(Boolean.FALSE);
            }
        }
    }

    protected abstract void onSearchKeyword(String keyword);

    protected abstract void initData();

    public void setTaskFieldMap(Map<ConfigTaskInfo, List<TaskField>> taskFieldMap) {
        this.taskFieldMap = taskFieldMap;
    }

    protected String getTaskTitle() {
        if(taskInfo==null){
            return "";
        }
        // A name from the lower config record takes precedence over the task's own name.
        LownerConfigInfo lownerConfigInfo=ConfigTaskDbHelper.getInstance().findLowerConfigInfo(taskInfo.f_bizid);
        if(lownerConfigInfo!=null){
            return lownerConfigInfo.getShowTaskName();
        }
        return taskInfo.getShowTaskName();
    }

    protected void restoreChosenRegion(){
        String courseString = (String) PreferenceUtil.get(
                mContext,
                "file_task_chosen_region"+mApp.getUserID(),
                taskInfo.f_bizid,
                "");
        if(!TextUtils.isEmpty(courseString)) {
            LogUtil2.debug("region",courseString);
            try{
                currentRegion=JSON.parseObject(courseString,RegionEntity.class);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no region tree, nothing can be matched, so the stored choice is dropped along with
        // the in-memory one.
        if(CollectionUtils.isEmpty(regionEntities)) {
            if(currentRegion!=null) {
                currentRegion = null;
                saveChosenRegion(null);
            }
        }else{
            // If parsing fails, currentRegion keeps whatever it held before this call.
            if(currentRegion!=null){ // 本地有记录该任务选择的区划
                if(!chooseRegion(currentRegion,regionEntities)) {
                    currentRegion = null;
                    chooseDefaultRegion(regionEntities);
                    // chooseDefaultRegion already saves any region it picks, so only the empty
                    // result needs to be saved here. This keeps a stale stored choice from
                    // surviving.
                    if(currentRegion==null){
                        saveChosenRegion(currentRegion);
                    }
                }
            }else {
                chooseDefaultRegion(regionEntities);
            }
        }
    }

    protected abstract boolean canSelectRegion();

    protected void initTask(int taskStatus, String query, int pageNo, String granularity, ConfigTaskInfo taskInfo, List<TaskField> taskFields, FilterBean filterBean){
        this.taskStatus=taskStatus;this.queryKeyword=query;this.pageNo=pageNo;
        editable= LownerConfigInfo.isTaskEditable(taskStatus,query,pageNo);
        this.taskInfo=taskInfo;this.initialized=taskInfo!=null && ConfigTaskUtil2.isTaskInitialized(taskInfo);this.taskFields=taskFields;this.filterBean=filterBean;this.granularityStr=granularity;
        // taskInfo must be non-null here, because the database path reads its table name. The null
        // check on the line above does not protect this line.
        dbPath=PathConstants.CONFIG_TASK_DIR + File.separator + this.taskInfo.f_tablename+".db";
        multiTableBeans= MultiTableUtil.loadMultiTables(mContext,dbPath);
        updateTipVisibility();
        // A missing or unparsable granularity becomes -1. The value is then raised to the task's
        // own granularity whenever it is not above it. With "2" and f_granularity 3 the result is
        // 3, while "5" stays 5.
        int index=NumberUtils.parseInt(granularity,-1);
        if(taskInfo!=null && index<=taskInfo.f_granularity){
            index=taskInfo.f_granularity;
        }
        chosenIndex=index;
        // The container is recreated only when absent or already disposed, so repeated calls reuse
        // a live one.
        if(disposables==null || disposables.isDisposed()){
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        ConfigDbHelper.open(PathConstants.CONFIG_DB_PATH);
    }

    protected void registerReceivers(){

        // The null checks make repeated calls harmless. Two receivers use LocalBroadcastManager
        // and two use the context, so each must be unregistered through the same manager that
        // registered it.
        if (localUpdateReceiver == null) {
            localUpdateReceiver = new TaskUploadReceiver();
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(localUpdateReceiver, new IntentFilter("task.uploaded"));
        }
        if (systemReceiver == null) {
            systemReceiver = new BizRefreshReceiver();
            mContext.registerReceiver(systemReceiver, new IntentFilter("task.change"));
        }
        if (networkReceiver == null) {
            networkReceiver = new NewMsgReceiver();
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(networkReceiver, new IntentFilter("new.msg.config"));
        }
        if (splitConflictReceiver == null) {
            splitConflictReceiver = new TaskSplitReceiver();
            mContext.registerReceiver(splitConflictReceiver, new IntentFilter("task.split_conflict_handled"));
        }
    }

    protected void chooseDefaultRegion(List<RegionEntity> regionList) {
        // The first top-level region wins. Inside it, a child with sub-regions yields its first
        // sub-region, and a ZTZS child is taken itself. Children with neither are skipped. The
        // labelled break keeps exactly one chain marked chosen.
        out:
        for (RegionEntity r : regionList) {
            if (CollectionUtils.isNotEmpty(r.getRegionEntityList())) {
                for (RegionEntity child : r.getRegionEntityList()) {
                    if (CollectionUtils.isNotEmpty(child.getRegionEntityList())) {
                        child.getRegionEntityList().get(0).setChosen(true);
                        child.setChosen(true);
                        r.setChosen(true);

                        currentRegion = child.getRegionEntityList().get(0);
                        saveChosenRegion(currentRegion);
                        break out;
                    }else if(child.isZTZS()){
                        child.setChosen(true);
                        r.setChosen(true);
                        currentRegion = child;
                        saveChosenRegion(currentRegion);
                        break out;
                    }
                }
            }
        }
    }

    protected void updateTaskView(ConfigTaskInfo taskInfo, List<TaskField> taskFields, FilterBean filterBean){
        this.taskInfo=taskInfo;
        this.initialized=taskInfo!=null && ConfigTaskUtil2.isTaskInitialized(taskInfo);this.taskFields=taskFields;
        int index=NumberUtils.parseInt(granularityStr,-1);
        if(taskInfo!=null && index<=taskInfo.f_granularity){
            index=taskInfo.f_granularity;
        }
        chosenIndex=index;
        if (CollectionUtils.isNotEmpty(taskFields)) {
            Iterator<TaskField> iterator=taskFields.iterator();
            while (iterator.hasNext()){
                if("f_submit_userid".equals(iterator.next().f_fieldname)){
                    // dataLoaded is only ever set to true here and is never cleared by this
                    // method.
                    dataLoaded=true;
                    break;
                }
            }

        }
        // The region field is reset on every call and switches to f_xzqdmsys only when the task
        // defines that field. This means the flag never carries over from the previous task.
        useSysXzqdm=false;
        regionCodeField="f_xzqdm";

        // taskFields must be non-null here, because this loop has no empty check like the one
        // above.
        for(TaskField tf:taskFields) {
            if ("f_xzqdmsys".equals(tf.f_fieldname)) {
                useSysXzqdm = true;
                regionCodeField = "f_xzqdmsys";
                break;
            }
        }
        if(disposables==null || disposables.isDisposed()){
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }

        // A null filter is replaced, and its two lists are created, so later code can add to them
        // without null checks.
        if(filterBean==null){
            filterBean=new FilterBean();
        }

        this.filterBean =filterBean;
        if(this.filterBean.getFieldEntityList()==null){
            this.filterBean.setFieldEntityList(new ArrayList<>());
        }
        if(this.filterBean.getFilters()==null){
            this.filterBean.setFilters(new ArrayList<>());
        }

        titleText.setText(getTaskTitle());

        initTaskViews();

        areaList.clear();
        LownerConfigInfo lownerConfigInfo=ConfigTaskDbHelper.getInstance().getLowerConfigTask(taskInfo.f_bizid);
        if(lownerConfigInfo!=null) {
            // When the task has no lower config record, the dot keeps its previous visibility.
            if (lownerConfigInfo.isNewMsg == 1) {
                newMsgDot.setVisibility(View.VISIBLE);
            } else {
                newMsgDot.setVisibility(View.GONE);
            }
        }

        if(taskInfo.allowNewTb()||taskInfo.allowNewQuery()){
            bottomAddLayout.setVisibility(View.VISIBLE);
        }else {
            bottomAddLayout.setVisibility(View.GONE);
        }

        if(editable){
            bottomBar.setVisibility(View.VISIBLE);
        }else {
            bottomBar.setVisibility(View.GONE);
        }

        // The system area filter appears only for granularity above 3. Level 4 is labelled
        // township, and any deeper level is labelled township-village.
        if(useSysXzqdm&&chosenIndex>3){
            sysFilterAreaView.setVisibility(View.VISIBLE);
            areaNameText.setText("全部");
            hintText.setVisibility(View.GONE);
            sysFilterAreaLabel.setText( chosenIndex == 4?
                    "乡镇：":
                    "乡镇-村：");
        }else{
            sysFilterAreaView.setVisibility(View.GONE);
        }

        // Button labels are decided in order: homestead tasks first, then the three farmland
        // survey kinds, then the generic rules.
        if (taskInfo.isZjd()) {
            bottomAddText.setText("新增宗地");
            bottomUploadText.setText("提交成果");

        }else if(taskInfo.isGdzldj()||taskInfo.isGdhc()||taskInfo.isGdzlgx()){
            if(taskInfo.isGdzldj()||taskInfo.isGdzlgx()){
                bottomAddText.setText("新增调查样点");
            }else if(taskInfo.isGdhc()){
                bottomAddText.setText("新增核查样点");
            }
            bottomUploadText.setText(("成果提交"));
        }else{
            if(taskInfo.allowNewTb()){
                String newStr=taskInfo.getAllowNewBtnStr();
                if(!TextUtils.isEmpty(newStr)) {
                    bottomAddText.setText(newStr);
                }else {
                    bottomAddText.setText("新增地块");
                }
            }else if(taskInfo.allowNewQuery()){
                String newStr=taskInfo.getAllowNewBtnStr();
                if(!TextUtils.isEmpty(newStr)) {
                    bottomAddText.setText(newStr);
                }else {
                    bottomAddText.setText("新增巡查");
                }
            }

            if (taskInfo.isGdjcph()||taskInfo.isRcbg()) {
                bottomUploadText.setText("纳入上报清单");

            }
            else if(taskInfo.isGdzlgx()){
                bottomUploadText.setText("数据上传");

            }
            else{
                bottomUploadText.setText("成果提交");
            }
        }

        batchUploadLayout.setVisibility(isLeafTuban(null) ?
                View.VISIBLE : View.GONE);
    }

    public abstract void refreshTubanList(List<ConfigTaskTuban> tubanList, boolean goCurrent);

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();

        ((MainActivity)mContext).prepareForLayout();
        ((MainActivity)mContext).refreshForLayout();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();

        ((MainActivity)mContext).prepareForLayout();
        ((MainActivity)mContext).refreshForLayout();

        // Returning from the stack reloads local data without showAll before restoring the saved
        // position.
        initLocalTubans(false);
        recyclerView.scrollTo(0, savedIndex);
    }

    protected abstract void loadTubans(String keyword, boolean invalidate, Callback callBack);

    protected void initLocalTubans( boolean showAll) {
        LogUtil2.log("haha", "initLocalTubans: " + ThreadUtil2.getThreadInfo());
        EditText editText = searchEdit;
        // A missing search box means no keyword filter.
        loadTubans(editText == null ? null : editText.getText().toString(), showAll, null);
    }
}
