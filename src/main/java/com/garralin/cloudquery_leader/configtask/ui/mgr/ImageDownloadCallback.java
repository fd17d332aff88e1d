/*
 * Records the downloaded file's absolute path in currentTabName2, then overlays that image file.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

class ImageDownloadCallback implements Runnable {

    final ImageDownloadTask task;

    ImageDownloadCallback(ImageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.mgr.currentTabName2 = this.task.targetFile.getAbsolutePath();
        this.task.mgr.overlayImageFile(this.task.mgr.currentTabName2);
    }
}
