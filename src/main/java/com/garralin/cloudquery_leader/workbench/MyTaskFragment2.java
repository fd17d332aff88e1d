package com.garralin.cloudquery_leader.workbench;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.bean.DatabaseIntegrityException;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.base.util.AppUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.view.GwContentWrapDialog;
import com.garralin.cloudquery_leader.AppLog;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ModifyPersonInfoActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.configtask.adapter.MultiYearTaskBizAdapter;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper2;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskFilterTimeAdapter;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskFilterYwlyAdapter;
import com.garralin.cloudquery_leader.dailytask.bean.StringSelEntity;
import com.garralin.cloudquery_leader.dailytask.bean.TaskStateDef;
import com.garralin.cloudquery_leader.entity.TaskLevel;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.listener.Callback;
import com.garralin.cloudquery_leader.message.TaskAssignActivity;
import com.garralin.cloudquery_leader.photopicker.utils.TextFormatUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SoftInputUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.SegmentControl;
import com.garralin.cloudquery_leader.workmate.db.WorkmateDbManager;
import com.mitavan.landcloud.module.MitavanBizLauncher;
import com.mitavan.landcloud.module.bean.BizBaseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import me.leolin.shortcutbadger.ShortcutBadger;
import config.PathConstants;
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory;

public class MyTaskFragment2 extends BaseLogFragment {
    
    private View rootView;
    private BaseLayout mainHost;
    private SurveyApp surveyApp;
    Context context;
    private Activity activity;
    private CompositeDisposable disposables;

    private ProgressDialog progressDialog;
    private SegmentControl segmentControl;
    private View filterToggleView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView taskRecyclerView;
    private View loadingView;
    private View filterPanel;
    private View searchToggleView;
    private GwEditText searchInput;
    private View ywlyToggleView;
    private ImageView ywlyArrowView;
    private RecyclerView ywlyRecyclerView;
    private View timeToggleView;
    private ImageView timeArrowView;
    private RecyclerView timeRecyclerView;
    private View sourceToggleView;
    private ImageView sourceArrowView;
    private RecyclerView sourceRecyclerView;
    private TextView resetButton;
    private TextView confirmButton;
    private List<TaskGroup> taskGroups = new ArrayList<>();
    private final List<TaskGroup> ywlyFilterGroups = new ArrayList<>();
    private TaskFilterYwlyAdapter ywlyAdapter;
    private final List<StringSelEntity> timeFilterEntities = new ArrayList<>();
    private final List<StringSelEntity> timeFilterCopy = new ArrayList<>();
    private TaskFilterTimeAdapter timeAdapter;
    private final List<TaskGroup> levelGroups = new ArrayList<>();
    private final List<TaskGroup> levelGroupsCopy = new ArrayList<>();
    private TaskFilterYwlyAdapter levelAdapter;
    private StringSelEntity timeSegmentEntity;
    private String searchKeyword;

    private TaskUploadedReceiver taskUploadedReceiver;

    private TaskChangeReceiver taskChangeReceiver;
    private TaskChangeDcReceiver taskChangeDcReceiver;
    private TaskAddReceiver taskAddReceiver;

    private static final String thisWeek = "本周";
    private static final String thisMonth = "本月";
    private static final String thisYear = "本年";

    private List<BizRoot> bizList;
    private List<BizRoot> displayList = new ArrayList<>();
    int unreadCount = 0;
    private TaskBiz selectedBiz;
    private int segmentIndex = 0;
    final StringBuffer errorBuffer = new StringBuffer();
    private MultiYearTaskBizAdapter listAdapter;

