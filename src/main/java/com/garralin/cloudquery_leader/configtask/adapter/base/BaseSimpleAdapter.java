package com.garralin.cloudquery_leader.configtask.adapter.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 子类给出行布局和绑定，基类持有数据列表和条数。
 */
public abstract class BaseSimpleAdapter<T> extends RecyclerView.Adapter<GwHolder> {
    protected List<T> datas;

    @Override
    public GwHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GwHolder(LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(GwHolder holder, int position) {
        bindData(holder, datas.get(position), position);
    }

    protected abstract int getLayout(int viewType);

    protected abstract void bindData(GwHolder holder, T data, int position);

    public List<T> getData() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
