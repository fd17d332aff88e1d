/*
 * Pages through media images. Each page is a zoomable PhotoView that Glide loads into. A page uses
 * the local path when that path is non-empty and the download URL otherwise. Views are removed
 * when the pager destroys a page and built again when it is paged back, so the adapter caches no
 * views.
 */
package com.garralin.cloudquery_leader.adapter3;

import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class MediaPagerAdapter extends PagerAdapter {
    private List<Media> media;

    public MediaPagerAdapter(List<Media> media) {
        this.media = media;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The list must not be null, because size is called on it directly.
        return media.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        // TextUtils.isEmpty treats both null and "" as empty, so either case falls back to the
        // download URL.
        Glide.with(container.getContext()).load(TextUtils.isEmpty(media.get(position).getLocalPath()) ?
                media.get(position).getDownloadUrl(): media.get(position).getLocalPath()).into(photoView);
        container.addView(photoView);
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The PhotoView itself is the page key, which is what makes this identity check and the
        // cast in destroyItem work.
        return view == object;
    }
}
