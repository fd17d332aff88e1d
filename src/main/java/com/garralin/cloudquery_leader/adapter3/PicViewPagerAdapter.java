/*
 * Pages through views the caller has already built, one for each PageItem, and adds or removes
 * those same view objects as the pager needs them. The view of each PageItem is also the key for
 * its page.
 */
package com.garralin.cloudquery_leader.adapter3;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garralin.cloudquery_leader.PicViewActivity;

import java.util.List;

public class PicViewPagerAdapter extends PagerAdapter {
    private List<PicViewActivity.PageItem> pages;

    public PicViewPagerAdapter(List<PicViewActivity.PageItem> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by looking up the list at the position rather than using the key
        // object, so the list must still hold the same view at that position.
        container.removeView(pages.get(position).view);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inserts the prebuilt view at index 0 of the container and returns it as the key. A view
        // can have only one parent, so the pager must remove it before adding it again.
        container.addView(pages.get(position).view, 0);
        return pages.get(position).view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
