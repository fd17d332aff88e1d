/*
 * Lists interest groups read through InterestDao. Each row shows a group name and point count, and
 * a tap opens InterestGroupDetailActivity with that group. The shown list is the stored groups
 * with a made-up default group, built from queryDefaultGroupPoints, placed at index 0.
 * initRecycler loads the data while the view is created, and reloadData runs again whenever a
 * "com.interest.data_change" broadcast arrives. The receiver is registered on the host activity in
 * onCreateView and unregistered in onDestroy, and a null result from either query shows the
 * errorBuffer text as a toast.
 */
package com.garralin.cloudquery_leader.interestpoint.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.interestpoint.InterestGroupDetailActivity;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;

import java.util.ArrayList;
import java.util.List;

public class InterestListFragment extends Fragment {
    private View rootView;
    private RecyclerView recycler;
    private SingleTypeAdapter adapter;

    /**
     * Shared by every DAO query in this fragment and never reset here, so it holds all text
     * appended across earlier calls.
     */
    private StringBuffer errorBuffer = new StringBuffer();
    private DataChangeReceiver receiver;

    /**
     * Repeats the list building in initRecycler but only pushes the result when an adapter exists,
     * since a broadcast could arrive before initRecycler has created one.
     */
    private void reloadData() {
        List<InterestBean> list = InterestDao.getInstance(getActivity()).queryAllGroups(errorBuffer);
        if (list == null) {
            Toast.makeText(getActivity(), errorBuffer.toString(), Toast.LENGTH_SHORT).show();
        }
        List<InterestBean.InterestPointBean> defaultPointList = InterestDao.getInstance(getActivity()).queryDefaultGroupPoints(errorBuffer);
        if (defaultPointList == null) {
            Toast.makeText(getActivity(), errorBuffer.toString(), Toast.LENGTH_SHORT).show();
        } else {
            // If the group query fails but the default query succeeds, the list holds just the
            // default group; with two stored groups and both queries succeeding it holds three,
            // default first.
            if (list == null) {
                list = new ArrayList<>();
            }
            InterestBean defaultBean = new InterestBean();
            defaultBean.setGroupName("默认组");
            defaultBean.setIntPoints(defaultPointList);
            // Inserting at index 0 keeps the default group at the top whatever the stored order
            // is.
            list.add(0, defaultBean);
        }
        if (adapter != null) {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void initRecycler() {
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter survives view recreation, while the layout manager is made fresh each time
        // because a new RecyclerView is inflated.
        if (adapter == null) {
            adapter = new SingleTypeAdapter<InterestBean>(getActivity(), InterestBean.class, R.layout.holder_interest_group) {
                @Override
                protected void convert(ItemViewHolder holder, final InterestBean item, int position) {
                    TextView titleView = (TextView) holder.getView(R.id.group_name);
                    TextView countView = (TextView) holder.getView(R.id.text_count);
                    if (item != null) {
                        titleView.setText(item.getGroupName());
                        // A group with five points shows 5 in the count text; a null point list
                        // shows 0 instead of failing.
                        countView.setText("共收藏了" + (item.getIntPoints() == null ? "0" : item.getIntPoints().size() + "") + "个点");
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), InterestGroupDetailActivity.class);
                            // putExtra with a bean compiles only if InterestBean is Serializable
                            // or Parcelable, so the detail screen receives that group.
                            intent.putExtra("data", item);
                            startActivity(intent);
                        }
                    });
                }
            };
        }
        List<InterestBean> list = InterestDao.getInstance(getActivity()).queryAllGroups(errorBuffer);
        if (list == null) {
            Toast.makeText(getActivity(), errorBuffer.toString(), Toast.LENGTH_SHORT).show();
        }
        List<InterestBean.InterestPointBean> defaultPointList = InterestDao.getInstance(getActivity()).queryDefaultGroupPoints(errorBuffer);
        if (defaultPointList == null) {
            Toast.makeText(getActivity(), errorBuffer.toString(), Toast.LENGTH_SHORT).show();
        } else {
            if (list == null) {
                list = new ArrayList<>();
            }
            InterestBean defaultBean = new InterestBean();
            defaultBean.setGroupName("默认组");
            defaultBean.setIntPoints(defaultPointList);
            list.add(0, defaultBean);
        }
        // If both queries return null, null is handed to setItems.
        adapter.setItems(list);
        recycler.setAdapter(adapter);
    }

    private void initView() {
        recycler = (RecyclerView) rootView.findViewById(R.id.recycler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interest, container, false);
        // The null check means only one receiver is registered per fragment instance, even if
        // onCreateView runs again.
        if (receiver == null) {
            receiver = new DataChangeReceiver();
            getActivity().registerReceiver(receiver, new IntentFilter("com.interest.data_change"));
        }
        initView();
        initRecycler();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }

        super.onDestroy();
    }

    class DataChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dynamically registered receivers without a handler run on the main thread, so
            // reloadData can touch the adapter directly.
            reloadData();
        }
    }
}
