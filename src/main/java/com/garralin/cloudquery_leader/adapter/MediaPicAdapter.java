/*
 * Pages through Media items as zoomable PhotoViews, creating one page per position as the pager
 * asks for it. The image is loaded from the local path when that path is non-empty and from the
 * download URL otherwise. Each page view doubles as the page key, so isViewFromObject is an
 * identity check and destroyItem removes that same view.
 */
package com.garralin.cloudquery_leader.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.garralin.base.util.ContextUtil;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class MediaPicAdapter extends PagerAdapter {
    /**
     * Must not be null, because getCount reads its size directly.
     */
    private final List<Media> medias;


    public MediaPicAdapter(List<Media> medias) {
        this.medias = medias;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return medias.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());

        // When the context is destroyed, the empty PhotoView is still added and returned, so the
        // pager still gets a view for every position.
        if (!ContextUtil.isContextDestroyed(container.getContext())) {
            // 优先加载本地图片，无本地路径时加载下载地址
            Glide
                    .with(container.getContext())
                    .load(TextUtils.isEmpty(medias.get(position).getLocalPath()) ? medias.get(position).getDownloadUrl() : medias.get(position).getLocalPath())
                    .into(photoView);
        }
        container.addView(photoView);
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches the view returned by instantiateItem.
        return view == object;
    }
}
