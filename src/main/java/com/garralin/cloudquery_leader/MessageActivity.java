/*
 * Lists the stored text messages newest first and lets a pull-to-refresh fetch new ones from the
 * server. loadMessages reads the database into the shared messages list, sorts it, binds it to the
 * list view and toggles the empty image. The refresh handler does the network work on a worker
 * thread and calls loadMessages back on the UI thread only when something arrived. Tapping a row
 * clears its new mark and opens MessageDetailActivity.
 */
package com.garralin.cloudquery_leader;

import com.garralin.base.bean.GwMessage;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.garralin.cloudquery_leader.adapter3.MessageAdapter;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageActivity extends BaseActivity {

    private SurveyApp surveyApp;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private MessageAdapter adapter;
    private List<GwMessage> messages = new ArrayList<>();
    private ImageView emptyView;
    /**
     * Shared by the database read and both server calls; its contents appear in the failure toast.
     */
    private StringBuffer errorMsg = new StringBuffer();
    private StringBuffer timeInfo = new StringBuffer();
    /**
     * timeInfo, receivedIds and messageIds are handed to getMessageFromServer on every refresh and
     * live as long as the activity.
     */
    private ArrayList<String> receivedIds = new ArrayList<>();
    private StringBuffer messageIds = new StringBuffer();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        surveyApp = (SurveyApp) getApplication();
        setTitle(getResources().getText(R.string.survey_message));
        initView();
        loadMessages();
    }

    private void loadMessages(){
        // On a failed read the method returns before sorting or touching the empty view, so the
        // previous list and empty state stay on screen.
        if(!UserDbManager.getInstance(m_Activity).getTextMessage(messages, errorMsg)){
            ToastUtil.showMsg(m_Activity, "从数据库中获取消息失败！----"+errorMsg);
            return;
        }

        if(messages != null) {
            MessageTimeComparator mc = new MessageTimeComparator();
            // Sorted in place, so the adapter and the click listener's positions both see the
            // sorted order.
            Collections.sort(messages, mc);

            // The adapter and click listener are created on the first successful load only; later
            // loads pass the list to setMessages.
            if(adapter == null){
                adapter = new MessageAdapter(messages);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Clears the new mark in memory only, then redraws the row; the stored
                        // status is written by MessageDetailActivity.
                        if(messages.get(position).isNew){
                            messages.get(position).isNew = false;
                            adapter.notifyDataSetChanged();
                        }
                        MessageDetailActivity.start(m_Activity, messages.get(position));
                    }
                });

            }else {
                adapter.setMessages(messages);
            }
        }

        if(CollectionUtil.isEmpty(messages)){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Orders by time text, descending: '-', ' ' and ':' are removed and the remaining strings are
     * compared lexicographically with o2 first, so the larger stamp sorts earlier. This matches
     * chronological order only when every time uses the same fixed-width layout, and a null time
     * throws.
     */
    class MessageTimeComparator implements Comparator<GwMessage> {

        @Override
        public int compare(GwMessage o1, GwMessage o2) {
            String str1 = o1.time.replace("-","").replace(" ","").replace(":","");
            String str2 = o2.time.replace("-","").replace(" ","").replace(":","");

            int result = str2.compareTo(str1);
            return result;
        }
    }

    private void initView(){
        listView = (ListView) findViewById(R.id.listview_message);
        emptyView = (ImageView) findViewById(R.id.iv_message);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The server calls run on a worker thread. A non-empty messageIds means new
                // messages arrived: those ids are confirmed with the server, and the list is
                // reloaded from the database on the UI thread.
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        // Counts as arrived only if the call succeeds and messageIds is non-empty.
                        // A failed fetch skips both the confirmation and the reload.
                        final boolean arrived = surveyApp.getSurveyLogic().getMessageFromServer(messageIds, timeInfo,
                                receivedIds, errorMsg) && messageIds.toString().length() > 0;
                        if(arrived){
                            surveyApp.getSurveyLogic().confirmMessage(messageIds.toString(), errorMsg);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(arrived){
                                    loadMessages();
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
