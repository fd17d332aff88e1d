/*
 * Shows a full-screen popup that lists SelectGroupBean groups and their SelectBean items in an
 * expandable list, for picking one item or several. initViews inflates the layout and wires the
 * header buttons. initAdapter attaches a SelectGroupAdapter only when groups is non-empty, and
 * updateData swaps in new groups later. A single pick comes back from the adapter through
 * onSelect, which dismisses the popup and forwards the item to OnSelectListener. In multi mode the
 * right header button collects every item whose isSelect flag is set and passes them to
 * OnMultiSelectListener, and every TaskField argument passed from here is null.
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
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectGroupBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;

import java.util.ArrayList;
import java.util.List;

public class ConfigTwoLevelSelectPop extends PopupWindow implements SelectGroupAdapter.OnSelectListener{

    /**
     * Receives a single pick. It is also called with both arguments null when cancel is pressed
     * and no multi listener is set.
     */
    public interface OnSelectListener{
        void onSelect(TaskField taskField, SelectBean taskBean);
    }

    /**
     * Receives the checked items on confirm, or a null list when cancel is pressed.
     */
    public interface OnMultiSelectListener{
        void onMultiSelect(TaskField taskField, List<SelectBean> data);
    }

    private ViewGroup rootView;
    private View backView;
    private TextView titleView, rightView,cancelView;
    private ExpandableListView expandList;

    /**
     * The value 1 shows the right confirm button. Any other value hides it. The value is also
     * passed to the adapter.
     */
    private int selectMode;
    /**
     * The confirm handler reads each item's isSelect flag from this same list, not from the
     * adapter.
     */
    private List<SelectGroupBean> groups;
    private SelectGroupAdapter adapter;
    private final Context context;
    private ConfigTwoLevelSelectPop.OnSelectListener selectListener;
    private ConfigTwoLevelSelectPop.OnMultiSelectListener multiSelectListener;

    /**
     * With this constructor, selectMode is 0 and groups is null while initViews and initAdapter
     * run. The right button is therefore hidden, and no adapter exists until updateData supplies
     * groups.
     */
    public ConfigTwoLevelSelectPop(Context context){
        super(context);
        this.context = context;
        initViews();
        initAdapter();
    }

    public ConfigTwoLevelSelectPop(Context context, int selectMode, List<SelectGroupBean> groups){
        // Fields are assigned before initViews so that the button visibility and the first adapter
        // match the given mode and groups.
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
        cancelView = rootView.findViewById(R.id.title_right_cancel_tv);
        // This header shows a cancel action instead of a title.
        cancelView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        expandList = rootView.findViewById(R.id.expand_list);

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
                // Does nothing unless a multi listener is set and groups is non-empty. Example:
                // group A holds a1 (checked) and a2, and group B holds b1 (checked), which yields
                // [a1, b1] in group order.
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

                        // With nothing checked, a toast prompts the user and the listener is not
                        // called. The popup stays showing either way, so dismissing after a
                        // confirm is left to the listener.
                        if (CollectionUtils2.isEmpty(tempData)) {
                            Toast.makeText(context, "请选择选项!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        multiSelectListener.onMultiSelect(null,tempData);
                    }
                }

            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The multi listener takes precedence. It gets (null, null) and the popup is not
                // dismissed here. Only the single-select path dismisses before calling back.
                if(multiSelectListener != null){
                    multiSelectListener.onMultiSelect(null, null);
                }else if(selectListener != null){
                    dismiss();
                    selectListener.onSelect(null, null);
                }
            }
        });

        this.setContentView(rootView);
        // FILL_PARENT on both axes makes the popup cover its parent. Focusable lets it receive key
        // events. The ColorDrawable puts a half-transparent black (alpha 0x80) behind the content.
        this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        this.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    private void initAdapter(){
        // Skips silently when groups is null or empty, which leaves any adapter already on the
        // list. The popup registers itself as the adapter's listener, and that is how single picks
        // reach onSelect.
        if(expandList != null){
            if(CollectionUtils2.isNotEmpty(groups)){
                adapter = new SelectGroupAdapter(context, selectMode,groups);
                adapter.setOnSelectListener(this);
                expandList.setAdapter(adapter);
            }
        }
    }

    /**
     * The header buttons set in initViews are not revisited, so the right button keeps the
     * visibility chosen at construction.
     */
    public void updateData(int selectMode,List<SelectGroupBean> groups){
        this.selectMode = selectMode;
        this.groups = groups;
        initAdapter();
    }

    /**
     * Called by the adapter on a pick. It dismisses first, then forwards the item with a null
     * TaskField. The selectMode argument is not used.
     */
    @Override
    public void onSelect(SelectBean selectBean, int selectMode) {
        dismiss();
        if(selectListener != null){
            selectListener.onSelect(null, selectBean);
        }
    }

    /**
     * Once this listener is set, the cancel button takes the multi path whatever selectMode is.
     */
    public void setOnMultiSelectListener(ConfigTwoLevelSelectPop.OnMultiSelectListener listener){
        this.multiSelectListener = listener;
    }

    public void setOnSelectListener(ConfigTwoLevelSelectPop.OnSelectListener listener){
        this.selectListener = listener;
    }
}
