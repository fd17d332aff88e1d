package com.garralin.cloudquery_leader.wyjz.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.database.WyjzDbManager;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.DataLoadDialog;
import com.garralin.cloudquery_leader.wyjz.bean.Task;

import java.util.ArrayList;
import java.util.List;

/** The field-evidence tasks synced to the phone; a tap downloads that task's missions (DataLoadDialog). */
public class DataLoadActivity extends Activity {

    private final List<Task> tasks = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("数据下载");
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            DataLoadDialog dialog = new DataLoadDialog(this, (SurveyApp) getApplication());
            dialog.setTask(tasks.get(position));
            dialog.setOnDismissListener(d -> loadTasks());
            dialog.show();
        });
        setContentView(list);
        loadTasks();
    }

    private void loadTasks() {
        StringBuffer err = new StringBuffer();
        tasks.clear();
        names.clear();
        if (!WyjzDbManager.getInstance(this).getTasks(tasks, err)) {
            ToastUtil.showMsg(this, "读取任务失败：" + err);
        } else if (tasks.isEmpty()) {
            ToastUtil.showMsg(this, "您暂时还没有任务！");
        }
        for (Task task : tasks) {
            names.add(task.getName());
        }
        adapter.notifyDataSetChanged();
    }
}
