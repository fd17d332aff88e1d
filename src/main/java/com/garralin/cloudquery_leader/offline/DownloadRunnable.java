/*
 * Resumes one map for the listener's city off the UI thread. Vector (type 2) is chosen when its
 * state is 2 or 4; otherwise imagery (type 1) is chosen when its state is 2 or 4; otherwise
 * nothing starts.
 */
package com.garralin.cloudquery_leader.offline;

import com.garralin.cloudquery_leader.util.OfflineMapUtil;

 class DownloadRunnable implements Runnable {
    final DownloadClickListener clickListener;
    DownloadRunnable(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // 地图类型：2为矢量，1为影像
        int type = 2;
        OfflineMapUtil util = clickListener.fragment.mapUtil;

        // Vector is checked first, so vectorState 4 with imageState 2 resumes only type 2.
        if (clickListener.vectorState == 2
                || clickListener.vectorState == 4) {
            type = 2;
        } else if (clickListener.imageState == 2
                || clickListener.imageState == 4) {
            type = 1;
        } else {
            return; // 无需下载
        }
        util.startDownload(clickListener.city.getName(), type);
    }
}
