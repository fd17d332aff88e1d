/*
 * Base pager that leaves building each page to a subclass through createItemView. It adds each
 * page to the container, reports taps on a page through onItemClick with that page's index, and
 * removes the page when the pager destroys it. A null item list gives zero pages.
 */
package com.garralin.cloudquery_leader.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class PicPagerAdapter<T> extends PagerAdapter {

    /**
     * Stored as given. getCount follows its current size, but the pager needs notifyDataSetChanged
     * to see changes.
     */
    private final List<T> items;
    private OnItemClickListener onItemClickListener;

    public PicPagerAdapter(List<T> items) {

        this.items = items;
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
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = createItemView(position);
        container.addView(itemView);
        // A tap listener is attached only when the subclass actually returned a view.
        if (itemView != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // Reports the position captured when the page was created.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }

        return itemView;
    }

    /**
     * Subclasses must return a new view for the position and must not add it to the container
     * themselves.
     */
    public abstract View createItemView(int position);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
