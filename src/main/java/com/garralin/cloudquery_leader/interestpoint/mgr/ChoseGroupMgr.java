/*
 * Shows a full-screen overlay listing interest-point groups, with a separate no-group entry, and
 * reports taps to a listener the caller supplies. showGroups stores the list and listener, then
 * showLayout adds the overlay to mUiContainer. The overlay is inflated on first use, or only
 * refreshed and unhidden when it is already attached. Tapping the background goes back, which
 * removes the view and clears contentView, so the next show inflates the layout anew.
 */
package com.garralin.cloudquery_leader.interestpoint.mgr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import java.util.List;

public class ChoseGroupMgr extends BaseLayoutMgr {

    /**
     * Null until initUI inflates it and again after destroyLayout; addLayout and isVisible both
     * depend on this.
     */
    private ViewGroup contentView;

    private RecyclerView groupRecycler;
    private CommonAdapter<InterestBean> adapter;
    private LinearLayout noGroupLayout;

    /**
     * Raw list set by showGroups and handed to the adapter on each show; its items must be
     * InterestBean for the typed convert to work.
     */
    private List groups;
    private OnItemClickLisenter listener;

    /**
     * The overlay does not close itself when a row or the no-group entry is tapped; that is left
     * to the caller.
     */
    public interface OnItemClickLisenter {
        void onClick(InterestBean group, int pos);
        void onNoGroupClick();
    }

    public ChoseGroupMgr(Context context, ViewGroup uiRoot, UiManager uiManager) {
        super(context, uiRoot, uiManager);
    }

    /**
     * Reads groups and listener, so showGroups must set them first. The adapter and all click
     * handlers are rebuilt each time the view is inflated.
     */
    private void initUI() {
        if (contentView == null) {
            contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.chose_group_dialog_layout, null);
        }
        groupRecycler = contentView.findViewById(R.id.group_recycler);
        noGroupLayout = contentView.findViewById(R.id.no_group_layout);
        groupRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        adapter = new CommonAdapter<InterestBean>(
                mContext,
                InterestBean.class,
                R.layout.item_chose_group_dialog_layout
        ) {
            @Override
            protected void convert(ViewHolder holder, InterestBean bean, int position) {
                TextView nameTV = (TextView) holder.getView(R.id.name);
                // The row label is a fixed prefix followed by the group name.
                nameTV.setText("添加至" + bean.getGroupName());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The listener field is read at click time, so a later showGroups call
                            // with a new listener affects rows that are already bound.
                            listener.onClick(bean, position);
                        }
                    }
                });
            }
        };
        adapter.setItems(groups);
        groupRecycler.setAdapter(adapter);

        noGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNoGroupClick();
                }
            }
        });
        // Taps on the root that no child handles close the overlay through backBtnClick.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnClick();
            }
        });
    }

    @Override
    protected void addLayout() {
        // When contentView is already attached, it is only made visible again. The old adapter is
        // reused and given the groups passed to showGroups.
        if (!ViewUtil.checkViewAdded(mUiContainer, contentView)) {
            if (contentView == null) {
                initUI();
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            mUiContainer.addView(contentView, params);
        } else {
            adapter.setItems(groups);
            adapter.notifyDataSetChanged();
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void showGroups(List groups, OnItemClickLisenter listener) {
        this.groups = groups;
        this.listener = listener;
        showLayout();
    }

    @Override
    public void backBtnClick() {
        // Removing the view first means the next showGroups inflates a fresh layout instead of
        // reusing this one.
        destroyLayout();
        super.backBtnClick();
    }

    @Override
    public void destroyLayout() {
        if (contentView != null) {
            mUiContainer.removeView(contentView);
            contentView = null;
        }
    }

    /**
     * Hiding keeps contentView attached, so the next addLayout takes the refresh branch and does
     * not inflate again.
     */
    @Override
    public void hiddenLayout() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isVisible() {
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    @Override
    public void showLayoutFromStack() {
        // Unlike showLayout, this skips the base-class step and only calls addLayout.
        addLayout();
    }
}
