package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.ConditionUtil;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.NewConnection;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.TaskGroupDbHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.enumconstant.TaskMode;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.configtask.util.XcTaskUtil;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.iquery.bean.BhdlUtil;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.view.LogoffDialog2;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigTaskTubanNewDetailMgr extends BaseTaskDetailMgr implements View.OnClickListener,
        BaseFragment.OnKeyBoardLister {


    /**
     * Keyed by tab name, the same keys as tabViews. Hashtable rejects null keys and values.
     */
    private final Map<String, ConfigTaskTab3Fragment> tab3Fragments = new Hashtable<>();
    private TaskGroupDbHelper taskGroupHelper;

    private final Map<String, View> tabViews = new HashMap<>();//tab 视图，用于判断选中状态

    /**
     * Empty means no tab has been chosen.
     */
    private String currentTabName = "";

    private interface LastOutComeCallback {
        void onGetLastOutCome(String lastOutCome);

        void onFail(String errorMsg);
    }

    /**
     * Expanding is blocked only outside EXIT and only in edit mode. It happens when the region tab
     * shows unsaved photo data, or when any tab view is selected. Read-only, browse, binding,
     * measure and drawing modes never block.
     */
    @Override
    protected boolean shouldBlockExpand(ScrollLayout.Status currentStatus) {

        if (currentStatus != ScrollLayout.Status.EXIT) {

            if (readOnly ||
                    browseOnly
                    || isBindingMode() || isMeasureMode() || isDrawingMode()) {
                return false;
            }

            if (regionText.isSelected()) {

                if (photoFragment != null && !photoFragment.isDataSaved()) {
                    return true;
                }
            }

            //tabs
            if (tab3Fragments != null && !tab3Fragments.isEmpty()) {


                final Set<String> keys = tab3Fragments.keySet();
                for (String k : keys) {//有选中的 tab 时屏蔽
                    if (tabViews != null && tabViews.get(k) != null && tabViews.get(k).isSelected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The region tab never blocks collapsing. Mitavan inspection tasks always test the 基本信息 tab.
     * They are allowed to collapse once a vector number exists.
     */
    @Override
    protected boolean shouldBlockCollapse(ScrollLayout.Status currentStatus) {
        if (currentStatus != ScrollLayout.Status.EXIT) {

            if (readOnly ||
                    browseOnly ||
                    isBindingMode() || isMeasureMode() || isDrawingMode()) {
                return false;
            }
            if (regionText.isSelected()) {
                return false;
           }

            // An empty currentTabName skips the tab check, so collapsing is allowed.
            if (tab3Fragments != null && !tab3Fragments.isEmpty() && !TextUtils.isEmpty(currentTabName)) {
                String currentTab = currentTabName;
                //该类任务固定按基本信息 tab 判断
                if (taskInfo != null && taskInfo.isMitavanDucha()) {
                    currentTab = "基本信息";
                }

                if (tabViews != null && tabViews.get(currentTab) != null //判空
                        && tabViews.get(currentTab).isSelected())
                {   if(taskInfo.isMitavanDucha() && !isVectorNumberEmpty()){
                    return false;
                }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Listeners are detached before each tab's values are synced into the tuban, and they are not
     * reattached here.
     */
    @Override
    protected void saveData2() {
        if ((tab3Fragments.size() != 0)) {
            for (String k : tab3Fragments.keySet()) {
                ConfigTaskTab3Fragment fragment = tab3Fragments.get(k);
                fragment.setFieldChangeListener(null);
                fragment.setMediaChangeListener(null);
                syncTabFieldValues(fragment.getTabTaskInfo());
            }
        }


        photoFragment.updateMediaData();
        if (isNewTuban) {
            // A failed insert only shows the error. The change notice and map refresh run only for
            // existing records.
            if (!getTubanDbHelper().insertData(currentTuban, errorBuffer)){
                ToastUtil.showMsgLong(mContext, errorBuffer.toString());
            }
        }else {
            //状态为4时改为5
            if (String.valueOf(4).equals(getTubanStatus())) {
                setTubanStatus(5);
            }
            getTubanDbHelper().updateData(currentTuban, "f_id=?", new String[]{getTubanId()});
            notifyDataChanged();
            refreshMap();
        }
    }


    /**
     * Back is handled in a fixed order. The keyboard is hidden first. An active binding or measure
     * mode is left, and that consumes the press. A new tuban without a confirmed shape asks
     * whether to delete it. Editable records are then saved, and may prompt for submission before
     * the detail closes.
     */
    @Override
    public void backBtnClick() {

        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // mContext must be an Activity for this cast.
        imm.hideSoftInputFromWindow(((Activity)mContext).getWindow().getDecorView().getWindowToken(), 0);//隐藏键盘


        if (isBindingMode()) {
            exitBindingMode();
            return;
        }
        if (isMeasureMode()) {
            exitMeasureMode();
            return;
        }

        if (isNewTuban) {
            if (!isShapeConfirmed()) {
                String text = taskInfo.isZjd() ? "未确定【宗地类型】和【宗地位置】，返回将删除此次新增的宗地，是否继续?"
                        : (taskInfo.isGdzldj() || taskInfo.isGdhc() || taskInfo.isGdzlgx() || taskInfo.isGdzlgx2024()) ?
                        "未确定【样点位置】，返回将删除此次新增的样点，是否继续?"
                        : "未勾绘【地块范围】，返回将删除此次新增的地块，是否继续?";
                final LogoffDialog2 logoffDialog = new LogoffDialog2(mContext,
                        text, null, 2);
                logoffDialog.setButtonTexts("否", "是");
                logoffDialog.setOnDialogListener(new LogoffDialog2.OnDialogListener() {
                    @Override
                    public void setConfirm(LogoffDialog2 dialog) {
                        logoffDialog.dismiss();

                        // The delete result is only logged. The media folder under
                        // config_task/.media/<bizid>/<tuban id> is removed and the detail closes
                        // either way.
                        boolean delete = getTubanDbHelper().deleteTuban(getTubanId(), errorBuffer);
                        com.garralin.cloudquery_leader.LogUtil2.info("haha", "delete tb " + getTubanId() + " " + (delete ? "success " : "fail ") + errorBuffer);
                        //删除媒体文件
                        String path = "config_task" +
                                File.separator + ".media" + File.separator + taskInfo.f_bizid +File.separator + getTubanId();
                        FileUtil2.deleteFile(path, true);

                        exitDetail();
                    }

                    @Override
                    public void setcancel(LogoffDialog2 dialog) {
                        logoffDialog.dismiss();
                    }
                });
                // A dialog is never shown on a finishing activity, since Android rejects windows
                // whose token is no longer valid.
                if (ContextUtil.isActivityFinishing(mContext)) {
                    return;
                }
                logoffDialog.show();
                logoffDialog.setWidthPercent(0.8);
                return;
            } else {
                // With a confirmed shape, the new tuban is announced through a local "task.change"
                // broadcast and then saved as an edit.
                Intent intent = new Intent("task.change");
                LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
            }
        }
        if (editable) {

            if ((tab3Fragments.size() != 0)) {
                for (String k : tab3Fragments.keySet()) {
                    ConfigTaskTab3Fragment fragment = tab3Fragments.get(k);
                    fragment.saveInput();
                    // The first tab with missing required input stops the back action, so the
                    // detail stays open. Tabs before it have already called saveInput.
                    if (!fragment.checkRequired()) {
                        return;
                    }
                }
            }

            if (isInputComplete()) {
                refreshTabFragments();
                photoFragment.updateMediaData();
                saveRecords(errorBuffer);
                if (taskInfo.f_mode == TaskMode.MODE_RL){
                    for (TaskField f: currentTuban.getTaskFields()) {
                        if ("f_ismy".equals(f.f_fieldname)) {
                            // In MODE_RL a null or 0 f_ismy becomes 1. The value must be an
                            // Integer, or the cast throws.
                            if (f.getValue() == null || (int) f.getValue() == 0) {
                                f.setValue(1);
                            }
                            break;
                        }
                    }
                }
                //更新数据库
                if (isNewTuban) {
                    if (!getTubanDbHelper().insertData(currentTuban, errorBuffer)) {
                        ToastUtil.showMsgLong(mContext, errorBuffer.toString());
                    }
                } else {
                    getTubanDbHelper().updateData(currentTuban, "f_id =? ", new String[]
                            {getTubanId()});
                }
                notifyDataChanged();
                refreshMap();

                //有 f_pid 时直接退出
                if (!TextUtils.isEmpty(fieldValueMap.get("f_pid")) && !"null".equalsIgnoreCase(fieldValueMap.get("f_pid"))) {
                    exitDetail();
                    return;
                }

                // The submit prompt is offered only for status 5 or 3.
                if (String.valueOf(5).equals(getTubanStatus()) || String.valueOf(3).equals(getTubanStatus())) {

                    if (taskInfo != null && taskInfo.isGdjcph()) {
                        String bhdl = null, zxsjkdl = null, sdqk = null, tbdlN1 = null;
                        for (TaskField taskField : currentTuban.getTaskFields()) {
                            if ("f_tbdl_n1".equals(taskField.f_fieldname)) {
                                // These field values must be String or null, or the cast throws.
                                tbdlN1 = taskField.value == null ? null : (String) taskField.value;
                            } else if ("f_zxsjkdl".equals(taskField.f_fieldname)) {
                                zxsjkdl = taskField.value == null ? null : (String) taskField.value;
                            } else if ("f_bhdl".equals(taskField.f_fieldname)) {
                                bhdl = taskField.value == null ? null : (String) taskField.value;
                            } else if ("f_sdqk".equals(taskField.f_fieldname)) {
                                sdqk = taskField.value == null ? null : (String) taskField.value;
                            }
                        }

                        // For Gdjcph tasks the prompt appears only when the field values match the
                        // configured bhdl codes. Otherwise the detail just closes.
                        boolean hasBhdl = XcTaskUtil.matchesBhdlCodes(mApp.getGdjcConfigs(),
                                tbdlN1, zxsjkdl, sdqk, bhdl);
                        if (!hasBhdl) {
                            exitDetail();
                            return;
                        }
                    }

                    // Gdjcph and Rcbg tasks use the word 上报 instead of 提交 in both the prompt and
                    // the buttons.
                    String text = (taskInfo != null && (taskInfo.isGdjcph() || taskInfo.isRcbg())) ? "该图斑已调查完毕，是否马上提交？".replace("提交", "上报") : "该图斑已调查完毕，是否马上提交？";
                    final LogoffDialog logoffDialog = new LogoffDialog(mContext,
                            null, text, 2);
                    String left = "稍后提交";
                    String right = "马上提交";
                    if (taskInfo != null && (taskInfo.isGdjcph() || taskInfo.isRcbg())) {
                        left = "稍后上报";
                        right = "马上上报";
                    }
                    logoffDialog.setButtonTexts(left, right);
                    logoffDialog.setOnDialogListener(new LogoffDialog.OnDialogListener() {
                        @Override
                        public void setConfirm(LogoffDialog dialog) {
                            logoffDialog.dismiss();
                            // When lastOperateType is 4, confirming fetches the latest outcome and
                            // asks for a modify reason instead of uploading.
                            if (lastOperateType == 4) {
                                String bhdl = currentTuban.getFieldValue("f_bhdl");
                                LogUtil2.debug("bhdlTest", "onClick: " + bhdl);
                                ConfigTaskTubanNewDetailMgr.this.reopenOrLoad(new LastOutComeCallback() {
                                    @Override
                                    public void onGetLastOutCome(String lastOutCome) {
                                        showModifyReasonDialog(lastOutCome, BhdlUtil.parseCompleteBeanList(bhdl, false));
                                    }

                                    @Override
                                    public void onFail(String errorMsg) {
                                        ToastUtil.showMsg(mContext, "获取最新导出记录失败：" + errorMsg);
                                    }
                                });
                                return;
                            }

                            packAndUpload(2, 0, false, true);
                        }

                        @Override
                        public void setcancel(LogoffDialog dialog) {
                            logoffDialog.dismiss();
                            exitDetail();
                        }
                    });
                    if (ContextUtil.isActivityFinishing(mContext)) {
                        return;
                    }
                    logoffDialog.show();
                    logoffDialog.setDialogSize(0.91, 0.24);
                    return;

                }
            }
        }
        exitDetail();
    }

    /**
     * This also clears taskGroupHelper, so validateRequiredFields needs initialising again before
     * use.
     */
    @Override
    public void destroyLayout() {
        super.destroyLayout();

        if (tab3Fragments != null) {
            tab3Fragments.clear();
        }

        taskGroupHelper = null;

        pendingRefresh = false;
        pendingSave = false;
        pendingLocate = false;
    }

    @Override
    public void onMediaListChanged(List<Media> mediaList) {
    }


    @Override
    protected void initUI() {
        super.initUI();
        backButton.setOnScrollChangedListener(scrollListener);
        applyScrollStatus(backButton.getCurrentStatus());
        bindClickListeners();

        initLayer();
    }

    /**
     * The service's own WKT is preferred, then the f_ixcjg_n1 outcome field. Empty strings give
     * null.
     */
    @Override
    protected String getServiceWkt(CloudService cloudService) {
        if(cloudService == null){
            return null;
        }

        if (!TextUtils.isEmpty(cloudService.wkt)) {
            return cloudService.wkt;
        }

        String outcomeValue = getOutcomeValue();
        if (!TextUtils.isEmpty(outcomeValue)) {
            return outcomeValue;
        }
        return null;
    }

    @Override
    protected boolean isCurrentTubanComplete() {
        return checkRequiredFields(currentTuban);
    }

    @Override
    protected void showAttachTab(boolean fromTop) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(photoFragment);
        if(attachFragment != null){
            transaction.hide(attachFragment);
        }
        if ((tab3Fragments.size() != 0)) {
            for (String k : tab3Fragments.keySet()) {
                transaction.hide(tab3Fragments.get(k));
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved.
        transaction.show(attachFragment).commitAllowingStateLoss();

        // After the switch, only the attach tab is marked selected.
        this.regionText.setSelected(false);
        this.enlargeView.setSelected(false);
        this.textView.setSelected(false);
        this.mainPanel.setSelected(false);
        this.attachTab.setSelected(true);

        refreshTabState(backButton.getCurrentStatus());
    }

    /**
     * Nothing happens for a null tuban or one with an empty fid. If drawLine cannot be cloned, the
     * uncloned object is passed on. A null drawLine throws inside the try, is caught, and is
     * passed on as null.
     */
    @Override
    protected void reopenTuban(ConfigTaskTuban tuban, ConfigTaskTuban drawLine) {
        if(tuban == null){
            return;
        }
        if(TextUtils.isEmpty(tuban.getFid())){
            return;
        }
        try {
            drawLine = drawLine.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConfigTaskTuban copy = drawLine;

        ThreadUtil2.execute(new Runnable() {
            @Override
            public void run() {
                // saveData must run before destroyLayout, which clears tab3Fragments and the
                // pending flags. Only then is the same tuban shown again.
                saveData();
                destroyLayout();
                removeLayout();
                ConfigTaskTubanNewDetailMgr.this.setDrawLineTuban(copy);
                showTubanDetail(openFromMap, openType, taskInfo, tuban, taskFieldMap, regionEntity, isNewTuban, readOnly);
            }
        });
    }

    @Override
    protected String getExtraFieldName() {
        return null;
    }

    /**
     * Linkage rules override the per-group nullability. A field set by a matched effect goes into
     * fieldNameSet, so later group entries skip it. A null tuban or a null field list counts as
     * complete.
     */
    @Override
    protected boolean validateRequiredFields(ConfigTaskTuban configTaskTuban) {
        if (configTaskTuban == null) {
            return true;
        }
        List<TaskField> configTaskFields = configTaskTuban.getTaskFields();
        if (configTaskFields == null) {
            return true;
        }
        List<TaskGroupInfo> taskGroupInfos = taskGroupHelper.getTaskGroupInfosByGroupCode(GroupCode.TAB);
        if (CollectionUtils2.isNotEmpty(taskGroupInfos)) {
            Set<String> fieldNameSet = new HashSet<>();
            for (TaskGroupInfo info : taskGroupInfos) {
                for (TaskField field : configTaskFields) {
                    if (fieldNameSet.contains(field.f_fieldname)) {
                        continue;
                    }
                    // Only the first task field with this name takes the group's f_notnull, copied
                    // as is into f_nullable.
                    if (info.f_filedname.equals(field.f_fieldname)){
                        //按分组配置设置是否可空
                        field.f_nullable = info.f_notnull;
                        break;
                    }
                }
                if (info.hasNotnullConnection()) {
                    List<NewConnection> connection = info.getNewConnection();
                    for (NewConnection newConnection : connection) {
                        String targetFiled = newConnection.getTargetFiled();
                        List<NewConnection.ConditionsBean> conditions = newConnection.getConditions();
                        if (TextUtils.isEmpty(targetFiled) || !CollectionUtils2.isNotEmpty(conditions)) {
                            continue;
                        }

                        boolean matched = false;
                        List<NewConnection.ConditionsBean.EffectsBean> effects = null;
                        // Conditions are tried in order and the first match wins. If none match,
                        // effects still holds the last condition's list, but nothing is applied
                        // because matched stays false.
                        for (NewConnection.ConditionsBean conditionsBean : conditions) {
                            effects = conditionsBean.getEffects();
                            if (CollectionUtils2.isNotEmpty(effects)) {
                                String fields = conditionsBean.getFields();
                                if (TextUtils.isEmpty(fields)) {
                                    // An empty fields string stops the whole condition list for
                                    // this connection, not just this condition.
                                    break;
                                }
                                String[] fieldsArr;
                                Map<String, Object> currentParams;
                                // A comma list like "f_a,f_b" becomes {"f_a","f_b"}. Names with no
                                // matching task field are left out of currentParams, not set to
                                // null.
                                if (fields.contains(",")) {
                                    fieldsArr = fields.split(",");
                                } else {
                                    fieldsArr = new String[]{fields};
                                }
                                currentParams = new HashMap<>();
                                for (String s : fieldsArr) {
                                    for (TaskField field : configTaskTuban.getTaskFields()) {
                                        if (s.equals(field.f_fieldname)) {
                                            currentParams.put(s, field.value);
                                            break;
                                        }
                                    }
                                }

                                matched = ConditionUtil.evaluate(conditionsBean.getCondition(), currentParams);
                                if(matched){
                                    break;
                                }
                            }
                        }
                        if (effects != null) {
                            for (NewConnection.ConditionsBean.EffectsBean bean : effects) {
                                if (matched) {
                                    int required = bean.getRequired();
                                    String targetFiled1 = bean.getTargetFiled();

                                    for (TaskField field : configTaskFields) {
                                        if (targetFiled1.equals(field.f_fieldname)) {
                                            //按联动条件设置是否可空
                                            field.f_nullable = required == 1 ? 0 : 1;
                                            fieldNameSet.add(field.f_fieldname);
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

        //检查非空字段是否都有值
        for (TaskField field : configTaskFields) {
            com.garralin.cloudquery_leader.LogUtil2.debug("haha", "isChildAllNotNullableFieldHasValue: " + field.f_fieldname + " canBeNull=" + field.canBeNull());
            //如果是非空字段没有值
            if (field.cannotBeNull()
                    && !"f_shape".equals(field.f_fieldname)
                    && !"f_shape1".equals(field.f_fieldname)
                    && field.isTextInDb()
                    && TextUtils.isEmpty(field.getStrValue())
                    && (isSignField(field) ? isPhotoMissing(field) : true)) {
                markIncomplete(configTaskTuban, 6);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void updateOtherTubans() {
        if (CollectionUtils2.isEmpty(regionEntities)) {
            return;
        }
        for (ConfigTaskTuban next : regionEntities) {
            String rId = next.getFid();
            // currentTuban must have a non-null fid. It is left out, and every other region tuban
            // is updated.
            if (currentTuban.getFid().equals(rId)) { //排除掉本图斑
                continue;
            }

            updateTuban(next, false);
        }
    }

    @Override
    protected String getOutcomeValue() {
        if(currentTuban == null){
            return null;
        }
        return currentTuban.getFieldValue("f_ixcjg_n1");
    }

}
