// Stand-in for the wenld MultiTypeAdapter library (com.wenld.multitypeadapter, not served by any
// registry): one row layout for every item; subclasses fill each row in convert.
package com.wenld.multitypeadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.wenld.multitypeadapter.base.ViewHolder;

public abstract class CommonAdapter<T> extends MultiTypeAdapter {
    protected Context mContext;
    protected final int layoutId;

    public CommonAdapter(Context context, Class<? extends T> itemClass, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext != null ? mContext : parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, (T) getItems().get(position), position);
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
