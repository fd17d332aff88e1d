/*
 * Screen for uploading logs within a date range. onCreate inflates the layout, finds the date
 * fields, the quick-range buttons and the upload button, and wires each one to a handler. All five
 * handlers are empty static methods, so none of the taps changes anything. checkTimeRange asks for
 * both a start date and an end date, and shows a toast for the first one that is missing.
 */
package com.garralin.cloudquery_leader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garralin.base.util.ToastUtil;

/**
 * 上传日志界面
 */
public class UploadLogActivity extends BaseActivity {
    // 开始日期
    private TextView startDateView;
    // 截止日期
    private TextView endDateView;
    // 今天
    private TextView todayView;
    // 最近三天
    private TextView threeDayView;
    // 上传按钮
    private Button uploadButton;

    // 检查时间范围
    private boolean checkTimeRange() {
        // The texts are trimmed first, so a field holding only spaces counts as empty. The start
        // date is checked before the end date, so at most one toast appears.
        if (TextUtils.isEmpty(startDateView.getText().toString().trim())) {
            ToastUtil.showToast(this, "请先选择开始时间");
            return false;
        } else if (TextUtils.isEmpty(endDateView.getText().toString().trim())) {
            ToastUtil.showToast(this, "请先选择截止时间");
            return false;
        }
        return true;
    }

    // 绑定事件
    private void bindClickListeners() {
        // Uses fields set in initViews, so this method must run after it.
        startDateView.setOnClickListener(v -> onStartDateClick(v));
        endDateView.setOnClickListener(v -> onEndDateClick(v));
        todayView.setOnClickListener(v -> onTodayClick(v));
        threeDayView.setOnClickListener(v -> onThreeDayClick(v));
        uploadButton.setOnClickListener(v -> onUploadClick(v));
    }

    // 初始化界面
    private void initViews() {
        startDateView = findViewById(R.id.uploadlog_startdate_tv);
        endDateView = findViewById(R.id.uploadlog_enddate_tv);
        todayView = findViewById(R.id.uploadlog_today_tv);
        threeDayView = findViewById(R.id.uploadlog_threeday_tv);
        uploadButton = findViewById(R.id.uploadlog_upload_btn);
    }

    // 事件-开始日期
    private static void onStartDateClick(View view) {
    }

    // 事件-截止日期
    private static void onEndDateClick(View view) {
    }

    // 事件-今天
    private static void onTodayClick(View view) {
    }

    // 事件-最近三天
    private static void onThreeDayClick(View view) {
    }

    // 事件-上传日志
    private static void onUploadClick(View view) {
    }

    // 生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs before bindClickListeners because the listeners are attached to the views
        // it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_log);
        setTitle(getResources().getString(R.string.str_upload_log));
        initViews();
        bindClickListeners();
    }

}
