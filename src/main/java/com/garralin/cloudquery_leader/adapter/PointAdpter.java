/*
 * Draws a row of dot indicators, one per WorkMsg, setting each dot's selected state from that
 * message's isSel flag. To move the highlight, the caller changes the flags on the shared list and
 * then notifies the adapter.
 */
package com.garralin.cloudquery_leader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.entity.WorkMsg;

import java.util.List;

/*
消息指示Adapter
 */
public class PointAdpter extends RecyclerView.Adapter<PointAdpter.PointViewHolder> {

    private final List<WorkMsg> workMsgs;

    public PointAdpter(List<WorkMsg> workMsgs) {

        this.workMsgs = workMsgs;
    }

    @NonNull
    @Override
    public PointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_point, null);

        return new PointViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PointViewHolder holder, int position) {
        WorkMsg workMsg = workMsgs.get(position);
        // The dot's look for selected versus unselected comes from the drawable assigned in the
        // layout.
        holder.pointIcon.setSelected(workMsg.isSel());
    }


    @Override
    public int getItemCount() {
        // A null list gives no dots.
        return workMsgs == null ? 0 : workMsgs.size();
    }

    class PointViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once when the holder is created and then reused for every bind.
         */
        ImageView pointIcon;
        public PointViewHolder(@NonNull View itemView) {
            super(itemView);
            pointIcon = itemView.findViewById(R.id.item_circle_point_iv);
        }
    }
}
