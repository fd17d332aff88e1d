/*
 * Downloads an image from url into dirPath under a temporary name built from createFileName() plus
 * ".jpg.tmp", then renames it to targetFile.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.base.util.ThreadUtil2;

import java.io.File;

import cache.HttpFileFetcher;

class ImageDownloadTask implements Runnable {
    final ConfigTaskTubanNewDetailMgr mgr;
    final String url;
    final String dirPath;
    final File targetFile;

    ImageDownloadTask(ConfigTaskTubanNewDetailMgr mgr, String url, String dirPath, File targetFile) {
        this.mgr = mgr;
        this.url = url;
        this.dirPath = dirPath;
        this.targetFile = targetFile;
    }

    @Override
    public void run() {
        String fileName = this.mgr.createFileName() + ".jpg.tmp";
        if (HttpFileFetcher.getInstance(this.mgr.mContext).downloadFile(this.url, this.dirPath, fileName, new StringBuffer())) {
            // 说明有下载下来
            File file = new File(this.dirPath, fileName);
            // The UI callback is posted only when the download reports success, the temporary file
            // exists and the rename succeeds; otherwise nothing is shown.
            if (file.exists() && file.renameTo(this.targetFile)) {
                ThreadUtil2.runOnUiThread(new ImageDownloadCallback(this));
            }
        }
    };
}
