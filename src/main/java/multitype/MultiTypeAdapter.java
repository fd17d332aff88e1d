/*
 * Shows a list of mixed item objects in a RecyclerView by handing each item's layout and binding
 * to a delegate looked up in a TypePool. register fills the pool and setItems supplies the list.
 * RecyclerView then calls getItemViewType, which maps the item and position to an integer type.
 * onCreateViewHolder inflates that type's layout and sets its recycled-pool cap, and
 * onBindViewHolder passes the holder to the same delegate's convert. Type lookup only finds
 * classes registered beforehand, so registration has to come before the list is shown.
 */
package multitype;

import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import multitype.core.AttachListener;
import multitype.core.ItemClickListener;
import multitype.core.ItemViewDelegate;
import multitype.core.ItemViewHolder;
import multitype.core.TypePool;

import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<ItemViewHolder> implements AttachListener {

    /**
     * Shared by every lookup below, so a view type returned by getItemViewType resolves to the
     * same delegate in create and bind.
     */
    TypePool typePool;
    /**
     * Held as given, without copying; while null the adapter reports zero items.
     */
    List<?> items;

    private ItemClickListener onItemClickListener;

    protected LayoutInflater inflater;

    public MultiTypeAdapter() {
        typePool = new TypePool();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        final Object item = items.get(position);
        return typePool.getViewType(item, position);
    }

    public List<?> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final Object item = items.get(position);
        // Uses the type stored on the holder when it was created rather than recomputing it, so
        // the delegate that inflated the layout is the one that binds it.
        typePool.getDelegate(holder.getItemViewType()).convert(holder, item, position);

        // Listeners are set again on every bind, replacing the ones from the holder's previous
        // item; with no listener set, existing ones on a reused view stay.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, holder, item, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true marks the long press as consumed.
                    return onItemClickListener.onItemLongClick(v, holder, item, position);
                }
            });

        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e("onCreateViewHolder","onCreateViewHolder");

        // The inflater is created once from the first parent's context and reused for every later
        // view type.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        ItemViewDelegate<?> delegate = typePool.getDelegate(viewType);
        // Applies the delegate's recycled-view cap to the RecyclerView pool the first time this
        // view type is created.
        typePool.setupRecycledPool(parent, viewType);

        return new ItemViewHolder(inflater.getContext(), inflater.inflate(delegate.getLayoutId(), parent, false));
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder, int adapterPosition) {
        // Skips positions at or past the end of the list, for example a layout position left over
        // after the list shrank.
        if (adapterPosition < getItemCount()) {
            typePool.getDelegate(typePool.getViewType(items.get(adapterPosition), adapterPosition))
                    .onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(ItemViewHolder holder) {
        // Uses the holder's layout position to find the item and its delegate.
        onViewAttachedToWindow(holder, holder.getLayoutPosition());
    }

    /**
     * Returns the adapter so several registrations can be chained.
     */
    public <T> MultiTypeAdapter register(Class<? extends T> clz, ItemViewDelegate<T> holder) {
        typePool.register(clz, holder);
        return this;
    }

    public MultiTypeAdapter setItems(List<?> items) {
        this.items = items;
        return this;
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
