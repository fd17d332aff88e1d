/*
 * Shows a full-screen popup listing tubans, each labelled with a field value picked using the
 * group info list. In single mode, a row tap reports that tuban at once through OnChoose. In multi
 * mode, taps toggle each tuban's chosen flag and a local selection list, and the confirm button
 * reports the list only when it holds at least two. Tapping the root view dismisses the popup.
 * Views and adapter are built in the constructor, but rows react to taps only after
 * setOnChooseListener has been called.
 */
package com.garralin.cloudquery_leader.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:  图斑选择底部弹框
 */
public class ConfigTubanChooseBottomPop extends PopupWindow {

    private final Context context;
    private final List<ConfigTaskTuban> tubans;
    private final List<TaskGroupInfo> groupInfos;
    private ViewGroup contentGroup;
    private RecyclerView recyclerView;
    private CommonAdapter<ConfigTaskTuban> tubanAdapter;
    private View rootView;
    private View confirmView;
    private TextView confirmTextView;

    //多选
    private final boolean multiChoose;
    /**
     * Filled and emptied only by row taps in multi mode, in tap order.
     */
    private final List<ConfigTaskTuban> selectedTubans = new ArrayList<>();

    public ConfigTubanChooseBottomPop(Context context, List<ConfigTaskTuban> tubans,
                                      List<TaskGroupInfo> groupInfos,
                                      boolean multiChoose) {
        super();
        this.context = context;
        this.tubans = tubans;
        this.groupInfos = groupInfos;
        this.multiChoose = multiChoose;

        initViews();
        initRecycler();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentGroup = (ViewGroup) inflater.inflate(R.layout.pop_config_tuban_choose_bottom, null);
        rootView = contentGroup.findViewById(R.id.view_root);
        recyclerView = (RecyclerView) contentGroup.findViewById(R.id.recycler_tuban);
        confirmView = contentGroup.findViewById(R.id.view_confirm);
        confirmTextView = (TextView) contentGroup.findViewById(R.id.tv_confirm);
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single mode hides this button, so it only acts in multi mode. Fewer than two
                // selections shows a toast and leaves the popup open.
                if (multiChoose) {
                    if (selectedTubans == null || selectedTubans.size() < 2) {
                        ToastUtil.showToast(context, "请至少选择两个子图斑合并");
                    } else {
                        if (null != chooseListener) {
                            chooseListener.OnMultiChoose(selectedTubans);
                        }
                    }
                }
            }
        });

        if (multiChoose) {
            confirmView.setVisibility(View.VISIBLE);
        } else {
            confirmView.setVisibility(View.GONE);
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentGroup);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes key and touch input. The background colour is black at
        // about half alpha, dimming whatever lies behind the full-screen content.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The divider decoration receives the vertical orientation, divider_color and 1dp
        // converted to pixels for the device density.
        recyclerView.addItemDecoration(new ItemDecorationPowerful(DividerItemDecoration.VERTICAL,
                contentGroup.getResources().getColor(R.color.divider_color),
                DensityUtil.dp2px(contentGroup.getContext(), 1.0F)));

        tubanAdapter = new CommonAdapter<ConfigTaskTuban>(context, ConfigTaskTuban.class, R.layout.item_text_left) {
            @Override
            protected void convert(ViewHolder holder, final ConfigTaskTuban tuban, int position) {
                ImageView selectView = (ImageView) holder.getView(R.id.iv_sel);
                TextView textView = (TextView) holder.getView(R.id.tv_text);

                // Each row redraws from the tuban's own chosen flag, so the selection survives
                // view recycling.
                selectView.setSelected(tuban.isChose());
                if (multiChoose) {
                    selectView.setVisibility(View.VISIBLE);
                } else {
                    selectView.setVisibility(View.GONE);
                }

                // Clearing first stops a recycled row from keeping an old label.
                textView.setText("");
                // Each field is compared with every group info's f_filedname. A match at an even
                // index sets the text and, if that text is non-empty, stops both loops. With no
                // group info, every field is skipped and the row stays blank; if every match is
                // empty, the row keeps the last one set. For groupInfos [A, B, C], a field
                // matching C (index 2) can be shown, but one matching B (index 1) never is.
                fieldLoop:
                for (TaskField taskField : tuban.getTaskFields()) {
                    if (null == groupInfos || groupInfos.size() <= 0) {
                        continue;
                    }

                    //只取组识别项第1、3、5...个值
                    for (int i = 0; i < groupInfos.size(); i++) {
                        TaskGroupInfo groupInfo = groupInfos.get(i);
                        if (groupInfo.f_filedname.equals(taskField.f_fieldname)) {
                            //回显字段值，取到非空值即停止
                            String showText = taskField.getShowText();
                            if (i % 2 == 0) {
                                textView.setText(showText);
                                if (!TextUtils.isEmpty(showText)) {
                                    break fieldLoop;
                                }
                            }
                        }
                    }
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != chooseListener) {
                            if (multiChoose) {
                                //多选
                                tuban.setChose(!tuban.isChose());
                                notifyDataSetChanged();

                                if (tuban.isChose()) {
                                    selectedTubans.add(tuban);
                                } else {
                                    selectedTubans.remove(tuban);
                                }
                            } else {
                                //单选
                                chooseListener.OnChoose(tuban);
                            }
                        }
                    }
                });
            }
        };
        tubanAdapter.setItems(tubans);

        recyclerView.setAdapter(tubanAdapter);
    }

    public void setOnChooseListener(OnChooseListener listener) {
        this.chooseListener = listener;
    }

    private OnChooseListener chooseListener;

    public interface OnChooseListener {
        void OnChoose(ConfigTaskTuban tuban);

        void OnMultiChoose(List<ConfigTaskTuban> tubans);
    }
}
