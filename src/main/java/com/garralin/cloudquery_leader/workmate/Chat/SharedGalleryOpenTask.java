package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.app.net.interf.ShareInterface;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.util.ThreadUtil;

/**
 * Fetches the preview of a gallery item shared in a chat (by its share id) and hands it to
 * SharedGalleryOpenResultTask to be opened on the map.
 */
class SharedGalleryOpenTask implements Runnable {
    final ChatActivity activity;
    final String shareId;
    final String msgId;

    SharedGalleryOpenTask(ChatActivity activity, String shareId, String msgId) {
        this.activity = activity;
        this.shareId = shareId;
        this.msgId = msgId;
    }

    @Override
    public void run() {
        Gallery gallery = new Gallery();
        boolean success = ShareInterface.getInstance(activity.mContext).previewShareNewGallery(shareId, gallery, activity.strErr);
        ThreadUtil.runOnUiThread(new SharedGalleryOpenResultTask(this, success, gallery));
    }
}
