package com.garralin.cloudquery_leader.workmate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.net.interf.WorkGroupInterface;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.workmate.bean.Notice;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writes a notice of a work group (title, text, pinned or not) and publishes it; the notice list
 * is told to reload.
 */
public class CreateNoticeActivity extends BaseActivity {
    private WorkGroup workGroup;
    private final StringBuffer strErr = new StringBuffer();

    public static void start(Context context, WorkGroup workGroup, Notice notice) {
        Intent intent = new Intent(context, CreateNoticeActivity.class);
        intent.putExtra("FlAG_WORKGROUP", workGroup);
        intent.putExtra("notice", notice);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workmate_notice_edit);
        setTitle("发布公告");
        workGroup = (WorkGroup) getIntent().getSerializableExtra("FlAG_WORKGROUP");
        final EditText etTitle = (EditText) findViewById(R.id.et_notice_title);
        final EditText etContent = (EditText) findViewById(R.id.et_notice_content);
        final CheckBox cbTop = (CheckBox) findViewById(R.id.cb_notice_top);
        Notice notice = (Notice) getIntent().getSerializableExtra("notice");
        if (notice != null) {
            etTitle.setText(notice.getTitle());
            etContent.setText(notice.getContent());
            cbTop.setChecked(notice.isTop());
        }
        findViewById(R.id.btn_notice_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(etTitle.getText().toString().trim(), etContent.getText().toString().trim(), cbTop.isChecked());
            }
        });
    }

    private void save(String title, String content, boolean top) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            ToastUtil.showMsg(mContext, "请输入公告标题和内容");
            return;
        }
        final String json;
        try {
            json = new JSONObject().put("isTop", top).put("title", title).put("content", content)
                    .put("list", new JSONArray()).toString();
        } catch (Exception e) {
            ToastUtil.showMsg(mContext, e.getMessage());
            return;
        }
        progressDialog.show();
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                final boolean ok = WorkGroupInterface.getInstance(mContext).saveNotice(workGroup.getWorkId(), json, new Notice(), strErr);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (!ok) {
                            ToastUtil.showMsg(mContext, "发布公告失败：" + strErr);
                            return;
                        }
                        sendBroadcast(new Intent(NoticeListActivity.BROADCAST_REFRESH_NOTICE_LIST));
                        finish();
                    }
                });
            }
        });
    }
}
