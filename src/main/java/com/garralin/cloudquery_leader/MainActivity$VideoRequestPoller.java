package com.garralin.cloudquery_leader;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.video.bean.VideoInfo;
import com.garralin.cloudquery_leader.video.db.VideoDb;

    /**
     * Checks once a minute for a stored video request older than one minute, and shows a dialog
     * for it.
     */
    class MainActivity$VideoRequestPoller implements Runnable {
        final MainActivity activity;

        MainActivity$VideoRequestPoller(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Reposts itself first, so the polling continues even when this run returns early.
            activity.mainHandler.postDelayed(this, 60000);
            if (activity.commonDialog != null && activity.commonDialog.isShowing()) {
                // 已有一个弹窗，避免多个弹出
                return;
            }
            boolean showDelay = false;
            final VideoInfo videoInfo = new VideoInfo();
            if (VideoDb.getInstance(activity).queryVideo(videoInfo, activity.errorMessage)) {
                long curTime = System.currentTimeMillis();
                // time is epoch milliseconds as text. An empty value or "null" means no dialog is
                // shown.
                if (!TextUtils.isEmpty(videoInfo.time) && !videoInfo.time.equals("null")) {
                    long lastTime = Long.parseLong(videoInfo.time);
                    if (curTime - lastTime > 60000) {
                        showDelay = true;
                    }
                }
            }

            if (showDelay) {
                activity.runOnUiThread(new MainActivity$VideoRequestPoller$VideoRetryTask(this, videoInfo));
            }
        }
    }
