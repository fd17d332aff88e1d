package com.garralin.cloudquery_leader.help;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.help.bean.CloudErrorEntity;

/** One cloud-query error report of the user (the one the help page handed on) and its reply. */
public class CloudErrorDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloudErrorEntity error = (CloudErrorEntity) ((SurveyApp) getApplication()).getCloudErrorEntity();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        if (error != null) {
            addLine(root, "错误类型：" + error.getErrorType());
            addLine(root, "问题描述：" + error.getContent());
            addLine(root, "提交时间：" + error.getCreateTime());
            addLine(root, "解决情况：" + (error.getSolveStatus() == 1 ? "已解决" : "未解决"));
            addLine(root, "回复：" + (error.getAnswer() == null || error.getAnswer().isEmpty() ? "暂无回复" : error.getAnswer()));
            addLine(root, "回复时间：" + error.getReplyTime());
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    private void addLine(LinearLayout root, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        root.addView(view);
    }
}
