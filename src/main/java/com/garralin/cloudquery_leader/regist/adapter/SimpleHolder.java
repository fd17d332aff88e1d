/*
 * Row holder that looks up child views by id and caches them in a SparseArray, so repeated binds
 * skip the view-tree search; the static factories wrap a given view or inflate a layout, and only
 * they and the two-argument constructor store a Context.
 */
package com.garralin.cloudquery_leader.regist.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private Context context;

    public SimpleHolder(Context context,View itemView) {
        super(itemView);
        this.context = context;
    }

    public SimpleHolder(View itemView) {
        super(itemView);
    }

    public static RecyclerView.ViewHolder fromView(Context context, View view) {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return new SimpleHolder(context,view);
    }

    public static RecyclerView.ViewHolder fromLayout(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new SimpleHolder(context,itemView);
    }

    public <V extends View> V findCachedView(int resId) {
        // The cast is unchecked, so a V that does not match the view's real class fails where the
        // caller uses the result.
        V view = (V) views.get(resId);
        if (null == view) {
            view = this.itemView.findViewById(resId);
            // Ids that are not found return null and are not cached, so each later lookup of them
            // searches the tree again.
            if (null != view) {
                views.put(resId, view);
            }
        }

        return view;
    }
}
