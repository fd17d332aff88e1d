/*
 * Runs after the shared gallery's media downloads. It dismisses the progress dialog, sets gallery
 * type 907, and stores the gallery and then each of its online media through GalleryDbManager. It
 * shows a toast for full, partial or failed success. afterSaveShare, with the share id and the new
 * gallery id, is called only when the gallery record itself was saved, even if some media failed.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import android.content.Context;

import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.util.Iterator;

class SaveGalleryTask implements Runnable {
    private final AcceptSharedGalleryTask parentTask;
    final Gallery gallery;

    SaveGalleryTask(AcceptSharedGalleryTask parentTask, final Gallery gallery) {
        this.parentTask = parentTask;
        this.gallery = gallery;
    }

    public void run() {
        this.parentTask.activity.mProgressDialog.dismiss();
        (this.gallery).setGalleryType(907);
        if (GalleryDbManager.getInstance(this.parentTask.activity.mContext).saveGallery(this.gallery, true, this.parentTask.activity.strErr)) {
            // Stays true only if every media save succeeds. One failure makes the toast report a
            // partial save.
            boolean flag = true;
            if (CollectionUtil.isNotEmpty(this.gallery.getOnlineMediaList())) {
                Iterator iterator = this.gallery.getOnlineMediaList().iterator();
                while (iterator.hasNext()) {
                    Media media = (Media)iterator.next();
                    // A failed media save does not stop the loop. The rest are still tried, and
                    // strErr holds the latest error.
                    if (!GalleryDbManager.getInstance(this.parentTask.activity.mContext).saveMedia(media, this.gallery, true, this.parentTask.activity.strErr)) {
                        flag = false;
                    }
                }
            }
            Context context = this.parentTask.activity.mContext;
            StringBuilder stringBuilder = new StringBuilder();
            String str;
            if (flag) {
                str = "保存成功";
            } else {
                // The partial-success text is followed by the error from the last failing save.
                str = "随手拍部分保存成功：" + this.parentTask.activity.strErr;
            }
            stringBuilder.append(str);
            ToastUtil.showMsg(context, stringBuilder.toString());
            // Marks the share as handled only when the gallery record was stored.
            this.parentTask.activity.afterSaveShare(this.parentTask.shareId, this.gallery.getId());
            return;
        }
        // The gallery record itself failed: only an error toast is shown, and afterSaveShare is
        // not called.
        Context context = this.parentTask.activity.mContext;
        StringBuilder stringBuilder = new StringBuilder();
        ToastUtil.showMsg(context, stringBuilder.append("保存随手拍失败：" + this.parentTask.activity.strErr).toString());
    }
}
