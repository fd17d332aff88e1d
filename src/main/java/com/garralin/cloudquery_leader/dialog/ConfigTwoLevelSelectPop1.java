/*
 * Shows a full-screen popup with a fixed title over an expandable list of SelectGroupBean groups,
 * built by SelectGroupAdapter1, for picking one SelectBean or several. initViews inflates the
 * layout and wires the back and right header buttons. initAdapter attaches the adapter only once
 * groups is non-empty, and updateData replaces the groups later. A single pick returns from the
 * adapter through onSelect, which dismisses the popup and forwards the item to OnSelectListener.
 * In multi mode the right button collects every checked item for OnMultiSelectListener, and the
 * TaskField passed to either listener is always null.
 */
package com.garralin.cloudquery_leader.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.autoui.SelectGroupAdapter;
import com.garralin.cloudquery_leader.configtask.adapter.autoui.SelectGroupAdapter1;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectGroupBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;

import java.util.ArrayList;
import java.util.List;

public class ConfigTwoLevelSelectPop1 extends PopupWindow implements SelectGroupAdapter.OnSelectListener{

    /**
     * Receives one picked item once the popup has been dismissed.
     */
    public interface OnSelectListener{
        void onSelect(TaskField taskField, SelectBean taskBean);
    }

    /**
     * Receives the items whose isSelect flag is set, in group order, when the right button is
     * pressed.
     */
    public interface OnMultiSelectListener{
        void onMultiSelect(TaskField taskField, List<SelectBean> data);
    }

    private ViewGroup rootView;
    private View backView;
    private TextView titleView, rightView;
    private ExpandableListView expandList;

    /**
     * The value 1 shows the right confirm button. Any other value hides it.
     */
    private int selectMode;
    private List<SelectGroupBean> groups;
    private SelectGroupAdapter1 adapter;
    private final Context context;
    private ConfigTwoLevelSelectPop1.OnSelectListener selectListener;
    private ConfigTwoLevelSelectPop1.OnMultiSelectListener multiSelectListener;

    /**
     * Here selectMode is 0 and groups is null during setup, so the right button is hidden and no
     * adapter is built until updateData supplies groups.
     */
    public ConfigTwoLevelSelectPop1(Context context){
        super(context);
        this.context = context;
        initViews();
        initAdapter();
    }

    public ConfigTwoLevelSelectPop1(Context context, int selectMode, List<SelectGroupBean> groups){
        // Assigned before initViews so the button visibility and the first adapter reflect these
        // arguments.
        this.context = context;
        this.selectMode = selectMode;
        this.groups = groups;
        initViews();
        initAdapter();
    }

    private void initViews(){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (ViewGroup)inflater.inflate(R.layout.config_two_level_layout, null);

        backView = rootView.findViewById(R.id.title_back);
        titleView = rootView.findViewById(R.id.title_tv);
        rightView = rootView.findViewById(R.id.title_right_tv);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("实地地类");
        expandList = rootView.findViewById(R.id.expand_list);
        // Passing null removes the list's default expand and collapse indicator from group rows.
        expandList.setGroupIndicator(null);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 1: multi select
        if(selectMode == 1){
            rightView.setVisibility(View.VISIBLE);
        }else{
            rightView.setVisibility(View.GONE);
        }

        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts with a multi listener and non-empty groups. Example: groups [X: x1
                // checked, x2] and [Y: y1 checked] produce [x1, y1].
                if(multiSelectListener != null) {
                    if (CollectionUtils2.isNotEmpty(groups)) {
                        List<SelectBean> tempData = new ArrayList<>();
                        for (SelectGroupBean group : groups) {
                            List<SelectBean> items = group.getSelectBeen();
                            if (CollectionUtils2.isNotEmpty(items)) {
                                for (SelectBean item : items) {
                                    if (item.isSelect) {
                                        tempData.add(item);
                                    }
                                }
                            }
                        }

                        // An empty result shows a prompt toast and skips the listener. The popup
                        // is not dismissed here in either case.
                        if (CollectionUtils2.isEmpty(tempData)) {
                            Toast.makeText(context, "请选择选项!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        multiSelectListener.onMultiSelect(null,tempData);
                    }
                }

            }
        });

        this.setContentView(rootView);
        // Covers the parent on both axes, takes focus, and dims the background with a
        // half-transparent black.
        this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        this.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    private void initAdapter(){
        // A null or empty groups list leaves any current adapter untouched. The popup registers
        // itself as the adapter's listener so that picks reach onSelect.
        if(expandList != null){
            if(CollectionUtils2.isNotEmpty(groups)){
                adapter = new SelectGroupAdapter1(context, selectMode,groups);
                adapter.setOnSelectListener(this);
                expandList.setAdapter(adapter);
            }
        }
    }

    /**
     * Does not change the right button's visibility, which was fixed at construction.
     */
    public void updateData(int selectMode,List<SelectGroupBean> groups){
        this.selectMode = selectMode;
        this.groups = groups;
        initAdapter();
    }

    /**
     * Dismisses before notifying the listener. The selectMode argument is not used.
     */
    @Override
    public void onSelect(SelectBean selectBean, int selectMode) {
        dismiss();
        if(selectListener != null){
            selectListener.onSelect(null, selectBean);
        }
    }

    public void setOnMultiSelectListener(ConfigTwoLevelSelectPop1.OnMultiSelectListener listener){
        this.multiSelectListener = listener;
    }

    public void setOnSelectListener(ConfigTwoLevelSelectPop1.OnSelectListener listener){
        this.selectListener = listener;
    }
}
