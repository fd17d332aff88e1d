/*
 * Renders filter groups as collapsible sections, each holding a two-column grid of candidate
 * values served by a fresh ConfigFilterValueAdapter. Each group's field name is looked up in the
 * constructor's task field list to find its dictionary level, which decides how the nested adapter
 * toggles selection. Tapping a section header flips the group's expand flag and rebinds that row.
 * A "view more" tap inside the grid is relayed outward as onMoreClicked with the group's position.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.FilterFieldEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.util.DensityUtil;

import java.util.List;

public class ConfigFilterAdapter extends CommomAdapter<FilterFieldEntity> {

    /**
     * Scanned linearly on every bind and iterated directly, so it must be non-null whenever a
     * group has a non-empty field name.
     */
    private List<TaskField> taskFields ;

    public ConfigFilterAdapter(List<TaskField> taskFields){
        this.taskFields = taskFields;
    }


    /**
     * Returns 0 both when no field matches and when the matching field's level is 0, so callers
     * cannot tell these cases apart.
     */
    private int getFieldDicLevel(String filedname) {
        TaskField taskField = getTaskFieldByName(filedname);
        if(taskField == null)
            return 0;
        else
            return taskField.f_diclevel;
    }


    /**
     * The first match wins when several fields share a name. An empty or null name returns null
     * without scanning.
     */
    private TaskField getTaskFieldByName(String filedname) {
        if(TextUtils.isEmpty(filedname))
            return null;
        for (TaskField taskField : taskFields) {
            if(filedname.equals(taskField.f_fieldname))
                return taskField;
        }
        return null;
    }

    @Override
    public void bindData(final FilterFieldEntity item, CommonViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        View ll_title = holder.getView(R.id.ll_title);
        TextView tv_title = holder.getView(R.id.tv_title);
        ImageView iv_arrow_down = holder.getView(R.id.iv_arrow_down);
        RecyclerView recy_value = holder.getView(R.id.recy_value);
        // A new grid manager is set on every bind, replacing the one left on a recycled holder.
        recy_value.setLayoutManager(new GridLayoutManager(context,2));

        // drop the decoration added on an earlier bind of this holder
        if(recy_value.getItemDecorationCount() > 0)
            recy_value.removeItemDecoration(recy_value.getItemDecorationAt(0));
        // Adds a two-column spacing decoration in a transparent color, with the 8dp gap converted
        // to pixels for the device density.
        recy_value.addItemDecoration(new ItemDecorationPowerful(2, context.getResources().getColor(udesk.udeskasr.R.color.transparent), DensityUtil.dip2px(context,8)));
        tv_title.setText(item.getGroupInfo().f_alias);


        int visibleView;
        if(item.isExpand()){
            visibleView = View.VISIBLE;
            iv_arrow_down.setImageResource(R.drawable.list_ic_arrow_up);
        }else {
            visibleView = View.GONE;
            iv_arrow_down.setImageResource(R.drawable.list_ic_arrow_down);
        }
        recy_value.setVisibility(visibleView);


        int diclevel = getFieldDicLevel(item.getGroupInfo().f_filedname);
        // Rebuilt on each bind so the nested grid always reflects this group's values and
        // dictionary level.
        ConfigFilterValueAdapter configFilterAdapter = new ConfigFilterValueAdapter(diclevel);

        configFilterAdapter.setOnItemClickListener(new ConfigFilterValueAdapter.OnViewMoreClickListener() {
            @Override
            public void onViewMore() {
                // The outer listener is read at click time, so a listener set after binding is
                // still used.
                if(onItemClickListener != null)
                    onItemClickListener.onMoreClicked(position);
            }
        });


        configFilterAdapter.setDatas(item.getValues());
        recy_value.setAdapter(configFilterAdapter);


        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setExpand(!item.isExpand());
                // Rebinding only this row reruns bindData, which applies the new visibility and
                // arrow image.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_config_filter_context;
    }

    /**
     * Receives the index of the group whose grid asked for more values.
     */
    public interface OnItemClickListener{
        public void onMoreClicked(int gropPosition);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
