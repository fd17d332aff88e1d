package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TabTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.TaskGroupDbHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAttachFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoUiGroupPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoUiGroupPhotoVerticalFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.configtask.util.XcTaskUtil;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskFieldUtil;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.LogUtil2;
import com.garralin.cloudquery_leader.iquery.bean.BhdlAndMjBean;
import com.garralin.cloudquery_leader.iquery.bean.BhdlUtil;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import taskdb.TaskDbManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.PathConstants;

public class ConfigTaskTubanNewDetailMgr extends BaseTaskDetailMgr implements View.OnClickListener , BaseFragment.OnKeyBoardLister {

    private TaskGroupDbHelper autoHelper;
    private TaskGroupDbHelper childAutoHelper;
    private final Map<String, ConfigTaskTab3Fragment> tab3Fragments = new Hashtable<String, ConfigTaskTab3Fragment>();
    private final Map<String, View> tabViews = new HashMap<>();
    private String currentTabName = "";
    private boolean checkedFlag = false;//耕地流入流出检查状态
    private boolean dirtyFlag = false;//当前用户是否为提交人
    String cachedValue = null;

    private static final String FIELD_SFYDJZL = "f_sfydjzl";

    /**
     * Returns true, meaning nothing blocks saving, when there is no tuban or it has no field list.
     * It reads autoHelper, which is only assigned in loadTaskLayout, so it must not run before the
     * layout is loaded.
     */
    private boolean checkRequiredFields(ConfigTaskTuban tuban) {
        if (null == tuban) {
            return true;
        }

        List<TaskField> fields = tuban.getTaskFields();
        if (fields == null) {
            return true;
        }

        // 找到tab组
        List<TaskGroupInfo> infos = autoHelper.getTaskGroupInfosByGroupCode(GroupCode.TAB);
        ConfigTaskFieldUtil.applyGroupInfos(tuban, infos);

        // 小查任务且 f_sdqk 为 1 时，校验变化地类面积信息是否填写完整
        boolean flag = false;
        // For xc tasks with f_sdqk equal to "1", every valid entry in f_bhdl must also be
        // complete. For example, 3 valid entries with only 2 complete, or no complete entries at
        // all, blocks saving with error 6.
        if (taskInfo.isXc()) {
            String sdqkFieldValue = "";
            for (TaskField field : fields) {
                if ("f_sdqk".equals(field.f_fieldname)) {
                    sdqkFieldValue = field.getStrValue();
                    break;
                }
            }
            boolean isNeedCheckInOut = "1".equals(sdqkFieldValue);
            if (isNeedCheckInOut) {
                String bhdlFieldValue = "";
                String tbdlFieldValue = "";
                String zxsjkdlFieldValue = "";
                int findValueCount = 0;
                for (TaskField field : fields) {
                    if ("f_bhdl".equals(field.f_fieldname)) {
                        bhdlFieldValue = field.getStrValue();
                        findValueCount++;
                    } else if ("f_zxsjkdl".equals(field.f_fieldname)) {
                        zxsjkdlFieldValue = field.getStrValue();
                        findValueCount++;
                    } else if ("f_tbdl_n1".equals(field.f_fieldname)) {
                        tbdlFieldValue = field.getStrValue();
                        findValueCount++;
                    }

                    // Stops scanning once all three fields have been seen. Any field that is not
                    // found keeps an empty string.
                    if (findValueCount == 3) {
                        break;
                    }
                }

                // The completeness rule is tightened only for gdjcph tasks whose f_tbdl_n1 or
                // f_zxsjkdl code is in the first configured list.
                List<BhdlAndMjBean> notNullMjBlist = BhdlUtil.parseCompleteBeanList(bhdlFieldValue, taskInfo != null && taskInfo.isGdjcph() && BhdlUtil.isCodeInFirstList(mApp.getGdjcConfigs(), tbdlFieldValue, zxsjkdlFieldValue));
                List<BhdlAndMjBean> validList = BhdlUtil.parseValidBeanList(bhdlFieldValue);
                int validCount = validList == null ? 0 : validList.size();
                if (CollectionUtils2.isEmpty(notNullMjBlist) || notNullMjBlist.size() != validCount) {
                    flag = true;
                }
            }
        }

        if (flag) {
            showValidationError(6);
            return false;
        }
        for (TaskField field : fields) {
            LogUtil2.i("haha", "isAllNotNullableFieldHasValue field.f_fieldname: " + field.f_fieldname
                    + ", f_alias: " + field.f_alias
                    + ", value: " + field.value
                    + ", canBeNull(): " + field.canBeNull()
                    + ", f_nullable: " + field.f_nullable
                    + ", f_isoutwork: " + field.f_isoutwork
                    + ", f_fieldinneroutersys: " + field.f_fieldinneroutersys);

            // f_shape and f_shape1 never block saving. Region fields do not block it either once
            // regionEntities is non-empty.
            if (field.cannotBeNull()) {
                if (("f_shape".equals(field.f_fieldname) || "f_shape1".equals(field.f_fieldname))
                        || (CollectionUtils2.isNotEmpty(regionEntities) && isRegionField(field))
                        || isNullableSatisfied(field)) {
                } else {
                    showValidationError(6);
                    return false;
                }
            }
        }

        return true;
    }

