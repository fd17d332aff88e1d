package com.garralin.cloudquery_leader;

import com.garralin.cloudquery_leader.video.db.VideoDb;
import com.garralin.cloudquery_leader.view.TwoButtonDialog2;

        /**
         * The left button does nothing. The right button closes the dialog and deletes the stored
         * request, so the poller stops finding it.
         */
        class MainActivity$VideoRequestPoller$VideoRetryTask$VideoRetryDialogListener implements TwoButtonDialog2.ButtonListener{
            final MainActivity$VideoRequestPoller$VideoRetryTask retryTask;

            MainActivity$VideoRequestPoller$VideoRetryTask$VideoRetryDialogListener(MainActivity$VideoRequestPoller$VideoRetryTask task) {
                retryTask = task;
            }

            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                retryTask.poller.activity.commonDialog.dismiss();
                VideoDb.getInstance(retryTask.poller.activity).deleteVideo(retryTask.videoInfo.id, retryTask.poller.activity.errorMessage);
                // The video icon on the main layout is reset only while that layout is visible.
                if(retryTask.poller.activity.pageManager.getMainLayout().isVisible()){
                    retryTask.poller.activity.pageManager.getMainLayout().resetVideoIcon();
                }
            }
        }
