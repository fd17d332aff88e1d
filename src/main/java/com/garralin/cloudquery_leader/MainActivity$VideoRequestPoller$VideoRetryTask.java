package com.garralin.cloudquery_leader;

import android.view.WindowManager;

import com.garralin.cloudquery_leader.video.bean.VideoInfo;
import com.garralin.cloudquery_leader.view.TwoButtonDialog2;

        /**
         * Builds the video failure dialog on the UI thread. It is stored in commonDialog so the
         * poller shows no second dialog while it is open.
         */
        class MainActivity$VideoRequestPoller$VideoRetryTask implements Runnable {
            final VideoInfo videoInfo;
            final MainActivity$VideoRequestPoller poller;

            MainActivity$VideoRequestPoller$VideoRetryTask(MainActivity$VideoRequestPoller poller, VideoInfo videoInfo) {
                this.videoInfo = videoInfo;
                this.poller = poller;
            }

            @Override
            public void run() {
                poller.activity.commonDialog = new TwoButtonDialog2(poller.activity.context, "视频请求失败！", "任务：" + videoInfo.taskName + "\n编号：" + videoInfo.code);
                poller.activity.commonDialog.show();
                // 设置Dialog宽度
                WindowManager.LayoutParams attributes = poller.activity.commonDialog.getWindow().getAttributes();
                // The dialog is widened to the full display width.
                attributes.width = poller.activity.getWindowManager().getDefaultDisplay().getWidth();
                poller.activity.commonDialog.getWindow().setAttributes(attributes);
                // Only the right button is labelled. Back and outside touches cannot close the
                // dialog, so the listener is the only way out.
                poller.activity.commonDialog.setLeftButtonText("");
                poller.activity.commonDialog.setRightButtonText("知道了");
                poller.activity.commonDialog.setCancelable(false);
                poller.activity.commonDialog.setCanceledOnTouchOutside(false);
                poller.activity.commonDialog.setListener(new MainActivity$VideoRequestPoller$VideoRetryTask$VideoRetryDialogListener(this));
            }
        }
