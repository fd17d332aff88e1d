package com.garralin.cloudquery_leader.configtask.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;

import java.util.List;

/**
 * Subclasses supply the row layout and the binding. The base class keeps the list and the item
 * count.
 */
public abstract class CommomAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected List<T> datas;

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        bindData(datas.get(position), holder, position);
    }

    public abstract int getLayout(int viewType);

    /** Binds a row; rows that look their views up through {@link SimpleHolder} override the other form. */
    public void bindData(T t, CommonViewHolder holder, int position) {
        bindData(t, (SimpleHolder) holder, position);
    }

    public void bindData(T t, SimpleHolder holder, int position) {
    }

    /**
     * Puts watcher on editText in place of the one an earlier bind of the recycled row added, kept
     * in the view's tag under the view's own id.
     */
    protected static void replaceTextWatcher(EditText editText, TextWatcher watcher) {
        Object previous = editText.getTag(editText.getId());
        if (previous instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) previous);
        }
        editText.addTextChangedListener(watcher);
        editText.setTag(editText.getId(), watcher);
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        // The list is kept by reference and every row is redrawn. A null list gives an item count
        // of 0.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
