package com.garralin.cloudquery_leader.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceReportBean;

import java.util.ArrayList;

/**
 * The report of the cloud queries chosen in the list ("list": CloudServiceReportBean): one line per
 * query with its number, request time and state, which the user can share.
 */
public class CloudServiceReportActivity extends BaseActivity {

    /** The report text of the queries. */
    static String buildReport(ArrayList<CloudServiceReportBean> beans) {
        StringBuilder sb = new StringBuilder("云查询报告（共").append(beans.size()).append("条）\n");
        for (CloudServiceReportBean bean : beans) {
            String state = bean.state == 1 ? "已完成" : bean.state == 3 ? "查询失败" : "分析中";
            sb.append(bean.bh).append("  ").append(bean.requestTime).append("  ").append(state).append('\n');
        }
        return sb.toString();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_service_report);
        setTitle("云查询报告");
        ArrayList<CloudServiceReportBean> beans = (ArrayList<CloudServiceReportBean>) getIntent().getSerializableExtra("list");
        final String report = buildReport(beans == null ? new ArrayList<CloudServiceReportBean>() : beans);
        ((TextView) findViewById(R.id.tv_cloud_report)).setText(report);
        findViewById(R.id.btn_cloud_report_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, report);
                startActivity(Intent.createChooser(send, "分享报告"));
            }
        });
    }
}
