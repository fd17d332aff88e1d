/*
 * Base RecyclerView adapter where a subclass gives one row layout id and a bindData callback; rows
 * come from the list passed to setDatas, each row gets a SimpleHolder over the inflated layout,
 * and binding hands the item at that position to bindData.
 */
package com.garralin.cloudquery_leader.regist.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

abstract public class SimpleAdapter<T> extends RecyclerView.Adapter<SimpleHolder> {
    private List<T> datas;

    public abstract int getLayoutId();

    public abstract void bindData(T data, SimpleHolder holder, int pos);

    public List<T> getDatas() {
        return datas;
    }

    public SimpleAdapter() {
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound before setDatas is called.
        return null == datas ? 0 : datas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
        bindData(datas.get(position), holder, position);
    }

    @NonNull
    @Override
    public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return new SimpleHolder(itemView);
    }

    public void setDatas(List<T> datas) {
        // The caller's list is kept by reference, so later edits to it need their own notify call.
        this.datas = datas;
        notifyDataSetChanged();
    }
}
