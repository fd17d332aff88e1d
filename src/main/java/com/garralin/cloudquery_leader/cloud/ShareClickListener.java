/*
 * Handles the share button. It marks the share view selected, then checks network connectivity,
 * online login and that at least one of the listed messaging apps is installed. On the first
 * failed check it shows a toast and clears the selection. When every check passes, it swaps the
 * popup content for its loading view and fetches templates on a background thread through
 * TemplateFetchTask, whose callback later reads the views and manager stored here.
 */
package com.garralin.cloudquery_leader.cloud;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.ShareDialog;

class ShareClickListener implements View.OnClickListener {

    ShareClickListener(BaseCloudMgr mgr, View shareView, View loadingView, View contentView, RecyclerView templateList, Button confirmButton) {
        this.mgr = mgr;
        this.shareView = shareView;
        this.loadingView = loadingView;
        this.contentView = contentView;
        this.templateList = templateList;
        this.confirmButton = confirmButton;
    }

    /**
     * These fields are reached by TemplateFetchTask, TemplateFetchCallback and the adapter through
     * this listener.
     */
    final BaseCloudMgr mgr;

    final View shareView;

    final View loadingView;

    final View contentView;

    final RecyclerView templateList;

    final Button confirmButton;

    @Override
    public void onClick(View v) {
        // Selected at once as feedback; each early return below resets it to false.
        shareView.setSelected(true);

        if (!ConnectUtil.isNetworkConnected(mgr.mContext)) {
            ToastUtil.showMsg(mgr.mContext,
                    "当前网络连接不可用，请打开网络后再重试！");

            shareView.setSelected(false);

            return;
        }

        if (!mgr.mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mgr.mContext,
                    "离线登录状态，不支持使用该功能!");
            shareView.setSelected(false);
            return;
        }

        // Sharing proceeds if any one of these packages is installed.
        if (!ShareDialog.isAppInstalled(mgr.mContext, "com.tencent.mobileqq")
                && !ShareDialog.isAppInstalled(mgr.mContext,
                "com.tencent.mobileqq")
                && !ShareDialog.isAppInstalled(mgr.mContext,
                "com.tencent.mm")
                && !ShareDialog.isAppInstalled(mgr.mContext,
                "com.tencent.minihd.qq")) {
            ToastUtil.showMsgInCenterLong(mgr.mContext, "未安装QQ或者微信，无法分享");
            shareView.setSelected(false);
            return;
        }
        // Loading stays visible and content hidden until TemplateFetchCallback runs on the UI
        // thread.
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        ThreadUtil.runOnSubThreadC(new TemplateFetchTask(this));

    }

}
