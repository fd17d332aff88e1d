/*
 * Lists tasks loaded through WyjzDbManager and returns the tapped task's code and name to the
 * caller. onCreate reads request_code, initView sets the title and finds the list, and initData
 * loads the tasks into taskList, which the adapter and the click handler share. If loading fails,
 * the list stays empty and a toast shows the collected error text. The pick is delivered as a
 * broadcast on API 21 and below and through setResult otherwise.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garralin.cloudquery_leader.adapter3.TaskAdapter;
import com.garralin.cloudquery_leader.database.WyjzDbManager;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.wyjz.bean.Task;

import java.util.ArrayList;
import java.util.List;

public class SwitchTaskActivity extends BaseActivity {
    private ListView listView;
    private List<Task> taskList = new ArrayList<>();
    /**
     * Filled by loadTasks when it fails, and appended to the failure toast.
     */
    private StringBuffer errorMsg = new StringBuffer();
    private TaskAdapter adapter;
    /**
     * From the "request_code" extra, or -1 if absent; sent back only in the broadcast path.
     */
    private int requestCode;

    private void initData() {
        // Short-circuit: loadTasks runs only when a manager instance exists, and the adapter and
        // click listener are set only when it returns true.
        if (WyjzDbManager.getInstance(mContext) != null &&
                WyjzDbManager.getInstance(mContext).loadTasks(true, taskList, errorMsg)) {
            adapter = new TaskAdapter(taskList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // On API 21 and below the pick goes out as a broadcast with action
                    // com.leader.activity_for_result, plus result_code and request_code so a
                    // receiver can match the request. Newer versions use setResult.
                    if (Build.VERSION.SDK_INT <= 21) {
                        Intent intent = new Intent();
                        intent.setAction("com.leader.activity_for_result");
                        Bundle extras = new Bundle();

                        extras.putString("taskcode", taskList.get(position).getCode());
                        extras.putString("taskname", taskList.get(position).getName());
                        intent.putExtras(extras);
                        intent.putExtra("result_code", Activity.RESULT_OK);
                        intent.putExtra("request_code", requestCode);
                        sendBroadcast(intent);
                    }
                    else {
                        Intent intent = new Intent();
                        Bundle extras = new Bundle();

                        extras.putString("taskcode", taskList.get(position).getCode());
                        extras.putString("taskname", taskList.get(position).getName());
                        intent.putExtras(extras);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    // finish runs in both branches, so the screen closes right after a pick.
                    finish();
                }
            });
        } else {
            ToastUtil.showMsg(mContext,"获取我的任务数据失败：" + errorMsg);
        }
    }

    private void initView() {
        setTitle("请选择导出任务");
        listView = (ListView) findViewById(R.id.lv_task);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switchtask);
        requestCode = getIntent().getIntExtra("request_code", -1);
        initView();
        initData();
    }
}
