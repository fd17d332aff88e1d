/*
 * UI-thread half of a rename. Given the server result from RenameTask, it also renames the local
 * record by request id and updates currentService. On success in Normal mode it broadcasts
 * cloud.rename carrying id, requestId and the new bh. Any failure, whether on the server or in the
 * database, falls through to restoring the shown title and a toast with errorBuffer.
 */
package com.garralin.cloudquery_leader.cloud;

import android.content.Intent;

import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.util.ToastUtil;

class RenameResultTask implements Runnable {

    final RenameTask renameTask;
    final boolean success;

    RenameResultTask(final RenameTask renameTask, final boolean success) {
        super();
        this.renameTask = renameTask;
        this.success = success;
    }

    @Override
    public void run() {
        if (this.success) {
            final CloudDbManager instance = CloudDbManager.getInstance(this.renameTask.manager.mContext.getApplicationContext());
            final String requestId = this.renameTask.manager.currentService.requestId;
            // The local update runs only after the server rename succeeded, so currentService.bh
            // changes only when both steps succeed.
            if (instance.renameCloudServiceNameByRequestId(requestId, this.renameTask.newName, this.renameTask.manager.errorBuffer)) {
                this.renameTask.manager.currentService.bh = this.renameTask.newName;
                if (this.renameTask.manager.cloudMod == CloudMod.Normal) {
                    final Intent intent = new Intent("cloud.rename");
                    intent.putExtra("id", this.renameTask.manager.currentService.id);
                    intent.putExtra("requestId", this.renameTask.manager.currentService.requestId);
                    intent.putExtra("bh", this.renameTask.newName);
                    this.renameTask.manager.mContext.sendBroadcast(intent);
                }
                // Returning here skips the title restore and the error toast below.
                return;
            }
        }
        // Restore the old name when the rename failed
        this.renameTask.manager.refreshPicTitle(this.renameTask.manager.currentService.bh);
        ToastUtil.showMsgInCenterLong(this.renameTask.manager.mContext, this.renameTask.manager.errorBuffer.toString());
    }
}
