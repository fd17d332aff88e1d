/*
 * Holds what the download chain needs: the manager for its context, dialog and error buffer, the
 * message, and the target file. run hands message.data together with the local directory and name
 * to HttpDownloader, with a DownloadResultListener wrapping this runnable to receive the result.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import com.garralin.base.bean.GwMessage;

import garralin.tdtlibrary.util.DateUtil;

import java.io.File;

import com.garralin.cloudquery_leader.download.HttpDownloader;

class DownloadRunnable implements Runnable{
    final IQueryDetailMgr iQueryDetailMgr;
    final GwMessage message;
    final String localDir;
    final String localName;
    /**
     * The listener later reads downloadFile's path for insertion and tuban loading, while run
     * downloads to localDir and localName, so the caller must keep the two consistent.
     */
    final File downloadFile;
    DownloadRunnable(IQueryDetailMgr mgr,GwMessage msg,String dir,String name,File file) {
        iQueryDetailMgr = mgr;
        message  = msg;
        localDir = dir;
        localName = name;
        downloadFile = file;
    }

    public void run()
    {
        StringBuilder logText = new StringBuilder("download-start: ");
        logText.append(message.data);
        logText.append(",    ");
        logText.append(DateUtil.getCurrentTime());
        HttpDownloader.getInstance().download(message.data,
                localDir,
                localName,
                new DownloadResultListener(DownloadRunnable.this));
    }
}
