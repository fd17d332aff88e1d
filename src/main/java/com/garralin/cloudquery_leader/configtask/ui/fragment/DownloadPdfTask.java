/*
 * Worker-thread step of a PDF attachment download started by
 * ConfigTaskAttachFragment.downloadAndShowPdf. It creates the target folder when missing and has
 * the app's survey logic save the server file under the given name in that folder. It then posts a
 * DownloadPdfResultTask with the outcome and error details to the UI thread.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigAttachEntity;

import java.io.File;

class DownloadPdfTask implements Runnable {
    final ConfigTaskAttachFragment fragment;
    final String localDirPath;
    final ConfigAttachEntity entity;
    final String fileName;
    final String filePath;

    DownloadPdfTask(ConfigTaskAttachFragment fragment, String localDirPath, ConfigAttachEntity entity,
                    String fileName, String filePath) {
        this.fragment = fragment;
        this.localDirPath = localDirPath;
        this.entity = entity;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        File basePath = new File(localDirPath);
        if (!basePath.exists()) {
            basePath.mkdirs();
        }

        // Collects the failure text that the result task shows in its toast.
        StringBuffer details = new StringBuffer();
        boolean b = fragment.surveyApp.getSurveyLogic().downloadFile(entity.getServerPath(),
                fileName, localDirPath, details);
        ThreadUtil2.runOnUiThread(new DownloadPdfResultTask(this, b, details));
    }
}