    private boolean isNullableSatisfied(TaskField field) {
        boolean isNullSatisfied = field.isValueMatchNullable();
        if (!isNullSatisfied && field.cannotBeNull()) {
            if (isSignField(field)) {
                return !isSignField(field);
            }
        }
        return isNullSatisfied;
    }

    /**
     * Clears errMsg first, so callers read only this call's message. Tasks that are not gdjcph
     * always pass.
     */
    private boolean validateBeforeSubmit(StringBuffer errMsg) {
        errMsg.setLength(0);
        if (taskInfo == null || !taskInfo.isGdjcph()) {
            return true;
        }

        String tbdlFieldValue = null;
        String bhdlFieldValue = null;
        String sdqkFieldValue = null;
        String zxsjkdlFieldValue = null;
        int findedValueCount = 0;
        List<TaskField> fields = currentTuban.getTaskFields();
        // Values are cast straight to String, so these four fields must hold strings or null. The
        // loop stops after four matches.
        for (TaskField field : fields) {
            if ("f_tbdl_n1".equals(field.f_fieldname)) {
                tbdlFieldValue = (String) field.value;
                findedValueCount++;
            } else if ("f_zxsjkdl".equals(field.f_fieldname)) {
                zxsjkdlFieldValue = (String) field.value;
                findedValueCount++;
            } else if ("f_bhdl".equals(field.f_fieldname)) {
                bhdlFieldValue = (String) field.value;
                findedValueCount++;
            } else if ("f_sdqk".equals(field.f_fieldname)) {
                sdqkFieldValue = (String) field.value;
                findedValueCount++;
            }

            if (findedValueCount == 4) {
                break;
            }
        }

        if ("1".equals(sdqkFieldValue)) {
            // When the f_bhdl entries are incomplete, the record is still written (inserted if
            // new, otherwise updated by f_id), resources and media are reset, and false is
            // returned with a prompt to fill in the required fields.
            final List<BhdlAndMjBean> notNullMjBlist = BhdlUtil.parseCompleteBeanList(bhdlFieldValue,
                    taskInfo != null && taskInfo.isGdjcph() && BhdlUtil.isCodeInFirstList(mApp.getGdjcConfigs(), tbdlFieldValue, zxsjkdlFieldValue));
            List<BhdlAndMjBean> validList = BhdlUtil.parseValidBeanList(bhdlFieldValue);
            int validCount = validList == null ? 0 : validList.size();
            if (CollectionUtils2.isEmpty(notNullMjBlist) || notNullMjBlist.size() != validCount) {
                showValidationError(6);
                if (isNewRecord) {
                    if (!getDbHelper().insertData(currentTuban, errMsg)) {
                        ToastUtil.showToast(mContext, errMsg.toString());
                    }
                } else {
                    // 更新数据
                    String whereClause = ("f_id =? ");
                    String[] args = null;
                    args = new String[]{getRecordId()};
                    getDbHelper().updateData(currentTuban, whereClause, args);
                }
                releaseResources();
                resetMedia();
                errMsg.append("请填写必填信息再提交");
                return false;
            }
        }

        // Runs only when the f_bhdl check passed or f_sdqk is not "1". A mismatch against the
        // configured codes returns false with the cropland inflow/outflow message.
        boolean isValid = XcTaskUtil.matchesBhdlCodes(mApp.getGdjcConfigs(), tbdlFieldValue, zxsjkdlFieldValue, sdqkFieldValue, bhdlFieldValue);
        if (!isValid) {
            errMsg.append("您所选择的地类不属于耕地流入流出，无法提交上级，请选择后重新提交。");
        }
        return isValid;
    }

