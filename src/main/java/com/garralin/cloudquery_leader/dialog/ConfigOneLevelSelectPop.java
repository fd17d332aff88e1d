/*
 * Shows a full-screen popup over a half-transparent dark background, listing one flat level of
 * SelectBean options through ConfigSelectAdapter. With mode 1 a confirm button appears; it gathers
 * every top-level bean whose isSelect is set and passes them to the OnMultiSelectListener. A tap
 * in the adapter dismisses the popup and passes the tapped bean to the OnSelectListener.
 * setModeAndData rebuilds the adapter for a new mode and list.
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
import com.garralin.cloudquery_leader.configtask.adapter.autoui.ConfigSelectAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;

import java.util.ArrayList;
import java.util.List;

/**
 * 单级选项选择弹窗
 */
public class ConfigOneLevelSelectPop extends PopupWindow {


    private final Context context;
    private ViewGroup rootView;
    private View backView;
    private TextView titleView;
    private RecyclerView recyclerView;
    private ConfigSelectAdapter adapter;
    private int mode;
    private List<SelectBean> selectBeans;
    private TaskField taskField;
    private TextView confirmView;

    /**
     * Mode must be assigned before initView so the confirm button's visibility follows it.
     * taskField is only stored and handed back to the listeners.
     */
    public ConfigOneLevelSelectPop(Context context, TaskField taskField,int mode, List<SelectBean> selectBeans) {
        this.context=context;
        this.mode=mode;
        this.taskField=taskField;
        this.selectBeans=selectBeans;
        initView();
        setupRecyclerView();
    }

    /**
     * Mode stays 0, so the confirm button is hidden. The list has no data and taskField is null
     * until setModeAndData is called.
     */
    public ConfigOneLevelSelectPop(Context context) {
        super(context);
        this.context=context;
        initView();
        setupRecyclerView();
    }

    private void initView() {
        rootView= (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.config_onlevel_layout,null);
        backView=rootView.findViewById(R.id.title_back);
        titleView=rootView.findViewById(R.id.title_tv);
        confirmView=rootView.findViewById(R.id.title_right_tv);
        confirmView.setText("确定");
        titleView.setVisibility(View.GONE);
        recyclerView=rootView.findViewById(R.id.recycler);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 1 为多选模式
        if(mode==1){
            confirmView.setVisibility(View.VISIBLE);
        }else{
            confirmView.setVisibility(View.GONE);
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only top-level beans are checked; any sonSelectBeans are not searched. A null or
                // empty list makes the tap do nothing. A list with nothing selected shows a toast
                // and keeps the popup open.
                if(CollectionUtils2.isNotEmpty(selectBeans)){
                    List<SelectBean> result=new ArrayList<>();
                    for (SelectBean selectBean : selectBeans) {
                        if(selectBean.isSelect){
                            result.add(selectBean);
                        }
                    }
                    if(CollectionUtils2.isEmpty(result)){
                        Toast.makeText(context,"未选择数据!",Toast.LENGTH_SHORT).show();
                    }else{
                        if (multiSelectListener != null) {
                            multiSelectListener.OnMultiSelect(taskField,result);
                        }
                        dismiss();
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

    private void setupRecyclerView() {
        if(recyclerView!=null){
            recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
            // A new adapter is created on each call, replacing the previous adapter and its tap
            // listener.
            adapter=new ConfigSelectAdapter(mode);
            recyclerView.setAdapter(adapter);
            adapter.setSelectListener(new ConfigSelectAdapter.OnSelectListener() {
                @Override
                public void onSelect(SelectBean selectBean, int postiton) {
                    // The popup is dismissed before the listener runs, so the listener sees it
                    // already closed.
                    dismiss();
                    if (selectListener != null) {
                        selectListener.OnSelect(taskField,selectBean);
                    }
                }
            });
        }
        // With a null list, the fresh adapter receives no data and the popup shows nothing.
        if(selectBeans!=null){
            adapter.setDatas(selectBeans);
        }
    }

    public void setModeAndData(int mode,List<SelectBean> selectBeans) {
        this.mode=mode;
        this.selectBeans=selectBeans;
        // The order against the next line does not matter, because setupRecyclerView never touches
        // the confirm button.
        setupRecyclerView();
        confirmView.setVisibility(mode==1?View.VISIBLE:View.GONE);
    }

    public void setOnMultiSelectListener(OnMultiSelectListener multiSelectListener) {
        this.multiSelectListener = multiSelectListener;
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setOnSelectListener(ConfigTwoLevelSelectPop1.OnSelectListener selectListener) {
    }

    private OnMultiSelectListener multiSelectListener;
    /**
     * Called only from the confirm button, always with a non-empty list.
     */
    public interface OnMultiSelectListener{
        void OnMultiSelect(TaskField taskField,List<SelectBean> selectBeans);
    }

    private OnSelectListener selectListener;
    /**
     * Called after a tap in the adapter, with the tapped bean.
     */
    public interface OnSelectListener{
        void OnSelect(TaskField taskField,SelectBean selectBean);
    }
}
