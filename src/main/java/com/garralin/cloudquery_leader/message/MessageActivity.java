/*
 * Shows a merged, newest-first list of locally stored messages of types 1, 7 and 8, read through
 * UserDbManager. loadMessages rebuilds the shared messages list each time it is called. It runs at
 * creation, on each "new.msg" broadcast and after a successful pull-to-refresh. A refresh pulls
 * three kinds of messages from the server on a worker thread, saves them, confirms their ids and
 * handles work-group dismissals, then reloads on the UI thread. Opening an unread item clears its
 * isNew flag and sets refreshed, which changes what onBackPressed reports to the caller.
 */
package com.garralin.cloudquery_leader.message;

import com.garralin.base.bean.GwMessage;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.MessageDetailActivity;
import com.garralin.cloudquery_leader.adapter3.MessageAdapter;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息页面
 */
public class MessageActivity extends BaseActivity
{
    private ListView listView;
    private ImageView emptyView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Backing list for the adapter, cleared and refilled by each loadMessages call. Clicks index
     * into it by position, so its order must match the displayed order.
     */
    private List<GwMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;
    /**
     * Set once any unread message has been opened; it makes onBackPressed return an is_refresh
     * result instead of the default back behaviour.
     */
    private boolean refreshed = false;
    /**
     * Shared buffer that the database and server calls write error text into; the failure toast
     * shows its whole content.
     */
    private StringBuffer errorMessage = new StringBuffer();
    private SysTaskBroadcastReceiver receiver;

