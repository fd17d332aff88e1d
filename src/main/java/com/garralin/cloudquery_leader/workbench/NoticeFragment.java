/*
 * Shows a pull-to-refresh list of stored messages of one type. The messages list is read from
 * UserDbManager and shared with the recycler adapter. onCreateView builds the views, binds the
 * adapter, loads and sorts the data, and registers a receiver that reloads the list on each
 * "new.msg" broadcast; onDestroyView unregisters that receiver. setMessageType must run before the
 * view is created because initData queries by messageType. Tapping an item clears its new flag and
 * opens MessageDetailActivity.
 */
package com.garralin.cloudquery_leader.workbench;

import com.garralin.base.bean.GwMessage;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.MessageDetailActivity;
import com.garralin.cloudquery_leader.message.adapter.MessageRecyclerAdapter;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NoticeFragment extends BaseLogFragment {
    private View rootView;
    private Context context;
    private Activity activity;
    private ImageView emptyView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private MessageRecyclerAdapter adapter;
    private List<GwMessage> messages = new ArrayList<>();
    /**
     * Receives the error text from the database call; its contents are appended to the toast when
     * loading fails.
     */
    private StringBuffer errorMsg = new StringBuffer();
    private int messageType;
    /**
     * Set to true only when a tap clears an item's new flag; the flag change stays in memory and
     * is not written to the database here.
     */
    private boolean hasChanged;

    /**
     * The null check stops a repeated call from registering a second receiver; context must
     * already be set, which onCreateView does before calling this.
     */
    private void registerReceiver() {
        if (receiver == null) {
            receiver = new SysTaskBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter("new.msg");
            context.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Clearing the field lets a later registerReceiver create a fresh receiver, and keeps a second
     * call from unregistering the same receiver twice, which Android rejects with an exception.
     */
    private void unregisterReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Loads into the same list object the adapter holds, so notifyDataSetChanged is enough to show
     * the result; on failure it shows a toast and returns before touching the empty view.
     */
    private void initData() {
        if (!UserDbManager.getInstance(activity).getMessageListExceptDczf(messageType, messages, errorMsg)) {
            ToastUtil.showMsg(activity, "从数据库中获取消息失败！----" + errorMsg);
            return;
        }
        if (messages != null) {
            MessageTimeComparator comparator = new MessageTimeComparator();
            Collections.sort(messages, comparator);
            adapter.notifyDataSetChanged();
        }
        // Shows the placeholder image only when the loaded list is empty.
        emptyView.setVisibility(CollectionUtil.isEmpty(messages) ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run after initView, which sets recyclerView; the adapter wraps the messages list itself
     * rather than a copy made here.
     */
    private void initRecycler() {
        adapter = new MessageRecyclerAdapter(messages);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new MessageRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Only the first tap on a new message clears the flag and redraws the list; every
                // tap opens the detail screen.
                if (messages.get(pos).isNew) {
                    messages.get(pos).isNew = false;
                    adapter.notifyDataSetChanged();
                    hasChanged = true;
                }
                MessageDetailActivity.start(activity, messages.get(pos));
            }
        });
    }

    private void initView() {
        emptyView = rootView.findViewById(R.id.iv_message_empty);
        swipeRefresh = rootView.findViewById(R.id.srl_refresh);
        swipeRefresh.setColorSchemeColors(context.getResources().getColor(R.color.actionsheet_red),
                context.getResources().getColor(R.color.actionsheet_gray), context.getResources().getColor(R.color.middle_light_blue));
        recyclerView = rootView.findViewById(R.id.rv_message);
        LinearLayoutManager recycleLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(recycleLayoutManager);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Intent intent = new Intent("new.msg.push");
                context.sendBroadcast(intent);
                initData();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Stores the type that initData passes to the database query; WorkbenchLayout passes 2 before
     * the fragment's view exists.
     */
    public void setMessageType(BaseLayout parent, int messageType) {
        this.messageType = messageType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call only logs, and its result is ignored. The order of the steps below
        // matters: initRecycler needs the recyclerView found by initView, and initData needs the
        // adapter made by initRecycler.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_notice, container, false);
        context = getActivity();
        activity = getActivity();
        initView();
        initRecycler();
        initData();
        registerReceiver();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiver();
    }

    // 广播接收器
    public class SysTaskBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    }

    private SysTaskBroadcastReceiver receiver;

    /**
     * Strips '-', ' ' and ':' from both time strings and compares the remaining text
     * lexicographically, with the arguments reversed, so later times sort first. For example,
     * "09:30" becomes "0930" and "10:05" becomes "1005"; "1005" is greater, so "10:05" comes
     * first. This holds only when the strings share the same zero-padded layout, and a null time
     * throws.
     */
    class MessageTimeComparator implements Comparator<GwMessage> {

        @Override
        public int compare(GwMessage s, GwMessage t1) {
            String tem1 = s.time.replace("-", "").replace(" ", "").replace(":", "");
            String tem2 = t1.time.replace("-", "").replace(" ", "").replace(":", "");
            return tem2.compareTo(tem1);
        }
    }
}
