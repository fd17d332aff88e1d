package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.tools.EnumListPopup;
import com.garralin.cloudquery_leader.dialog.ConfigTwoLevelSelectPop;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.adapter.autoui.TabUiAdapter;
import com.garralin.cloudquery_leader.configtask.databus.RegisterRxBus;
import com.garralin.cloudquery_leader.configtask.databus.RxBus;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.EnumDataManager;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.NewConnection;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TabTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.AutoUICommom;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.ControlTaskField;
import com.garralin.cloudquery_leader.configtask.db.bean.RadioBean;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectGroupBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.dailytask.fragment.base.ConfigTaskFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.base.util.DatePickDialogUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.JEXLUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.SignatureDialog;
import com.garralin.cloudquery_leader.widget.config.GwBottomChoseDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 配置任务的字段录入页：录音列表和按字段配置生成的控件列表
 */
public class ConfigTaskTab3Fragment extends ConfigTaskFragment implements TabUiAdapter.OnUIActionListener {
    /**
     * Inflated page layout. It anchors every bottom popup and supplies the resources for the
     * divider colour and size.
     */
    private ViewGroup rootView;
    /**
     * Shows one row per ControlTaskField produced by TabPresenter.buildControls.
     */
    protected RecyclerView uiRecycler;
    /**
     * Shows audioMedias through the inherited audioAdapter.
     */
    protected RecyclerView audioRecycler;
    /**
     * Group field name that, when present in tabInfo.infos, makes initDatas load the audio list.
     */
    private static final String F_AUDIO = "f_speak";
    /**
     * Group field name recorded in fieldKeyValue by the constructor in the same way as F_AUDIO.
     */
    private static final String F_WKT = "f_spot";
    /**
     * One list object shared with audioAdapter through setItems. initDatas clears and refills it
     * and addAudio appends to it, so the adapter sees changes after a notify.
     */
    private List<Media> audioMedias = new ArrayList<>();
    /**
     * Field values and group definitions of the tab. fixTbFields rebuilds its fields list on every
     * initDatas call.
     */
    private TabTaskInfo tabInfo;
    /**
     * When true, targets restored by checkAndRefreshMetainfo become editable (f_code "1") instead
     * of taking the stored definition's f_code.
     */
    private boolean isMyCreate;
    private ConfigTaskInfo taskInfo;
    private ConfigTaskTuban tb;
    private TabUiAdapter tabUiAdapter;
    /**
     * Snapshot of each field's value, keyed by the TaskField object. It is taken in the
     * constructor and retaken in initDatas(TabTaskInfo).
     */
    private Map<TaskField, Object> orginValues = new HashMap<>();
    /**
     * Holds a non-empty marker under F_AUDIO or F_WKT when the tab contains a group with that
     * name. A missing key reads as null, which initDatas treats as absent.
     */
    private Map<String, String> fieldKeyValue = new HashMap<>();
    /**
     * Reads group definitions from the task's database. fetchGroupInfo uses it to restore a
     * target's stored visibility, editability and required flag.
     */
    private ConfigTaskGroupHelper groupHelper;
    private ScrollView scroll;
    private ScrollLayout scrollLayout;
    /**
     * Inner helper that builds controls and selection beans. Because it is a non-static inner
     * class, it reads tb, groupHelper and tabInfo through this fragment.
     */
    private TabPresenter mPresenter;
    private boolean needRegisterReciver;

    /**
     * The framework instantiates fragments through a public no-argument constructor, and nothing
     * about the task is set here.
     */
    public ConfigTaskTab3Fragment() {
    }

    /**
     * Takes the snapshot and the audio markers, then sets up the data managers. Their database
     * paths come from the task's table name: with f_tablename "survey" the task database is
     * CONFIG_TASK_PATH/survey.db, while the enum database always has the fixed file name EUMN.DB
     * under the same folder.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigTaskTab3Fragment(ConfigTaskInfo taskInfo, TabTaskInfo tabInfo, ConfigTaskTuban tb, boolean isMyCreate, ScrollLayout scrollLayout, boolean onlinePreview) {
        this.taskInfo = taskInfo;
        this.tabInfo = tabInfo;
        this.tb = tb;
        this.isMyCreate = isMyCreate;
        this.scrollLayout = scrollLayout;
        // Records each field's value before any editing, keyed by the field object itself.
        for (TaskField field : tabInfo.fields) {
            orginValues.put(field, field.getValue());
        }
        // Only the group names are checked here, not the field values, so a tab counts as having
        // audio even when no recording exists yet.
        for (TaskGroupInfo info : tabInfo.infos) {
            if (info.f_filedname.equals(F_AUDIO)) {
                fieldKeyValue.put(F_AUDIO, "有");
            } else if (info.f_filedname.equals(F_WKT)) {
                fieldKeyValue.put(F_WKT, "有");
            }
        }
        // mIsOnlinePreview comes from the base class; when it is true, initDatas skips the
        // database query for audio.
        this.mIsOnlinePreview = onlinePreview;
        // The factory receives the tab's field list together with the database path and table
        // name.
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(getActivity(),
                SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", taskInfo.f_tablename, tabInfo.fields);
        groupHelper = new ConfigTaskGroupHelper(SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", taskInfo.f_tablename);
        EnumDataManager.getInstance().init(getActivity(), SurveyApp.CONFIG_TASK_PATH + File.separator + "EUMN.DB");
        mPresenter = new TabPresenter();
        // Registration lets the RxBus deliver to the refreshAdapter method. onDestroy performs the
        // matching unregister.
        RxBus.getInstance().register(this);
    }

    /**
     * Removes, in place, every enum entry whose f_code is not among the comma-separated codes in
     * the group's domain, and returns the same list object. For example, domain "01,03" applied to
     * codes 01, 02 and 03 keeps 01 and 03. An empty list, a null group or an empty domain returns
     * the list unchanged.
     */
    private List<EnumDomain> filterEnumDomain(List<EnumDomain> enumDomains, TaskGroupInfo info) {
        if (!CollectionUtil.isEmpty(enumDomains)) {
            if (info == null || TextUtils.isEmpty(info.domain)) {
                return enumDomains;
            }
            String domain=info.domain;
            // The pieces are not trimmed, so a code must match exactly: "01, 03" keeps 01 but
            // looks for " 03".
            String[] domainArray=domain.split(",");
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is being walked.
            Iterator<EnumDomain> iterator = enumDomains.iterator();
            while (iterator.hasNext()) {
                EnumDomain enumDomain = iterator.next();
                boolean flag=false;
                for(String code:domainArray){
                    if(code.equals(enumDomain.f_code)){
                        flag=true;
                        break;
                    }
                }
                if (!flag) {
                    iterator.remove();
                }
            }
        }
        return enumDomains;
    }

