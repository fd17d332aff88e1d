package multitype.core;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one kind of item to one layout. A delegate with sub-items is replaced by them on
 * registration and gets no view type itself.
 */
public abstract class ItemViewDelegate<T> {

    private final List<ItemViewDelegate<T>> subItems;

    public ItemViewDelegate() {
        subItems = new ArrayList<>();
    }

    /**
     * @param item the data in position;
     * @param position position in current searching item view;
     * @return whether to use this item view.
     */
    public boolean isForViewType(T item, int position) {
        // Accepting every item means the first such delegate registered for a class wins.
        return true;
    }

    /**
     * Default cap of the recycled view pool for this delegate's view type.
     */
    public int getMaxRecycledViews() { return 5; }

    public abstract int getLayoutId();

    public List<ItemViewDelegate<T>> getSubItems() {
        return subItems;
    }

    public boolean hasSubItems() {
        return !subItems.isEmpty();
    }

    public abstract void convert(ItemViewHolder holder, T item, int position);

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {}
}
