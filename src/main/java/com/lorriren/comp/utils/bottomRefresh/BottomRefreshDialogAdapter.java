/*
 * Adapter that shows each bean's name as one text row, colours the row by the bean's selected
 * flag, and forwards row taps to a registered callback. The bean list lives here and is handed out
 * live, so the dialog changes selection and contents on it directly and then asks for a rebind.
 */
package com.lorriren.comp.utils.bottomRefresh;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriren.comp.beans.BottomRefDialogBean;
import com.lorriren.component.databinding.ItemTextBinding;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BottomRefreshDialogAdapter extends RecyclerView.Adapter<BottomRefreshDialogAdapter.MyViewHolder> {
    private boolean multiple;
    private List<BottomRefDialogBean> mBeanList = new ArrayList<>();
    private onViewClickCallBack mClickCallBack;

    @NonNull
    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        ItemTextBinding binding = ItemTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull MyViewHolder holder, int position) {
        BottomRefDialogBean mBean = mBeanList.get(position);
        String name = mBean.getName();
        // An empty name still sets the text, so a recycled row never keeps the previous item's
        // label.
        if (!TextUtils.isEmpty(name)) {
            holder.mBinding.tvText.setText(name);
        } else {
            holder.mBinding.tvText.setText("");
        }

        boolean select = mBean.isSelect();
        // Selected rows get one text and background colour pair, unselected rows the other.
        holder.mBinding.tvText.setTextColor(Color.parseColor(select ? "#FF00955B" : "#FF333333"));
        holder.mBinding.tvText.setBackgroundColor(Color.parseColor(select ? "#FFEEF6F3" : "#FFFFFFFF"));

        // The listener captures the bean and the position at bind time. It only notifies the
        // callback and does not change selection itself.
        holder.mBinding.tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickCallBack != null) {
                    mClickCallBack.onDialogViewClickCallBack(mBean,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public boolean isMultiple() {
        return multiple;
    }

    /**
     * Appends and rebinds everything; refreshDataList replaces the list instead.
     */
    public void addDataList(List<BottomRefDialogBean> list) {
        mBeanList.addAll(list);
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ItemTextBinding mBinding;

        public MyViewHolder(@NonNull @NotNull ItemTextBinding mBinding) {
            super(mBinding.getRoot());
            this.mBinding = mBinding;
        }


    }

    public void refreshDataList(List<BottomRefDialogBean> list) {
        mBeanList.clear();
        mBeanList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes by callers show after the next notify.
     */
    public List<BottomRefDialogBean> getBeanList() {
        return mBeanList;
    }


    public void setOnViewClickListener(onViewClickCallBack mCallBack) {
        this.mClickCallBack = mCallBack;
    }
}
