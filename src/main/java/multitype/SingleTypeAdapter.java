/*
 * Adapter for a list holding one item class: each constructor registers a single delegate that
 * inflates the given layout and forwards binding to the subclass's convert. The four-argument
 * constructor also sets how many views of that type the recycled pool keeps.
 */
package multitype;

import android.content.Context;

import multitype.core.ItemViewDelegate;
import multitype.core.ItemViewHolder;

/**
 * Single Type MultiTypeAdapter
 */
public abstract class SingleTypeAdapter<T> extends MultiTypeAdapter {

    Context mContext;

    int layoutId;

    public SingleTypeAdapter(Context context, final Class<? extends T> tClass, final int layoutRes) {
        mContext = context;
        layoutId = layoutRes;
        // The anonymous delegate keeps the default isForViewType, so it accepts every item of the
        // registered class.
        register(tClass, new ItemViewDelegate<T>() {

            @Override
            public int getLayoutId() {
                return layoutRes;
            }

            @Override
            public void convert(ItemViewHolder holder, T item, int position) {
                SingleTypeAdapter.this.convert(holder, item, position);
            }
        });
    }

    /**
     * maxCachedItems reaches the RecyclerView through getMaxRecycledViews when
     * TypePool.setupRecycledPool runs for this type; the other constructor leaves the delegate
     * default of 5.
     */
    public SingleTypeAdapter(Context context, final Class<? extends T> tClass, final int layoutRes, final int maxCachedItems) {
        mContext = context;
        layoutId = layoutRes;
        register(tClass, new ItemViewDelegate<T>() {

            @Override
            public int getLayoutId() {
                return layoutRes;
            }

            @Override
            public int getMaxRecycledViews() {
                return maxCachedItems;
            }

            @Override
            public void convert(ItemViewHolder holder, T item, int position) {
                SingleTypeAdapter.this.convert(holder, item, position);
            }
        });
    }

    /**
     * Called for every bind with the item already cast to T.
     */
    protected abstract void convert(ItemViewHolder holder, T item, int position);
}
