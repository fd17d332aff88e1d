package com.garralin.cloudquery_leader.iquery.ui;

import android.database.sqlite.SQLiteDatabaseCorruptException;

import com.garralin.base.bean.DatabaseIntegrityException;
import com.garralin.base.bean.MessageAction;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.enumconstant.TaskMode;
import com.garralin.cloudquery_leader.configtask.util.XcTaskUtil;
import com.garralin.cloudquery_leader.download.DownloadCallback;

import garralin.tdtlibrary.util.DateUtil;

/**
 * Handles the outcome of one task download. Every UI change is posted through ThreadUtil2 rather
 * than done here.
 */
class DownloadResultListener implements DownloadCallback {
    final DownloadRunnable downloadRunnable;

    DownloadResultListener(DownloadRunnable runnable) {
        downloadRunnable = runnable;
    }

    @Override
    public void onCancel() {
    }
    @Override
    public void onError(Throwable th) {
        StringBuilder logText = new StringBuilder("download-fail: ");
        logText.append(th.getMessage());
        ThreadUtil2.runOnUiThread(new DownloadFailRunnable(this,th));
    }
    @Override
    public void onProgress(int num, long total, long current) {

    }
    @Override
    public void onSuccess() {
        StringBuilder logText = new StringBuilder("download-finish: ");
        logText.append(DateUtil.getCurrentTime());
        boolean bInsert = false;
        try
        {
            logText = new StringBuilder("insert-start: ");
            logText.append(DateUtil.getCurrentTime());
            boolean isAdd = true;
            // Only an update message in MODE_XF with action UPDATE is inserted as non-add. Every
            // other combination adds.
            if(downloadRunnable.message.isUpdate && downloadRunnable.message.taskMode == TaskMode.MODE_XF
                    && (downloadRunnable.message.action == MessageAction.UPDATE))
            {
                isAdd = false;
            }
            boolean inserted = ParserConfigTaskManager.getInstance().insertTaskData(downloadRunnable.message.bizId, downloadRunnable.message.isUpdate,
                    downloadRunnable.message.taskMode, downloadRunnable.message.action,isAdd,
                    downloadRunnable.downloadFile.getAbsolutePath(),null);
            logText = new StringBuilder("insert-finish: ");
            logText.append(DateUtil.getCurrentTime());
            // The message is marked handled only after a successful insert.
            if(inserted)
            {
                UserDbManager.getInstance(downloadRunnable.iQueryDetailMgr.mContext).updateMessageHandle(downloadRunnable.message.id,inserted,downloadRunnable.iQueryDetailMgr.errorBuffer);
            }
            bInsert = inserted;
        }catch(Exception ex)
        {
            ex.printStackTrace();
            // On corruption, hand off to TaskDbBrokenRunnable and return, so no lookup or failure
            // toast follows. Other exceptions only extend errorBuffer, and bInsert stays false.
            if(ex instanceof SQLiteDatabaseCorruptException || ex instanceof DatabaseIntegrityException)
            {
                ThreadUtil2.runOnUiThread(new TaskDbBrokenRunnable(this));
                return;
            }
            downloadRunnable.iQueryDetailMgr.errorBuffer.append(ex.getMessage());
        }
        try
        {
            if(bInsert)
            {
                // The lookup result arrives through XcTbCallback. Corruption thrown here is
                // reported by DbDamagedRunnable instead.
                XcTaskUtil.getXcTb(downloadRunnable.iQueryDetailMgr.mContext, downloadRunnable.downloadFile.getAbsolutePath(), new XcTbCallback(this));
            }
            else
            {
                ThreadUtil2.runOnUiThread(new HandleMessageFailRunnable(this));
            }
        }catch (DatabaseIntegrityException | SQLiteDatabaseCorruptException e)
        {
            e.printStackTrace();
            ThreadUtil2.runOnUiThread(new DbDamagedRunnable(this));
        }
    }
}
