/*
 * ViewPager adapter that builds one history-photo page per HistoryImageEntity when the pager asks
 * for it. Each page gets task, person and time text and a Glide-loaded image, and its azimuth line
 * is hidden. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged from setItems or
 * clear destroys and rebuilds all pages. clear drops the list reference, which brings the count to
 * 0.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.base.bean.VideoAppointment;
import com.garralin.base.util.DateUtils2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.HistoryImageEntity;
import com.garralin.cloudquery_leader.gallery.AzimuthFormatter;

import java.util.List;

/**
 * 云查询 -> 历史照片
 *
 */
public class CloudHistoryPhotoAdapter extends PagerAdapter {

    private List<HistoryImageEntity> items;

    public CloudHistoryPhotoAdapter(List<HistoryImageEntity> items) {
        this.items = items;
    }

    /**
     * Notifies only when a list was held, and it drops the reference rather than emptying the
     * caller's list.
     */
    public void clear() {
        if (items != null) {
            items = null;
            notifyDataSetChanged();
        }
    }

    public List<HistoryImageEntity> getItems() {
        return items;
    }

    public void setItems(List<HistoryImageEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup view, int position, @NonNull Object object) {
        // The object is the page view that instantiateItem returned, so it can be removed
        // directly.
        view.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces the pager to treat every existing page as gone, so a replaced list shows new
        // content instead of stale pages.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent, so the root's layout params are not applied; addView later
        // gives the page default params.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_cloud_history_image_layout, null);

        TextView bizNameText = view.findViewById(R.id.item_cloud_history_images_bizname_tv);
        TextView timeText = view.findViewById(R.id.item_cloud_history_images_time_tv);
        TextView orientText = view.findViewById(R.id.item_cloud_history_images_orient_tv);
        TextView psryText = (TextView) view.findViewById(R.id.item_cloud_history_images_psry_tv);
        ImageView photoView = view.findViewById(R.id.item_cloud_history_images_iv);

        // position is always below getCount, so items is non-null here.
        HistoryImageEntity entity = items.get(position);
        new StringBuilder().append("adapter instantiateItem: ").append(position).append(", ").append(entity);
        String bizName = TextUtils.isEmpty(entity.bizName) ? "未知任务" : entity.bizName;
        bizNameText.setText("任务：" + bizName);
        psryText.setText("人员：" + entity.userName);
        // Uses the formatter shared by VideoAppointment, not a day-only pattern.
        timeText.setText("时间：" + DateUtils2.formatTime(entity.time,
                VideoAppointment.sdf));
        orientText.setText("角度：" + AzimuthFormatter.format(entity.azimuth));
        // The azimuth text is still filled in but hidden on every page.
        orientText.setVisibility(View.GONE);
        Glide.with(container.getContext())
                .load(entity.imgPath).apply(new RequestOptions().placeholder(R.drawable.default_pic_with_tips)
                                                                .error(R.drawable.error_pic))
                .into(photoView);
        // The page must be added to the container and the same view returned, because
        // isViewFromObject matches pages by identity.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
