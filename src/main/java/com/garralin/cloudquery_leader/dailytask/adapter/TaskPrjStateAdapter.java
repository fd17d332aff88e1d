/*
 * Shows a list of TaskState entries with a check mark and highlight color on those marked
 * selected, and reports taps by position. The adapter never changes isSel itself, so a tap only
 * alters the display after the caller updates the entries and notifies the adapter.
 */
package com.garralin.cloudquery_leader.dailytask.adapter;

import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.dailytask.bean.TaskState;

import java.util.List;

public class TaskPrjStateAdapter extends RecyclerView.Adapter<TaskPrjStateAdapter.TaskPrjStateViewHolder> {
    public interface OnItemClickListener {
        public void onItemClick(int pos);
    }

    private OnItemClickListener mOnItemClickListener;
    /**
     * Held by reference from the constructor, so the caller's changes to the entries are picked up
     * on the next rebind; null counts as empty.
     */
    private List<TaskState> stateList;

    public TaskPrjStateAdapter(List<TaskState> stageList) {
        this.stateList = stageList;
    }

    @Override
    public int getItemCount() {
        return stateList==null?0:stateList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TaskPrjStateViewHolder holder, final int position) {
        holder.nameView.setText(stateList.get(position).getStrState());
        // Both branches set visibility and color explicitly so a recycled holder never keeps the
        // previous row's check mark.
        if(stateList.get(position).isSel()){
            holder.checkView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(Color.parseColor("#4285F4"));
        }else{
            holder.checkView.setVisibility(View.GONE);
            holder.nameView.setTextColor(Color.parseColor("#323232"));
        }

        // A handler is attached on every bind and the listener is checked only when tapped, so
        // setOnItemClickListener may come before or after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public TaskPrjStateViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Rows use the checkbox-window item layout, whose tag text and check icon are looked up in
        // the holder.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_checkbox_window_item,viewGroup,false);
        return new TaskPrjStateViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Caches the text and check-mark views once per inflated row.
     */
    class TaskPrjStateViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView checkView;

        public TaskPrjStateViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_tag);
            checkView = itemView.findViewById(R.id.iv_check_tag);
        }
    }
}
