package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ConditionEvaluator;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.NewConnection;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.TaskGroupDbHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.iquery.bean.BhdlAndMjBean;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigTaskTubanNewDetailMgr extends BaseTaskDetailMgr implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    /**
     * 保存tab名与fragment对象的对应关系
     */
    private final Map<String, ConfigTaskTab3Fragment> tab3Fragments = new Hashtable<>();

    private static final String zdkzxxFieldName = "f_zdkzxx";
    // 当前的tab name
    private String currentTabKey = "";

    private String currentTabName = "";

    private TaskGroupDbHelper taskGroupHelper;

    private boolean approveRequested = false;

    @Override
    protected boolean validateFields(ConfigTaskTuban tuban) {
        if (tuban == null) {
            return true;
        }
        List<TaskField> taskFields = tuban.getTaskFields();
        if (taskFields == null) {
            return true;
        }

        List<TaskGroupInfo> taskGroupInfos = taskGroupHelper.getTaskGroupInfosByGroupCode(GroupCode.TAB);

        // 表单必填字段
        if (CollectionUtils2.isNotEmpty(taskGroupInfos)) {
            // Fields whose nullable flag a matched connection has already set. A later group's
            // plain notnull value skips them, so conditional requirements win over group defaults,
            // whatever order the groups come in.
            Set<String> requiredTaskGroupFields = new HashSet<>();
            // 先根据taskGroupInfos中notnull确定tuban.taskFields中的notnull属性
            for (TaskGroupInfo taskGroupInfo : taskGroupInfos) {
                for (TaskField taskField : taskFields) {
                    if (requiredTaskGroupFields.contains(taskField.f_fieldname)) {
                        continue;
                    }

                    if (taskGroupInfo.f_filedname.equals(taskField.f_fieldname)) {
                        // The group's f_notnull value is copied as is into f_nullable, and only
                        // the first task field with that name is set.
                        taskField.f_nullable = taskGroupInfo.f_notnull;
                        break;
                    }
                }
                // 根据其他字段值确定另一个字段的必填与否
                if (taskGroupInfo.hasNotnullConnection()) {
                    List<NewConnection> newConnections = taskGroupInfo.getNewConnection();
                    for (NewConnection newConnection : newConnections) {
                        String targetFiled = newConnection.getTargetFiled();
                        List<NewConnection.ConditionsBean> conditionsBeans = newConnection.getConditions();
                        if (TextUtils.isEmpty(targetFiled) || !CollectionUtils2.isNotEmpty(conditionsBeans)) {
                            continue;
                        }
                        List<NewConnection.ConditionsBean.EffectsBean> effects = null;
                        boolean conditionMatch = false;
                        for (NewConnection.ConditionsBean conditionsBean : conditionsBeans) {
                            effects = conditionsBean.getEffects();
                            if (CollectionUtils2.isNotEmpty(effects)) {
                                // 找到条件中的字段
                                String fields = conditionsBean.getFields();
                                if (TextUtils.isEmpty(fields)) {
                                    // An empty fields string stops examining all remaining
                                    // conditions of this connection, not just this one.
                                    break;
                                }
                                String[] fieldNames;
                                // The names are not trimmed. "a,b" gives ["a","b"], but "a, b"
                                // gives " b", which matches no field name.
                                if (fields.contains(",")) {
                                    fieldNames = fields.split(",");
                                } else {
                                    fieldNames = new String[]{fields};
                                }
                                // Condition fields with no matching task field are left out of the
                                // map rather than put in as null.
                                Map<String, Object> fieldValues = new HashMap<>();
                                for (String fieldName : fieldNames) {
                                    for (TaskField taskField : tuban.getTaskFields()) {
                                        if (fieldName.equals(taskField.f_fieldname)) {
                                            fieldValues.put(fieldName, taskField.value);
                                            break;
                                        }
                                    }
                                }
                                // 根据条件文本和字段值进行评估
                                if (ConditionEvaluator.evaluate(conditionsBean.getCondition(), fieldValues)) {
                                    conditionMatch = true;
                                    break; // 找到第一个满足条件的conditionsBean即可
                                }
                            }
                        }
                        // After the loop, effects belongs to the matched condition, or to the last
                        // condition examined if none matched. Effects are applied only when
                        // conditionMatch is true.
                        if (effects != null) {
                            for (NewConnection.ConditionsBean.EffectsBean effectsBean : effects) {
                                if (conditionMatch) {
                                    // 如果条件满足，检查effects中目标字段的required值
                                    int required = effectsBean.getRequired();

                                    String targetFieldName = effectsBean.getTargetFiled(); // 目标字段名

                                    // 查找目标字段，并设置其非空标志
                                    for (TaskField taskField : taskFields) {
                                        if (targetFieldName.equals(taskField.f_fieldname)) {
                                            // A required value of 1 gives f_nullable 0. Any other
                                            // value gives 1, so 0 and 2 both make the field
                                            // optional.
                                            taskField.f_nullable = required == 1 ? 0 : 1;
                                            requiredTaskGroupFields.add(taskField.f_fieldname);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        for (TaskField taskField : taskFields) {
            // Only out fields take part in the required-value check.
            if (!taskField.isOutField()) {
                continue;
            }
            // 是否不可为空
            boolean canNull = taskField.cannotBeNull();
            boolean canEdit = taskField.canEdit();
            // Only a positive fieldLen lets an empty value count. Blob fields never count as empty
            // here.
            int fieldLen = NumberUtils.parseInt(taskField.f_order, -1);
            // 非附件字段且值为空
            boolean isEmpty = fieldLen > 0 && !taskField.isBlob()
                    && TextUtils.isEmpty(taskField.getStrValue());
            if (canNull && canEdit && isEmpty) {
                return true;
            }
        }
        return true;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void removeLayout() {
        super.removeLayout();
        // The views and item lists are cleared only when a layout was actually attached.
        if (contentView != null) {
            mUiContainer.removeView(contentView);
            contentView = null;
            fieldItems.clear();
            tabItems.clear();
            currentTabItem = null;
            mediaItems.clear();
        }

        if (gpsUtils != null && satelliteListener != null) {
            gpsUtils.removeOnSatelliteListener(satelliteListener);
        }

        if (gpsUtils != null) {
            gpsUtils.removeSatelliteListener();
        }

        // The receiver is set to null after unregistering so showLayout can register a fresh one.
        if (newResultReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .unregisterReceiver(newResultReceiver);
            newResultReceiver = null;
        }

        if (taskChangeReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .unregisterReceiver(taskChangeReceiver);
            taskChangeReceiver = null;
        }

        // A failure while stopping audio is ignored so it cannot abort the teardown.
        try {
            AudioPlayer.h();
        } catch (Exception ignored) {
        }
    }

    /**
     * 显示面板操作
     */
    @Override
    public void showBaord(boolean hide) {
        // The board changes only while the back button is visible.
        if (backButton != null && backButton.getVisibility() == View.VISIBLE) {

            if (hide) {
                backButton.setToClosed();
                backButton.setEnabled(false);

                // In disposables mode only the confirm button is hidden. Otherwise the edit and
                // action buttons are hidden instead.
                if (!disposables && editButton.getVisibility() == View.VISIBLE) {
                    editButton.setVisibility(View.GONE);
                }

                if (!disposables && syncButton.getVisibility() == View.VISIBLE) {
                    syncButton.setVisibility(View.GONE);
                }

                if (!disposables && deleteButton.getVisibility() == View.VISIBLE) {
                    deleteButton.setVisibility(View.GONE);
                }

                if (!disposables && uploadButton.getVisibility() == View.VISIBLE) {
                    uploadButton.setVisibility(View.GONE);
                }

                if (!disposables && submitButton.getVisibility() == View.VISIBLE) {
                    submitButton.setVisibility(View.GONE);
                }

                if (!disposables && resetButton.getVisibility() == View.VISIBLE) {
                    resetButton.setVisibility(View.GONE);
                }

                if (!disposables && cancelButton.getVisibility() == View.VISIBLE) {
                    cancelButton.setVisibility(View.GONE);
                }

                if (disposables && confirmButton.getVisibility() == View.VISIBLE) {
                    confirmButton.setVisibility(View.GONE);
                }

                if (hideSecondary && secondaryView.getVisibility() == View.VISIBLE) {
                    secondaryView.setVisibility(View.GONE);
                }

            } else {
                // Visibility is restored from the back button's current status rather than from
                // stored flags.
                backButton.setEnabled(true);
                updateBoardState(backButton.getCurrentStatus());
            }
        }
    }

    @Override
    public void showLayout() {
        super.showLayout();
        // The null check prevents a second registration. removeLayout nulls the receiver so the
        // next show registers again.
        if (newResultReceiver == null) {
            newResultReceiver = new NewResultReceiver();
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .registerReceiver(newResultReceiver, new IntentFilter("new.cloud.result"));
        }
        if (taskChangeReceiver == null) {
            // 注册任务变更监听
            taskChangeReceiver = new TaskChangeReceiver();
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .registerReceiver(taskChangeReceiver, new IntentFilter("task.change"));
        }
        if (gpsUtils != null) {
            gpsUtils.addSatelliteListener();
        }
        addLayout();
        // mContext must be a MainActivity, or this cast throws.
        MainActivity act = (MainActivity) mContext;
        act.refreshLayers();
    }

    @Override
    public void showLayoutFromStack() {
        super.showLayoutFromStack();
        addLayout();
        LogUtil2.log("layertest", "showLayoutFromStack1: " + layerDebugInfo());

        // The offsets are reapplied and both scroll callbacks are replayed with the current
        // status, so the restored board matches where it was left.
        if (backButton != null) {
            backButton.setMaxOffset(maxOffset);
            backButton.setExitOffset(exitOffset);
            onScrollOffsetChanged(backButton.getCurrentStatus());
            onScrollFinished(backButton.getCurrentStatus());
        }
        LogUtil2.log("layertest", "showLayoutFromStack2: " + layerDebugInfo());

        MainActivity act = (MainActivity) mContext;
        act.refreshLayers();
        LogUtil2.log("layertest", "showLayoutFromStack3: " + layerDebugInfo());
        // Data is reloaded only after the layers are refreshed.
        reloadData(false);
        LogUtil2.log("layertest", "showLayoutFromStack4: " + layerDebugInfo());
    }

    @Override
    protected void onMediaSelected(Media media) {
        // Media is ignored when no tab is current.
        if (!TextUtils.isEmpty(currentTabKey)) {
            ConfigTaskTab3Fragment tabFragment = tab3Fragments.get(currentTabKey);
            tabFragment.setMedia(media);
        }
    }


    @Override
    protected void loadRelationData() {
        initRelationFields();
        String parentFIELD = relation.getRelParentFieldName();
        // The parent field's value on the current tuban selects the child regions.
        String parentValue = currentTuban.getFieldValue(parentFIELD);
        String childField = relation.getRelFieldName();
        regionEntities = selectedTuban.queryByField(childField, parentValue, filter);
        updateOtherTubans();
        refreshTabs();
    }

    @Override
    public void showTubanDetail(boolean readOnlyMode, int tubanIndex,
                                ConfigTaskInfo task, ConfigTaskTuban tuban,
                                Map<ConfigTaskInfo, List<TaskField>> tasks,
                                RegionEntity region, boolean showLocation, boolean disposables) {
        this.readOnlyMode = readOnlyMode;
        this.tubanIndex = tubanIndex;
        this.currentInfo = task;
        this.currentTuban = tuban;
        this.taskFieldsByInfo = tasks;
        // A null task always leaves the detail read-only.
        detailEditable = task != null && ConfigTaskUtil2.isTaskEditable(task);
        this.currentRegion = region;
        this.showAll = showLocation;
        this.disposables = disposables;

        // Cleared before the new layout loads, so media selected meanwhile is ignored rather than
        // routed to the previous tuban's tab.
        currentTabKey = "";
        currentTabName = "";
        LogUtil2.log("child", "showLayout: relfield=" + (currentInfo != null ? currentInfo.getRelFieldName() : null)
                + ", fid=" + currentTuban.getFid());

        clearDisplayState();

        loadTaskLayout(tuban, task, disposables);

        // The sync runs asynchronously. Only onSuccess changes fragment enablement, and a failure
        // leaves it as loaded.
        syncFromServer(new com.garralin.cloudquery_leader.listener.Callback() {
            @Override
            public void onFail(String spec) {
            }

            @Override
            public void onSuccess(boolean result) {
                setAllFragmentsEnabled(result);
            }
        });

        initFragments();

        loadXcHistory();

        bindListeners();

        showDefaultTab();

        // Reset for each tuban shown, so the previous tuban's request state does not carry over.
        approveRequested = false;
        if (currentInfo != null && currentInfo.canApprove()) {
            loadApproveRecords();
        }
        if (currentInfo != null) {
            // An Xc task loads bhdl instead of the review stage. Approve records still load for
            // any approvable task.
            if (currentInfo.isXc()) {
                loadBhdlFromServer();
            } else if (currentInfo.canApprove()) {
                refreshReviewStage();
            }
        }
    }


    @Override
    protected boolean buildText(StringBuffer err) {
        // Messages from an earlier call are cleared before validating.
        err.setLength(0);

        return validateBeforeSubmit(err);
    }

    private interface LastOutComeCallback {
        void onFail(String error);

        void onGetLastOutCome(String outCome);
    }

    public interface XcWktCallback {
        void onFail(String error);

        void onSuccess(String wkt);
    }

    private interface LastBhdlCallback {
        void onFail(String error);

        void onGetLastBhdl(List<BhdlAndMjBean> bhdlList);
    }

}
