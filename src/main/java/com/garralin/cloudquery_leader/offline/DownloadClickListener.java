/*
 * Resumes a paused download when clicked. It keeps the fragment, the city and the two map states
 * captured when the task panel opened. On click it runs a DownloadRunnable on a new thread, then
 * hides the shared panel and its vector button.
 */
package com.garralin.cloudquery_leader.offline;

import android.view.View;

import garralin.tdtlibrary.offline.TOfflineMapManager.City;

// 继续下载的监听器
 class DownloadClickListener implements View.OnClickListener {
    final OfflineMapFragment fragment;
    final int vectorState;
    final City city;
    final int imageState;
    DownloadClickListener(OfflineMapFragment fragment, int vectorState, City city, int imageState) {
        this.fragment = fragment;
        this.vectorState = vectorState;
        this.city = city;
        this.imageState = imageState;
    }

    @Override
    public void onClick(View view) {
        // 在子线程执行下载操作
        new Thread(new DownloadRunnable(this)).start();
        fragment.downloadLayout.setVisibility(View.GONE);
        fragment.vectorBtn.setVisibility(View.GONE);
    }
}