    /**
     * Rebuilds tabInfo.fields from tb's field list, following the order of tabInfo.infos. Each
     * group contributes the first field with the same name, and groups with no matching field
     * contribute nothing. The list objects are the same TaskField instances as tb's, so values
     * written to one are seen through the other.
     */
    private void fixTbFields() {
        if (CollectionUtil.isEmpty(tabInfo.fields)) {
            // Ensures a list object exists before clear(), because CollectionUtil.isEmpty also
            // covers the null case.
            tabInfo.fields = new ArrayList<>();
        }
        // Clearing first keeps repeated initDatas calls from stacking duplicate fields.
        tabInfo.fields.clear();
        // If tb has no fields, tabInfo.fields stays empty and f_id is left as it was.
        if (CollectionUtil.isNotEmpty(tb.getTaskFields())) {
            // The tab id is taken from tb before the audio query and AudioAdapter use it.
            tabInfo.f_id = tb.getFid();
            for (TaskGroupInfo info : tabInfo.infos) {
                for (TaskField field : tb.getTaskFields()) {
                    if (info.f_filedname.equals(field.f_fieldname)) {
                        tabInfo.fields.add(field);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Returns the first group whose name equals filedName, or null when infos is empty or has no
     * match. filedName must be non-null because equals is called on it.
     */
    private TaskGroupInfo getGroupInfo(String filedName) {
        if (CollectionUtil.isNotEmpty(tabInfo.infos)) {
            for (TaskGroupInfo info : tabInfo.infos) {
                if (filedName.equals(info.f_filedname)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Loads the audio list, then regenerates the control list from the current field values. It
     * must run after initRecycler, because it passes controls to tabUiAdapter.
     */
    private void initDatas() {
        if (tabInfo == null) {
            return;
        }
        // The audio list is reloaded only when the tab has an F_AUDIO group; otherwise audioMedias
        // keeps whatever it held.
        if (!TextUtils.isEmpty(fieldKeyValue.get(F_AUDIO))) {
            audioMedias.clear();
            // In online preview the list is cleared but not refilled from the local database.
            if (!mIsOnlinePreview) {
                // Selects the tab's media rows whose f_type equals 3, sorted by f_time ascending.
                // The error argument comes from the base class.
                String[] args = new String[]{tabInfo.f_id, String.valueOf(3)};
                List<Media> ms = dataManager.selectMedias("where f_galleryid=? and f_type = ? ", args, " order by f_time asc", null, error);
                audioMedias.addAll(ms);
                // On the first call from onCreateView the adapter already shares audioMedias. The
                // guard covers calls that come before initRecycler.
                if (audioAdapter != null) {
                    audioAdapter.setItems(audioMedias);
                    audioAdapter.notifyDataSetChanged();
                }
            }
        }
        // Fields are re-derived before the controls are built, so controls always wrap the field
        // objects that belong to tb.
        fixTbFields();
        List<ControlTaskField> controls = mPresenter.buildControls(tabInfo);
        // An empty result leaves the adapter's previous rows in place rather than clearing them.
        if (CollectionUtil.isNotEmpty(controls)) {
            tabUiAdapter.setDatas(controls);
        }
    }

    /**
     * Creates both adapters. Each list gets a layout manager that refuses vertical scrolling, so
     * the enclosing ScrollView moves the whole page and the lists only lay out their rows.
     */
    private void initRecycler() {
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        audioRecycler.setLayoutManager(lm);
        // Keeps up to 50 audio rows bound off-screen instead of recycling them.
        audioRecycler.setItemViewCacheSize(50);
        // audioAdapter is an inherited field. It is built with the tab id and the item_audio row
        // layout.
        audioAdapter = new AudioAdapter(getActivity(), tabInfo.f_id, Media.class, R.layout.item_audio);
        audioAdapter.setItems(audioMedias);
        audioRecycler.setAdapter(audioAdapter);
        uiRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The divider is 1 dp thick, converted to pixels for the device density, and uses
        // divider_color.
        ItemDecorationPowerful itemDecorationPowerful = new ItemDecorationPowerful(1, rootView.getResources().getColor(R.color.divider_color), DensityUtil.dip2px(rootView.getContext(), 1));
        uiRecycler.addItemDecoration(itemDecorationPowerful);
        // TabUiAdapter exposes a contents map from field name to the text shown in each row.
        // tempSave, save and the change checks read that map.
        tabUiAdapter = new TabUiAdapter(tb);
        uiRecycler.setAdapter(tabUiAdapter);
        // Routes row clicks to onChoseClick, onRadioClick and onSignClick in this fragment.
        tabUiAdapter.setOnUIActionListener(this);
    }

    /**
     * Looks up the two lists and the ScrollView from rootView, so rootView must already be
     * inflated.
     */
    private void initView() {
        uiRecycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        audioRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_audio);
        scroll = (ScrollView) rootView.findViewById(R.id.scroll);
        // View.setOnScrollChangeListener exists only from API 23. On older devices scrollLayout is
        // never toggled by this page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int x, int y, int oldX, int oldY) {
                    // The outer ScrollLayout is enabled only while the page is scrolled to the
                    // very top (y == 0) and is disabled as soon as it scrolls down.
                    scrollLayout.setEnable(y == 0);
                }
            });
        }
    }

    /**
     * Copies the adapter's typed text into the matching fields. Each field whose name has an entry
     * in contents receives that string, so it replaces any value already held in the field object.
     * Fields without an entry keep their current value.
     */
    private void tempSave() {
        // A null adapter or an empty contents map leaves every field as it is.
        if (tabUiAdapter != null && tabUiAdapter.contents.size() != 0) {
            for (TaskField field : tabInfo.fields) {
                for (String key : tabUiAdapter.contents.keySet()) {
                    if (field.f_fieldname.equals(key)) {
                        field.value = tabUiAdapter.contents.get(key);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Appends a recording and marks the page as changed, which makes checkChange return true.
     * checkChangeWithoutAudio does not read the flag.
     */
    @Override
    public void addAudio(Media m) {
        audioMedias.add(m);
        isChange = true;
        if (audioAdapter != null) {
            // Each item's start flag is cleared through setStart(false) before the redraw.
            for (Media m1 : audioMedias) {
                m1.setStart(false);
            }
            audioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 每次选择一个枚举 需要重新刷新状态
     *
     * @param change           ：刷新页面
     */
    public void checkAndRefreshMetainfo(ControlTaskField controlTaskField, boolean change) {
        // Evaluates the connections of the clicked control's group in order. For each connection,
        // conditions are scanned until the first one whose effects are non-empty and whose JEXL
        // condition holds. A condition with empty fields stops the scan. On a match with change
        // true, the effects are written into their target groups and fields. On a match with
        // change false, the whole method returns at once. With no match, each target is reset to
        // its stored definition and its own rules are re-run. When change is true, initDatas then
        // rebuilds the list.
        TaskGroupInfo groupInfo = controlTaskField.taskGroup;
        if (groupInfo != null) {
            // A group with no connections skips straight to the optional initDatas.
            List<NewConnection> connections = groupInfo.getNewConnection();
            if (CollectionUtil.isNotEmpty(connections)) {
                for (NewConnection connection : connections) {
                    String fieldName = connection.getTargetFiled();
                    List<NewConnection.ConditionsBean> conditionsBeen = connection.getConditions();
                    // A connection needs both a target name and at least one condition; otherwise
                    // it is skipped.
                    if (!TextUtils.isEmpty(fieldName) && CollectionUtil.isNotEmpty(conditionsBeen)) {
                        List<NewConnection.ConditionsBean.EffectsBean> effectsBeen = null;
                        boolean isBreak = false;
                        // effectsBeen is overwritten on every pass, so after the loop it holds the
                        // effects of the matched condition, or, when nothing matched, those of the
                        // last condition inspected.
                        for (NewConnection.ConditionsBean bean : conditionsBeen) {
                            effectsBeen = bean.getEffects();
                            // A condition with no effects is passed over without evaluating it.
                            if (!CollectionUtil.isNotEmpty(effectsBeen)) {
                                continue;
                            }
                            String fields = bean.getFields();
                            if (TextUtils.isEmpty(fields)) {
                                break;
                            }
                            String[] fieldsArray = null;
                            // Splitting on commas turns "area,count" into ["area", "count"], and a
                            // single name becomes a one-element array. Names are not trimmed.
                            if (fields.contains(",")) {
                                fieldsArray = fields.split(",");
                            } else {
                                fieldsArray = new String[]{fields};
                            }
                            //存储上面的公式计算时要用的字段
                            Map<String, Object> dataMaps = new HashMap<>();
                            // Values come from tb's fields by exact name. A name with no matching
                            // field is left out of the map instead of being mapped to null.
                            for (String fieldStr : fieldsArray) {
                                List<TaskField> taskFields = tb.getTaskFields();
                                for (TaskField field : taskFields) {
                                    if (fieldStr.equals(field.f_fieldname)) {
                                        dataMaps.put(fieldStr, field.value);
                                        break;
                                    }
                                }
                            }
                            Log.i("yyk--->", "字段0名称:" + fieldName);
                            // The condition text is evaluated against the collected values. A true
                            // result selects this condition's effects.
                            boolean showView = JEXLUtil.parseResult(bean.getCondition(), dataMaps);
                            if (showView) {
                                isBreak = true;
                                break;
                            }
                        }
                        // Reached when the last condition inspected returned null effects. There
                        // are then no targets to update or reset for this connection.
                        if (effectsBeen == null) {
                            continue;
                        }
                        // Each effect names one target field. The isBreak test inside the loop
                        // decides between applying the effect and restoring the target's stored
                        // definition.
                        for (NewConnection.ConditionsBean.EffectsBean effectsBean : effectsBeen) {
                            if (isBreak) {
                                // With change false, a matched condition ends the method here,
                                // including any later connections, and skips initDatas.
                                if (!change) {
                                    return;
                                }
                                String targetFiled = effectsBean.getTargetFiled();
                                // Target groups are looked up in tabInfo, so a target outside this
                                // tab is skipped.
                                TaskGroupInfo targetInfo = mPresenter.findGroupInfo(tabInfo, targetFiled);
                                if (TextUtils.isEmpty(targetFiled) || targetInfo == null) {
                                    continue;
                                }
                                // Only the first field with the target's name is updated. The
                                // break at the end of the match leaves the loop.
                                for (TaskField field : tabInfo.fields) {
                                    if (field.f_fieldname.equals(targetFiled)) {
                                        //更新显示属性
                                        targetInfo.f_visible = effectsBean.getVisiable();
                                        int editable = effectsBean.getEditable();
                                        // An editable value other than 0 or 1 leaves f_code
                                        // unchanged.
                                        switch (editable) {
                                            case 0:
                                                //不可编辑
                                                targetInfo.f_code = "0";
                                                break;
                                            case 1:
                                                targetInfo.f_code = "1";
                                                break;
                                        }
                                        // The mapping is inverted: required 1 stores f_notnull 0,
                                        // and any other required value stores f_notnull 1.
                                        int required = effectsBean.getRequired();
                                        if (required == 1) {
                                            targetInfo.f_notnull = 0;
                                        } else {
                                            targetInfo.f_notnull = 1;
                                        }
                                        //更新枚举值 这里主要是 domain  （字典项）
                                        String domain = effectsBean.getDomain();
                                        // An empty domain keeps the target's current domain, so a
                                        // rule can change visibility without touching the choices.
                                        if (!TextUtils.isEmpty(domain)) {
                                            targetInfo.domain = domain;
                                        }
                                        //根据表达式或者字段更新值
                                        String value = effectsBean.getValue();
                                        // An empty value leaves the field's value untouched.
                                        // Otherwise the value is either a constant or an
                                        // expression over valueFields.
                                        if (!TextUtils.isEmpty(value)) {
                                            String values = effectsBean.getValueFields();
                                            // Example: value "a+b" with valueFields "a,b", where a
                                            // holds 2 and b holds 3, passes the expression
                                            // together with the map {a=2, b=3} to
                                            // JEXLUtil.calculateResult.
                                            if (TextUtils.isEmpty(values)) {
                                                //常量值
                                                field.value = value;
                                            } else {
                                                String[] valuesArray = null;
                                                if (values.contains(",")) {
                                                    valuesArray = values.split(",");
                                                } else {
                                                    valuesArray = new String[]{values};
                                                }
                                                //存储上面的公式计算时要用的字段
                                                Map<String, Object> dataMap = new HashMap<>();
                                                // Operands are read from tb's fields, the same
                                                // objects as tabInfo.fields after fixTbFields, so a
                                                // value set by an earlier effect in this pass is
                                                // already visible.
                                                for (String fieldStr : valuesArray) {
                                                    List<TaskField> taskFields1 = tb.getTaskFields();
                                                    for (TaskField field1 : taskFields1) {
                                                        if (fieldStr.equals(field1.f_fieldname)) {
                                                            dataMap.put(fieldStr, field1.value);
                                                            break;
                                                        }
                                                    }
                                                }
                                                // Whatever calculateResult returns, of any type, is
                                                // stored directly as the field value.
                                                Object result = JEXLUtil.calculateResult(value, dataMap);
                                                field.value = result;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                            } else {
                                // Restore path, taken when no condition matched. The target goes
                                // back to its stored definition and its value is cleared.
                                String targetFiled = effectsBean.getTargetFiled();
                                TaskGroupInfo targetInfo = mPresenter.findGroupInfo(tabInfo, targetFiled);
                                if (TextUtils.isEmpty(targetFiled) || targetInfo == null) {
                                    continue;
                                }
                                // The stored definition is read by the target's fid. A null
                                // result, from a missing row or from an exception caught in
                                // fetchGroupInfo, skips this target.
                                TaskGroupInfo dbGroup = mPresenter.fetchGroupInfo(targetInfo.fid);
                                if (dbGroup == null) {
                                    continue;
                                }
                                // Only the first field with the target's name is reset.
                                for (TaskField field : tabInfo.fields) {
                                    if (field.f_fieldname.equals(targetFiled)) {
                                        //更新显示属性
                                        targetInfo.f_visible = dbGroup.f_visible;
                                        if (isMyCreate) {
                                            //只有创建者才能编辑
                                            targetInfo.f_code = "1";
                                        } else {
                                            //更新可编辑状态 这里是从原来的表单内容处获取
                                            targetInfo.f_code = dbGroup.f_code;
                                        }
                                        // The required flag is copied as stored, without the
                                        // inversion used on the apply path.
                                        targetInfo.f_notnull = dbGroup.f_notnull;
                                        //清空值
                                        field.value = null;
                                        //恢复字段枚举值、
                                        targetInfo.domain = null;
                                        //找到对应的ui控件继续刷新关联
                                        if (tabUiAdapter != null) {
                                            // Finds the row that wraps the cleared field and
                                            // re-runs that row's own rules with change false. A
                                            // matched rule on that row stops at once, while an
                                            // unmatched one keeps resetting further down the chain
                                            // without rebuilding the list each time.
                                            List<ControlTaskField> controls = tabUiAdapter.getData();
                                            for (ControlTaskField field1 : controls) {
                                                // Rows are matched by TaskField.equals against the
                                                // field object just cleared.
                                                if (field1.taskField.equals(field)) {
                                                    Log.i("yyk--->", "字段名称:" + field1.taskField.f_fieldname);
                                                    checkAndRefreshMetainfo(field1, false);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //刷新页面
            if (change) {
                // Rebuilds fields and controls so new visibility, editability, domain and value
                // show up. buildControls re-applies every row's rules during the rebuild.
                initDatas();
            }
        }
    }

    /**
     * Returns true as soon as isChange is set. Otherwise it compares each adapter entry with its
     * field's value in string form.
     */
    @Override
    public boolean checkChange() {
        if (isChange) {
            return isChange;
        }
        if (tabUiAdapter != null) {
            // Only names present in contents are compared, so a field edited solely through a
            // picker is not detected here; isChange covers those edits.
            HashMap<String, String> contents = tabUiAdapter.contents;
            for (String key : contents.keySet()) {
                for (TaskField field : tabInfo.fields) {
                    if (field.f_fieldname.equals(key)) {
                        String value0 = contents.get(key);
                        Object value1 = field.getValue();
                        // The comparison is textual. Field value Integer 12 against text "12"
                        // counts as unchanged, while Double 12.0 becomes "12.0" and counts as
                        // changed. A null field value against any text counts as changed.
                        if (value1 != null) {
                            value1 = value1.toString();
                        }
                        if (!value0.equals(value1)) {
                            return true;
                        }
                    }
                }
            }
        }
        return isChange;
    }

    /**
     * Runs the same textual comparison as checkChange but ignores isChange. Edits recorded only
     * through that flag, such as added audio or picker selections, are not reported unless the
     * adapter text differs too.
     */
    @Override
    public boolean checkChangeWithoutAudio() {
        if (tabUiAdapter != null) {
            HashMap<String, String> contents = tabUiAdapter.contents;
            for (String key : contents.keySet()) {
                for (TaskField field : tabInfo.fields) {
                    if (field.f_fieldname.equals(key)) {
                        // A null field value is compared as a null string, so any non-null text in
                        // contents reports a change.
                        if (!contents.get(key).equals(field.getValue() == null ? null : field.getValue().toString())) {
                            return true;
                        }
                    }
                }
            }
        }
        // No entry in contents differed from its field.
        return false;
    }

    /**
     * Returns the live tab object, whose field values reflect every edit made so far.
     */
    public TabTaskInfo getTabInfo() {
        return tabInfo;
    }

    /**
     * Switches the page to another tab object and reloads it. The change flag is reset and the
     * value snapshot is retaken first. It relies on onCreateView having run, because initDatas
     * writes to tabUiAdapter.
     */
    public void initDatas(TabTaskInfo tabInfo) {
        isChange = false;
        this.tabInfo = tabInfo;
        orginValues.clear();
        for (TaskField field : tabInfo.fields) {
            orginValues.put(field, field.getValue());
        }
        // initDatas re-derives fields from tb, so the new tab's fields list is rebuilt rather than
        // used as passed.
        initDatas();
    }

    /**
     * Dispatches a click on its control type. Every enum branch requires a dictionary number,
     * which is parsed with Integer.valueOf and must be numeric. Each one loads the enum rows,
     * filters them by the group's domain and shows a picker. A selection stores the chosen f_code,
     * marks the change, copies typed text back, redraws and re-runs the rules. Types not listed do
     * nothing.
     */
    @Override
    public void onChoseClick(ControlTaskField controlTaskField) {
        if (controlTaskField.uiCommon == AutoUICommom.SING_ONE_LEVEL) {
            // Without a dictionary number no enum rows can be loaded, so the user gets a toast and
            // no picker opens.
            if (TextUtils.isEmpty(controlTaskField.taskField.f_dicno)) {
                ToastUtil.showMsg(getActivity(), "没有配置选择的字段!");
                return;
            }
            // Rows are requested for the dictionary with the level passed as a string, using a
            // different getEnumDomains overload from the bottom-dialog branch, which passes it as
            // a number.
            List<EnumDomain> enumDomains = EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(controlTaskField.taskField.f_dicno), String.valueOf(controlTaskField.taskField.f_diclevel));
            // filterEnumDomain edits the returned list in place before any bean is built from it.
            enumDomains = filterEnumDomain(enumDomains, controlTaskField.taskGroup);
            List<SelectBean> datas = mPresenter.buildSelectBeans(enumDomains, controlTaskField.taskField);
            // The popup is built with 0 and receives a single-select listener. The multi-select
            // branch builds it with 1.
            EnumListPopup enumSingleSelectPopup = new EnumListPopup(getActivity(), controlTaskField.taskField, 0, datas);
            enumSingleSelectPopup.setOnSingleSelectListener(new EnumListPopup.OnSingleSelectListener() {
                @Override
                public void onSelected(TaskField field, SelectBean bean) {
                    // The selected bean's id is the enum row's f_id, produced by buildSelectBeans,
                    // and it is converted back to fetch the row's code.
                    EnumDomain domain = EnumDataManager.getInstance().getEnumDomainByFid(Integer.valueOf(bean.id));
                    isChange = true;
                    controlTaskField.taskField.value = domain.f_code;
                    // tempSave runs after the code is stored. The code survives unless contents
                    // holds an entry under the same field name.
                    tempSave();
                    if (tabUiAdapter != null) {
                        tabUiAdapter.notifyDataSetChanged();
                    }
                    // change is true here, so the rules of this row apply their effects and the
                    // list is rebuilt.
                    checkAndRefreshMetainfo(controlTaskField, true);
                }
            });
            enumSingleSelectPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else if (controlTaskField.uiCommon == AutoUICommom.BOTTOM_DIGLOG_TYPE && controlTaskField.taskField.f_diclevel <= 1) {
            if (TextUtils.isEmpty(controlTaskField.taskField.f_dicno)) {
                Toast.makeText(getActivity(), "没有配置选择的字段!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The level goes to the integer getEnumDomains overload here.
            List<EnumDomain> enumDomains = EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(controlTaskField.taskField.f_dicno), controlTaskField.taskField.f_diclevel);
            enumDomains = filterEnumDomain(enumDomains, controlTaskField.taskGroup);
            List<SelectBean> datas = mPresenter.buildSelectBeans(enumDomains, controlTaskField.taskField);
            // The dialog is shown first, then given its title, its rows and its listener.
            GwBottomChoseDialog dialog = new GwBottomChoseDialog<>(getActivity(), controlTaskField.taskField);
            dialog.show();
            dialog.setTitle("请选择");
            dialog.setDatas(datas);
            dialog.setOnGwBottomDgListener(new GwBottomChoseDialog.OnGwBottomDgListener<SelectBean>() {
                @Override
                public void onChose(TaskField field, SelectBean bean) {
                    EnumDomain domain = EnumDataManager.getInstance().getEnumDomainByFid(Integer.valueOf(bean.id));
                    controlTaskField.taskField.value = domain.f_code;
                    isChange = true;
                    tempSave();
                    if (tabUiAdapter != null) {
                        tabUiAdapter.notifyDataSetChanged();
                    }
                    checkAndRefreshMetainfo(controlTaskField, true);
                }
            });
        } else if (controlTaskField.uiCommon == AutoUICommom.SING_TWO_LEVEL) {
            if (TextUtils.isEmpty(controlTaskField.taskField.f_dicno)) {
                Toast.makeText(getActivity(), "没有配置选择的字段!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Two-level pickers load every row of the dictionary without a level, because
            // buildSelectGroups arranges parents and children itself.
            List<EnumDomain> enumDomains = EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(controlTaskField.taskField.f_dicno));
            enumDomains = filterEnumDomain(enumDomains, controlTaskField.taskGroup);
            List<SelectGroupBean> groups = mPresenter.buildSelectGroups(enumDomains, controlTaskField.taskField);
            // Built with 0 and given a single-select listener; the multi branch passes 1.
            ConfigTwoLevelSelectPop enumSelectPopup = new ConfigTwoLevelSelectPop(getActivity(), 0, groups);
            enumSelectPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            enumSelectPopup.setOnSelectListener(new ConfigTwoLevelSelectPop.OnSelectListener() {
                @Override
                public void onSelect(TaskField field, SelectBean bean) {
                    EnumDomain domain = EnumDataManager.getInstance().getEnumDomainByFid(Integer.valueOf(bean.id));
                    controlTaskField.taskField.value = domain.f_code;
                    isChange = true;
                    tempSave();
                    if (tabUiAdapter != null) {
                        tabUiAdapter.notifyDataSetChanged();
                    }
                    checkAndRefreshMetainfo(controlTaskField, true);
                }
            });
        } else if (controlTaskField.uiCommon == AutoUICommom.MULTI_ONE_LEVEL
                || controlTaskField.uiCommon == AutoUICommom.MULTI_CHECK_BOX_LEVEL || controlTaskField.uiCommon == AutoUICommom.MULTI_BOTTOM_DIGLOG_TYPE) {
            // Multi-select list, checkbox and bottom-dialog types share one list popup built in
            // multi mode.
            if (TextUtils.isEmpty(controlTaskField.taskField.f_dicno)) {
                Toast.makeText(getActivity(), "没有配置选择的字段!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Loads rows with the level passed as a string, like the single-level branch.
            List<EnumDomain> enumDomains = EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(controlTaskField.taskField.f_dicno), String.valueOf(controlTaskField.taskField.f_diclevel));
            enumDomains = filterEnumDomain(enumDomains, controlTaskField.taskGroup);
            List<SelectBean> datas = mPresenter.buildSelectBeans(enumDomains, controlTaskField.taskField);
            EnumListPopup enumMultiListSelectPopup = new EnumListPopup(getActivity(), controlTaskField.taskField, 1, datas);
            enumMultiListSelectPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            enumMultiListSelectPopup.setOnMultiListSelectListener(new EnumListPopup.OnMultiListSelectListener() {
                @Override
                public void onSelected(TaskField field, List<SelectBean> beans) {
                    // Selected codes are joined with "&". Codes "01" and "03" become "01&03", an
                    // empty selection stores "", and the trailing "&" is cut off.
                    String value = "";
                    if (CollectionUtil.isNotEmpty(beans)) {
                        for (SelectBean bean : beans) {
                            EnumDomain domain = EnumDataManager.getInstance().getEnumDomainByFid(Integer.valueOf(bean.id));
                            value += domain.f_code + "&";
                        }
                    }
                    value = value.endsWith("&") ? value.substring(0, value.length() - 1) : value;
                    // The value goes to the field passed back by the popup. The two-level branch
                    // writes to controlTaskField.taskField instead.
                    field.value = value;
                    isChange = true;
                    tempSave();
                    if (tabUiAdapter != null) {
                        tabUiAdapter.notifyDataSetChanged();
                    }
                    checkAndRefreshMetainfo(controlTaskField, true);
                }
            });
        } else if (controlTaskField.uiCommon == AutoUICommom.MULTI_TWO_LEVEL) {
            // Two-level multi selection reuses the grouped popup with mode 1 and the same "&"
            // joining.
            if (TextUtils.isEmpty(controlTaskField.taskField.f_dicno)) {
                Toast.makeText(getActivity(), "没有配置选择的字段!", Toast.LENGTH_SHORT).show();
                return;
            }
            List<EnumDomain> enumDomains = EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(controlTaskField.taskField.f_dicno));
            enumDomains = filterEnumDomain(enumDomains, controlTaskField.taskGroup);
            List<SelectGroupBean> groups = mPresenter.buildSelectGroups(enumDomains, controlTaskField.taskField);
            ConfigTwoLevelSelectPop selectPopup = new ConfigTwoLevelSelectPop(getActivity(), 1, groups);
            selectPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            selectPopup.setOnMultiSelectListener(new ConfigTwoLevelSelectPop.OnMultiSelectListener() {
                @Override
                public void onMultiSelect(TaskField field, List<SelectBean> beans) {
                    // The codes are joined exactly as in the multi-list branch, so containsCode
                    // can mark them again when the picker reopens.
                    String value = "";
                    if (CollectionUtil.isNotEmpty(beans)) {
                        for (SelectBean bean : beans) {
                            EnumDomain domain = EnumDataManager.getInstance().getEnumDomainByFid(Integer.valueOf(bean.id));
                            value += domain.f_code + "&";
                        }
                    }
                    value = value.endsWith("&") ? value.substring(0, value.length() - 1) : value;
                    controlTaskField.taskField.value = value;
                    isChange = true;
                    tempSave();
                    if (tabUiAdapter != null) {
                        tabUiAdapter.notifyDataSetChanged();
                    }
                    checkAndRefreshMetainfo(controlTaskField, true);
                }
            });
        } else if (controlTaskField.uiCommon == AutoUICommom.TIME_TYPE || controlTaskField.uiCommon == AutoUICommom.DATE_TYPE) {
            /**时间选择框*/
            // 展示时间控件
            DatePickDialogUtil datePicker = new DatePickDialogUtil(getActivity(), "");
            // The picker stops at the current moment, so no future date can be chosen.
            datePicker.setMaxDate(System.currentTimeMillis());
            // Hours and minutes are offered only for TIME_TYPE; DATE_TYPE picks a date alone.
            datePicker.setShowTime(controlTaskField.uiCommon == AutoUICommom.TIME_TYPE);
            // The dialog is built before the listener is attached.
            datePicker.buildDateDialog();
            datePicker.setOnPickerListener(new DatePickDialogUtil.OnPickerListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOk(String data) {
                    // The picker's string is stored as-is. This branch neither calls tempSave nor
                    // notifies the adapter, and it relies on checkAndRefreshMetainfo to rebuild
                    // the list through initDatas when the control has a group.
                    controlTaskField.taskField.value = data;
                    isChange = true;
                    checkAndRefreshMetainfo(controlTaskField, true);
                }
            });
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager attaches the view.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_tab3, container, false);
        // Views first, because initRecycler and initDatas reach the lists through these fields.
        initView();
        initRecycler();
        // Fills both lists after their adapters exist.
        initDatas();
        // Loading data is not an edit, so the flag is cleared after the initial fill.
        isChange = false;
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in the constructor, so the bus stops delivering refreshAdapter
        // to a destroyed fragment.
        RxBus.getInstance().unRegister(this);
    }

    /**
     * Stores the tapped radio option's code and re-runs this row's rules. The change flag is set
     * only when the code differs from the current value's string form, and a null value reads as
     * "null".
     */
    @Override
    public void onRadioClick(ControlTaskField controlTaskField, RadioBean bean) {
        // parseInt requires the bean id to be numeric; it is the enum row's f_id.
        EnumDomain domain = EnumDataManager.getInstance().getEnumDomainByFid(Integer.parseInt(bean.id));
        if (!String.valueOf(controlTaskField.taskField.value).equals(domain.f_code)) {
            isChange = true;
        }
        // Typed text is copied back before the radio code is assigned, so an entry in contents
        // under this field's name cannot replace the new code.
        tempSave();
        controlTaskField.taskField.value = domain.f_code;
        // Applies effects and rebuilds the list, as with other selections.
        checkAndRefreshMetainfo(controlTaskField, true);
    }

    /**
     * Opens the signature dialog. When the signature is saved, its file path becomes the field
     * value.
     */
    @Override
    public void onSignClick(final ControlTaskField controlTaskField) {
        SignatureDialog dialog = new SignatureDialog(getActivity());
        dialog.setOnSignedListener(new SignatureDialog.SignedListener() {
            @Override
            public void onSigned(String path) {
                // The rules are not re-run for a signature; only the value is stored and the list
                // redrawn.
                controlTaskField.taskField.value = path;
                tempSave();
                if (tabUiAdapter != null) {
                    tabUiAdapter.notifyDataSetChanged();
                }
                isChange = true;
            }
        });
        dialog.show();
    }

    /**
     * Called through RxBus for the method name "refreshAdapter". The field name argument is not
     * used, and the whole list is redrawn.
     */
    @RegisterRxBus(method = "refreshAdapter")
    public void refreshAdapter(String filedName) {
        if (tabUiAdapter != null) {
            tabUiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the adapter's text into the matching fields, converted by column type. Decimal
     * columns get StringUtil.getDouble and integer columns StringUtil.getInt, both with 0 as the
     * default; other columns, and any column stored as text, keep the string. Fields without an
     * entry in contents keep their current value, and the method returns true on every path.
     */
    @Override
    public boolean save(Gallery gallery) {
        if (tabUiAdapter != null) {
            HashMap<String, String> contents = tabUiAdapter.contents;
            for (String key : contents.keySet()) {
                for (TaskField field : tabInfo.fields) {
                    if (field.f_fieldname.equals(key)) {
                        Object value = null;
                        // A field stored as text keeps the raw string even if it is also decimal
                        // or integer.
                        if (!field.isTextInDb()) {
                            if (field.isDecimal()) {
                                value = StringUtil.getDouble(contents.get(key), 0);
                            } else if (field.isInt()) {
                                value = StringUtil.getInt(contents.get(key), 0);
                            } else {
                                value = contents.get(key);
                            }
                        } else {
                            value = contents.get(key);
                        }
                        // setValue is used here, while the pickers assign the public value field
                        // directly.
                        field.setValue(value);
                        break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sets the first field named k and mirrors the value into the adapter's text map. It does not
     * notify the adapter, so rows show the new text at their next redraw. An empty key does
     * nothing.
     */
    public void setFieldValueAndRefresh(String k, Object value) {
        if (TextUtils.isEmpty(k)) {
            return;
        }
        // Before a tab is set, the call is ignored.
        if(tabInfo!=null) {
            for (TaskField field : tabInfo.fields) {
                if (field.f_fieldname.equals(k)) {
                    field.setValue(value);
                    break;
                }
            }
            if(tabUiAdapter!=null) {
                HashMap<String, String> contents = tabUiAdapter.contents;
                for (String key : contents.keySet()) {
                    if (k.equals(key)) {
                        // Only an existing entry is replaced, and the value is stored through
                        // String.valueOf, so null becomes the text "null".
                        contents.put(key, String.valueOf(value));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the data the adapters and pickers need from group definitions and enum rows, and
     * applies connection rules without touching the view.
     */
    private class TabPresenter {

        private boolean containsCode(Object value, String code) {
            // String.valueOf turns a null value into "null". For example, value "01&03" contains
            // "03" but not "0", because pieces must match whole.
            for (String temp : String.valueOf(value).split("&")) {
                if (temp.equals(code)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 查找字段枚举的选择项
         */
        private SelectBean findSelectBean(List<SelectBean> selectBeans, EnumDomain domain) {
            // Depth-first search for the bean whose id equals the domain's parent id f_pid. It
            // returns the first match at any depth, or null when no bean matches or the list is
            // empty.
            if (CollectionUtil.isNotEmpty(selectBeans)) {
                for (SelectBean bean : selectBeans) {
                    if (String.valueOf(domain.f_pid).equals(bean.id)) {
                        return bean;
                    }
                    if (CollectionUtil.isNotEmpty(bean.sonSelectBeans)) {
                        SelectBean targetBean = findSelectBean(bean.sonSelectBeans, domain);
                        if (targetBean != null) {
                            return targetBean;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Applies the matched rules of one control to tempTabInfo while the controls are being
         * built. Condition selection works as in checkAndRefreshMetainfo: the first condition with
         * effects whose JEXL condition holds wins. Unlike that method, there is no restore when
         * nothing matches, no recursion and no rebuild.
         */
        private void applyConnections(ControlTaskField controlTaskField, TabTaskInfo tempTabInfo) {
            TaskGroupInfo groupInfo = controlTaskField.taskGroup;
            if (groupInfo != null) {
                List<NewConnection> connections = groupInfo.getNewConnection();
                if (CollectionUtil.isNotEmpty(connections)) {
                    for (NewConnection connection : connections) {
                        String fieldName = connection.getTargetFiled();
                        List<NewConnection.ConditionsBean> conditionsBeen = connection.getConditions();
                        if (!TextUtils.isEmpty(fieldName) && CollectionUtil.isNotEmpty(conditionsBeen)) {
                            List<NewConnection.ConditionsBean.EffectsBean> effectsBeen = null;
                            boolean isBreak = false;
                            for (NewConnection.ConditionsBean bean : conditionsBeen) {
                                effectsBeen = bean.getEffects();
                                if (!CollectionUtil.isNotEmpty(effectsBeen)) {
                                    continue;
                                }
                                String fields = bean.getFields();
                                if (TextUtils.isEmpty(fields)) {
                                    break;
                                }
                                String[] fieldsArray = null;
                                if (fields.contains(",")) {
                                    fieldsArray = fields.split(",");
                                } else {
                                    fieldsArray = new String[]{fields};
                                }
                                //存储上面的公式计算时要用的字段
                                Map<String, Object> dataMaps = new HashMap<>();
                                for (String fieldStr : fieldsArray) {
                                    // Condition operands come from tb's fields by exact name, the
                                    // same objects the controls wrap.
                                    List<TaskField> taskFields = tb.getTaskFields();
                                    for (TaskField field : taskFields) {
                                        if (fieldStr.equals(field.f_fieldname)) {
                                            dataMaps.put(fieldStr, field.value);
                                            break;
                                        }
                                    }
                                }
                                // Only a true result sets isBreak. Otherwise the effects loop
                                // below does nothing, because it only acts when isBreak is set.
                                boolean showView = JEXLUtil.parseResult(bean.getCondition(), dataMaps);
                                if (showView) {
                                    //只取第一个满足条件的规则
                                    isBreak = true;
                                    break;
                                }
                            }
                            if (effectsBeen == null) {
                                continue;
                            }
                            for (NewConnection.ConditionsBean.EffectsBean effectsBean : effectsBeen) {
                                if (isBreak) {
                                    String targetFiled = effectsBean.getTargetFiled();
                                    // findGroupInfo is reached through mPresenter, which refers to
                                    // this same helper instance.
                                    TaskGroupInfo targetInfo = mPresenter.findGroupInfo(tempTabInfo, targetFiled);
                                    if (TextUtils.isEmpty(targetFiled) || targetInfo == null) {
                                        continue;
                                    }
                                    for (TaskField field : tempTabInfo.fields) {
                                        if (field.f_fieldname.equals(targetFiled)) {
                                            //更新显示属性
                                            targetInfo.f_visible = effectsBean.getVisiable();
                                            int editable = effectsBean.getEditable();
                                            // Only 0 and 1 change editability; other values leave
                                            // f_code as configured.
                                            switch (editable) {
                                                case 0:
                                                    //不可编辑
                                                    targetInfo.f_code = "0";
                                                    break;
                                                case 1:
                                                    targetInfo.f_code = "1";
                                                    break;
                                            }
                                            int required = effectsBean.getRequired();
                                            // The same inversion applies: required 1 stores
                                            // f_notnull 0, anything else stores 1.
                                            if (required == 1) {
                                                targetInfo.f_notnull = 0;
                                            } else {
                                                targetInfo.f_notnull = 1;
                                            }
                                            //更新枚举值 这里主要是 domain  （字典项）
                                            String domain = effectsBean.getDomain();
                                            if (!TextUtils.isEmpty(domain)) {
                                                targetInfo.domain = domain;
                                            }
                                            //根据表达式或者字段更新值
                                            String value = effectsBean.getValue();
                                            // A constant value is written as-is. A value with
                                            // valueFields is evaluated, and its operands are read
                                            // from tb's fields.
                                            if (!TextUtils.isEmpty(value)) {
                                                String values = effectsBean.getValueFields();
                                                if (TextUtils.isEmpty(values)) {
                                                    //常量值
                                                    field.value = value;
                                                } else {
                                                    String[] valuesArray = null;
                                                    if (values.contains(",")) {
                                                        valuesArray = values.split(",");
                                                    } else {
                                                        valuesArray = new String[]{values};
                                                    }
                                                    //存储上面的公式计算时要用的字段
                                                    Map<String, Object> dataMap = new HashMap<>();
                                                    for (String fieldStr : valuesArray) {
                                                        List<TaskField> taskFields = tb.getTaskFields();
                                                        for (TaskField field1 : taskFields) {
                                                            if (fieldStr.equals(field1.f_fieldname)) {
                                                                dataMap.put(fieldStr, field1.value);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // The computed result replaces the field's value
                                                    // during each build, so a formula target is
                                                    // recomputed every time initDatas runs.
                                                    Object result = JEXLUtil.calculateResult(value, dataMap);
                                                    field.value = result;
                                                    break;
                                                }
                                            }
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

        private void sortControls(List<ControlTaskField> controlUis) {
            // Sorts in place by the group's f_fieldorder, ascending. Collections.sort is stable,
            // so equal orders keep the order of the fields.
            if (CollectionUtil.isNotEmpty(controlUis)) {
                Collections.sort(controlUis, new Comparator<ControlTaskField>() {
                    @Override
                    public int compare(ControlTaskField o1, ControlTaskField o2) {
                        return o1.taskGroup.f_fieldorder - o2.taskGroup.f_fieldorder;
                    }
                });
            }
        }

        /**
         * Returns the first group named filedName, or null when there are no groups or no match.
         * The name must be non-null.
         */
        public TaskGroupInfo findGroupInfo(TabTaskInfo tabInfo, String filedName) {
            if (CollectionUtil.isEmpty(tabInfo.infos)) {
                return null;
            }
            for (TaskGroupInfo info : tabInfo.infos) {
                if (filedName.equals(info.f_filedname)) {
                    return info;
                }
            }
            return null;
        }

        /**
         * Returns null when groupHelper is missing or the lookup throws. Callers treat null as
         * "skip this target".
         */
        public TaskGroupInfo fetchGroupInfo(String fid) {
            try {
                if (groupHelper != null) {
                    return groupHelper.getGroupInfoById(fid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 解析成特定的数据结构给adapter使用
         */
        public List<ControlTaskField> buildControls(TabTaskInfo tabTaskInfo) {
            // Wraps each field with its group and the group's control type. Every branch passes a
            // type equal to f_controltype; the radio and sign branches use the constant with that
            // same value. Rules are then applied for every control in field order, and the list is
            // sorted by f_fieldorder. A null fields list yields an empty result.
            List<ControlTaskField> controlUis = new ArrayList<>();
            if (tabTaskInfo.fields != null) {
                for (TaskField field : tabTaskInfo.fields) {
                    TaskGroupInfo info = findGroupInfo(tabTaskInfo, field.f_fieldname);
                    int uiType = info.f_controltype;
                    if (uiType == AutoUICommom.RADIO_TYPE) {
                        ControlTaskField control = new ControlTaskField(field, AutoUICommom.RADIO_TYPE, info);
                        controlUis.add(control);
                    } else if (uiType == AutoUICommom.MULTI_ONE_LEVEL || uiType == AutoUICommom.SING_ONE_LEVEL
                            || uiType == AutoUICommom.SING_TWO_LEVEL || uiType == AutoUICommom.MULTI_TWO_LEVEL || uiType == AutoUICommom.BOTTOM_DIGLOG_TYPE
                            || uiType == AutoUICommom.MULTI_CHECK_BOX_LEVEL || uiType == AutoUICommom.DATE_TYPE || uiType == AutoUICommom.MULTI_BOTTOM_DIGLOG_TYPE
                            || uiType == AutoUICommom.TIME_TYPE) {
                        ControlTaskField control = new ControlTaskField(field, info.f_controltype, info);
                        controlUis.add(control);
                    } else if (uiType == AutoUICommom.SIGN_TYPE) {
                        ControlTaskField control = new ControlTaskField(field, AutoUICommom.SIGN_TYPE, info);
                        controlUis.add(control);
                    } else {
                        ControlTaskField control = new ControlTaskField(field, uiType, info);
                        controlUis.add(control);
                    }
                }
                /**按关联规则更新字段配置*/
                for (int i = 0; i < controlUis.size(); i++) {
                    ControlTaskField current = controlUis.get(i);
                    applyConnections(current, tabTaskInfo);
                }
                // Sorting happens after the rules so the displayed order depends only on
                // f_fieldorder.
                sortControls(controlUis);
            }
            return controlUis;
        }


        /**
         * Turns enum rows into a bean tree. Rows are first sorted by f_level, ascending, in the
         * caller's list, so a parent is already placed before its children arrive. Level-1 rows
         * become roots, and deeper rows attach under the bean whose id equals their f_pid. An
         * empty or null input returns null.
         */
        public List<SelectBean> buildSelectBeans(List<EnumDomain> enumDomains, TaskField field) {
            if (CollectionUtil.isNotEmpty(enumDomains)) {
                Collections.sort(enumDomains, new Comparator<EnumDomain>() {
                    @Override
                    public int compare(EnumDomain o1, EnumDomain o2) {
                        //升序
                        return o1.f_level - o2.f_level;
                    }
                });
                List<SelectBean> selectBeans = new ArrayList<>();
                // A null field value becomes "null", which matches no code, so nothing is
                // pre-selected.
                String value = String.valueOf(field.value);
                String[] values = null;
                // A value without "&" is matched as one whole code: "02" marks only code "02",
                // while "01&03" marks both 01 and 03.
                if (value.contains("&")) {
                    values = value.split("&");
                }
                for (EnumDomain domain : enumDomains) {
                    List<SelectBean> targetSelectBeans = null;
                    if (domain.f_level == 1) {
                        targetSelectBeans = selectBeans;
                    } else {
                        // findSelectBean searches the tree built so far for the parent; this works
                        // because the sort placed parents first.
                        SelectBean targetBean = findSelectBean(selectBeans, domain);
                        if (targetBean != null) {
                            targetSelectBeans = targetBean.sonSelectBeans;
                        }
                    }
                    if (values != null) {
                        boolean con = false;
                        for (String temp : values) {
                            if (temp.equals(domain.f_code)) {
                                con = true;
                                break;
                            }
                        }
                        // The bean keeps the row's f_id as its id, which the pickers later convert
                        // back with Integer.valueOf.
                        targetSelectBeans.add(new SelectBean(String.valueOf(domain.f_id), domain.f_name,
                                con, domain.f_level));
                    } else {
                        targetSelectBeans.add(new SelectBean(String.valueOf(domain.f_id), domain.f_name,
                                String.valueOf(field.value).equals(domain.f_code), domain.f_level));
                    }
                }
                return selectBeans;
            }
            return null;
        }

        /**
         * Groups enum rows into two levels. Rows with f_pid -1 become groups, and rows whose f_pid
         * equals a group's id become that group's items. Rows nested deeper are not included. An
         * empty input returns null, and input without top-level rows returns an empty list.
         */
        public List<SelectGroupBean> buildSelectGroups(List<EnumDomain> enumDomains, TaskField field) {
            if (CollectionUtil.isNotEmpty(enumDomains)) {
                //一级直接分组
                List<SelectGroupBean> groupBeans = new ArrayList<>();
                for (EnumDomain domain : enumDomains) {
                    // f_pid -1 marks a top-level row in this grouping.
                    if (domain.f_pid == -1) {
                        groupBeans.add(new SelectGroupBean(String.valueOf(domain.f_id), domain.f_name));
                    }
                }
                if (CollectionUtil.isNotEmpty(groupBeans)) {
                    // Every row is scanned once per group, so the cost grows with groups times
                    // rows.
                    for (SelectGroupBean groupBean : groupBeans) {
                        for (EnumDomain domain : enumDomains) {
                            if (domain.f_pid == Integer.valueOf(groupBean.id)) {
                                List<SelectBean> selectBeen = groupBean.getSelectBeen();
                                // A group's item list is created on first use, so a group with no
                                // children keeps a null list.
                                if (selectBeen == null) {
                                    selectBeen = new ArrayList<>();
                                    groupBean.setSelectBeen(selectBeen);
                                }
                                // An item is marked selected when its code is one of the
                                // "&"-joined codes in the stored value.
                                selectBeen.add(new SelectBean(String.valueOf(domain.f_id), domain.f_name,
                                        containsCode(field.value, domain.f_code), domain.f_level));
                            }
                        }
                    }
                }
                // Groups keep the order in which their top-level rows appeared in the enum list.
                return groupBeans;
            }
            return null;
        }
    }
}
