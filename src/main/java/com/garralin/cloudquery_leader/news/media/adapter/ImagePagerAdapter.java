/*
 * Pages through a list of image resource ids; each page gets a new ImageView that Glide fills. A
 * null list gives zero pages.
 */
package com.garralin.cloudquery_leader.news.media.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<Integer> imageIds;

    public ImagePagerAdapter(List<Integer> imageIds){
        this.imageIds = imageIds;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return imageIds==null?0:imageIds.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        // Each page's view is created here, added to the container, and removed again in
        // destroyItem.
        Glide.with(container).load(imageIds.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
