/*
 * Reports one message's import on the UI thread and drives the queue of pending messages. After a
 * successful import, the message is marked handled in the user database and removed from
 * pendingMessages, and the next pending message starts while the progress dialog stays open. Once
 * the queue is empty, the dialog closes, the activity is told sync finished, a local
 * "task.uploaded" broadcast is sent and a success toast appears. A failed import closes the dialog
 * and shows the error log, leaving this message and any later ones queued.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garralin.base.bean.GwMessage;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.app.UserDbManager;

class ImportResultTask implements Runnable {
    final DataImportTask importTask;

    ImportResultTask(DataImportTask importTask) {
        this.importTask = importTask;
    }

    @Override
    public void run() {
        if (this.importTask.listener.activity.syncSucceeded) {
            // A failed status update only shows a toast; the message is still removed and the
            // queue goes on.
            if (UserDbManager.getInstance(this.importTask.listener.activity.context).updateMessageHandle(this.importTask.listener.message.id, true, this.importTask.listener.activity.errorLog)) {
                this.importTask.listener.message.isHandled = true;
            } else {
                ToastUtil.showMsg(this.importTask.listener.activity.context, "消息状态更新失败：" + String.valueOf(this.importTask.listener.activity.errorLog));
            }
            this.importTask.listener.activity.pendingMessages.remove(this.importTask.listener.message);
            if (CollectionUtils2.isNotEmpty(this.importTask.listener.activity.pendingMessages)) {
                this.importTask.listener.activity.showNextMessage((GwMessage) this.importTask.listener.activity.pendingMessages.get(0));
                return;
            }
            this.importTask.listener.activity.progressDialog.dismiss();
            this.importTask.listener.activity.onSyncFinished();
            LocalBroadcastManager.getInstance(this.importTask.listener.activity.context.getApplicationContext()).sendBroadcast(new Intent("task.uploaded"));
            ToastUtil.showMsg(this.importTask.listener.activity.context, "数据同步成功!");
            return;
        }
        this.importTask.listener.activity.progressDialog.dismiss();
        ToastUtil.showMsg(this.importTask.listener.activity.context, "数据导入失败：同步失败" + this.importTask.listener.activity.errorLog.toString());
    }
}