    /**
     * The three local reads are all-or-nothing: if any of them fails, only a toast is shown, and
     * the list cleared above stays empty. On the first successful call the adapter and click
     * listener are created. Later calls hand the newly sorted list to the existing adapter.
     */
    private void loadMessages()
    {
        messages.clear();
        List<GwMessage> messages1 = new ArrayList<>();
        List<GwMessage> messages2 = new ArrayList<>();
        List<GwMessage> messages3 = new ArrayList<>();
        boolean aBoolean1 = UserDbManager.getInstance(m_Activity).getMessageList(1, messages1, errorMessage);
        boolean aBoolean2 = UserDbManager.getInstance(m_Activity).getMessageList(7, messages2, errorMessage);
        boolean aBoolean3 = UserDbManager.getInstance(mContext).getMessageList(8, messages3, errorMessage);
        // A single failed read skips the merge entirely, so a partial set of types is not added.
        if (!aBoolean1 || !aBoolean2 || !aBoolean3){
            ToastUtil.showMsg(m_Activity,"从数据库中获取消息失败！----" + errorMessage);
        }
        else {
            messages.addAll(messages1);
            messages.addAll(messages2);
            messages.addAll(messages3);
            MessageTimeComparator comparator = null;
            if (messages != null) {
                comparator = new MessageTimeComparator();
                Collections.sort(messages, comparator);
                if (adapter == null) {
                    adapter = new MessageAdapter(messages);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                            // Only the first open of an unread item marks it read, redraws the
                            // list and sets refreshed; opening it again just starts the detail
                            // screen.
                            if (messages.get(position).isNew){
                                messages.get(position).isNew = false;
                                adapter.notifyDataSetChanged();
                                refreshed = true;
                            }
                            MessageDetailActivity.start(m_Activity,messages.get(position));
                        }
                    });
                } else {
                    adapter.setMessages(messages);
                }
            }

            // The placeholder image replaces the list when none of the three types has any
            // message.
            if (CollectionUtil.isEmpty(messages)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With refreshed set, the screen finishes with RESULT_OK and is_refresh true for the
        // caller; otherwise default back handling applies.
        if (refreshed){
            Intent intent = new Intent();
            intent.putExtra("is_refresh",true);
            setResult(RESULT_OK, intent);
            finish();
        }
        else
            super.onBackPressed();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        SurveyApp app = (SurveyApp) getApplication();
        setTitle(getResources().getText(R.string.user_page_ui_messagesm));
        setOnBackClickListener(new View.OnClickListener(){
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });

        // initView must run before loadMessages, because loading uses listView and emptyView and
        // may set the adapter on the list.
        initView();
        loadMessages();
        registerSysTaskReceiver();
    }

    /**
     * Strips "-", spaces and ":" from both times and compares the remaining strings in reverse, so
     * later times sort first. For example, 10:05 and 09:30 become "1005" and "0930"; "1005" is
     * greater, so 10:05 comes first. Both time fields must be non-null and share the same field
     * widths for the string order to match time order.
     */
    class MessageTimeComparator implements Comparator<GwMessage> {
        public int compare(GwMessage n1, GwMessage n2) {
            String time1 = n1.time.replace("-","").replace(" ","").replace(":","");
            String time2 = n2.time.replace("-","").replace(" ","").replace(":","");
            return time2.compareTo(time1);
        }
    }

    /**
     * The null check stops the receiver being registered twice. On API 33 and later it is
     * registered as not exported, so it does not get "new.msg" from other apps; earlier versions
     * use the plain form.
     */
    private void registerSysTaskReceiver() {
        if(null==receiver) {
            receiver = new SysTaskBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter .addAction("new.msg");
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                registerReceiver(receiver,filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver,filter);
            }

        }
    }

    private void unregisterSysTaskReceiver() {
        if(null!=receiver) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Each "new.msg" broadcast reloads the list from the database, including the one this screen
     * sends after its own refresh.
     */
    public class SysTaskBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters the receiver and sets the field to null, so no broadcast reload runs after
        // the screen is destroyed.
        unregisterSysTaskReceiver();
    }

    private void initView()
    {
        listView = (ListView) findViewById(R.id.id_message_list);
        emptyView = (ImageView) findViewById(R.id.id_message_empty);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.id_refresh_layout);
        refreshLayout.setColorSchemeColors(
                mContext.getResources().getColor(R.color.refresh_color1),
                mContext.getResources().getColor(R.color.refresh_color2),
                mContext.getResources().getColor(R.color.refresh_color3)
        );
        // A pull-to-refresh does its server calls and database writes off the UI thread. Only
        // loadMessages and the spinner change happen back on the UI thread.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The server is contacted only when logged in online with a network connection, on
                // a worker thread. In every case the spinner is stopped at the end, on the UI thread.
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        // saved becomes true only after the server data has been written to the
                        // database, and it alone decides whether the UI reloads.
                        boolean saved = false;
                        if(app.isOnlineLogin()
                                && ConnectUtil.isNetworkConnected(mContext)) {
                            List<GwMessage> messages = new ArrayList<>();
                            List<GwMessage> messages1 = new ArrayList<>();
                            List<GwMessage> messages2 = new ArrayList<>();
                            List<GwMessage> messages3 = new ArrayList<>();
                            boolean aBoolean1 = app.getSurveyLogic().getSystemMessageFromServer(messages1,errorMessage);
                            boolean aBoolean2 = app.getSurveyLogic().getWorkGroupMessageFromServer(messages2,errorMessage);
                            boolean aBoolean3 = app.getSurveyLogic3().getProsecuteNotices(messages3,errorMessage);
                            // Unlike loadMessages, one successful server call is enough here, and
                            // the lists from calls that failed are still merged in.
                            if(aBoolean1 || aBoolean2 || aBoolean3) {
                                messages.addAll(messages1);
                                messages.addAll(messages2);
                                messages.addAll(messages3);
                                if(CollectionUtil.isNotEmpty(messages)) {
                                    UserDbManager userDbManager  =UserDbManager.getInstance(mContext);
                                    if(userDbManager.saveTextMessage(messages,errorMessage)) {
                                        // Joins the non-empty ids with commas for a single confirm
                                        // call; ids a, an empty one and b give "a,b". The confirm
                                        // result is not checked, so saved still becomes true if
                                        // the confirm fails.
                                        StringBuilder builder = new StringBuilder();
                                        for (GwMessage message : messages) {
                                            if (!TextUtils.isEmpty(message.id)) {
                                                if (builder.length() > 0) {
                                                    builder.append(",");
                                                }
                                                builder.append(message.id);
                                            }
                                        }

                                        if (builder.length() > 0) {
                                            app.getSurveyLogic().confirmMessage(builder.toString(), errorMessage);
                                        }

                                        if(CollectionUtil.isNotEmpty(messages2)) {
                                            for(GwMessage message : messages2) {
                                                // A type-7 dismiss message carries the chat id in
                                                // data. Local media paths are deleted first, and the
                                                // basic chat record only if that succeeds. Both
                                                // broadcasts are sent either way: one asks any open
                                                // chat with that id to finish, the other signals a
                                                // group change.
                                                if(message.type==7 && message.action==PubDef.MessageAction.ACTION_WORK_GROUP_DISMISS) {
                                                    if(ChatDbManager.getInstance(mContext).deleteMediaLocalPath(message.data,errorMessage)) {
                                                        ChatDbManager.getInstance(mContext).deleteBasicByID(message.data,errorMessage);
                                                    }
                                                    Intent intent = new Intent();
                                                    intent.setAction(ChatActivity.BROADCAST_FINISH_ACTIVITY);
                                                    intent.putExtra("chat_id",message.data);
                                                    mContext.sendBroadcast(intent);
                                                    Intent intent2 = new Intent();
                                                    intent2.setAction("BROADCAST_NEW_GROUP");
                                                    mContext.sendBroadcast(intent2);
                                                }
                                            }
                                        }
                                        saved = true;
                                    }
                                }
                            }
                        }
                        // Copied into a final local so the UI-thread runnable can read it.
                        final boolean reload = saved;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(reload) {
                                    loadMessages();
                                    // Tells other listeners, and this screen's own receiver, that
                                    // messages changed; that receiver then runs loadMessages a
                                    // second time.
                                    Intent intent = new Intent("new.msg");
                                    sendBroadcast(intent);
                                }
                                refreshLayout.setRefreshing(false);
                            }
                        });
                    }
                });
            }
        });
    }
}
