/*
 * UI-thread step after AcceptSharedGalleryTask fetches a shared gallery: closes the progress
 * dialog, saves the gallery as type 907 and marks it synced. On success it calls afterSaveShare
 * with the task's shareId and the gallery id. A failed save shows a toast and stops, while a
 * failed sync mark is only logged.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import android.util.Log;

import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.ToastUtil;

class GallerySaveFromChatResultTask implements Runnable {
    final AcceptSharedGalleryTask task;
    final Gallery gallery;

    GallerySaveFromChatResultTask(AcceptSharedGalleryTask task, Gallery gallery) {
        this.task = task;
        this.gallery = gallery;
    }

    @Override
    public void run() {
        task.activity.mProgressDialog.dismiss();
        // Set before saveGallery so the stored row carries this type.
        gallery.setGalleryType(907);
        if (!GalleryDbManager.getInstance(task.activity.mContext).saveGallery(gallery, true, task.activity.strErr)) {
            ToastUtil.showMsg(task.activity.mContext, "保存随手拍失败：" + task.activity.strErr);
            return;
        }
        if (!GalleryDbManager.getInstance(task.activity.mContext).markSynced(gallery.getBizid(), gallery.getId(), gallery.getLastModifyTime(), task.activity.strErr)) {
            Log.e("haha", "run: " + task.activity.strErr);
        }
        ToastUtil.showMsg(task.activity.mContext, "保存成功");
        task.activity.afterSaveShare(task.shareId,gallery.getId());
    }
}
