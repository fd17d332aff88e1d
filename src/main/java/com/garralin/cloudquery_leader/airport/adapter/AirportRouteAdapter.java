/*
 * Shows AirportTask records as rows with an icon, task number, location, formatted time and a
 * status label tinted by status code. The commit button appears only for status 1 and the fly-live
 * view only for status 2. The adapter holds the list by reference, and setItems replaces the whole
 * list. Each bind sends row, commit and fly-live taps to the single OnItemClickListener with the
 * bound position and item.
 */
package com.garralin.cloudquery_leader.airport.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.DateUtils2;
import com.garralin.cloudquery_leader.R;

import model.AirportTask;

import java.util.List;

/**
 * 航线适配器
 */
public class AirportRouteAdapter extends RecyclerView.Adapter<AirportRouteAdapter.ViewHolder> {
    /**
     * Used both to inflate rows and to look up status colors, so it must stay valid for as long as
     * the adapter binds.
     */
    private Context context;

    private List<AirportTask> items;

    private OnItemClickListener itemClickListener;
    /**
     * Swaps in the new list and redraws every row; a null list shows zero rows because
     * getItemCount checks for null.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<AirportTask> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public AirportRouteAdapter(Context context, List<AirportTask> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_airport_route, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AirportTask item = items.get(position);
        holder.iconView.setImageResource(getStatusIcon(item.getStatus()));
        holder.taskNumberView.setText(item.getTaskNumber());
        holder.locationView.setText("地点：" + item.getLocation());
        holder.timeView.setText("时间：" + DateUtils2.formatDateTime(item.getTime()));
        holder.statusView.setText(item.getStatusName());
        holder.statusView.setBackgroundTintList(getStatusColor(item.getStatus()));
        // Both visibilities are set on every bind because holders are recycled; otherwise a reused
        // row could keep a button from its previous item's status.
        holder.commitTaskView.setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);
        holder.flyLiveView.setVisibility(item.getStatus() == 2 ? View.VISIBLE : View.GONE);
        // The listeners are reattached on each bind and capture the position and item current at
        // this bind.
        holder.itemView.setOnClickListener(view -> onItemClicked(position, item, view));
        holder.commitTaskView.setOnClickListener(view -> onCommitClicked(position, item, view));
        holder.flyLiveView.setOnClickListener(view -> onFlyLiveClicked(position, item, view));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Only status 3 gets the tick icon; every other code, including unknown ones, shows the
     * hourglass.
     */
    private int getStatusIcon(int s) {
        switch (s) {
            case 3:
                return R.drawable.icon_round_check_tick_green;
            default:
                return R.drawable.icon_hourglass;
        }
    }

    /**
     * Maps status 1, 2 and 3 to purple, orange and green and anything else to gray. The color is
     * wrapped in a ColorStateList so the same tint applies in every view state.
     */
    private ColorStateList getStatusColor(int s) {
        int color;
        switch (s) {
            case 1:
                color = context.getResources().getColor(R.color.purple_200);
                break;
            case 2:
                color = context.getResources().getColor(R.color.text_auth_orange);
                break;
            case 3:
                color = context.getResources().getColor(R.color.color_green_07C160);
                break;
            default:
                color = context.getResources().getColor(R.color.gray);
                break;
        }
        return ColorStateList.valueOf(color);
    }

    /**
     * Each of the three click helpers drops the tap when no listener is set.
     */
    private void onItemClicked(int position, AirportTask item, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, item);
        }
    }

    private void onCommitClicked(int position, AirportTask item, View view) {
        if (itemClickListener != null) {
            itemClickListener.onCommitTaskClick(position, item);
        }
    }

    private void onFlyLiveClicked(int position, AirportTask item, View view) {
        if (itemClickListener != null) {
            itemClickListener.onFlyLiveClick(position, item);
        }
    }

    /**
     * Looks up the row's child views once when the holder is created, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView taskNumberView;
        TextView locationView;
        TextView timeView;
        TextView statusView;
        View commitTaskView;
        View flyLiveView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            taskNumberView = itemView.findViewById(R.id.tv_task_number);
            locationView = itemView.findViewById(R.id.tv_location);
            timeView = itemView.findViewById(R.id.tv_time);
            statusView = itemView.findViewById(R.id.tv_status);
            commitTaskView = itemView.findViewById(R.id.tv_commit_task);
            flyLiveView = itemView.findViewById(R.id.view_fly_live);
        }
    }

    /**
     * Item点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(int position, AirportTask data);

        /**
         * Reached only from status-1 rows, the only rows whose commit view is visible.
         */
        void onCommitTaskClick(int position, AirportTask data);

        /**
         * Reached only from status-2 rows, where the fly-live view is shown.
         */
        void onFlyLiveClick(int position, AirportTask data);
    }

}
