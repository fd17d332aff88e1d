/*
 * RecyclerView adapter for history-photo cards. It sizes each card's frame from the screen width
 * and display density, fills in task, person, date and azimuth text, and loads imgPath as a bitmap
 * with Glide. When there is no path, it shows a "无" placeholder view instead. The Glide listener
 * only logs and returns false, so Glide still applies the bitmap or the error drawable itself.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.HistoryImageEntity;
import com.garralin.cloudquery_leader.gallery.AzimuthFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CloudHistoryImageAdapter extends RecyclerView.Adapter<CloudHistoryImageAdapter.ImageViewHolder> {
    /**
     * Shared by every holder; it formats only the day, not the time of day.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The constructor replaces this initial empty list with the caller's list.
     */
    private List<HistoryImageEntity> items = new ArrayList<>();

    public CloudHistoryImageAdapter(List<HistoryImageEntity> items) {
        this.items = items;
    }

    /**
     * Empties the list object that was passed in, so the caller's list is cleared too.
     */
    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public CloudHistoryImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_history_image_layout, parent, false);
        return new CloudHistoryImageAdapter.ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CloudHistoryImageAdapter.ImageViewHolder holder, int position) {
        int wScreen = DensityUtil.getScreenWidth(holder.itemView.getContext());
        int hOriginal = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.vip_image_height);
        ViewGroup.LayoutParams lpFrame = holder.frameView.getLayoutParams();
        // Multiplies before dividing so integer truncation happens once; with hOriginal 450 and a
        // 720 px screen, 450*720/1080 gives 300.
        lpFrame.height = hOriginal * wScreen / 1080;
        float density = holder.itemView.getContext().getResources().getDisplayMetrics().density;
        // The compound assignment casts the float product back to int, truncating it; for example,
        // 300 at density 2.0 becomes 300*1.5 = 450.
        lpFrame.height *= (3.0f / density);

        holder.frameView.setLayoutParams(lpFrame);

        HistoryImageEntity entity = items.get(position);

        // A null or empty bizName is shown as "未知任务".
        String bizName = TextUtils.isEmpty(entity.bizName) ? "未知任务" : entity.bizName;
        holder.bizNameText.setText("任务：" + bizName);
        // Concatenation prints a null userName as the text "null".
        holder.psryText.setText("人员：" + entity.userName);
        holder.timeText.setText("时间：" + DateUtils2.formatTime(entity.time, dateFormat));
        holder.orientText.setText("角度：" + AzimuthFormatter.format(entity.azimuth));

        if (!TextUtils.isEmpty(entity.imgPath)) {
            // Both branches set both visibilities, because a recycled holder may have last shown
            // the other state.
            holder.noneView.setVisibility(View.GONE);
            holder.photoView.setVisibility(View.VISIBLE);
            final RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.icon_loading)
                    .error(R.drawable.empty_page);

            // When ContextUtil reports the context destroyed, no load starts and the image view
            // keeps whatever it showed before.
            if (!ContextUtil.isDestroyed(holder.itemView.getContext())) {
                LogUtil2.log("glide", "start load: " + entity.imgPath);
                Glide.with(holder.itemView.getContext())
                        .asBitmap()
                        .load(entity.imgPath)
                        .apply(options)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                if (model instanceof GlideUrl) {
                                    new StringBuilder().append("onLoadFailed url: ").append(((GlideUrl) model).toStringUrl());
                                }
                                LogUtil2.log("glide", "onLoadFailed error: " + e);
                                // Returning false lets Glide apply the error drawable to
                                // photoView.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                LogUtil2.debug("glide", "onResourceReady: ");
                                // Returning false lets Glide set the bitmap into photoView itself.
                                return false;
                            }
                        })
                        .into(holder.photoView);
            }
        } else {
            holder.photoView.setVisibility(View.GONE);
            holder.noneView.setVisibility(View.VISIBLE);
            holder.emptyText.setText("无");
        }
    }

    public void setItems(List<HistoryImageEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null-safe, so a null list from setItems shows no rows.
        return items == null ? 0 : items.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView bizNameText;
        TextView timeText;
        TextView orientText;
        TextView psryText;

        ImageView photoView;
        View noneView;
        View frameView;
        TextView emptyText;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            bizNameText = itemView.findViewById(R.id.item_cloud_history_images_bizname_tv);
            timeText = itemView.findViewById(R.id.item_cloud_history_images_time_tv);
            orientText = itemView.findViewById(R.id.item_cloud_history_images_orient_tv);
            psryText = itemView.findViewById(R.id.item_cloud_history_images_psry_tv);
            photoView = itemView.findViewById(R.id.item_cloud_history_images_iv);
            noneView = itemView.findViewById(R.id.item_cloud_history_image_none);
            frameView = itemView.findViewById(R.id.item_cloud_history_images_frame);
            emptyText = itemView.findViewById(R.id.cloud_history_empty_text);
        }
    }
}
