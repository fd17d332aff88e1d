/*
 * Lists TaskBiz names in a vertical list and passes each tap's position to an OnItemClickListener,
 * which is checked only when the row is tapped.
 */
package com.garralin.cloudquery_leader.dailytask.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.util.List;

public class TaskVAdapter extends RecyclerView.Adapter<TaskVAdapter.TaskBizViewHolder> {


    public interface OnItemClickListener {
        public void onItemClick(int pos);
    }

    /**
     * Public, so other code may swap or edit the list directly; changes show only after the
     * adapter is notified, and a null list counts as empty.
     */
    public List<TaskBiz> bizList;
    private OnItemClickListener mOnItemClickListener;

    public TaskVAdapter(List<TaskBiz> bizList) {
        this.bizList = bizList;
    }


    @Override
    public int getItemCount() {
        return bizList == null ? 0 : bizList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TaskBizViewHolder holder, final int position) {
        // StringUtil.getString is given "" as its fallback for the name.
        holder.nameView.setText(StringUtil.getString(bizList.get(position).getName(), ""));


        // The handler captures the position from this bind, so the listener must resolve it
        // against the current bizList.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public TaskBizViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_task_vbiz, viewGroup, false);
        return new TaskBizViewHolder(view);
    }

    /**
     * Replaces any earlier listener; bound rows use the new one at their next tap.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Caches the image and name views once for each inflated row layout.
     */
    class TaskBizViewHolder extends RecyclerView.ViewHolder {
        ImageView imgView;
        TextView nameView;

        public TaskBizViewHolder(@NonNull View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.iv_vbiz_hd);
            nameView = itemView.findViewById(R.id.tv_vbiz_name);
        }
    }
}
