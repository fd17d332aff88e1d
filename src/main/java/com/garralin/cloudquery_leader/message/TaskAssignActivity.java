/*
 * Lists locally stored messages, newest first, in a RecyclerView; the message type comes from the
 * msg_type intent extra, or 0 if it is absent. initData loads and binds them at creation and again
 * on each "new.msg" broadcast. Pull-to-refresh broadcasts "new.msg.push", re-reads the database at
 * once and stops the spinner immediately. Opening an unread item clears its isNew flag and sets
 * refreshed, which makes back navigation report is_refresh to the caller.
 */
package com.garralin.cloudquery_leader.message;

import com.garralin.base.bean.GwMessage;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garralin.cloudquery_leader.BaseActivity;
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

/**
 * 工作任务消息页面
 */
public class TaskAssignActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MessageRecyclerAdapter adapter;
    /**
     * Filled by the database call in initData; clicks index into it by adapter position.
     */
    private List<GwMessage> messages = new ArrayList<>();
    private ImageView emptyView;
    private boolean refreshed = false;
    private StringBuffer errorMessage = new StringBuffer();
    private SysTaskBroadcastReceiver receiver;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_assign);
        setTitle("工作任务消息");
        setOnBackClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });
        initView();
        initData();
        registerSysTaskReceiver();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK with is_refresh true is returned only when an unread item was opened on this
        // screen.
        if (refreshed){
            Intent intent = new Intent();
            intent.putExtra("is_refresh",true);
            setResult(RESULT_OK, intent);
            finish();
        }
        else
            super.onBackPressed();
    }

    /**
     * Removes the separators and compares the remaining strings in reverse, so a time of 10:05
     * ("1005") sorts before 09:30 ("0930"). Both time fields must be non-null.
     */
    class TaskTimeComparator implements Comparator<GwMessage> {
        public int compare(GwMessage n1, GwMessage n2) {
            String time1 = n1.time.replace("-", "").replace(" ", "").replace(":", "");
            String time2 = n2.time.replace("-", "").replace(" ", "").replace(":", "");
            return time2.compareTo(time1);
        }
    }

    private void registerSysTaskReceiver() {
        if(null==receiver) {
            receiver = new SysTaskBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter .addAction("new.msg");
            // Registered without export flags on every API level; the null check prevents a second
            // registration.
            registerReceiver(receiver,filter);
        }
    }

    private void unregisterSysTaskReceiver() {
        if(null!=receiver) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public class SysTaskBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops broadcast reloads once the screen is gone.
        unregisterSysTaskReceiver();
    }

    /**
     * The database call fills messages for the msg_type extra. On success the list is sorted, then
     * either the adapter and its click listener are created or the existing adapter is notified.
     * On failure a toast shows the error and the method returns without changing the empty view.
     */
    private void initData(){
        if(UserDbManager.getInstance(m_Activity).getMessageListExceptDczf(getIntent().getIntExtra("msg_type",0),messages,errorMessage)){
            if (messages != null) {
                TaskTimeComparator comparator = new TaskTimeComparator();
                Collections.sort(messages, comparator);
                if (adapter == null) {
                    adapter = new MessageRecyclerAdapter(messages);
                    recyclerView.setAdapter(adapter);
                    adapter.setListener(new MessageRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int pos) {
                            // Only the first open of an unread item marks it read, redraws the
                            // list and sets refreshed.
                            if (messages.get(pos).isNew){
                                messages.get(pos).isNew = false;
                                adapter.notifyDataSetChanged();
                                refreshed = true;
                            }
                            MessageDetailActivity.start(m_Activity, messages.get(pos));
                        }
                    });
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        else {
            ToastUtil.showMsg(m_Activity,"从数据库中获取消息失败！----" + errorMessage);
            return;
        }
        if (CollectionUtil.isEmpty(messages)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void initView(){
        emptyView = (ImageView) findViewById(R.id.id_task_assign_empty);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_task_assign_refresh_layout);
        refreshLayout.setColorSchemeColors(
                mContext.getResources().getColor(R.color.refresh_color1),
                mContext.getResources().getColor(R.color.refresh_color2),
                mContext.getResources().getColor(R.color.refresh_color3)
        );
        recyclerView = (RecyclerView) findViewById(R.id.id_task_assign_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The push request is only broadcast and not waited for: initData re-reads the
                // database straight away, and the list updates again when a "new.msg" broadcast
                // arrives.
                Intent intent = new Intent("new.msg.push");
                sendBroadcast(intent);
                initData();
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