    private boolean isSpecialBiz(TaskBiz biz) {
        return "2".equals(biz.getId()) || "6".equals(biz.getId()) || "-7".equals(biz.getId()) || "7".equals(biz.getId());
    }
    private void importMediaFiles(String s,ConfigTaskDao2 configTaskDao2) throws Exception{
        if(configTaskDao2==null){
            throw new Exception("未找到本地任务数据");
        }
        String mediaPath=PathConstants.MEDIA_ROOT_DIR + File.separator + ".media" + File.separator + s;
        File mediaFile=new File(mediaPath);
        if(mediaFile.exists()&&mediaFile.isDirectory()){
            String[] names = mediaFile.list();
            if(names==null){
                return;
            }
            for (String string : names) {
                File file=new File(mediaPath+File.separator+string);
                if(file.exists()&&file.isDirectory()){
                    String[] fileNames = file.list();
                    if(fileNames==null||fileNames.length==0){
                        continue;
                    }
                    for(String fileName:fileNames){

                        //数据库中是否已经存在这张照片
                        List<Media> medias = configTaskDao2.selectMedias("select * from media where f_localpath like '%" + File.separator + fileName.replace("'", "''") +"'", errorBuffer);
                        if (CollectionUtils2.isEmpty(medias)) {
                            try {
                                String filePath = mediaPath + File.separator + string + File.separator + fileName;
                                ExifInterface exifInterface = new ExifInterface(filePath);
                                String userComment = exifInterface.getAttribute(ExifInterface.TAG_USER_COMMENT);
                                AppLog.error("bzh", "ExifInterface: " + userComment);
                                Media media = null;
                                try {
                                    media = JSON.parseObject(userComment, Media.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (media != null) {
                                    if(TextUtils.isEmpty(media.getLocalPath())){
                                        media.setLocalPath(filePath);
                                    }
                                    configTaskDao2.insertMedia(media, errorBuffer);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        }

    }

    private void loadLocalTasks(LownerConfigInfo lownerConfigInfo) throws Exception{
        String locaDbpath=lownerConfigInfo.locaDbpath;
        ConfigTaskDao configTaskDao = new ConfigTaskDbHelper2(locaDbpath);

        List<ConfigTaskInfo> configTaskInfos = null;
        try {
            configTaskInfos = configTaskDao.getConfigTaskInfos(ConfigTaskInfo.class, new StringBuffer());
        } catch (DatabaseIntegrityException | SQLiteDatabaseCorruptException e){
            e.printStackTrace();
            throw e;
        }
        if (configTaskInfos != null) {
            if (configTaskInfos != null && configTaskInfos.size() > 0) {
                for (ConfigTaskInfo configTaskInfo : configTaskInfos) {
                    List<TaskField> fields = null;
                    try {
                        fields = configTaskDao.getTaskFieldsByTableName(TaskField.class, configTaskInfo.f_tablename);
                    } catch (SQLiteDatabaseCorruptException e){
                        e.printStackTrace();
                        throw e;
                    }

                    ConfigTaskDao2  configTaskDao2 = ConfigTaskDbFactory.createDao(this.context, lownerConfigInfo.locaDbpath, configTaskInfo.f_tablename, fields);
                    //导入多媒体
                    importMediaFiles(configTaskInfo.f_bizid,configTaskDao2);
                }
            }
        }
    }

    class TaskUploadedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String bizId = intent.getStringExtra("bizid");
            if (TextUtils.isEmpty(bizId)) {
                return;
            }
            refresh();
        }
    }

    class TaskChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }

    class TaskChangeDcReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }

    class TaskAddReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String lowerId = intent.getStringExtra("id");
            if (CollectionUtils2.isNotEmpty(bizList)) {
                BizRoot bizRoot = bizList.get(0);
                if (bizRoot instanceof LownerConfigInfo) {
                    LownerConfigInfo lownerConfigInfo = (LownerConfigInfo) bizRoot;
                    if (!TextUtils.isEmpty(lowerId) && !lowerId.equals(lownerConfigInfo.lowerId)) {
                        refresh();
                    }
                }
            }
        }
    }

    private void showDbRepairDialog(LownerConfigInfo lownerConfigInfo, String locaDbpath) {
        String str = "系统检测到【" + lownerConfigInfo.configTaskName + "】的本地任务数据损坏，是否进行修复？";
        GwContentWrapDialog dialog = new GwContentWrapDialog(this.context, null, str);
        dialog.show();

        //设置按钮text
        dialog.setLeftButtonText("否");
        dialog.setRightButtonText("是");

        dialog.setOnGWDialogListener(new GwContentWrapDialog.OnGWDialogClickListener() {

            @Override
            public void onLeftButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                dialog.dismiss();
                restoreDb(lownerConfigInfo, locaDbpath);
            }
        });
    }

    private void showTaskPopup(BizRoot root, int position, int yOffset, View anchor) {
        LogUtil2.info("TAG", "showTaskPop: " + yOffset);
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_task_oper, null, false);
        PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setFocusable(true);

        TextView top = inflate.findViewById(R.id.task_oper_top);
        TextView move = inflate.findViewById(R.id.task_oper_move);
        if (root.getOrder() > 0) {
            top.setText(R.string.str_task_top_cancle);
        } else {
            top.setText(R.string.str_task_top);
        }

        move.setText(TextFormatUtil.format(context, R.string.str_task_move, TaskStateDef.getReversedStateStrFromCode(root.getState())));
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (top.getText().toString().equals(context.getString(R.string.str_task_top))) {
                    setTop(root);
                } else {
                    cancelTop(root);
                }
                popupWindow.dismiss();
            }
        });
        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleState(root);
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(anchor, DensityUtil.dp2px(context, 180), -DensityUtil.dp2px(context, 30) - yOffset);
    }

    private void sortBizList(List<BizRoot> bizRoots) {
        if (bizRoots == null) {
            return;
        }
        Collections.sort(bizRoots, new Comparator<BizRoot>() {
            @Override
            public int compare(BizRoot o1, BizRoot o2) {
                String startTime1 = "";
                int order1 = -1;
                if (o1 instanceof LownerConfigInfo) {
                    startTime1 = ((LownerConfigInfo) o1).createTime;
                    order1 = o1.getOrder();//大于0：置顶，小于等于0：未置顶
                }
                String startTime2 = "";
                int order2 = -1;
                if (o2 instanceof LownerConfigInfo) {
                    startTime2 = ((LownerConfigInfo) o2).createTime;
                    order2 = o2.getOrder();
                }

                if (order1 <= 0 && order2 > 0) {
                    return 1;
                } else if (order1 > 0 && order2 <= 0) {
                    return -1;
                }
                if (order1 > 0) {
                    return order1 - order2;
                } else { // 都未置顶，开始时间降序排列
                    return NumberUtils.nullToDefault(startTime2, "").compareTo(NumberUtils.nullToDefault(startTime1, ""));
                }
            }
        });
    }

    private void cancelTop(BizRoot root) {
        if (root.getOrder() > 0) {
            List<LownerConfigInfo> list = ConfigTaskDbHelper.getInstance().getLowerConfigsAfterOrder(root.order);
            if (CollectionUtils2.isNotEmpty(list)) {
                for (LownerConfigInfo configTaskInfo : list) {
                    configTaskInfo.order--;
                    ConfigTaskDbHelper.getInstance().updateOrder(configTaskInfo.order, configTaskInfo.lowerId, null);
                }
            }
            root.setOrder(-1);
            saveOrder(root);
            refresh();
        }
    }

    private void setTop(BizRoot root) {
        List<LownerConfigInfo> list = ConfigTaskDbHelper.getInstance().getTopLowerConfigs();
        if (CollectionUtils2.isNotEmpty(list)) {
            for (LownerConfigInfo configTaskInfo : list) {
                configTaskInfo.order++;
                ConfigTaskDbHelper.getInstance().updateOrder(configTaskInfo.order, configTaskInfo.lowerId, null);
            }
        }
        root.setOrder(1);
        saveOrder(root);
        refresh();
    }

    //完成跳转个人信息界面的逻辑
    private void openPersonInfo() {
        Intent intent = new Intent(context, ModifyPersonInfoActivity.class);
        intent.putExtra("extra_info", "");
        intent.putExtra("extra_info_type", 1);
        context.startActivity(intent);
    }

    private void openBizDetail(TaskBiz biz) {
        if (biz == null) {
            return;
        }

        if (mainHost == null) {
            return;
        }

        mainHost.hiddenLayout();
        if (biz.getType() == 0) {

            mainHost.getUiMgr().getDailyTaskTbListMgr().showLayout();
            FilterBean filterBean = new FilterBean();
            mainHost.getUiMgr().getDailyTaskTbListMgr().setData(biz, null, filterBean);
        }
        else {
            mainHost.getUiMgr().getDailyTaskPrjListMgr().showLayout();
            mainHost.getUiMgr().getDailyTaskPrjListMgr().setData(biz, null);
        }
    }

    private void openGySettingActivity(@NotNull LownerConfigInfo lownerConfigInfo){

        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(getActivity(), "com.lorriren.cloudcheck.GySettingActivity");
        intent.putExtra("taskModel", lownerConfigInfo.taskCode);
        String token = (String) PreferenceUtil.getValue(getContext(), "user", "access_token", "");
        String rname = (String) PreferenceUtil.getValue(getContext(), "user", "rname", "");
        String userName = (String) PreferenceUtil.getValue(getContext(), "user", "username", "");
        intent.putExtra("token", token);
        JSONObject obj = new JSONObject();
        obj.put("userId",surveyApp.getUserID());
        obj.put("rname",rname);
        obj.put("username",userName);
        intent.putExtra("user",obj.toString());
        intent.setComponent(componentName);
        startActivity(intent);

    }

    private void openMitavanBiz(@NotNull LownerConfigInfo lownerConfigInfo){
        //跳转到信创任务
        BizBaseBean bizBaseBean = new BizBaseBean();
        bizBaseBean.setBizCode(lownerConfigInfo.bizCode)
                .setTaskCode(lownerConfigInfo.taskCode)
                .setUserTag(lownerConfigInfo.userTag);
        MitavanBizLauncher.launch(bizBaseBean);
    }

    private void unregisterReceivers() {
        if (taskUploadedReceiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .unregisterReceiver(taskUploadedReceiver);
            taskUploadedReceiver = null;
        }
        if (taskChangeReceiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .unregisterReceiver(taskChangeReceiver);
            taskChangeReceiver = null;
        }
        if (taskChangeDcReceiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .unregisterReceiver(taskChangeDcReceiver);
            taskChangeDcReceiver = null;
        }
        if (taskAddReceiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .unregisterReceiver(taskAddReceiver);
            taskAddReceiver = null;
        }
    }


    private void saveOrder(BizRoot bizRoot) {
        if (bizRoot instanceof LownerConfigInfo) {
            ConfigTaskDbHelper.getInstance().updateOrder(bizRoot.getOrder(), ((LownerConfigInfo) bizRoot).lowerId, ((LownerConfigInfo) bizRoot).pacName);
        }
    }

    private void copyEntities(List<StringSelEntity> source, List<StringSelEntity> target) {
        if (target == null) {
            target = new ArrayList<>();
        } else {
            target.clear();
        }
        if (source == null) return;

        for (StringSelEntity entity : source) {
            target.add(entity.copy());
        }
    }

    private void copyTaskGroups(List<TaskGroup> source, List<TaskGroup> target) {
        if (target == null) {
            target = new ArrayList<>();
        } else {
            target.clear();
        }
        if (source == null) return;

        for (TaskGroup entity : source) {
            target.add(entity.copy());
        }
    }

    private void applyFilters(String searchKeyword,
                              List<TaskGroup> taskGroups,
                              StringSelEntity timeSegmentEntity,
                              List<StringSelEntity> timeFilterEntities,
                              List<TaskGroup> levelGroups,
                              Callback callback) {
        displayList.clear();

        List<BizRoot> list = filterByKeyword(bizList, searchKeyword);
        list = filterByClass(list, taskGroups);
        list = filterByTime(list, timeFilterEntities);
        list = filterByGroups(list, levelGroups);
        list = filterByState(list, timeSegmentEntity);

        if (CollectionUtils2.isNotEmpty(list)) {
            displayList.addAll(list);
        }
        sortBizList(displayList);
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    private List<BizRoot> filterByKeyword(List<BizRoot> list, String filterKeyword) {
        if (CollectionUtils2.isEmpty(list)) return null;

        List<BizRoot> ret = new ArrayList<>();
        if (TextUtils.isEmpty(filterKeyword)) {
            ret.addAll(list);
        } else {
            for (BizRoot root : list) {
                if (matchKeyword(root, filterKeyword)) {
                    ret.add(root);
                    continue;
                }
                if (!(root instanceof LownerConfigInfo)) {
                    continue;
                }

                LownerConfigInfo lownerConfigInfo = (LownerConfigInfo) root;
                if (!CollectionUtils2.isNotEmpty(lownerConfigInfo.childList)) {
                    continue;
                }

                List<LownerConfigInfo> childList = new ArrayList<>();
                for (LownerConfigInfo child : lownerConfigInfo.childList) {
                    if (matchKeyword(child, filterKeyword)) {
                        childList.add(child);
                    }
                }

                if (!CollectionUtils2.isNotEmpty(childList)) {
                    continue;
                }

                if (childList.size() == 1) {
                    ret.add(childList.get(0));
                } else {
                    LownerConfigInfo lci2 = lownerConfigInfo.copy(false);
                    lci2.childList = childList;
                    ret.add(lci2);
                }
            }
        }
        return ret;
    }

    private List<BizRoot> filterByGroups(List<BizRoot> list, List<TaskGroup> filterLevelGroups) {
        if (CollectionUtils2.isEmpty(list)) return null;

        List<BizRoot> ret = new ArrayList<>();
        if (!hasSelectedGroup(filterLevelGroups)) {
            ret.addAll(list);
        } else {
            for (BizRoot root : list) {
                if (root instanceof LownerConfigInfo) {
                    LownerConfigInfo configInfo = (LownerConfigInfo) root;
                    for (TaskGroup group : filterLevelGroups) {
                        if (!group.isSelected) {
                            continue;
                        }
                        int level = NumberUtils.parseInt(group.id, -1);
                        if (configInfo.level == level) {
                            ret.add(configInfo);
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    private List<BizRoot> filterByState(List<BizRoot> list, StringSelEntity stateEntity) {
        if (CollectionUtils2.isEmpty(list)) return null;

        List<BizRoot> ret = new ArrayList<>();
        boolean filterState = false;
        if (stateEntity != null) {
            filterState = stateEntity.isSel();
        }
        if (!filterState) {
            ret.addAll(list);
        } else {
            for (BizRoot root : list) {
                if (root instanceof LownerConfigInfo) {
                    if (((LownerConfigInfo) root).getState() == TaskStateDef.getStateCodeFromStr(stateEntity.getName())) {
                        ret.add(root);
                    }
                } else if (root instanceof TaskBiz) {
                    ret.add(root);
                }
            }
        }
        return ret;
    }

    private void initData() {
        long t = System.currentTimeMillis();
        // 初始化数据
        resetTaskList();
        LogUtil2.debug("taskshow", "initData time : " + (System.currentTimeMillis() - t) +"ms");
    }

    private List<BizRoot> filterByTime(List<BizRoot> list, List<StringSelEntity> filterTimeEntities) {
        if (CollectionUtils2.isEmpty(list)) return null;

        List<BizRoot> ret = new ArrayList<>();
        boolean filterTime = false;
        if (filterTimeEntities != null) {
            for (StringSelEntity entity : filterTimeEntities) {
                if (entity.isSel()) {
                    filterTime = true;
                    break;
                }
            }
        }
        if (!filterTime) {
            ret.addAll(list);
        } else {
            for (BizRoot root : list) {
                for (StringSelEntity entity : filterTimeEntities) {
                    if (!entity.isSel()) {
                        continue;
                    }
                    long startTime = 0;
                    long endTime = 0;
                    if (thisWeek.equals(entity.getName())) {
                        Date startDate = DateUtils2.getWeekStart();
                        startTime = startDate.getTime();
                        Date endDate = DateUtils2.getWeekEnd();
                        endTime = endDate.getTime();
                    } else if (thisMonth.equals(entity.getName())) {
                        Date startDate = DateUtils2.getMonthStart();
                        startTime = startDate.getTime();
                        Date endDate = DateUtils2.getMonthEnd();
                        endTime = endDate.getTime();
                    } else if (thisYear.equals(entity.getName())) {
                        Date startDate = DateUtils2.getYearStart();
                        startTime = startDate.getTime();
                        Date endDate = DateUtils2.getYearEnd();
                        endTime = endDate.getTime();
                    }

                    if (root instanceof LownerConfigInfo) {
                        LownerConfigInfo configInfo = (LownerConfigInfo) root;
                        long createTime = NumberUtils.parseLong(configInfo.createTime, 0L);
                        if (createTime >= startTime && createTime <= endTime) {
                            ret.add(configInfo);
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    private List<BizRoot> filterByClass(List<BizRoot> list, List<TaskGroup> filterClassGroups) {
        if (CollectionUtils2.isEmpty(list)) return null;

        List<BizRoot> ret = new ArrayList<>();
        if (!hasSelectedGroup(filterClassGroups)) {
            ret.addAll(list);
        } else {
            boolean isOther = false;
            List<String> ids = new ArrayList<>();
            for (TaskGroup group : filterClassGroups) {
                if (group.isSelected) {
                    ids.add(group.id);
                    if (group.name.equals("其他")) {
                        isOther = true;
                    }
                }
            }

            for (BizRoot root : list) {
                if (root instanceof TaskBiz) {
                    if (isOther) {
                        ret.add(root);
                    }
                } else if (root instanceof LownerConfigInfo) {
                    LownerConfigInfo configInfo = (LownerConfigInfo) root;
                    if (ids.contains(configInfo.classId)) {
                        ret.add(root);
                        continue;
                    }

                    if (!CollectionUtils2.isNotEmpty(configInfo.childList)) {
                        continue;
                    }

                    List<LownerConfigInfo> childList = new ArrayList<>();
                    for (LownerConfigInfo lci : configInfo.childList) {
                        if (ids.contains(lci.classId)) {
                            childList.add(lci);
                        }
                    }
                    if (!CollectionUtils2.isNotEmpty(childList)) {
                        continue;
                    }
                    if (childList.size() == 1) {
                        ret.add(childList.get(0));
                        continue;
                    }
                    LownerConfigInfo lci2 = configInfo.copy(false);
                    lci2.childList = childList;
                    ret.add(lci2);
                }
            }
        }
        return ret;
    }

    private void loadData() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        long t = System.currentTimeMillis();
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                synchronized (MyTaskFragment2.this) {
                bizList.clear();

                // 数据库数据
                List<TaskBiz> dbList = new ArrayList<>();
                if (!GalleryDbManager.getInstance(context)
                        .getMyBizList(dbList, errorBuffer)) {
                    LogUtil2.error("haha", "getMyBizDataFromDb: " +errorBuffer);
                }
                for(TaskBiz biz : dbList){
                    if ("1".equals(biz.getId()) && biz.getNumAll() == 0) {
                        continue;
                    }
                    bizList.add(biz);
                }

                //本地内建下发
                List<LownerConfigInfo> sksyBiz = ConfigTaskDbHelper.getInstance().getAllLowerConfigs();
                if (CollectionUtils2.isNotEmpty(sksyBiz)) {
                    for (LownerConfigInfo configInfo : sksyBiz) {
                        if (configInfo.isMitavan() || configInfo.isGuoyuan()) {
                            bizList.add(configInfo);
                            continue;
                        }
                        if (TextUtils.isEmpty(configInfo.locaDbpath)) {
                            continue;
                        }
                        File f = new File(configInfo.locaDbpath);
                        if (!f.exists()) {
                            continue;
                        }
                        LogUtil2.debug("haha", "getMyBizDataFromDb: " + FileUtil2.getFileName(configInfo.locaDbpath));
                        bizList.add(configInfo);
                    }
                }
                sortBizList(bizList);

                applyFilters(searchKeyword, taskGroups, timeSegmentEntity, timeFilterEntities, levelGroups, new Callback() {
                    @Override
                    public void onSuccess(boolean success) {
                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFail(String fail) {
                        emitter.onError(new Throwable(fail));
                    }
                });
                }
            }
        }).compose(RxJavaUtil.transformerToMain())
        .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                ToastUtil.show(context, "抱歉，数据加载失败：" + throwable.getMessage());
            }
        });

        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    private void onLoadedHook() {
    }

    private boolean hasSelectedGroup(List<TaskGroup> list) {
        if (CollectionUtils2.isEmpty(list)) {
            return false;
        }

        int selectedCount = 0;
        for (TaskGroup taskGroup : list) {
            if (taskGroup.isSelected) {
                selectedCount += 1;
            }
        }
        if (selectedCount == 0 || selectedCount == list.size()) {
            return false;
        }
        return true;
    }

    private void registerReceivers() {
        taskUploadedReceiver = new TaskUploadedReceiver();
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .registerReceiver(taskUploadedReceiver, new IntentFilter("task.uploaded"));
        //注册更新任务列表广播
        taskChangeReceiver = new TaskChangeReceiver();
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .registerReceiver(taskChangeReceiver, new IntentFilter("task.change"));
        taskChangeDcReceiver = new TaskChangeDcReceiver();
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .registerReceiver(taskChangeDcReceiver, new IntentFilter("task.change.dc"));
        taskAddReceiver = new TaskAddReceiver();
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .registerReceiver(taskAddReceiver, new IntentFilter("task.add"));
    }

    private void bindFilterToggle() {
        filterToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPanel.getVisibility() == View.GONE) {
                    filterPanel.setVisibility(View.VISIBLE);
                }

                //任务源
                copyTaskGroups(taskGroups, ywlyFilterGroups);
                ywlyAdapter.notifyDataSetChanged();

                //时间分段
                copyEntities(timeFilterEntities, timeFilterCopy);
                timeAdapter.notifyDataSetChanged();

                copyTaskGroups(levelGroups, levelGroupsCopy);
                levelAdapter.notifyDataSetChanged();
            }
        });
    }

    private void bindFilterClicks() {
        searchToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(searchInput);
            }
        });
        filterPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPanel.setVisibility(View.GONE);
            }
        });
        ywlyToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ywlyRecyclerView.getVisibility() == View.VISIBLE) {
                    ywlyRecyclerView.setVisibility(View.GONE);
                    ywlyArrowView.setImageResource(R.drawable.arror_down);
                } else {
                    ywlyRecyclerView.setVisibility(View.VISIBLE);
                    ywlyArrowView.setImageResource(R.drawable.arror_up);
                }
            }
        });
        timeToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeRecyclerView.getVisibility() == View.VISIBLE) {
                    timeRecyclerView.setVisibility(View.GONE);
                    timeArrowView.setImageResource(R.drawable.arror_down);
                } else {
                    timeRecyclerView.setVisibility(View.VISIBLE);
                    timeArrowView.setImageResource(R.drawable.arror_up);
                }
            }
        });
        sourceToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sourceRecyclerView.getVisibility() == View.VISIBLE) {
                    sourceRecyclerView.setVisibility(View.GONE);
                    sourceArrowView.setImageResource(R.drawable.arror_down);
                } else {
                    sourceRecyclerView.setVisibility(View.VISIBLE);
                    sourceArrowView.setImageResource(R.drawable.arror_up);
                }
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");

                for (TaskGroup entity : ywlyFilterGroups) {
                    entity.isSelected = false;
                }
                ywlyAdapter.notifyDataSetChanged();

                //时间重置
                for (StringSelEntity item : timeFilterCopy) {
                    item.setSel(false);
                }
                timeAdapter.notifyDataSetChanged();
                for(TaskGroup entity : levelGroupsCopy) {
                    entity.isSelected = false;
                }
                levelAdapter.notifyDataSetChanged();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKeyword = searchInput.getText().toString().trim();
                SoftInputUtil.hideSoftInput(context, searchInput);

                //任务源
                copyTaskGroups(ywlyFilterGroups, taskGroups);
                copyTaskGroups(levelGroupsCopy, levelGroups);

                //时间分段
                copyEntities(timeFilterCopy, timeFilterEntities);

                applyFilters(searchKeyword, taskGroups, timeSegmentEntity, timeFilterEntities, levelGroups, new Callback() {
                    @Override
                    public void onSuccess(boolean success) {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String fail) {

                    }
                });

                filterPanel.setVisibility(View.GONE);
            }
        });
    }

    private void initFilterData() {
        if (ConfigTaskDbHelper.getInstance() != null) {
            taskGroups = ConfigTaskDbHelper.getInstance().getAllTaskGroup();
        }

        if (taskGroups == null) taskGroups = new ArrayList<>();
        LogUtil2.info("mitavan", "initFilterData ywly size: " + taskGroups.size());

        //任务来源
        copyTaskGroups(taskGroups, ywlyFilterGroups);
        ywlyAdapter = new TaskFilterYwlyAdapter(ywlyFilterGroups);
        ywlyRecyclerView.setAdapter(ywlyAdapter);
        //时间分段
        timeFilterEntities.clear();
        timeFilterEntities.add(new StringSelEntity(thisWeek, false));
        timeFilterEntities.add(new StringSelEntity(thisMonth, false));
        timeFilterEntities.add(new StringSelEntity(thisYear, false));
        copyEntities(timeFilterEntities, timeFilterCopy);
        timeAdapter = new TaskFilterTimeAdapter(timeFilterCopy, true);
        timeRecyclerView.setAdapter(timeAdapter);

        //任务等级
        levelGroups.clear();
        TaskGroup group = new TaskGroup();
        group.id = String.valueOf(0);
        group.name = TaskLevel.getLevelStr(0) + "任务";
        levelGroups.add(group);
        group = new TaskGroup();
        group.id = String.valueOf(1);
        group.name = TaskLevel.getLevelStr(1) + "任务";
        levelGroups.add(group);
        group = new TaskGroup();
        group.id = String.valueOf(2);
        group.name = TaskLevel.getLevelStr(2) + "任务";
        levelGroups.add(group);
        group = new TaskGroup();
        group.id = String.valueOf(3);
        group.name = TaskLevel.getLevelStr(3) + "任务";
        levelGroups.add(group);
        group = new TaskGroup();
        group.id = String.valueOf(4);
        group.name = TaskLevel.getLevelStr(4) + "任务";
        levelGroups.add(group);

        copyTaskGroups(levelGroups, levelGroupsCopy);
        levelAdapter = new TaskFilterYwlyAdapter(levelGroupsCopy);
        sourceRecyclerView.setAdapter(levelAdapter);
    }

    private void findFilterViews(View filterView) {
        //搜索
        searchToggleView = filterView.findViewById(R.id.task_list_filter_search);
        searchInput = filterView.findViewById(R.id.task_list_filter_searchkey);

        //业务来源
        ywlyToggleView = filterView.findViewById(R.id.task_list_filter_ywly);
        ywlyArrowView = filterView.findViewById(R.id.task_list_filter_ywly_iv);
        ywlyRecyclerView = filterView.findViewById(R.id.task_list_filter_ywly_rv);
        ywlyRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        ItemDecorationPowerful itemDecoration = new ItemDecorationPowerful(2, Color.parseColor("#00ffffff"), DensityUtil.dp2px(context, 5));
        ywlyRecyclerView.addItemDecoration(itemDecoration);

        //时间分段
        timeToggleView = filterView.findViewById(R.id.task_list_filter_time);
        timeArrowView = filterView.findViewById(R.id.task_list_filter_time_iv);
        timeRecyclerView = filterView.findViewById(R.id.task_list_filter_time_rv);
        timeRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        timeRecyclerView.addItemDecoration(itemDecoration);

        //任务来源
        sourceToggleView = filterView.findViewById(R.id.task_list_filter_source);
        sourceArrowView = filterView.findViewById(R.id.task_list_filter_source_iv);
        sourceRecyclerView = filterView.findViewById(R.id.task_list_filter_source_rv);
        sourceRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        sourceRecyclerView.addItemDecoration(itemDecoration);

        resetButton = filterView.findViewById(R.id.task_list_filter_reset);
        confirmButton = filterView.findViewById(R.id.task_list_filter_ok);
    }

    private void resetTaskList() {
        if (bizList == null) {
            bizList = new ArrayList<>();
        } else {
            bizList.clear();
        }
        if (displayList == null) {
            displayList = new ArrayList<>();
        } else {
            displayList.clear();
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }

        loadData();
    }

    private void initTaskList() {
        //列表
        if (displayList == null) {
            displayList = new ArrayList<>();
        }
        listAdapter = new MultiYearTaskBizAdapter(displayList);
        listAdapter.setOnItemClickListener(new MultiYearTaskBizAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BizRoot bizRoot, int position) {
                if (bizRoot instanceof TaskBiz) {
                    TaskBiz biz = (TaskBiz) bizRoot;
                    if (isSpecialBiz(biz) && lacksPhoneNum()) {
                        openPersonInfo();
                        return;
                    }
                    if (selectedBiz == null || !NumberUtils.nullToDefault(selectedBiz.getId(), "").equals(NumberUtils.nullToDefault(biz.getId(), ""))) {
                        if (GalleryDbManager.getInstance(context)
                                .loadBiz(biz.getId(), errorBuffer)) {
                            selectedBiz = biz;
                            initData2();
                        } else {
                            AppLog.debug("haha", "onItemClick: " + errorBuffer);
                            return;
                        }
                    }
                    openBizDetail(selectedBiz);
                } else if (bizRoot instanceof LownerConfigInfo) {
                    LownerConfigInfo configTaskInfo = (LownerConfigInfo) bizRoot;
                    if (configTaskInfo.isMitavan()) {
                        openMitavanBiz(configTaskInfo);
                        return;
                    }

                    //跳转到国源协同任务
                    if(configTaskInfo.isGuoyuan()){
                        openGySettingActivity(configTaskInfo);
                        return;
                    }

                    if(configTaskInfo.isNewMsg==1&&(TextUtils.isEmpty(configTaskInfo.locaDbpath)||!new File(configTaskInfo.locaDbpath).exists())){
                        Intent intent1=new Intent(AppUtil.getContext(), TaskAssignActivity.class);
                        intent1.putExtra("msg_type",3);
                        context.startActivity(intent1);
                        return;
                    }
                    String locaDbpath = configTaskInfo.locaDbpath;
                    ConfigTaskDao configTaskDao = new ConfigTaskDbHelper2(locaDbpath);

                    List<ConfigTaskInfo> configTaskInfos =null;
                    errorBuffer.setLength(0);
                    try {
                        configTaskInfos = configTaskDao.getConfigTaskInfos(ConfigTaskInfo.class, errorBuffer);
                    } catch (SQLiteDatabaseCorruptException | DatabaseIntegrityException exception){
                        exception.printStackTrace();
                        showDbRepairDialog(configTaskInfo, locaDbpath);
                        return;
                    }

                    if (errorBuffer.length()>0) {
                        ToastUtil.show(context, "获取任务信息出问题了："+ errorBuffer);
                        return;
                    }

                    Map<ConfigTaskInfo, List<TaskField>> dataSource = new HashMap<>();
                    if (configTaskInfos != null && configTaskInfos.size() > 0) {
                        Collections.sort(configTaskInfos, new Comparator<ConfigTaskInfo>() {
                            @Override
                            public int compare(ConfigTaskInfo o1, ConfigTaskInfo o2) {
                                if (TextUtils.isEmpty(o1.f_parentobjid)) {
                                    return TextUtils.isEmpty(o2.f_parentobjid) ? 0 : -1;
                                }
                                if (TextUtils.isEmpty(o2.f_parentobjid)) {
                                    return 1;
                                }
                                return 0;
                            }
                        });
                        for (ConfigTaskInfo configTaskInfo1 : configTaskInfos) {
                            try {
                                List<TaskField> taskFields = configTaskDao.getTaskFieldsByTableName(TaskField.class, configTaskInfo1.f_tablename);
                                dataSource.put(configTaskInfo1, taskFields);
                            } catch (SQLiteDatabaseCorruptException ex) {

                                ex.printStackTrace();
                            }
                        }
                    }

                    if (dataSource.size() == 0) {
                        ToastUtil.show(context, "获取下发的任务错误!");
                        return;
                    }
                    Set<ConfigTaskInfo> configTaskInfoSet = dataSource.keySet();
                    for (ConfigTaskInfo configTaskInfo2 : configTaskInfoSet) {
                        if (!configTaskInfo.lowerId.equals(configTaskInfo2.f_bizid)) {
                            configTaskInfo2.f_bizid = configTaskInfo.lowerId;
                            configTaskInfo2.f_bizname = configTaskInfo.configTaskName;
                            configTaskDao.updateTableInfo(configTaskInfo2.f_bizid, configTaskInfo2.f_bizname, configTaskInfo2.f_tablename);
                        }
                    }
                    for (ConfigTaskInfo configTaskInfo1 : configTaskInfoSet) {
                        if (!configTaskInfo1.isChild()) {
                            if (mainHost == null) {
                                return;
                            }
                            mainHost.hiddenLayout();

                            //子任务
                            Map<ConfigTaskInfo, List<TaskField>> childrenMap = new HashMap<ConfigTaskInfo, List<TaskField>>();
                            for (ConfigTaskInfo configTaskInfo2 : configTaskInfoSet) {
                                if (configTaskInfo2.isChild()) {
                                    childrenMap.put(configTaskInfo2, dataSource.get(configTaskInfo2));
                                }
                            }
                            ConfigTaskGroupHelper taskGroupDbHelper = ConfigTaskGroupFactory.getFactory().getConfigTaskGroupHelper(locaDbpath, configTaskInfo1.f_tablename);
                            //主任务
                            if (ConfigTaskUtil2.hasListGroup(configTaskInfo1)) {
                                List<TaskGroupInfo> taskGroupInfos = taskGroupDbHelper.getTaskGroupInfosByGroupCodeWithOrderAsc(GroupCode.LIST);
                                List<TaskGroupInfo> searchGroupInfos = taskGroupDbHelper.getTaskGroupInfosByGroupCode(GroupCode.SEARCH);
                                List<TaskGroupInfo> rightBarInfos = taskGroupDbHelper.getTaskGroupInfosByGroupCode(GroupCode.FILTER);

                                mainHost.getUiMgr().getConfigTaskAutoListMgr().setFilter(configTaskInfo.id, configTaskInfo.lowerId);
                                mainHost.getUiMgr().getConfigTaskAutoListMgr().initGroupTask(configTaskInfo.origin, configTaskInfo.endTime, configTaskInfo.taskStage, configTaskInfo.filterLevel,
                                        configTaskInfo1, taskGroupInfos, searchGroupInfos, rightBarInfos, dataSource.get(configTaskInfo1), null);
                                mainHost.getUiMgr().getConfigTaskAutoListMgr().setTaskFieldMap(childrenMap);
                            } else {
                                mainHost.getUiMgr().getConfigTaskListMgr().setFilter(configTaskInfo.id, configTaskInfo.lowerId);
                                mainHost.getUiMgr().getConfigTaskListMgr().initTask(configTaskInfo.origin, configTaskInfo.endTime, configTaskInfo.taskStage, configTaskInfo.filterLevel,
                                        configTaskInfo1, dataSource.get(configTaskInfo1), null);

                                mainHost.getUiMgr().getConfigTaskListMgr().setTaskFieldMap(childrenMap);
                            }

                            break;
                        }
                    }
                }
            }

            @Override
            public void onJflzTbClick(BizRoot bizRoot, int position) {
                if (bizRoot instanceof TaskBiz) {
                    TaskBiz biz = (TaskBiz) bizRoot;
                    if (biz != null) {
                        if (("2".equals(biz.getId()) || "6".equals(biz.getId()) || "-7".equals(biz.getId()) || "7".equals(biz.getId()))
                                && TextUtils.isEmpty((String) PreferenceUtil.getValue(context, "user", "phone_num", ""))) {
                            Intent intent = new Intent(context, ModifyPersonInfoActivity.class);
                            intent.putExtra("extra_info", "");
                            intent.putExtra("extra_info_type", 1);
                            context.startActivity(intent);
                            return;
                        }

                        if (mainHost == null) {
                            return;
                        }

                        mainHost.hiddenLayout();
                        if (biz.getType() == 0) {

                            mainHost.getUiMgr().getDailyTaskTbListMgr().showLayout();
                            FilterBean filterBean = new FilterBean();
                            List<String> filters = new ArrayList<>();
                            filters.add("图斑");
                            filterBean.setFilters(filters);
                            mainHost.getUiMgr().getDailyTaskTbListMgr().setData(biz, null, filterBean);
                        }
                    }
                }


            }

            @Override
            public void onLongClick(BizRoot bizRoot, final int position, int yOffset, View anchor) {
                showTaskPopup(bizRoot, position, yOffset, anchor);
            }

        });
        taskRecyclerView.setAdapter(listAdapter);
    }

    private boolean matchKeyword(BizRoot bizRoot, String filterKeyword) {
        if (bizRoot == null) {
            return false;
        }
        if (TextUtils.isEmpty(filterKeyword)){
            return true;
        }

        if (bizRoot instanceof TaskBiz) {
            if (((TaskBiz) bizRoot).getName() != null && ((TaskBiz) bizRoot).getName().contains(filterKeyword)) {
                return true;
            }
        } else if (bizRoot instanceof LownerConfigInfo) {
            if (((LownerConfigInfo) bizRoot).getShowTaskName() != null && ((LownerConfigInfo) bizRoot).getShowTaskName().contains(filterKeyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断手机号是否完善
     *
     * @return true:未完善
     */
    private boolean lacksPhoneNum() {
        String phoneNum = (String) PreferenceUtil.getValue(context, "user", "phone_num", "");
        if (TextUtils.isEmpty(phoneNum)) {
            return true;
        }
        return false;
    }

    private void initSegmentAndList() {
        segmentControl = (SegmentControl) rootView.findViewById(R.id.segment_filter_title_segmentcontrol);
        RelativeLayout.LayoutParams segmentLayoutParams = (RelativeLayout.LayoutParams) segmentControl.getLayoutParams();
        segmentLayoutParams.width = DensityUtil.dp2px(context, 150);
        segmentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        segmentControl.setLayoutParams(segmentLayoutParams);

        segmentControl.setText("待办任务","历史任务");

        segmentControl.setSelectedIndex(segmentIndex);
        if (timeSegmentEntity == null) {
            timeSegmentEntity = (segmentIndex == 1) ? new StringSelEntity("历史任务", true) : new StringSelEntity("待办任务", true);
        }
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                if (segmentIndex == index) return;
                segmentIndex = index;
                if (segmentIndex == 0) {
                    timeSegmentEntity.setName("待办任务");
                } else if (segmentIndex == 1) {
                    timeSegmentEntity.setName("历史任务");
                }
                searchKeyword = null;
                searchInput.setText("");

                if (taskGroups != null) {
                    for (TaskGroup entity :taskGroups) {
                        entity.isSelected = false;
                    }
                }
                if (timeFilterEntities != null) {
                    for (StringSelEntity entity : timeFilterEntities) {
                        entity.setSel(false);
                    }
                }
                if (levelGroups != null) {
                    for (TaskGroup entity : levelGroups) {
                        entity.isSelected = false;
                    }
                }
                applyFilters(searchKeyword, taskGroups, timeSegmentEntity, timeFilterEntities, levelGroups, new Callback() {
                    @Override
                    public void onSuccess(boolean success) {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String fail) {

                    }
                });
            }
        });

        filterToggleView = rootView.findViewById(R.id.segment_filter_title_filter);

        //下拉刷新
        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.task_list_refresh);
        refreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.blue),
                context.getResources().getColor(R.color.camera_progress_three),
                context.getResources().getColor(R.color.red));
        //列表
        taskRecyclerView = (RecyclerView) rootView.findViewById(R.id.task_list_recyclerview);
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        taskRecyclerView.addItemDecoration(new ItemDecorationPowerful(1, ContextCompat.getColor(context, R.color.system_bg), DensityUtil.dp2px(context, 1)));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {  // 下拉刷新
            @Override
            public void onRefresh() {
                if(null!=activity){
                    if(activity instanceof MainActivity){
                        MainActivity main = (MainActivity) activity;
                        main.pageManager.getUserMgr().refreshMessage();
                        if (main.getMapMgr() != null) {
                            main.getMapMgr().refreshTaskNewView2();
                            main.getMapMgr().refreshConfigTaskNewView2();
                            main.getMapMgr().refreshMsgView();
                        }
                    }
                }
                refreshLayout.setRefreshing(false);
            }
        });

        loadingView = rootView.findViewById(R.id.task_list_loading);

        //过滤条件
        filterPanel = rootView.findViewById(R.id.task_list_filter);
        bindFilterToggle();
        initTaskList();
        registerReceivers();

        findFilterViews(filterPanel);

        bindFilterClicks();

        initFilterData();
    }
    public void refresh() {
        initData();
    }


    public void updateUnreadBadge() {

		unreadCount = WorkmateDbManager.getInstance(context).getUnreadCount();
        unreadCount+= UserDbManager.getInstance(context).getNewMessageNum(1,errorBuffer);
		unreadCount+= UserDbManager.getInstance(context).getNewMessageNumExceptDczf(2,errorBuffer);
		unreadCount+=UserDbManager.getInstance(context).getNewMessageNumExceptDczf(3,errorBuffer);

        unreadCount +=  UserDbManager.getInstance(context).getNewMessageNum(6,errorBuffer);
        if (unreadCount > 0) {
            if (unreadCount > 99) {
                unreadCount = 99;
            }
            ShortcutBadger.applyCount(context, unreadCount);
        } else {
            ShortcutBadger.applyCount(context, 0);
        }

        if (unreadCount < 99) {
            onLoadedHook();
        }

        resetTaskList();
    }

    private void initData2() {
    }

    public void setMainHost(BaseLayout mainHost) {
        this.mainHost = mainHost;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.daily_task_list_layout, container, false);
        activity = getActivity();
        context = getActivity();
        surveyApp = (SurveyApp) getActivity().getApplication();
        initSegmentAndList();
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceivers();

        if (displayList != null) {
            displayList.clear();
            displayList = null;
        }

        if (listAdapter != null) {
            listAdapter=null;
        }

        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    public void showKeyboard(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        //打开软键盘
        InputMethodManager inputManager = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et, 0);
    }

    private void toggleState(BizRoot bizRoot) {
        if (bizRoot == null) {
            return;
        }
        bizRoot.setState(TaskStateDef.reverseStateCode(bizRoot.getState()));
        if (bizRoot instanceof LownerConfigInfo) {
            ConfigTaskDbHelper.getInstance().updateState(bizRoot.getState(), ((LownerConfigInfo) bizRoot).lowerId, ((LownerConfigInfo) bizRoot).pacName);
            refresh();
        }
    }

    /**
     * 异常数据库复原
     *
     * @param locaDbpath
     */
    private void restoreDb(LownerConfigInfo lownerConfigInfo, String locaDbpath) {
        if (progressDialog == null) {
            progressDialog = ProgressDilogUtil.getProgressDialog(context);
        }

        progressDialog.setTitle("恢复中，请稍候……");
        if (ContextUtil.isDestroyed(context)) return;
        progressDialog.show();
        Disposable disposable = Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        if (!surveyApp.isOnlineLogin() || !NetworkUtil2.isConnected(context)) {
                            emitter.onError(new Throwable("当前网络连接不可用，请打开网络后再重试！"));
                            return;
                        }


                        StringBuffer urlAddresBuilder = new StringBuffer();
                        StringBuffer dbVersionBuilder = new StringBuffer();

                        boolean isSuccess = TaskInterface.getInstance(context).getConfigTaskDbUrlById(lownerConfigInfo.lowerId, urlAddresBuilder, dbVersionBuilder, errorBuffer);
                        if (!isSuccess) {
                            emitter.onError(new Throwable("获取db结构失败：" + errorBuffer.toString()));
                            return;
                        }
                        String addressDb = urlAddresBuilder.toString();
                        if (TextUtils.isEmpty(addressDb)) {
                            emitter.onError(new Throwable("获取结构db地址为空"));
                            return;
                        }

                        String downloadFilePath = PathConstants.CONFIG_DB_DOWNLOAD_DIR;

                        int index = addressDb.lastIndexOf(File.separator);
                        if (index == -1) {
                            emitter.onError(new Throwable("获取结构db文件名失败"));
                            return;
                        }
                        String newFileName = addressDb.substring(index + File.separator.length());
                        if (TextUtils.isEmpty(newFileName)) {
                            emitter.onError(new Throwable("获取结构db文件名失败！"));
                            return;
                        }
                        FileUtil2.createDir(downloadFilePath);
                        File file = new File(downloadFilePath, newFileName);
                        if (file.exists()) {
                            file.delete();
                        }

                        boolean configTaskDb = surveyApp.getSurveyLogic().downloadSmallFile(addressDb, true, file, errorBuffer);

                        if (!configTaskDb) {
                            emitter.onError(new Throwable("下载结构db失败：" + errorBuffer.toString()));
                            return;
                        }


                        ParserConfigTaskManager parserConfigTaskManager = ParserConfigTaskManager.getInstance();
                        boolean result = parserConfigTaskManager.checkDb(file.getPath(), errorBuffer);
                        if(!result){
                            emitter.onError(new Throwable("结构db必备字段检测不通过："+errorBuffer));
                            return;
                        }
                        //处理错误数据库
                        String errorDbPath = PathConstants.USER_ROOT_DIR + File.separator + surveyApp.getUserID() + File.separator + "config_task" + File.separator + "db_backup" + File.separator + "error_db";
                        File f = new File(errorDbPath);
                        if (!f.exists()) {
                            f.mkdirs();
                        }

                        String rName = FileUtil2.getFileName(locaDbpath);

                        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());

                        String backupDbName = timeStamp + "_" + rName;
                        if (!FileUtil2.copyFile(locaDbpath, errorDbPath + File.separator + backupDbName)) {
                            AppLog.error("dberror", "handleErrorDb copy failed");
                        }

                        File f2 = new File(locaDbpath);
                        if (f2.exists()) {
                            final String rName2 = rName;
                            File[] files = f2.getParentFile().listFiles((dir, name) -> name.startsWith(rName2));
                            if (files != null) {
                                for (final File local : files) {
                                    local.delete();
                                }
                            }
                        }
                        FileUtil2.deleteFile(locaDbpath);
                        ConfigTaskDbHelper.getInstance().deleteLowerConfigTask(lownerConfigInfo.lowerId);

                        if (!UserDbManager.getInstance(context).delBizMessages(lownerConfigInfo.lowerId, errorBuffer)) {
                            AppLog.error("haha", errorBuffer.toString());
                        }

                        //解析db
                        try {
                            boolean b = ParserConfigTaskManager.getInstance().parseConfigTask(lownerConfigInfo.lowerId, false, lownerConfigInfo.mode, 0, file.getAbsolutePath());
                            if (!b) {
                                emitter.onError(new Throwable("处理最新结构db失败了"));
                            }
                        } catch (Exception e) {
                            emitter.onError(new Throwable("处理最新结构db出错了：" + e.getMessage()));
                        }
                        emitter.onNext("");
                    }
                }).doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        loadLocalTasks(lownerConfigInfo);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        progressDialog.dismiss();
                        ToastUtil.show(context, "db恢复完成");
                        refresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!TextUtils.isEmpty(throwable.getMessage())) {
                            ToastUtil.show(context, throwable.getMessage());
                        }
                        progressDialog.dismiss();
                    }
                });

        if (disposables == null) {
            disposables = new CompositeDisposable();
        } else {
            disposables.clear();
        }
        disposables.add(disposable);
    }
}
