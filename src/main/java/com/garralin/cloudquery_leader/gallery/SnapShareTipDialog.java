/*
 * Shows a titleless dialog about snapshot sharing with a toggle view and two buttons. Both buttons
 * dismiss the dialog and store, under a per-user preference key, whether the tip should show again
 * (the inverse of the toggle). OK then calls applyShareSetting with true and Cancel with false.
 * applyShareSetting checks online login and the network and saves the choice on the server off the
 * main thread. Back on the main thread it records the choice locally through BizFlagUtil, but only
 * when the save succeeded.
 */
package com.garralin.cloudquery_leader.gallery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;

import config.BizFlagUtil;

public class SnapShareTipDialog extends Dialog {
    private final Context context;
    private View checkView;
    private View okView;
    private View cancelView;
    private final SurveyApp app;
    private ProgressDialog progressDialog;

    public SnapShareTipDialog(@NonNull Context context, SurveyApp app) {
        super(context);
        this.context = context;
        this.app = app;
        // Called in the constructor because a window feature must be requested before
        // setContentView runs in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void setListeners() {
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected toggle means the tip should not show again, since both button
                // handlers store its inverse.
                checkView.setSelected(!checkView.isSelected());
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                String uid = (String) PreferenceUtil.getParam(context, "user", "userId", "");
                // The key is scoped per user, e.g. user id u1 gives key show_snap_share_tip_u1,
                // and a selected toggle stores false there.
                String nextFlag = "show_snap_share_tip_" + uid;
                PreferenceUtil.setParam(context, "user", nextFlag, !checkView.isSelected());
                // Runs after dismiss; the toasts and the progress dialog use the stored context,
                // not the dialog itself.
                applyShareSetting(true);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // This writes the same per-user key as the OK button.
                String uid = (String) PreferenceUtil.getParam(context, "user", "userId", "");
                PreferenceUtil.setParam(context, "user", "show_snap_share_tip_" + uid, !checkView.isSelected());
                applyShareSetting(false);
            }
        });
    }

    private void findViews() {
        checkView = findViewById(R.id.view_check);
        okView = findViewById(R.id.tv_ok);
        cancelView = findViewById(R.id.tv_cancel);
    }

    /**
     * 服务器保存
     *
     * @param show true: 开启分享功能  false: 关闭分享功能
     */
    private void applyShareSetting(boolean show) {
        // Returns before any server call, leaving the preference that the caller already wrote as
        // it is.
        if (!app.isOnlineLogin()) {
            ToastUtil.showMsg(context, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!NetworkUtil2.isConnected(context)) {
            ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        // Created lazily on first use and reused if the setting is applied again.
        if (progressDialog == null) {
            progressDialog = ProgressDilogUtil.getProgressDialog(context);
        }
        progressDialog.setMessage("设置中……");
        progressDialog.show();
        ThreadUtil2.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Passed to saveShareSetting so it can add error text, which is shown after 设置失败
                // when the save fails.
                StringBuffer errMsg = new StringBuffer();
                boolean success = SnapShareManager.getInstance(context).saveShareSetting(show, errMsg);
                // The progress dialog and the toasts are touched only on the main thread.
                ThreadUtil2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (success) {
                            // The local flag changes only after a successful server save, so a
                            // failure keeps the earlier local value.
                            BizFlagUtil.setSnapShareEnabled(context, show);
                            ToastUtil.showMsg(context,"设置成功！");
                        } else {
                            ToastUtil.showMsg(context,"设置失败："+errMsg);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_snap_share_tip);
        // A colour of 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Must follow setContentView, and setListeners must follow findViews, or the view fields
        // are still null.
        findViews();
        setListeners();
    }
}
