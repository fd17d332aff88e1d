/*
 * Shows work groups as rows of names and forwards taps and long presses, with the row's position,
 * to an OnItemClickListener. The group list is held by reference and treated as empty when null.
 * updateData replaces it and redraws every row.
 */
package com.garralin.cloudquery_leader.workmate.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

import java.util.List;

public class WorkGroupListAdapter extends RecyclerView.Adapter<WorkGroupListAdapter.WorkGroupViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; changes show only after a notify call such as updateData.
     */
    private List<WorkGroup> list;

    public WorkGroupListAdapter(Context context, List<WorkGroup> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull WorkGroupViewHolder holder, final int position) {
        WorkGroup workGroup = list.get(position);
        holder.name.setText(workGroup.getName());
        // Each bind replaces the row's listeners, and each new listener captures the position of
        // this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });
        // Returning true consumes the long press, so the click listener does not also fire.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemLongClick(v, position);
                }
                return true;
            }
        });
    }

    @NonNull
    @Override
    public WorkGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View convertView = mInflater.inflate(R.layout.adapter_work_group, parent, false);
        return new WorkGroupViewHolder(convertView);
    }

    /**
     * Keeps only the name view, the only one filled in on bind.
     */
    class WorkGroupViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public WorkGroupViewHolder(View itemView) {
            super(itemView);
            ImageView avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Replaces the held list and redraws every row; null shows an empty list.
     */
    public void updateData(List<WorkGroup> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * item点击接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Null until setOnItemClickListener is called; taps and long presses before then are ignored,
     * though long presses are still consumed.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * 为Adapter设置item点击接口
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
