/*
 * Base ViewPager adapter that asks a subclass for each page view by position, adds the view to the
 * container and attaches a click handler that reports that position. Destroying a page detaches
 * the view that the pager passes back as the key. A view matches its key by identity. A null item
 * list counts as zero pages.
 */
package com.garralin.cloudquery_leader.adapter3;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPagerAdapter
 * @param <T> 不同的bean类型
 */
public abstract class ItemPagerAdapter<T> extends PagerAdapter  {
    /**
     * Used here only to count pages, and the subclass draws the page content in createView.
     */
    private List<T> items;
    private PagerItemClickListener listener;

    public ItemPagerAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * Called each time the pager instantiates a page. The returned view is both added to the
     * container and returned as the page's key.
     */
    public abstract View createView(int position);

    public void setListener(PagerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(position);
        container.addView(view);
        //点击
        if (view != null) {
            // The listener field is read when the page is clicked, so setListener may be called
            // after pages exist.
            view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    public interface PagerItemClickListener {
        void onItemClick(int position);
    }
}
