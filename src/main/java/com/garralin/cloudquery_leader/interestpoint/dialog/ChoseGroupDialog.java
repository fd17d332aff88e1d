/*
 * Shows a list of groups as a full-screen overlay view added into a caller-supplied ViewGroup
 * rather than as a separate window. show stores the groups and listener, then showView inflates
 * and attaches rootView the first time, or just makes it visible again if it is still attached.
 * removeView detaches and drops rootView so the next show inflates fresh views with the new
 * groups, while hideView only sets it GONE.
 */
package com.garralin.cloudquery_leader.interestpoint.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import java.util.List;

public class ChoseGroupDialog {
    private final Context context;
    private final ViewGroup parentView;
    private ViewGroup rootView;
    private RecyclerView groupRecycler;
    private LinearLayout noGroupLayout;
    private List groups;
    private CommonAdapter<InterestBean> adapter;
    private ChoseGroupDialog.OnItemClickLisenter clickListener;

    public ChoseGroupDialog(Context context, ViewGroup parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    private void initViews() {
        if (rootView == null) {
            // Inflating with a null parent discards the layout root's own layout params, which is
            // why showView supplies MATCH_PARENT params when adding the view.
            rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.chose_group_dialog_layout, null);
        }
        groupRecycler = (RecyclerView) rootView.findViewById(R.id.group_recycler);
        noGroupLayout = (LinearLayout) rootView.findViewById(R.id.no_group_layout);
        groupRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new CommonAdapter<InterestBean>(context, InterestBean.class, R.layout.item_chose_group_dialog_layout) {
            @Override
            protected void convert(ViewHolder holder, final InterestBean item, final int position) {
                TextView tv = (TextView) holder.getView(R.id.name);
                tv.setText("添加至" + item.getGroupName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(item, position);
                        }
                    }
                });
            }
        };
        // groups is a raw List, and each element is bound in convert as an InterestBean, so every
        // element must be an InterestBean for binding to work.
        adapter.setItems(groups);
        groupRecycler.setAdapter(adapter);
        noGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onNoGroupClick();
                }
            }
        });
        // A tap on the background, outside child views with their own listeners, removes the
        // overlay entirely rather than hiding it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView();
            }
        });
    }

    protected void showView() {
        //检测是否已经被添加到父布局中
        if (!ViewUtil.checkViewAdded(parentView, rootView)) {
            if (rootView == null) {
                //进行初始化
                initViews();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            //添加到父布局中
            parentView.addView(rootView, params);
        } else {
            //显示
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void removeView() {
        if (rootView != null) {
            parentView.removeView(rootView);
            // Nulling rootView makes isShowing return false and forces the next showView to
            // rebuild the views and adapter.
            rootView = null;
        }
    }

    public void hideView() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    public void show(List groups, ChoseGroupDialog.OnItemClickLisenter clickListener) {
        this.groups = groups;
        this.clickListener = clickListener;
        showView();
    }

    public interface OnItemClickLisenter {
        void onClick(InterestBean group, int position);

        void onNoGroupClick();
    }
}
