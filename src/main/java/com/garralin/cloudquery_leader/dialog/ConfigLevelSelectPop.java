/*
 * Shows a full-screen popup over a half-transparent dark background, listing SelectBean options
 * through ConfigLevelSelectAdapter. The adapter is set up with the mode, dicLevel and
 * ischoosePredic taken from the TaskField. In single mode, a tap in the adapter dismisses the
 * popup and passes the tapped bean to the OnSelectListener. In multi mode, confirm gathers the
 * selected beans from every nested level for the OnMultiSelectListener, and cancel reports null to
 * the listener that matches the mode.
 */
package com.garralin.cloudquery_leader.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.autoui.ConfigLevelSelectAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级选项选择弹窗
 */
public class ConfigLevelSelectPop extends PopupWindow {


    /**
     * In single mode a tap picks one bean; in multi mode the confirm button is shown.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private final Context context;
    private ViewGroup rootView;
    private View backView;
    private TextView titleView;
    private RecyclerView recyclerView;
    private ConfigLevelSelectAdapter adapter;
    private int mode;
    private List<SelectBean> selectBeans;
    private TaskField taskField;
    private TextView confirmView;
    private TextView cancelView;
    private int dicLevel;
    private boolean ischoosePredic;

    /**
     * A null taskField fails on the first field read. Only an f_ischopredic value of 1 counts as
     * true. initView must run before refreshList because refreshList uses the recycler view that
     * initView finds.
     */
    public ConfigLevelSelectPop(Context context, TaskField taskField, int mode, List<SelectBean> selectBeans) {
        this.context = context;
        this.mode = mode;
        this.taskField = taskField;
        this.selectBeans = selectBeans;
        this.dicLevel = taskField.f_diclevel;
        this.ischoosePredic = taskField.f_ischopredic == 1;
        initView();
        refreshList();
    }

    /**
     * Mode stays 0 (MODE_SINGLE), dicLevel stays 0, ischoosePredic stays false and selectBeans
     * stays null, so the list is empty until setModeAndData is called. Listeners receive a null
     * taskField.
     */
    public ConfigLevelSelectPop(Context context) {
        super(context);
        this.context = context;
        initView();
        refreshList();
    }

    private void initView() {
        rootView = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.config_onlevel_layout, null);
        backView = rootView.findViewById(R.id.title_back);
        titleView = rootView.findViewById(R.id.title_tv);
        confirmView = rootView.findViewById(R.id.title_right_tv);
        confirmView.setText("确定");
        cancelView = rootView.findViewById(R.id.title_right_cancel_tv);
        cancelView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.recycler);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // On the first constructor's path, mode is set before initView runs, so a multi-mode popup
        // shows confirm from the start.
        if (mode == MODE_MULTI) {
            confirmView.setVisibility(View.VISIBLE);
        } else {
            confirmView.setVisibility(View.GONE);
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a null or empty list, a confirm tap does nothing, not even the toast. With
                // options but none selected, it shows a toast and the popup stays open.
                if (CollectionUtils2.isNotEmpty(selectBeans)) {
                    List<SelectBean> result=getSelectedBeans(selectBeans);
                    if(CollectionUtils2.isEmpty(result)){
                        Toast.makeText(context,"未选择数据!",Toast.LENGTH_SHORT).show();
                    }else{
                        if (multiSelectListener != null) {
                            multiSelectListener.OnMultiSelect(taskField, result);
                        }
                        dismiss();
                    }
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports null, while confirm never reports an empty list, so a null result
                // always means the user backed out.
                dismiss();
                if (mode == MODE_MULTI) {
                    if (multiSelectListener != null) {
                        multiSelectListener.OnMultiSelect(taskField, null);
                    }
                } else if (mode == MODE_SINGLE) {
                    if (selectListener != null) {
                        selectListener.OnSelect(taskField, null);
                    }
                }
            }
        });
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    // 递归收集所有层级中已选中的项
    private List<SelectBean> getSelectedBeans(List<SelectBean> list) {
        // Each parent comes before its children in the result. For example, a selected A with a
        // selected child A1 and an unselected child A2 yields [A, A1]. The selected children of an
        // unselected parent are still collected.
        List<SelectBean> result=new ArrayList<>();
        if(CollectionUtils2.isNotEmpty(list)){
            for (SelectBean bean : list) {
                if(bean.isSelect){
                    result.add(bean);
                }
                if(CollectionUtils2.isNotEmpty(bean.sonSelectBeans)){
                    result.addAll(getSelectedBeans(bean.sonSelectBeans));
                }
            }
        }
        return result;
    }

    private void refreshList() {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            // A fresh adapter is built on every call, so setModeAndData replaces the old adapter
            // and its tap listener instead of updating them.
            adapter = new ConfigLevelSelectAdapter(mode,dicLevel,ischoosePredic);
            recyclerView.setAdapter(adapter);
            adapter.setSelectListener(new ConfigLevelSelectAdapter.OnSelectListener() {
                @Override
                public void onSelect(SelectBean selectBean, int postiton) {
                    dismiss();
                    if (selectListener != null) {
                        selectListener.OnSelect(taskField, selectBean);
                    }
                }
            });
        }
        // With a null list, the fresh adapter gets no data, so the popup shows an empty list.
        if (selectBeans != null) {
            adapter.setDatas(selectBeans);
        }
    }

    public void setModeAndData(int mode, List<SelectBean> selectBeans) {
        this.mode = mode;
        this.selectBeans = selectBeans;
        // Uses the same rule as initView, so the confirm button follows the new mode.
        confirmView.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        refreshList();
    }

    public void setOnMultiSelectListener(OnMultiSelectListener multiSelectListener) {
        this.multiSelectListener = multiSelectListener;
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    private OnMultiSelectListener multiSelectListener;

    public interface OnMultiSelectListener {
        void OnMultiSelect(TaskField taskField, List<SelectBean> selectBeans);
    }

    private OnSelectListener selectListener;

    public interface OnSelectListener {
        void OnSelect(TaskField taskField, SelectBean selectBean);
    }
}
