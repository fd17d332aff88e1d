/*
 * Shows TaskNameBean entries as fixed-size rows and lets the user toggle any number of them on or
 * off. Taps change the bean's select flag in place and then rebind every row. The caller can read
 * the selection back from the list it passed in, or swap in a new list with updateData.
 */
package com.garralin.cloudquery_leader.gallery.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.gallery.bean.TaskNameBean;
import com.garralin.cloudquery_leader.util.DensityUtil;

import java.util.List;

public class TaskNameAdapter extends RecyclerView.Adapter<TaskNameAdapter.TaskNameViewHolder> {
    private Context context;
    private List<TaskNameBean> items;

    public TaskNameAdapter(Context context, List<TaskNameBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final TaskNameViewHolder holder, final int position) {
        // Each row is sized to 127 by 36 dp. These params also replace whatever the inflated view
        // had, because onCreateViewHolder inflates without a parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 127), DensityUtil.dip2px(context, 36));
        // Odd positions get a 10 dp left margin as well as the 10 dp top margin, and even
        // positions get only the top margin. For example, position 3 gets (10, 10, 0, 0) and
        // position 4 gets (0, 10, 0, 0).
        if(position % 2 != 0){
            layoutParams.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), 0, 0);
        }else{
            layoutParams.setMargins(0, DensityUtil.dip2px(context, 10), 0, 0);
        }
        holder.itemView.setLayoutParams(layoutParams);

        holder.nameView.setSelected(items.get(position).isSelect());
        holder.nameView.setText(items.get(position).getTaskName());
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.get(position).setSelect(!items.get(position).isSelect());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public TaskNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout's own layout_ attributes, so the params set
        // in onBindViewHolder decide the row size.
        return new TaskNameViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.adapter_taskname, null));
    }

    /**
     * The new list replaces the reference, and every row is rebound from it.
     */
    public void updateData(List<TaskNameBean> items){
        this.items = items;
        notifyDataSetChanged();
    }

    class TaskNameViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView;

        public TaskNameViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_task_name);
        }
    }
}
