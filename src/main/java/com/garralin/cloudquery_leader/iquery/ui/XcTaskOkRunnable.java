/*
 * Background step after the user confirms the land-class comparison; it passes the prompt task's
 * bean, flags and emitter to uploadBeanAndMedia.
 */
package com.garralin.cloudquery_leader.iquery.ui;

//确认后上传数据和照片
class XcTaskOkRunnable implements Runnable {
    final XcTaskTipClickListener clickListener;

    XcTaskOkRunnable(XcTaskTipClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        this.clickListener.tipTask.mgr.uploadBeanAndMedia(clickListener.tipTask.bean, clickListener.tipTask.withLower, clickListener.tipTask.checkFlag, clickListener.tipTask.emitter);
    }
}