    private boolean isSignField(TaskField field) {
        if (field == null || TextUtils.isEmpty(field.f_fieldname)) {
            return false;
        }

        // With no tab configuration, only a field named f_sign counts as a signature. Otherwise a
        // field counts only if some tab group with the same field name is of sign type.
        List<TabTaskInfo> list = autoHelper.getTabInfos();
        if (CollectionUtils2.isEmpty(list)) {
            return "f_sign".equals(field.f_fieldname);
        }

        for (TabTaskInfo tabTaskInfo : list) {
            List<TaskGroupInfo> infos = tabTaskInfo.infos;
            if (CollectionUtils2.isNotEmpty(infos)) {
                for (TaskGroupInfo info : infos) {
                    if (field.f_fieldname.equals(info.f_filedname)) {
                        if (info.isSignType()) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * A photo field counts as present if its media has a local file that exists on disk. Otherwise
     * it is missing only when the value is null or an empty string.
     */
    private boolean isPhotoMissing(TaskField field) {
        if (field == null || TextUtils.isEmpty(field.f_fieldname)) {
            return false;
        }

        Media media = taskDbHelper.getMedia(getRecordId(), field.f_fieldname, mediaSource);
        if (media != null && !TextUtils.isEmpty(media.getLocalPath()) && new File(media.getLocalPath()).exists()) {
            return false;
        }
        return field.value == null || TextUtils.isEmpty((String) field.value);
    }

    private boolean hasSubmitter() {
        String submitter = currentTuban.getFieldValue("f_submit_userid");
        return !TextUtils.isEmpty(submitter);
    }

    // 获取图斑审核状态失败时，在主线程处理错误，返回 true 以继续重试
    private boolean doGetTbReviewStage(Throwable throwable) throws Exception {
        ThreadUtil2.runOnUiThread(new UpdateErrorToastTask(this, throwable));
        return true;
    }

    // 记录获取图斑审核状态失败的日志，返回 true 以继续重试
    private static boolean doRetry(Throwable throwable) throws Exception {
        if (throwable != null) {
            LogUtil2.e("haha", "getTbReviewStage: 获取图斑审核状态失败,正在重试..." + throwable.getMessage());
        }
        return true;
    }

    private void loadRegionsOnline() {
        StringBuffer sb = new StringBuffer();
        ArrayList<RegionEntity> list = new ArrayList<>();
        boolean ok = TaskInterface.getInstance(mContext).getRegionesByTaskId(taskInfo.f_bizid, list, sb);
        if (ok) {
            regionList.addAll(list);
            matchRegionEntity();
        }
    }

    // 督察任务且矢量编号为空
    private boolean isVectorNumberEmpty() {
        // Applies only to Mitavan ducha tasks. The literal string "null" is treated the same as an
        // empty vector number.
        if (taskInfo != null && taskInfo.isMitavanDucha() && currentTuban != null) {
            String vectornumber = currentTuban.getFieldValue("vectornumber");
            return TextUtils.isEmpty(vectornumber) || "null".equals(vectornumber);
        }
        return false;
    }

    /**
     * Only gdjcph tasks can be editable here. They also need checkedFlag, local mode, taskState
     * other than 4, and task status "2" or "4".
     */
    private boolean isEditableInCurrentState() {
        if (taskInfo != null && taskInfo.isGdjcph()) {
            return checkedFlag && isLocalMode() && taskState != 4 && (String.valueOf(2).equals(getTaskStatus()) || String.valueOf(4).equals(getTaskStatus()));
        }
        return false;
    }

    /**
     * The list is cleared first. On the online path it is refilled later on a background thread,
     * so it may still be empty when this method returns.
     */
    private void loadRegions() {
        regionList.clear();
        if (mApp.isOnlineLogin() && NetworkUtil2.isNetworkAvailable(mContext)) {
            //获取范围
            ThreadUtil2.runOnBackground(() -> loadRegionsOnline());
        } else {
            // The cached region JSON is stored per user under the task's f_bizid. An empty value
            // or the literal "null" leaves the list empty.
            String data = (String) PreferenceUtil.get(mContext, "file_task_region" + mApp.getUserID(), taskInfo.f_bizid, "");
            if (!TextUtils.isEmpty(data) && !data.equals("null")) {
                try {
                    JSONArray array = new JSONArray(data);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            RegionEntity entity = new RegionEntity();
                            JSONObject jObject = (JSONObject) array.get(i);
                            if (jObject.has("code")) {
                                entity.setCode(jObject.getString("code"));
                            }
                            if (jObject.has("name")) {
                                entity.setName(jObject.getString("name"));
                            }
                            if (jObject.has("x")) {
                                // x, y and straightcity are read as strings and fall back to 0
                                // when they cannot be parsed. The bounding box values are read as
                                // doubles.
                                entity.setLon(NumberUtils.toDouble(jObject.getString("x"), 0.0));
                            }
                            if (jObject.has("y")) {
                                entity.setLat(NumberUtils.toDouble(jObject.getString("y"), 0.0));
                            }
                            if (jObject.has("xmin")) {
                                entity.setXmin(jObject.getDouble("xmin"));
                            }
                            if (jObject.has("ymin")) {
                                entity.setYmin(jObject.getDouble("ymin"));
                            }
                            if (jObject.has("xmax")) {
                                entity.setXmax(jObject.getDouble("xmax"));
                            }
                            if (jObject.has("ymax")) {
                                entity.setYmax(jObject.getDouble("ymax"));
                            }
                            if (jObject.has("straightcity")) {
                                entity.setStraightcity(NumberUtils.toInt(jObject.getString("straightcity"), 0));
                            }
                            // An entity is kept only if it has both a code and a name, or if it
                            // has child regions.
                            if (!(TextUtils.isEmpty(entity.getCode()) || TextUtils.isEmpty(entity.getName())) || CollectionUtils2.isNotEmpty(entity.getRegionEntityList())) {
                                regionList.add(entity);
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // A malformed entry discards every region parsed so far, so the list is never
                    // left half filled.
                    regionList.clear();
                }
                if (CollectionUtils2.isNotEmpty(regionList)) {
                    matchRegionEntity();
                }
            }
        }
    }

    /**
     * Detaches each tab fragment's callback and listener, then copies its edited values back into
     * currentTuban.
     */
    private void refreshTabFragments() {
        if (tab3Fragments.size() == 0) {
            return;
        }

        for (String key : tab3Fragments.keySet()) {
            ConfigTaskTab3Fragment tab3Fragment = tab3Fragments.get(key);
            tab3Fragment.setCallback(null);
            tab3Fragment.setListener(null);

            syncTabFieldValues(tab3Fragment.getTabTaskInfo());
        }
    }

    private void syncTabFieldValues(TabTaskInfo tabTaskInfo) {
        if (tabTaskInfo == null) {
            return;
        }

        List<TaskField> tabFields = tabTaskInfo.fields;
        // Fields are matched by name and only the first match is updated. Tab fields with no
        // counterpart are ignored.
        for (TaskField tabField : tabFields) {
            if (currentTuban == null) {
                continue;
            }

            List<TaskField> currentFields = currentTuban.getTaskFields();
            for (TaskField currentField : currentFields) {
                if (tabField.f_fieldname.equals(currentField.f_fieldname)) {
                    currentField.setValue(tabField.getValue());
                    break;
                }
            }
        }
    }

    private void loadTaskLayout(ConfigTaskTuban tuban, ConfigTaskInfo info, boolean canLocation) {
        //1.构造数据库并赋值
        dbPathValue = PathConstants.DB_DIR + File.separator + info.f_tablename + ".db";
        taskDbHelper = ConfigTaskDbFactory.create(mContext, dbPathValue, info.f_tablename
                , currentTuban.getTaskFields());
        ensureExtraColumns();
        if (regionEntities == null) {
            regionEntities = new ArrayList<>();
        }
        if (hasChildTaskInfo(info)) {
            // Only the first key of childFieldMap is used as the child task.
            childTaskInfo = (ConfigTaskInfo) childFieldMap.keySet().iterator().next();
            childDbHelper = ConfigTaskDbFactory.create(mContext, dbPathValue, childTaskInfo.f_tablename, childFieldMap.get(childTaskInfo));
            childAutoHelper = TaskDbManager.getInstance().getTaskGroupHelper(dbPathValue, childTaskInfo.f_tablename);
        }

        List<TaskField> fields = tuban.getTaskFields();
        // Cleared on each load so values from a previously shown tuban do not carry over.
        fieldValueMap.clear();
        for (TaskField field : fields) {
            if ("f_id".equals(field.f_fieldname) || "f_pid".equals(field.f_fieldname)
                    || "f_shape".equals(field.f_fieldname) || "f_shape1".equals(field.f_fieldname)
                    || "f_requestid".equals(field.f_fieldname) || "f_status".equals(field.f_fieldname)
                    || "f_lat".equals(field.f_fieldname) || "f_lon".equals(field.f_fieldname)
                    || "f_tbmj".equals(field.f_fieldname) || "f_ismycreate".equals(field.f_fieldname)
                    || "f_tbbh".equals(field.f_fieldname) || "f_qlr".equals(field.f_fieldname)
                    || FIELD_SFYDJZL.equals(field.f_fieldname) || "f_zdwz".equals(field.f_fieldname)
                    || "f_data_id".equals(field.f_fieldname) || "f_theone".equals(field.f_fieldname)){
                fieldValueMap.put(field.f_fieldname, field.getStrValue());
            } else if ("f_gdlrlc".equals(field.f_fieldname)) {
                // checkedFlag is true when f_gdlrlc is null or parses to 0. "0" gives true, while
                // "1" or an unparseable value (which defaults to 1) gives false.
                checkedFlag = !(field.getValue() != null && NumberUtils.toInt(field.getStrValue(), 1) != 0);
            } else if ("f_submit_userid".equals(field.f_fieldname)) {
                // True only when f_submit_userid equals the logged-in user's ID. A null value
                // compares as an empty string.
                dirtyFlag = field.getStrValue("").equals(mApp.getUserID());
            }
        }

        mediaList.clear();
        if (!isOffline) {
            List<Media> taskMediaList = buildMediaList(tuban);
            if (taskMediaList != null) {
                mediaList.addAll(taskMediaList);
            }

            refreshMediaList();
        } else {
            if (CollectionUtils2.isNotEmpty(cachedMedias)) {
                mediaList.addAll(cachedMedias);
            }
        }
        showLayout();

        if (taskInfo != null && !TextUtils.isEmpty(taskInfo.getPicTabName())) {
            picTabView.setText(taskInfo.getPicTabName());
        } else {
            picTabView.setText("实地照片");
        }

        if (taskInfo != null && taskInfo.needShowAttachTab()) {
            attachTab.setVisibility(View.VISIBLE);
            attachTabTitle.setText("督察附件");
        } else {
            attachTab.setVisibility(View.GONE);
        }

        //从主库中获取tab
        autoHelper = TaskDbManager.getInstance().getTaskGroupHelper(dbPathValue, info.f_tablename);
        List<TabTaskInfo> tabInfos = autoHelper.getTabInfos();
        bindTabFieldsAndTabNames(tabInfos);
        if (CollectionUtils2.isNotEmpty(tabInfos)) {
            // Every tab gets a fragment, but only the first three get a header view. Tabs that
            // share a name overwrite each other in the maps.
            for (int i = 0; i < tabInfos.size(); i++) {
                TabTaskInfo tabInfo = tabInfos.get(i);
                ConfigTaskTab3Fragment fragment = new ConfigTaskTab3Fragment(taskInfo, tabInfo, tuban, false, isNewRecord, getPhotoedWkt(), backButton, canLocation);
                tab3Fragments.put(tabInfo.tabName, fragment);
                if (i == 0) {
                    tabViews.put(tabInfo.tabName, tab0View);
                    tab0Title.setText(tabInfo.tabName);
                    tab0View.setVisibility(View.VISIBLE);
                    tab1View.setVisibility(View.GONE);
                    tab2View.setVisibility(View.GONE);
                } else if (i == 1) {
                    tabViews.put(tabInfo.tabName, tab1View);
                    tab1Title.setText(tabInfo.tabName);
                    tab1View.setVisibility(View.VISIBLE);
                    tab2View.setVisibility(View.GONE);
                } else if (i == 2) {
                    tabViews.put(tabInfo.tabName, tab2View);
                    tab2Title.setText(tabInfo.tabName);
                    tab2View.setVisibility(View.VISIBLE);
                }
            }
        }

        if (taskInfo.isMediaVerticalLayout()) {
            ConfigTaskAutoUiGroupPhotoVerticalFragment verticalFragment = new ConfigTaskAutoUiGroupPhotoVerticalFragment(mApp, backButton, taskInfo, tuban, dbPathValue, isOffline, cachedMedias);
            photoFragment = verticalFragment;
            verticalFragment.setChildTaskInfo(childTaskInfo);
        } else {
            ConfigTaskAutoUiGroupPhotoFragment groupFragment = new ConfigTaskAutoUiGroupPhotoFragment(mApp, backButton, taskInfo, tuban, dbPathValue, isOffline, cachedMedias);
            photoFragment = groupFragment;
            groupFragment.setChildTaskInfo(childTaskInfo);
        }
        photoFragment.setFragmentListener(getFragmentListener());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(com.garralin.cloudquery_leader.R.id.frame, photoFragment);

        if (taskInfo.needShowAttachTab()) {
            attachFragment = new ConfigTaskAttachFragment(mApp, taskInfo, tuban, backButton);
            ft.add(com.garralin.cloudquery_leader.R.id.frame, attachFragment);
        }

        // A fragment that is already added is removed and re-added within the same transaction, so
        // each one appears in the frame only once.
        if (tab3Fragments.size() != 0) {
            for (String key : tab3Fragments.keySet()) {
                if (tab3Fragments.get(key).isAdded()) {
                    ft.remove(tab3Fragments.get(key));
                }
                ft.add(com.garralin.cloudquery_leader.R.id.frame, tab3Fragments.get(key));
                tab3Fragments.get(key).setKeyBoardLister(this);
            }
        }
        ft.commitAllowingStateLoss();
        // Runs the transaction immediately so the fragments exist before switchTab or showPhotoTab
        // selects one.
        fragmentManager.executePendingTransactions();

        // New records open on the first tab. Existing records open on the photo tab.
        if (isNewRecord) {
            switchTab(tab0Title.getText().toString());
        } else {
            //旧记录默认打开照片页
            showPhotoTab(true);
        }

        isReady = true;
        isYangZhi = false;
        isEdited = false;
        syncYangzhiButton();
        updateOtherTubans();
        refreshState();
        downloadXcImage();
        refreshButtons();
        loadExtras();
        loadDefaults();
        bindListeners();
        if (!isAllowed(false)) {
            updateState(false);
        }
        if (!isAttached) {
            // Because && binds tighter than ||, the icon is hidden either when the tuban was
            // created by this user and the status is neither "4" nor "5", or whenever
            // allowNewQuery is true.
            if ("1".equals(fieldValueMap.get("f_ismycreate")) && !String.valueOf(4).equals(getTaskStatus())  && !String.valueOf(5).equals(getTaskStatus())  || taskInfo.allowNewQuery()) {
                refreshIcon.setVisibility(View.GONE);
            } else {
                refreshIcon.setVisibility(View.VISIBLE);
            }

            // Non-xc tasks show the second button only when they are media-only. Otherwise both
            // buttons stay INVISIBLE so the layout keeps its space.
            if (!taskInfo.isXc()) {
                if (ConfigTaskUtil2.isMediaOnly(taskInfo)) {
                    actionButton1.setVisibility(View.GONE);
                    actionButton2.setVisibility(View.VISIBLE);
                } else {
                    actionButton1.setVisibility(View.INVISIBLE);
                    actionButton2.setVisibility(View.INVISIBLE);
                }
            } else {
                actionButton1.setVisibility(View.VISIBLE);
                actionButton2.setVisibility(View.GONE);
            }
        } else {
            refreshIcon.setVisibility(View.GONE);
            actionButton1.setVisibility(View.GONE);
            actionButton2.setVisibility(View.GONE);
        }
        updateBottomBar();
        if (taskInfo != null && taskInfo.configWorkArea()) {
            loadRegions();
        }
        if (isUploaded() || isReviewed() || isSigned()) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
        }
        // When the view is not editable, touches on the detail view are intercepted, the action
        // buttons are disabled, and the back button is flagged for interception.
        if (editable) {
            detailView.setIntercept(false);
            syncButton.setEnabled(true);
            reviewButton.setEnabled(true);
            photoButton.setEnabled(true);
            deleteButton.setEnabled(true);
            uploadButton.setEnabled(true);
            backButton.needIntercepted = false;
        } else {
            detailView.setIntercept(true);
            syncButton.setEnabled(false);
            reviewButton.setEnabled(false);
            photoButton.setEnabled(false);
            deleteButton.setEnabled(false);
            uploadButton.setEnabled(false);
            backButton.needIntercepted = true;
        }
    }

}
