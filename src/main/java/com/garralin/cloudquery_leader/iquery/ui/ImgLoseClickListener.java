/*
 * Handles the answer to the lost-photo prompt. Declining closes the prompt and the upload dialog,
 * which ends the save. Accepting deletes the database records of media whose local files fail the
 * check and hands the remaining media to a background step.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.view.ImgLoseTipDialog;

import java.util.ArrayList;
import java.util.List;

import localdb.LocalDbHelper;

class ImgLoseClickListener implements ImgLoseTipDialog.OnClickListener {
    final ImgLoseTipTask tipTask;
    final ImgLoseTipDialog dialog;

    ImgLoseClickListener(ImgLoseTipTask tipTask, ImgLoseTipDialog dialog) {
        this.tipTask = tipTask;
        this.dialog = dialog;
    }

    @Override
    public void onNo() {
        dialog.dismiss();
        tipTask.mgr.uploadDialog.dismiss();
    }

    @Override
    public void onOk() {
        dialog.dismiss();
        // Keeps only media that pass isLocalMediaValid; an empty list makes the next step push the
        // record without photos.
        List nm = new ArrayList<>();
        for (Media m : (List<Media>) tipTask.medias) {
            if (m.isLocalMediaValid()) {
                nm.add(m);
            } else {
                //删除照片已丢失的记录
                LocalDbHelper.getInstance().deleteMedia("f_id=?", new String[]{m.getId()});
            }
        }

        // Uploading leaves the click callback and runs on a background thread.
        ThreadUtil2.runInBackground(new ImgLoseFilterRunnable(ImgLoseClickListener.this, nm));
    }
}
