/*
 * Offers a centred 180dp-wide dialog listing groups, each shown as "添加至" plus the group name, and
 * reports the tapped group through OnItemClickLisenter. The views and adapter are built only in
 * onCreate, which runs on the first show, so setData has an effect only after the dialog has been
 * shown; the item listener field is read on each tap and may be set at any time.
 */
package com.garralin.cloudquery_leader.interestpoint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.DensityUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import java.util.List;

public class ChoseGroupInterestDialog extends Dialog {

    private RecyclerView groupRecycler;
    private CommonAdapter<InterestBean> adapter;
    private OnItemClickLisenter itemClickListener;
    private LinearLayout noGroupLayout;

    public ChoseGroupInterestDialog(@NonNull Context context) {
        super(context);
        initWindow();
    }

    public ChoseGroupInterestDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        //保证控件大小填满屏幕
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为180dp
        lp.width = DensityUtil.dp2px(getContext(), 180);
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗口
        window.setAttributes(lp);
    }

    private void initViews() {
        groupRecycler = (RecyclerView) findViewById(R.id.group_recycler);
        noGroupLayout = (LinearLayout) findViewById(R.id.no_group_layout);
        groupRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new CommonAdapter<InterestBean>(getContext(), InterestBean.class, R.layout.item_chose_group_dialog_layout) {
            @Override
            protected void convert(ViewHolder holder, final InterestBean item, final int position) {
                TextView tv = (TextView) holder.getView(R.id.name);
                // The position passed on is the one bound at this moment, which is the group's
                // index in the list last given to setData.
                tv.setText("添加至" + item.getGroupName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap only notifies the listener; the dialog stays open until the caller
                        // dismisses it.
                        if (itemClickListener != null) {
                            itemClickListener.onClick(item, position);
                        }
                    }
                });
            }
        };
        groupRecycler.setAdapter(adapter);
    }

    public void setData(List data) {
        // Before onCreate the adapter is null, so data passed earlier is dropped rather than
        // queued; call this after show().
        if (adapter != null) {
            adapter.setItems(data);
            // Forces a full rebind so every row and its captured position match the new list.
            adapter.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(OnItemClickLisenter itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window size and gravity come from initWindow, run in the constructor, and are not
        // repeated here.
        setContentView(R.layout.chose_group_dialog_layout);
        initViews();
    }

    public interface OnItemClickLisenter {
        void onClick(InterestBean group, int position);
    }
}
