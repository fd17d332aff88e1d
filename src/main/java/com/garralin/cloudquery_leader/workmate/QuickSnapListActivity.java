/*
 * Opens a screen for one work group, passed in as a serializable extra, using the
 * attachment-record layout. onCreate reads the group, makes sure a live CompositeDisposable
 * exists, then runs the UI, recycler, click and data setup steps in that order. When the activity
 * is reused, onNewIntent swaps in the new group and reruns only the data step.
 */
package com.garralin.cloudquery_leader.workmate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.reactivex.disposables.CompositeDisposable;

import multitype.SingleTypeAdapter;
import multitype.loadmore.LoadMoreAdapter;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.adapter.CloudServiceFilterAdapter;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatMessage;
import com.garralin.cloudquery_leader.workmate.bean.CloudFilterBean;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

import java.util.ArrayList;
import java.util.List;

public class QuickSnapListActivity extends BaseActivity {
    public static final String BUNDLE_LIST_GROUP = "BUNDLE_LIST_GROUP";
    private WorkGroup mWorkGroup;//工作组对象
    private SingleTypeAdapter<ChatMessage> commonAdapter;//适配器
    private CloudServiceFilterAdapter filterAdapter;//过滤器
    private LoadMoreAdapter loadMoreWrapper2;
    private int pageNum;
    private List<String> filterList = new ArrayList<>();
    private CloudFilterBean filterBean = new CloudFilterBean();
    private StringBuffer strErr = new StringBuffer();
    private CompositeDisposable compositeDisposable;
    private List<ChatMessage> chatMessageList = new ArrayList<>();

    /**
     * Static launcher; the group goes under BUNDLE_LIST_GROUP, the same key that onCreate and
     * onNewIntent read back.
     */
    public static void start(Context context, WorkGroup group) {
        Intent starter = new Intent(context, QuickSnapListActivity.class);
        starter.putExtra(BUNDLE_LIST_GROUP, group);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workmate_chat_attachment_record);
        mWorkGroup = (WorkGroup) getIntent().getSerializableExtra(BUNDLE_LIST_GROUP);
        // A new container is made when none exists or the old one was disposed, since a disposed
        // CompositeDisposable immediately disposes anything added to it later.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        initUI();
        initRecycler();
        initClick();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // On reuse, the new intent's group replaces the old one and only data loading reruns; the
        // views and recycler set up in onCreate are kept.
        mWorkGroup = (WorkGroup) intent.getSerializableExtra(BUNDLE_LIST_GROUP);
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        initData();
    }

    private void initData() {
    }

    private void initClick() {
    }

    private void initUI() {
    }

    private void initRecycler() {
    }
}
