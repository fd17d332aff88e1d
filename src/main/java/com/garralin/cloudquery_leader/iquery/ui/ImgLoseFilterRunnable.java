/*
 * Background step after the lost-photo prompt that picks the next upload stage for the media that
 * remain.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import com.garralin.base.util.CollectionUtils2;

import java.util.List;

class ImgLoseFilterRunnable implements Runnable {
    final ImgLoseClickListener listener;
    final List medias;

    ImgLoseFilterRunnable(ImgLoseClickListener listener, List medias) {
        this.listener = listener;
        this.medias = medias;
    }

    @Override
    public void run() {
        //有有效照片则先上传照片，否则直接提交业务数据
        if (CollectionUtils2.isNotEmpty(medias)) {
            listener.tipTask.mgr.uploadMediaFiles(listener.tipTask.bean, listener.tipTask.withLower, listener.tipTask.checkFlag, listener.tipTask.emitter, medias);
        } else {
            // With no valid media the record is pushed at once, and the lower id is passed only
            // when withLower is set, so selectedLowerConfig must then be non-null.
            listener.tipTask.mgr.pushBean(listener.tipTask.withLower ? listener.tipTask.mgr.selectedLowerConfig.lowerId : null, listener.tipTask.bean, listener.tipTask.mgr.uploadCallback);
        }
    }
}
