/*
 * Accepts a chat-shared gallery, downloads its online media into a folder for that gallery, and
 * passes the result to a task posted on the UI thread. Chat type 2 uses the workgroup accept call,
 * and any other type uses the new-gallery call; both fill the empty Gallery and write errors into
 * the activity's strErr. A failed accept posts ShareFailedTask. A gallery with no online media
 * goes straight to GallerySaveFromChatResultTask. Otherwise each media with a download URL is
 * fetched, and SaveGalleryTask is posted at the end.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;

import java.io.File;

class AcceptSharedGalleryTask implements Runnable {
    final ChatActivity activity;
    final String shareData;
    final String shareId;

    AcceptSharedGalleryTask(final ChatActivity activity, final String shareData, final String shareId) {
        this.activity = activity;
        this.shareData = shareData;
        this.shareId = shareId;
    }

    public void run() {
        final Gallery gallery = new Gallery();
        // Holds whether the accept call succeeded. The gallery is only usable when this is true.
        boolean clsFlag = false;
        if (this.activity.m_ChatType == 2) {
            clsFlag = this.activity.mApp.getSurveyLogic().acceptSharedGalleryInWorkgroup(this.shareData, gallery, this.activity.strErr);
        } else {
            clsFlag = this.activity.mApp.getSurveyLogic().acceptSharedNewGallery(this.shareData, gallery, this.activity.strErr);
        }
        if (!clsFlag) {
            ThreadUtil.runOnUiThread(new ShareFailedTask(this));
            return;
        }
        if (CollectionUtil.isEmpty(gallery.getOnlineMediaList())) {
            ThreadUtil.runOnUiThread(new GallerySaveFromChatResultTask(this, gallery));
            return;
        }
        for (final Media media : gallery.getOnlineMediaList()) {
            if (media != null && !TextUtils.isEmpty(media.getDownloadUrl())) {
                // The file name is the URL text after the last '/'. For example, ".../files/photo"
                // gives "photo". With no '/', lastIndexOf returns -1, so the whole URL is used.
                String str = media.getDownloadUrl().substring(media.getDownloadUrl().lastIndexOf("/") + 1);
                String str2 = "";
                final int type = media.getType();
                // Picks the extension from the media type: 2 gives ".mp4", 3 gives ".mp3", and any
                // other type gives ".jpg".
                switch (type) {
                    case 2:
                        str2 = ".mp4";
                        break;
                    case 3:
                        str2 = ".mp3";
                        break;
                    default:
                        str2 = ".jpg";
                        break;
                }
                // Adds the extension only when the name lacks it. Type 2 "clip" becomes
                // "clip.mp4", while "clip.mp4" is left as it is.
                if (!str.endsWith(str2)) {
                    str += str2;
                }
                // Every media of one gallery goes into the same folder, named by the gallery id
                // under the gallery media directory.
                final String str3 = SurveyApp.GALLERY_DIR_PATH + File.separator + "media" + File.separator + gallery.getId();
                // When a download fails, that media keeps no local path and the loop goes on.
                // strErr keeps only the most recent error.
                if (!this.activity.mApp.getSurveyLogic().downloadFile(media.getDownloadUrl(), str, str3, this.activity.strErr)) {
                    continue;
                }
                media.setLocalPath(str3 + File.separator + str);
            }
        }
        // Posted even when some downloads failed, so the gallery is saved with whatever media did
        // arrive.
        ThreadUtil.runOnUiThread(new SaveGalleryTask(this, gallery));
    }
}
