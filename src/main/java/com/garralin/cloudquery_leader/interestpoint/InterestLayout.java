/*
 * Shows a full-screen panel in the shared UI container that lists saved points of interest by
 * group in an expandable list. showLayout registers a broadcast receiver, attaches or reshows the
 * inflated root view, and then loads the groups from InterestDao with a built-in default group
 * placed first. A broadcast with the data-change action reloads the same list in place. Tapping a
 * child hands the point to the page manager and hides the panel; the other buttons open the point
 * activity, the map layer or manage mode. destroyLayout removes the view and unregisters the
 * receiver, so the panel must go through showLayout again before it is used.
 */
package com.garralin.cloudquery_leader.interestpoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.interestpoint.adapter.InterestGroupAdapter;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;
import com.garralin.cloudquery_leader.interestpoint.rename.InterestPointDetailMgr;
import com.garralin.cloudquery_leader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InterestLayout extends BaseLayout {

    private ViewGroup rootView;
    private LinearLayout openInterest;
    private ExpandableListView interestListView;
    private InterestGroupAdapter adapter;
    /**
     * Passed to every DAO query in this class and shown in the toasts when a query returns null.
     */
    private StringBuffer errorBuffer = new StringBuffer();
    //查看地图
    private LinearLayout lookMapLl;
    //管理收藏点
    private LinearLayout manageInterest;
    /**
     * The list handed to the adapter; it is cleared and refilled in place, so the adapter and the
     * click handler keep reading the same object.
     */
    private List<InterestBean> groups = new ArrayList<>();

    /**
     * Non-null only from showLayout until destroyLayout; this guards against registering or
     * unregistering twice.
     */
    private InterestDataReceiver receiver;

    public InterestLayout(Context context, ViewGroup mUiContainer,
                          ManagerHub pageMgr) {
        super(context, mUiContainer, pageMgr);
    }

    private void createView() {
        // The layout is inflated only when no root exists; the lookups below run on every call
        // either way.
        if (rootView == null)
            rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(
                    R.layout.interestpoint_layout, null);
        openInterest = rootView.findViewById(R.id.open_interest);
        interestListView = (ExpandableListView) rootView.findViewById(R.id.interest_listView);
        RecyclerView markTypeRv = rootView.findViewById(R.id.mark_type_rv);
        lookMapLl = (LinearLayout) rootView.findViewById(R.id.interest_map_layer);
        manageInterest = rootView.findViewById(R.id.manage_interest);

        // Taps that reach the background act as back, which destroys the whole layout; clicks
        // consumed by child views never get here.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

    }

    /**
     * Runs on every showLayout, after addLayout, so the views exist. Each run rebinds the
     * listeners, reloads the data and builds a new adapter.
     */
    private void initData() {
        openInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InterestMainActivity.class);
                mContext.startActivity(intent);
            }
        });

        //初始化groupview
        groups.clear();
        List<InterestBean> qgroups = InterestDao.getInstance(mContext).queryAllGroups(errorBuffer);
        // A failed group query is shown as a toast, but the default group can still appear on its
        // own.
        if (qgroups == null) {
            Toast.makeText(mContext, errorBuffer.toString(), Toast.LENGTH_SHORT).show();
        }
        List<InterestBean.InterestPointBean> defaultPoints = InterestDao.getInstance(mContext).queryDefaultGroupPoints(errorBuffer);
        // If the default-point query fails, only the queried groups are listed; if both queries
        // fail, the list is empty.
        if (defaultPoints == null) {
            Toast.makeText(mContext, errorBuffer.toString(), Toast.LENGTH_SHORT).show();
        } else {
            if (qgroups == null) {
                qgroups = new ArrayList<>();
            }
            InterestBean defaultGroup = new InterestBean();
            defaultGroup.setGroupName("默认组");
            defaultGroup.setIntPoints(defaultPoints);
            // Inserted at index 0 so the default group is listed first. Example: groups [A, B] and
            // 3 default points give [默认组 (3 points), A, B].
            qgroups.add(0, defaultGroup);
        }
        if (qgroups != null) {
            groups.addAll(qgroups);
        }
        adapter = new InterestGroupAdapter(mContext, groups);
        interestListView.setAdapter(adapter);
        interestListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The positions index the same groups list the adapter displays, so they map
                // directly to the beans. Returning false leaves the list's own click handling in
                // place.
                InterestBean.InterestPointBean clickPoint = groups.get(groupPosition).getIntPoints().get(childPosition);
                mUiMgr.getInterestPointListMgr().showPoint(clickPoint);
                hiddenLayout();
                return false;
            }
        });
        // The panel is hidden, not destroyed, before the map shows, so its view and receiver stay
        // in place for a return.
        lookMapLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenLayout();
                ((MainActivity) mContext).pageManager.getInterestPointMapMgr().showLayout();
            }
        });
        manageInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mContext).pageManager.getInterestPointDetailMgr().showDetail(InterestPointDetailMgr.MODE_MANAGE, null);
            }
        });
    }

    @Override
    protected void addLayout() {

        // On first use, or after destroyLayout, the view is built and attached at full size; if it
        // is still attached after hiddenLayout, it is only made visible again.
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            if (rootView == null)
                createView();

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootView, params);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void backBtnClick() {
        // The layout is torn down before BaseLayout runs its own back handling.
        destroyLayout();
        super.backBtnClick();
    }

    @Override
    public void destroyLayout() {
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            // Clearing the field makes the next addLayout inflate a fresh view instead of reusing
            // the removed one.
            rootView = null;
        }

        if (receiver != null) {
            // This pairs with the registration in showLayout; clearing the field keeps a second
            // destroyLayout from unregistering again, which the platform rejects with
            // IllegalArgumentException.
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void hiddenLayout() {
        // Hiding keeps the view attached and the receiver registered, unlike destroyLayout.
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isVisible() {
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    class InterestDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the data whenever the data-change action is broadcast while the receiver is
            // registered.
            refreshDatas();
        }
    }

    /**
     * Repeats the loading in initData but keeps the existing adapter. Called before the first
     * initData, it refills only the list.
     */
    public void refreshDatas() {
        groups.clear();
        List<InterestBean> qgroups = InterestDao.getInstance(mContext).queryAllGroups(errorBuffer);
        if (qgroups == null) {
            Toast.makeText(mContext, errorBuffer.toString(), Toast.LENGTH_SHORT).show();
        }
        List<InterestBean.InterestPointBean> defaultPoints = InterestDao.getInstance(mContext).queryDefaultGroupPoints(errorBuffer);
        if (defaultPoints == null) {
            Toast.makeText(mContext, errorBuffer.toString(), Toast.LENGTH_SHORT).show();
        } else {
            if (qgroups == null) {
                qgroups = new ArrayList<>();
            }
            InterestBean defaultGroup = new InterestBean();
            defaultGroup.setGroupName("默认组");
            defaultGroup.setIntPoints(defaultPoints);
            qgroups.add(0, defaultGroup);
        }
        if (qgroups != null) {
            groups.addAll(qgroups);
        }

        if(adapter!=null)
        {
            // adapter is null until initData has run at least once.
            adapter.setGroups(groups);
        }
    }

    @Override
    public void showLayout() {
        super.showLayout();
        // The receiver is registered once per show/destroy cycle, before the view is attached and
        // filled.
        if (receiver == null) {
            receiver = new InterestDataReceiver();
            mContext.registerReceiver(receiver, new IntentFilter("com.interest.data_change"));
        }
        addLayout();
        initData();
    }

    @Override
    public void showLayoutFromStack() {
        // Reattaches the view without reloading data or registering the receiver.
        addLayout();
    }
}
