/*
 * Fetches a shared gallery by share id on a worker thread, downloads its online media into a
 * folder per share, then hands the gallery to a UI-thread task for saving. A failed fetch posts
 * GalleryFetchFailedTask. A gallery without online media goes straight to GallerySaveTask.
 * Otherwise GalleryWithMediaSaveTask receives it after every download has been tried.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;

import java.io.File;

class GalleryShareDownloadTask implements Runnable {
    final ChatActivity activity;
    final String shareId;
    final String msgId;

    GalleryShareDownloadTask(ChatActivity activity, String shareId, String msgId) {
        this.activity = activity;
        this.shareId = shareId;
        this.msgId = msgId;
    }

    @Override
    public void run() {
        Gallery gallery = new Gallery();
        if (!activity.mApp.getSurveyLogic().acceptSharedGallery(shareId,
                gallery, activity.strErr)) {
            ThreadUtil.runOnUiThread(new GalleryFetchFailedTask(this));
        } else {
            if (CollectionUtil.isEmpty(gallery.getOnlineMediaList())) {
                ThreadUtil.runOnUiThread(new GallerySaveTask(this, gallery));
            } else {
                String ext;
                for (Media media : gallery.getOnlineMediaList()) {
                    // Null entries and entries without a download URL are skipped and get no local
                    // path.
                    if (null != media && !TextUtils.isEmpty(media.getDownloadUrl())) {
                        // The name is the text after the last "/"; with no "/" lastIndexOf gives
                        // -1 and the whole URL is used.
                        String filename = media.getDownloadUrl().substring(media.getDownloadUrl().lastIndexOf("/") + 1);
                        // 按媒体类型补全文件扩展名
                        switch (media.getType()) {
                            case 2:
                                ext = ".mp4";
                                break;
                            case 3:
                                ext = ".mp3" ;
                                break;
                            default:
                                ext = ".jpg";
                                break;
                        }
                        if(!filename.endsWith(ext)){
                            filename+=ext;
                        }
                        String localPath = SurveyApp.GALLERY_DIR_PATH + File.separator + "media" + File.separator + shareId;
                        if (!activity.mApp.getSurveyLogic().downloadFile(media.getDownloadUrl(), filename, localPath,
                                activity.strErr)) {
                            // A failed download leaves that media's local path unset, and the
                            // remaining media are still tried.
                            continue;
                        } else {
                            media.setLocalPath(localPath + File.separator + filename);
                        }
                    }
                }
                // Posted even when some downloads failed; saving then uses whichever local paths
                // were set.
                ThreadUtil.runOnUiThread(new GalleryWithMediaSaveTask(this,
                        gallery));
            }
        }
    }
}
