/*
 * Binds child ConfigTaskTuban records as rows showing a name, an area in mu, a fill status, and a
 * nested list of label and value pairs. The constructor keeps the names of group fields that do
 * not contain "mj". Each bind looks up those fields in the record, in group order, to fill the
 * nested list. Only the detail text reports clicks, through onItemClick.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.NumberUtils;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.regist.adapter.SimpleAdapter;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ConfigTuBanChildListAdapter extends CommomAdapter<ConfigTaskTuban> {

    private final List<TaskGroupInfo> groupInfos;
    private OnItemClickListener listener;
    private final DecimalFormat areaFormat = new DecimalFormat("#0.00");
    /**
     * Field names chosen once in the constructor; their order is the group order.
     */
    private final List<String> fieldNames = new ArrayList<>();

    public ConfigTuBanChildListAdapter(List<TaskGroupInfo> groupInfos) {
        this.groupInfos = groupInfos;
        fieldNames.clear();
        if (groupInfos != null) {
            for (TaskGroupInfo info : groupInfos) {
                // Area fields are left out because area has its own line; "f_tbmj" is dropped
                // while "f_tbmc" is kept.
                if (!info.f_filedname.contains("mj")) {
                    fieldNames.add(info.f_filedname);
                }
            }
        }
    }

    @Override
    public int getLayout(int position) {
        return R.layout.item_child_tuban_layout;
    }

    @Override
    public void bindData(final ConfigTaskTuban tuban, SimpleHolder holder, final int position) {
        TextView indexText = holder.findCachedView(R.id.tv_child_index);
        TextView todoText = holder.findCachedView(R.id.tv_child_todo);
        TextView mjText = holder.findCachedView(R.id.tv_child_mj);
        TextView seeChild = holder.findCachedView(R.id.tv_see_child_detail);
        RecyclerView overview = holder.findCachedView(R.id.recycler_child_overview);
        // A new layout manager and inner adapter are made on every bind.
        overview.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
        SimpleAdapter<TaskField> adapter = new SimpleAdapter<TaskField>() {

            @Override
            public int getLayoutId() {
                return R.layout.item_child_overview_layout;
            }

            @Override
            public void bindData(TaskField tuban, SimpleHolder holder, int position) {
                TextView label = holder.findCachedView(R.id.tv_label);
                TextView value = holder.findCachedView(R.id.tv_value);

                // Label is the field alias followed by a full-width colon.
                label.setText(tuban.f_alias + "：");
                value.setText(tuban.getShowText());
            }
        };

        // Takes the first field matching each name. Names with no matching field are skipped, so
        // the list may be shorter than fieldNames.
        List<TaskField> ones = new ArrayList<>();
        for (String s : fieldNames) {
            for (TaskField t : tuban.getTaskFields()) {
                if (s.equals(t.f_fieldname)) {
                    ones.add(t);
                    break;
                }
            }
        }
        adapter.setDatas(ones);
        overview.setAdapter(adapter);
        indexText.setText(tuban.getFieldValue("f_tbmc") + "：");
        mjText.setText("面积：" + tuban.getFieldValue("f_tbmj") + "亩");
        // A missing or unparsable status counts as 2, which shows "not filled" and hides the field
        // list. Any other value clears that text and shows the list.
        int status = NumberUtils.toInt(tuban.getFieldValue("f_status"), 2);
        if (status == 2) {
            todoText.setText("未填报");
            overview.setVisibility(View.GONE);
        } else {
            todoText.setText("");
            overview.setVisibility(View.VISIBLE);
        }

        // Only the detail text is clickable; it passes the child record and its position.
        seeChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(tuban, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ConfigTaskTuban tuban, int position);
    }
}
