/*
 * Shows a vertical list of interest-point groups, with an extra first group built from the points
 * that queryDefaultGroupPoints returns, and opens InterestGroupDetailActivity for a tapped group.
 * onCreateView registers a local broadcast receiver for the data-change action, finds the
 * RecyclerView and then loads data through initList. Later broadcasts reload the data through
 * refreshData, which reuses the same adapter. Both loaders pass the shared errors buffer to
 * InterestDao and show its text in a Toast when a query returns null. The receiver is unregistered
 * in onDestroy.
 */
package com.garralin.cloudquery_leader.interestpoint.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.interestpoint.InterestGroupDetailActivity;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyInterestFragment extends Fragment
{


    private View rootView;
    private RecyclerView recyclerView;
    private CommonAdapter adapter;
    private InterestDataReceiver receiver;
    /**
     * Passed to every InterestDao query as the error sink; its text is what the Toast shows when a
     * query returns null.
     */
    private final StringBuffer errors = new StringBuffer();

    /**
     * Must run after initRecycler, because it calls setLayoutManager on recyclerView. The adapter
     * is built only once, so a repeat call reuses it and only replaces its items.
     */
    private void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        if (adapter == null) {
            adapter = new CommonAdapter<InterestBean>(
                    getActivity(),
                    InterestBean.class,
                    R.layout.item_recycler_my_interest_group_layout
            ) {
                @Override
                protected void convert(ViewHolder holder, InterestBean bean, int position) {
                    TextView groupNameTV = (TextView) holder.getView(R.id.group_name_tv);
                    TextView numIpsTV = (TextView) holder.getView(R.id.num_ips_tv);
                    if (bean != null) {
                        groupNameTV.setText(bean.getGroupName());
                        // A null point list is counted as 0; otherwise the count is the list size,
                        // so a group with three points shows 3 in the label.
                        numIpsTV.setText("共收藏了" + (bean.getIntPoints()==null? "0": bean.getIntPoints().size()) + "个点");
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), InterestGroupDetailActivity.class);
                            // The whole bean, including its point list, goes into the intent under
                            // the key "data" for the detail screen.
                            intent.putExtra("data", bean);
                            startActivity(intent);
                        }
                    });
                }
            };
        }
        List<InterestBean> list = InterestDao.getInstance(getActivity()).queryAllGroups(errors);
        // A failed group query does not stop the method, because the default group can still be
        // shown on its own.
        if (list == null) {
            Toast.makeText(getActivity(), errors.toString(), Toast.LENGTH_SHORT).show();
        }
        List<InterestBean.InterestPointBean> points = InterestDao.getInstance(getActivity()).queryDefaultGroupPoints(errors);
        if (points == null) {
            Toast.makeText(getActivity(), errors.toString(), Toast.LENGTH_SHORT).show();
        } else {
            // When the group query failed but the point query worked, a fresh list holds only the
            // default group.
            if (list == null) {
                list = new ArrayList<>();
            }
            InterestBean bean = new InterestBean();
            bean.setGroupName("默认组");
            bean.setIntPoints(points);
            // Index 0 puts the default group above all stored groups. If both queries fail, list
            // stays null and the adapter is given null.
            list.add(0, bean);
        }
        adapter.setItems(list);
        recyclerView.setAdapter(adapter);
    }
    private void initRecycler() {
        recyclerView = rootView.findViewById(R.id.my_interest_recycler);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_interest, container, false);
        // The null check keeps a repeat onCreateView on the same fragment from registering a
        // second receiver.
        if (receiver == null) {
            receiver = new InterestDataReceiver();
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                    .registerReceiver(receiver, new IntentFilter("com.interest.data_change"));
        }

        initRecycler();
        initList();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                    .unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Repeats the loading steps of initList but does not touch recyclerView or its layout manager.
     * If the adapter has not been built yet, the new list is dropped.
     */
    private void refreshData() {
        List<InterestBean> list = InterestDao.getInstance(getActivity()).queryAllGroups(errors);
        if (list == null) {
            Toast.makeText(getActivity(), errors.toString(), Toast.LENGTH_SHORT).show();
        }
        List<InterestBean.InterestPointBean> points = InterestDao.getInstance(getActivity()).queryDefaultGroupPoints(errors);
        if (points == null) {
            Toast.makeText(getActivity(), errors.toString(), Toast.LENGTH_SHORT).show();
        } else {
            if (list == null) {
                list = new ArrayList<>();
            }
            InterestBean bean = new InterestBean();
            bean.setGroupName("默认组");
            bean.setIntPoints(points);
            list.add(0, bean);
        }

        if (adapter != null) {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 兴趣点数据发生变化的广播接收器，修改完数据后，需要刷新界面
     */
    class InterestDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for each local broadcast whose action matches the filter registered in
            // onCreateView.
            refreshData();
        }
    }
}
