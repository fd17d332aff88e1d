package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Accepts a cloud analysis report shared in a chat: stores each analysis and downloads its PDF;
 * each kind of failure has its own toast, and the message is marked saved when all went well.
 */
class CloudAnalysisTask implements Runnable {
    final ChatActivity activity;
    final String shareId;
    final String msgId;

    CloudAnalysisTask(ChatActivity activity, String shareId, String msgId) {
        this.activity = activity;
        this.shareId = shareId;
        this.msgId = msgId;
    }

    @Override
    public void run() {
        List<CloudService> services = new ArrayList<>();
        boolean success;
        if (activity.m_ChatType == 2) {
            success = activity.mApp.getSurveyLogic().acceptShareCloudInWorkGroup(shareId, services, activity.strErr);
        } else {
            success = activity.mApp.getSurveyLogic().acceptShareCloud(shareId, services, activity.strErr);
        }
        if (!success || services.isEmpty()) {
            ThreadUtil.runOnUiThread(new DownloadDataFailedToastRunnable(this));
            return;
        }
        for (CloudService item : services) {
            item.type = 2;
            item.state = 0;
            item.isPreview = false;
            if (!CloudDbManager.getInstance(activity.mContext).addNewCloudToDb(item, activity.strErr)) {
                ThreadUtil.runOnUiThread(new WriteDataFailedToastRunnable(this));
                return;
            }
            String pdfDir = SurveyApp.USER_PATH + File.separator + "cloud" + File.separator + "pdf" + File.separator
                    + item.requestId + File.separator + item.id + File.separator;
            String pdfName = item.bh + item.tag + "p.pdf";
            if (!activity.mApp.getSurveyLogic().downloadCloudAnalysePdf(pdfDir, pdfName, 1, item.requestId, item.tag, activity.strErr)
                    || !FileUtil.isFileExist(pdfDir + pdfName)) {
                ThreadUtil.runOnUiThread(new DownloadDataFailedToastRunnable(this));
                return;
            }
            item.pdfPath = pdfDir + pdfName;
            long size;
            try {
                size = FileUtil.getFileSize(item.pdfPath);
            } catch (IOException e) {
                ThreadUtil.runOnUiThread(new ReadDataFailedToastRunnable(this));
                return;
            }
            item.state = size == 0 ? 3 : 1;
            CloudDbManager.getInstance(activity.mContext).updateCloudAnalyze(item, activity.strErr);
            if (size == 0) {
                ThreadUtil.runOnUiThread(new CloudAnalysisFailedToastRunnable(this));
                return;
            }
        }
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.mProgressDialog.dismiss();
                activity.afterSaveShare(msgId, shareId);
                ToastUtil.showMsg(activity.mContext, "成果报告已保存");
            }
        });
    }
}
