/*
 * Pages through media items showing only a thumbnail, taken from the local path or else the server
 * path. Taps on a separate overlay view are passed to the OnMediaClickListener with the page
 * position. A null list gives zero pages.
 */
package com.garralin.cloudquery_leader.news.media.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.news.bean.NewsMediaBean;

import java.util.List;

/**
 * 说明：多媒体列表横向翻页适配器
 */

public class NewsMediaPagerAdapter extends PagerAdapter {
    private List<NewsMediaBean> mediaList;

    private OnMediaClickListener listener;
    /**
     * 构造函数
     * @param mediaList 多媒体列表
     */
    public NewsMediaPagerAdapter(List<NewsMediaBean> mediaList){
        this.mediaList = mediaList;
    }

    public void setOnMediaClickListener(OnMediaClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return mediaList==null? 0 : mediaList.size();
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page rebuild on notifyDataSetChanged, so changed paths or a
        // changed list size show at once.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.news_item_media, null);
        MediaHolder holder = new MediaHolder(itemView);
        String path = "";
        if(!TextUtils.isEmpty(mediaList.get(position).getLocalPath())){//先加载本地图片
            path = mediaList.get(position).getLocalPath();
        }else {
            path = mediaList.get(position).getServerpath();
        }

        Glide.with(container.getContext()).asBitmap().load(path).apply(new RequestOptions().placeholder(R.drawable.icon_image_loading)
                .error(R.drawable.icon_image_error)).into(holder.thumbnail);

        // The click goes on clickTarget, not on the thumbnail; no listener means taps are ignored.
        holder.clickTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMediaClick(position);
                }
            }
        });


        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    static class MediaHolder{

        private ImageView thumbnail;
        private ImageView clickTarget;

        public MediaHolder(View view){
            this.thumbnail = view.findViewById(R.id.news_media_thumbnail);
            // clickTarget is the overlay view that takes the tap for this page.
            this.clickTarget = view.findViewById(R.id.news_media_click_target);
        }

    }

    public interface OnMediaClickListener {
        void onMediaClick(int position);
    }

}
