/*
 * Shows and edits the base fields of one config-task plot in a RecyclerView, then writes the edits
 * back into the plot's TaskField list. The constructor reads the f_ismycreate flag from the
 * fields, initView builds the adapter with that flag, and initData fills it with only the fields
 * whose f_isbase is 1. Edited text lives in the adapter's contents map until save copies it,
 * converted by field type, into the matching fields; checkChange compares that same map with the
 * field values. The refreash methods save first, set one named field, then reload the adapter.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.ConfigTaskJbxxAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ConfigTaskJbxxFragment extends BaseJbxxFragment {
    /**
     * Used both as the field name searched in the constructor and as the Bundle key for
     * isMyCreate.
     */
    private static final String F_ISMYCREATE = "f_ismycreate";
    private int isMyCreate = 0; // 图斑是否为我创建的

    /**
     * Its field list is both the source of the rows and the target of save; it is kept across
     * recreation through the saved state, unlike taskInfo.
     */
    protected ConfigTaskTuban tuban;
    protected ConfigTaskInfo taskInfo;
    /**
     * Set through setOnKeyBoardLister; while it is null, keyboard changes are still measured on
     * each layout but not reported.
     */
    private BaseFragment.OnKeyBoardLister onKeyBoardLister;
    private RecyclerView configTaskRecycler;
    private ConfigTaskJbxxAdapter jbxxAdapter;
    /**
     * Kept so initView can look up the RecyclerView; it stays null until onCreateView runs.
     */
    private View rootView;
    private StringBuffer strErr = new StringBuffer();

    public ConfigTaskJbxxFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigTaskJbxxFragment(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban) {
        this.taskInfo = taskInfo;
        this.tuban = tuban;
        // The first field named f_ismycreate sets isMyCreate, and its value must be an Integer.
        // With no such field, or a null value, it stays 0. The adapter reads it in initView, so it has to be set
        // before the view is created.
        for (TaskField field: tuban.getTaskFields()) {
            if (field.f_fieldname.equals(F_ISMYCREATE)) {
                Object value = field.getValue();
                if (value != null) {
                    isMyCreate = (Integer) value;
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the no-arg constructor: the plot comes back from the saved state.
        if (savedInstanceState != null) {
            // Both values are read back under the keys used in onSaveInstanceState; taskInfo is
            // not saved, so after such a recreation it stays null.
            tuban = (ConfigTaskTuban) savedInstanceState.getSerializable("tuban");
            isMyCreate = savedInstanceState.getInt(F_ISMYCREATE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tuban", tuban);
        outState.putInt(F_ISMYCREATE, isMyCreate);
    }

    private void initClick() {
    }

    /**
     * Rebuilds the adapter rows from the current field values. contents is cleared first so stale
     * edited text does not survive the reload, which is why callers must save before calling this.
     * A null field list gives an empty list, and with no adapter yet (before onCreateView) nothing
     * happens.
     */
    protected void initData() {
        List<TaskField> addShowFields = new ArrayList<>();
        List<TaskField> fields = tuban.getTaskFields();
        if (fields != null) {
            for (TaskField taskField : fields) {
                //基本信息页面只显示基本字段
                if (1 == taskField.f_isbase) {
                    addShowFields.add(taskField);
                }
            }
        }
        if(jbxxAdapter != null){
            jbxxAdapter.contents.clear();
            jbxxAdapter.setDatas(addShowFields);
        }
    }

    private void initView() {
        configTaskRecycler = (RecyclerView) rootView.findViewById(R.id.rv_configtask_info);
        configTaskRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        jbxxAdapter = new ConfigTaskJbxxAdapter(isMyCreate);
        configTaskRecycler.setAdapter(jbxxAdapter);
        // 监听键盘显示状态
        configTaskRecycler.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // r will be populated with the coordinates of your view that area still visible.
                        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        // Example: a root height of 1920 and a visible bottom of 1100 give
                        // heightDiff 820, above 1920 / 3 = 640, so the keyboard counts as shown.
                        // This runs on every layout pass, so the listener may get the same value
                        // again and again.
                        int heightDiff = getActivity().getWindow().getDecorView()
                                .getRootView().getHeight() - r.bottom;

                        //被遮挡高度超过屏幕高度的三分之一则认为键盘显示
                        boolean isShowKeyBord = heightDiff > getActivity().getWindow().getDecorView()
                                .getRootView().getHeight() / 3;
                        if (onKeyBoardLister != null) {
                            onKeyBoardLister.showBaord(isShowKeyBord);
                        }
                    }
                });
    }

    /**
     * Returns true as soon as one edited entry differs from the string form of its field's value.
     * A field whose value is null always counts as changed, since equals(null) is false. Entries
     * with no matching field name are ignored, and with no adapter the answer is false.
     */
    @Override
    public boolean checkChange() {
        if (jbxxAdapter != null) {
            HashMap<String,String> contentMap = jbxxAdapter.contents;
            Set<String> contentKeys = contentMap.keySet();
            for (String key : contentKeys) {
                for (TaskField taskField :tuban.getTaskFields()) {
                    if (taskField.f_fieldname.equals(key)) {
                        String textValue = contentMap.get(key);
                        //不管underValue是否为空，都和textValue做比较
                        Object underValue = taskField.getValue();
                        if(underValue != null){
                            underValue = underValue.toString();
                        }
                        if (!textValue.equals(underValue)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_jbxx_configtask,
                container, false);
        // initView must run before initData, because initData only fills the adapter that initView
        // creates.
        initView();
        initData();
        initClick();
        return rootView;
    }

    /**
     * 图斑面积刷新
     * @param area 图斑面积
     */
    public void refreashTbmj(double area){
        // 先保存当前输入，再更新字段并刷新
        save(null);
        // 在图斑字段中查找对应名称的属性
        // 图斑面积
        List<TaskField> fields = tuban.getTaskFields();
        // Only the first field named f_tbmj is updated, and the area is stored boxed as a Double;
        // with no such field only the reload happens.
        for (TaskField taskField: fields) {
            if (taskField.f_fieldname.equals("f_tbmj")) {
                taskField.setValue(area);
                break;
            }
        }
        // 需要刷新一下
        initData();
    }

    /**
     * 修改区划码
     *
     * @param xzqdm 区划码
     */
    public void refreashXzqdm(String xzqdm) {
        // 先保存当前输入，再更新字段并刷新
        save(null);
        // 在图斑字段中查找对应名称的属性
        List<TaskField> fields = tuban.getTaskFields();
        // Only the first f_xzqdm field gets the new code; if none exists, the list is still
        // reloaded with the just-saved values.
        for (TaskField taskField : fields) {
            if (taskField.f_fieldname.equals("f_xzqdm")) {
                taskField.setValue(xzqdm);
                break;
            }
        }
        // 需要刷新一下
        initData();
    }

    /**
     * 修改区划名称
     *
     * @param xzqmc 区划名称
     */
    public void refreashXzqmc(String xzqmc) {
        // 先保存当前输入，再更新字段并刷新
        save(null);
        // 在图斑字段中查找对应名称的属性
        List<TaskField> fields = tuban.getTaskFields();
        // Only the first f_xzqmc field gets the new name; if none exists, the list is still
        // reloaded with the just-saved values.
        for (TaskField taskField : fields) {
            if (taskField.f_fieldname.equals("f_xzqmc")) {
                taskField.setValue(xzqmc);
                break;
            }
        }
        // 需要刷新一下
        initData();
    }

    /**
     * mPrj is not used. For each entry in the adapter's contents, the first field with that name
     * gets the text converted according to f_fieldtype. Fields whose names are not in contents
     * keep their values.
     */
    @Override
    public void save(TaskPrj mPrj) {

        if (jbxxAdapter != null) {
            HashMap<String,String> contentMap = jbxxAdapter.contents;
            Set<String> contentKeys = contentMap.keySet();
            for (String key : contentKeys) {
                for (TaskField taskField :tuban.getTaskFields()) {
                    if (taskField.f_fieldname.equals(key)) {
                        Object value;
                        switch (taskField.f_fieldtype) {
                            case "varchar":
                            case "text":
                                value = contentMap.get(key);
                                break;
                            case "decimal":
                            case "double":
                                // Decimal and double fields are stored as the number from
                                // StringUtil.getDouble with 0 as its second argument, so the text
                                // "12.5" becomes 12.5; int fields go through getInt the same way.
                                value = StringUtil.getDouble(contentMap.get(key), 0);
                                break;
                            case "int":
                            case "int4":
                                value = StringUtil.getInt(contentMap.get(key),0);
                                break;
                            // Any other type keeps the raw text, as varchar and text do.
                            default:
                                value = contentMap.get(key);
                        }
                        taskField.setValue(value);
                        // Stops at the first match, so a later field with the same name keeps its
                        // old value.
                        break;
                    }
                }
            }
        }
    }


    @Override
    public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister listener) {
        onKeyBoardLister = listener;
    }

    @Override
    public void setOriginPrj(TaskPrj originPrj) { }
}
