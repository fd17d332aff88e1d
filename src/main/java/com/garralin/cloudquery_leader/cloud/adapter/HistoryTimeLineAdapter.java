/*
 * Draws a timeline of GroupHistoryImg groups, one node per group, with a divider on each side, a
 * middle icon and a label. The label is the group's date plus the image count in parentheses when
 * the group has images. The selection shown comes only from each group's isSel flag, and the
 * adapter never changes it. A tap is passed as a position to an optional OnItemClickListener, and
 * a new selection appears after updateData or another notify call.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.GroupHistoryImg;

import java.util.List;

public class HistoryTimeLineAdapter extends RecyclerView.Adapter<HistoryTimeLineAdapter.TimeLineViewHolder> {
    /**
     * Replaced as a whole by updateData; null is allowed and shows no nodes.
     */
    private List<GroupHistoryImg> images;
    private OnItemClickListener itemClickListener;

    public HistoryTimeLineAdapter(List<GroupHistoryImg> images) {
        this.images = images;
    }

    @NonNull
    @Override
    public TimeLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View inflate = layoutInflater.inflate(R.layout.item_timeline, parent, false);
        return new TimeLineViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeLineViewHolder holder, int position) {
        GroupHistoryImg groupHistoryImg = images.get(position);
        // Both dividers are made visible first because a recycled holder may have had one hidden
        // when it was an end node.
        holder.leftDivider.setVisibility(View.VISIBLE);
        holder.rightDivider.setVisibility(View.VISIBLE);

        // The first node hides its left divider and the last hides its right one, so the line
        // starts and ends at a node; with a single item both are hidden.
        if (holder.getAdapterPosition() == 0) {
            holder.leftDivider.setVisibility(View.INVISIBLE);
        }

        if (holder.getAdapterPosition() == getItemCount() - 1) {
            holder.rightDivider.setVisibility(View.INVISIBLE);
        }
        holder.middleIcon.setSelected(groupHistoryImg.isSel());
        // Example: a group dated D with three images shows as D(3), and a group with a null or
        // empty image list shows just D.
        StringBuilder sb = new StringBuilder();
        sb.append(groupHistoryImg.getDate());
        if (CollectionUtils2.isNotEmpty(groupHistoryImg.getImgs())) {
            sb.append("(");
            sb.append(groupHistoryImg.getImgs().size());
            sb.append(")");
        }
        holder.timeText.setText(sb.toString());
        // The adapter position is read at click time rather than captured at bind time, so the
        // index stays current after items shift. The listener is also read on each click, so it
        // can be set after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Swaps in the given list without copying it and rebinds every item through
     * notifyDataSetChanged.
     */
    public void updateData(List<GroupHistoryImg> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (images == null) {
            return 0;
        }
        return images.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClicked(int pos);
    }

    class TimeLineViewHolder extends RecyclerView.ViewHolder {

        View leftDivider;
        View rightDivider;
        ImageView middleIcon;
        TextView timeText;

        public TimeLineViewHolder(@NonNull View itemView) {
            super(itemView);
            this.leftDivider = itemView.findViewById(R.id.div_left);
            this.rightDivider = itemView.findViewById(R.id.div_right);
            this.middleIcon = itemView.findViewById(R.id.iv_middle);
            this.timeText = itemView.findViewById(R.id.tv_time);
        }
    }
}
