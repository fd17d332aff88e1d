/*
 * Wraps an inflated item root and caches child views by id, so repeated binds do not search the
 * view tree again. Both factory methods produce the same holder: one wraps an existing view, the
 * other inflates a layout against parent without attaching it.
 */
package multitype.core;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private View rootView;

    /**
     * Keyed by view id and kept for the holder's lifetime, which is valid because the root view
     * never changes.
     */
    private SparseArray<View> viewCache;

    public ItemViewHolder(Context context, View rootView) {
        super(rootView);
        this.rootView = rootView;
        viewCache = new SparseArray<>();
    }

    public static ItemViewHolder createViewHolder(Context context, View itemView) {
        return new ItemViewHolder(context, itemView);
    }

    public static ItemViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ItemViewHolder(context, itemView);
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = viewCache.get(viewId);
        // SparseArray returns null both for a missing key and for a stored null, so an id absent
        // from the layout is searched again on every call.
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        // The cast is unchecked; if the caller asks for a different view class, the
        // ClassCastException shows up where the result is assigned.
        return (T) view;
    }

}
