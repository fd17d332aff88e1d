/*
 * Generic RecyclerView adapter in which a subclass supplies one row layout id and a bindData
 * callback. The base class inflates each row into a CommonViewHolder and hands bindData the list
 * item, the holder and the position. The list is held by reference, and setDatas replaces it and
 * redraws every row.
 */
package com.garralin.cloudquery_leader.regist.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView的通用适配器，子类提供布局和数据绑定
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {


    public List<T> getDatas() {
        return datas;
    }

    private List<T> datas;

    public abstract int getLayoutId();

    public abstract void bindData(T data, CommonViewHolder holder, int position);

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setDatas is first
        // called.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onBindViewHolder( CommonViewHolder holder, int position) {
        bindData(datas.get(position), holder, position);
    }

    @Override
    public  CommonViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it, because RecyclerView attaches rows itself.
        CommonViewHolder holder = new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
        return holder;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

}
