/*
 * Lists cloud analysis requests, showing each one's number, request time, favorite icon and a
 * state label. A tap on the favorite icon is passed to the OnCloudClickListener set by the owner.
 * The adapter does not change the favorite flag itself, so the owner must update the data and call
 * updateData (or notify the adapter) to redraw the icon.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 云分析请求列表
 */
public class CloudServiceAdapter extends BaseAdapter {
    /**
     * Stays null until setOnCloudClickListener is called; taps on the favorite icon are ignored
     * until then.
     */
    private OnCloudClickListener mOnCloudClickListener;
    private List<CloudService> listCloudService = new ArrayList<>();

    /**
     * The context is not kept; views are inflated from the parent's context in getView.
     */
    public CloudServiceAdapter(Context context, List<CloudService> listCloudService) {
        this.listCloudService = listCloudService;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return listCloudService == null ? 0 : listCloudService.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CloudServiceViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_list, parent, false);
            holder = new CloudServiceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CloudServiceViewHolder) convertView.getTag();
        }

        holder.nameText.setText(listCloudService.get(position).bh);
        // A null request time is shown as an empty string.
        holder.timeText.setText(listCloudService.get(position).requestTime == null ? "" : listCloudService.get(position).requestTime);
        // The drawable is chosen from isFavorite on every bind, so a recycled row shows the
        // current item's favorite state.
        holder.favoriteIcon.setImageResource(listCloudService.get(position).isFavorite ? R.drawable.btn_collected : R.drawable.btn_collected_h);

        // 状态：1 完成，3 分析失败，其余为分析中
        if (listCloudService.get(position).state == 1) {
            holder.stateText.setText("完成");
            holder.stateText.setTextColor(0xFFF23030);
        } else if (listCloudService.get(position).state == 3) {
            holder.stateText.setText("分析失败");
            holder.stateText.setTextColor(0xFFF23030);
        } else {
            holder.stateText.setText("分析中");
            // States 1 and 3 share one fixed text color; every other state uses the gw_green color
            // resource.
            holder.stateText.setTextColor(parent.getContext().getResources().getColor(R.color.gw_green));
        }

        // A new listener is attached on every bind and captures this row's position, so a recycled
        // view reports the service at its current row.
        holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 更改收藏状态
                if (mOnCloudClickListener != null) {
                    // Passes the service object from the list, so changes the owner makes to it
                    // are seen on the next redraw.
                    mOnCloudClickListener.changeFavoriteState(listCloudService.get(position));
                }
            }
        });

        return convertView;
    }

    /**
     * Implemented by the owner of the list; changeFavoriteState receives the service whose
     * favorite icon was tapped.
     */
    public interface OnCloudClickListener {
        void request(CloudService cloudService);

        void changeFavoriteState(CloudService cloudService);
    }

    public void setOnCloudClickListener(OnCloudClickListener mOnCloudClickListener) {
        this.mOnCloudClickListener = mOnCloudClickListener;
    }

    class CloudServiceViewHolder {
        TextView nameText;
        TextView timeText;
        TextView stateText;
        ImageView favoriteIcon;

        public CloudServiceViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.bh);
            timeText = (TextView) view.findViewById(R.id.time);
            stateText = (TextView) view.findViewById(R.id.state);
            favoriteIcon = (ImageView) view.findViewById(R.id.favorite);
        }
    }

    /**
     * Stores the given list itself rather than a copy, then asks the list view to redraw every
     * row.
     */
    public void updateData(List<CloudService> datas) {
        this.listCloudService = datas;
        notifyDataSetChanged();
    }
}
