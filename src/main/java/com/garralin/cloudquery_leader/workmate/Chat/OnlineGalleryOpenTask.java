package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.app.net.interf.ShareInterface;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.util.ThreadUtil;

/**
 * Fetches the preview of a gallery item shared in a chat (an older share, named by its basic info)
 * and hands it to OnlineGalleryOpenResultTask to be opened on the map.
 */
class OnlineGalleryOpenTask implements Runnable {
    final ChatActivity activity;
    final String basicInfo;
    final String msgId;

    OnlineGalleryOpenTask(ChatActivity activity, String basicInfo, String msgId) {
        this.activity = activity;
        this.basicInfo = basicInfo;
        this.msgId = msgId;
    }

    @Override
    public void run() {
        Gallery gallery = new Gallery();
        boolean success = ShareInterface.getInstance(activity.mContext).previewShareGallery(basicInfo, gallery, activity.strErr);
        ThreadUtil.runOnUiThread(new OnlineGalleryOpenResultTask(this, success, gallery));
    }
}
