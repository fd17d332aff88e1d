/*
 * RecyclerView adapter that shows one row per CloudTag, highlights selected tags and picks a
 * status icon from the CloudService whose tag text matches. The "历史照片" tag takes its icon instead
 * from the first non-empty requestId and BizFlagUtil.isFinished. A click passes the tag and its
 * matched service, which may be null, to the registered listener. setServices and setData replace
 * the lists and rebind every row.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;

import java.util.List;

import config.BizFlagUtil;

public class CloudDetailTagOperAdapter extends RecyclerView.Adapter<CloudDetailTagOperAdapter.TagViewHolder> {

    private List<CloudTag> tags;

    private List<CloudService> services;

    private OnItemClickListener listener;

    public CloudDetailTagOperAdapter(List<CloudTag> tags, List<CloudService> services) {
        this.tags = tags;
        this.services = services;
    }

    /**
     * Linear scan that returns the first service whose tag equals the tag text exactly, so with
     * duplicates the earliest wins; an empty list, a null tag or empty tag text yields null.
     */
    private CloudService findServiceByTag(List<CloudService> services, CloudTag tag) {
        if (CollectionUtils2.isEmpty(services) || tag == null || TextUtils.isEmpty(tag.getTag())) {
            return null;
        }
        for (CloudService service : services) {
            if (tag.getTag().equals(service.tag)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Returns the first non-empty requestId in list order, or null when the list is empty or no
     * service carries one.
     */
    private String findRequestId(List<CloudService> services) {
        if (CollectionUtils2.isEmpty(services)) {
            return null;
        }
        for (CloudService service : services) {
            if (!TextUtils.isEmpty(service.requestId)) {
                return service.requestId;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public CloudDetailTagOperAdapter.TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_detail_tag_oper_new, parent, false);
        return new CloudDetailTagOperAdapter.TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CloudDetailTagOperAdapter.TagViewHolder holder, int position) {
        // tags cannot be null here, because getItemCount reports 0 for a null list and no row is
        // bound.
        CloudTag tag = tags.get(position);
        holder.label.setText(tag.getTag());
        if (tag.isSel()) {
            holder.label.setTextColor(holder.label.getContext().getResources().getColor(R.color.blue));
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.label.setTextColor(Color.BLACK);
            holder.selectView.setVisibility(View.GONE);
        }

        // Resets to the default icon first, because holders are recycled; otherwise a finished or
        // in-progress icon from an earlier row would stay on this one.
        holder.icon.setImageResource(R.drawable.query_vip_lookup_pic);
        CloudService service = findServiceByTag(services, tag);
        if ("历史照片".equals(tag.getTag())) {
            String requestId = findRequestId(services);
            // A missing requestId counts as finished. For example, if every service has an empty
            // requestId, the finish icon is shown without calling BizFlagUtil.
            boolean hasSimilar = TextUtils.isEmpty(requestId) ? true : BizFlagUtil.isFinished(holder.itemView.getContext(), requestId);
            if (hasSimilar) {
                holder.icon.setImageResource(R.mipmap.icon_cloudquery_finish);
            }
        } else if (service != null) {
            // State 1 shows the finish icon and state 0 the in-progress icon; any other state
            // keeps the default set above.
            if (service.state == 1) {
                holder.icon.setImageResource(R.mipmap.icon_cloudquery_finish);
            } else if (service.state == 0) {
                holder.icon.setImageResource(R.drawable.icon_vip_query_ing);
            }
        }

        // The listener is read at click time, so it can be set after binding; the service is the
        // one matched during this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(tag, service);
                }
            }
        });
    }

    /**
     * Keeps the current tags and rebinds all rows so the icons reflect the new service states.
     */
    public void setServices(List<CloudService> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    public void setData(List<CloudTag> tags, List<CloudService> services) {
        this.tags = tags;
        this.services = services;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(CloudTag tag, CloudService service);
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;
        View selectView;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_cloud_detail_tag_oper_iv);
            label = itemView.findViewById(R.id.item_cloud_detail_tag_oper_tv);
            selectView = itemView.findViewById(R.id.item_cloud_detail_tag_select);
        }
    }
}
