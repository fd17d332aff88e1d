/*
 * UI-thread step after media downloads finish: closes the progress dialog, saves the gallery as
 * type 907, then saves each online media entry against it. Finally it calls afterSaveShare with
 * the message id and the gallery id.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

class GalleryWithMediaSaveTask implements Runnable {
    final GalleryShareDownloadTask task;
    final Gallery gallery;

    GalleryWithMediaSaveTask(GalleryShareDownloadTask task, Gallery gallery) {
        this.task = task;
        this.gallery = gallery;
    }

    @Override
    public void run() {
        task.activity.mProgressDialog.dismiss();
        gallery.setGalleryType(907);
        if (!GalleryDbManager.getInstance(task.activity.mContext).saveGallery(gallery, true, task.activity.strErr)) {
            ToastUtil.showMsg(task.activity.mContext, "保存随手拍失败：" + task.activity.strErr);
            // A failed gallery save ends here, before any media is saved or afterSaveShare is
            // called.
            return;
        }
        boolean saveMedia = true;
        // Every media save is attempted even after one fails. Any failure switches the toast to
        // the partial-save message, which shows the latest strErr text.
        if (CollectionUtil.isNotEmpty(gallery.getOnlineMediaList())) {
            for (Media media : gallery.getOnlineMediaList()) {
                if (!GalleryDbManager.getInstance(task.activity.mContext).saveMedia(media, gallery, true, task.activity.strErr)) {
                    saveMedia = false;
                }
            }
        }
        if (saveMedia) {
            ToastUtil.showMsg(task.activity.mContext, "保存成功");
        } else {
            ToastUtil.showMsg(task.activity.mContext, "随手拍部分保存成功：" + task.activity.strErr);
        }
        // Reached after a full or a partial media save, so the message is marked either way.
        task.activity.afterSaveShare(task.msgId,gallery.getId());
    }
}
