package com.garralin.cloudquery_leader.workmate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.net.interf.WorkGroupInterface;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.workmate.bean.Notice;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One notice of a work group; its author can delete it, and the list is answered with result 212
 * and the deleted NOTICE_ID.
 */
public class NoticeDetailActivity extends BaseActivity {
    private Notice notice;
    private final StringBuffer strErr = new StringBuffer();

    public static void startForResult(Context context, WorkGroup workGroup, Notice notice) {
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra("FlAG_WORKGROUP", workGroup);
        intent.putExtra("notice", notice);
        ((Activity) context).startActivityForResult(intent, 211);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workmate_notice_detail);
        setTitle("公告详情");
        notice = (Notice) getIntent().getSerializableExtra("notice");
        ((TextView) findViewById(R.id.tv_notice_title)).setText(notice.getTitle());
        ((TextView) findViewById(R.id.tv_notice_author)).setText(notice.getAuthor() + "："
                + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(notice.getCreateTime())));
        ((TextView) findViewById(R.id.tv_notice_content)).setText(notice.getContent());
        View delete = findViewById(R.id.btn_notice_delete);
        delete.setVisibility(app.getUserID().equals(notice.getUserId()) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    private void delete() {
        progressDialog.show();
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                final boolean ok = WorkGroupInterface.getInstance(mContext).deleteNoticeById(notice.getId(), strErr);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (!ok) {
                            ToastUtil.showMsg(mContext, "删除公告失败：" + strErr);
                            return;
                        }
                        setResult(212, new Intent().putExtra("NOTICE_ID", notice.getId()));
                        finish();
                    }
                });
            }
        });
    }
}
