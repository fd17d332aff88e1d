/*
 * Lists analysis options in a RecyclerView, and each row shows an icon chosen from the item's
 * isSel flag and the item's display name. The adapter only draws state and never changes isSel. A
 * tap passes the bound position to the listener, and the icon changes only after isSel is changed
 * and the adapter is notified. The constructor stores the list it is given, and a null list counts
 * as zero items.
 */
package com.garralin.cloudquery_leader.adapter3;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyseEntity;

import java.util.ArrayList;
import java.util.List;

public class CloudAnalyseAdapter extends RecyclerView.Adapter<CloudAnalyseAdapter.CloudAnalyseViewHolder> {
    private OnItemClickListener listener;
    /**
     * The constructor replaces this list with its argument. getItemCount treats null as empty, so
     * no row is bound in that case.
     */
    private List<CloudAnalyseEntity> items = new ArrayList<>();

    public CloudAnalyseAdapter(List<CloudAnalyseEntity> items) {
        this.items = items;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CloudAnalyseViewHolder holder, final int position) {
        // Both branches set the image so that a recycled holder never keeps the previous row's
        // icon.
        if (items.get(position).isSel) {
            holder.icon.setImageResource(R.drawable.ic_sel);
        } else {
            holder.icon.setImageResource(R.drawable.icon_interest_point_unsel);
        }
        holder.nameView.setText(items.get(position).showAnalyseName);
        // A new click listener is attached on each bind, and it captures the position of that
        // bind. The listener field is read at click time, so setListener may be called after
        // binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CloudAnalyseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_analyse, parent, false);
        return new CloudAnalyseViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Holds the icon and name views, looked up once for each created row.
     */
    class CloudAnalyseViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView nameView;

        public CloudAnalyseViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivAnalyseIcon);
            nameView = itemView.findViewById(R.id.tvAnalyseName);
        }
    }
}
