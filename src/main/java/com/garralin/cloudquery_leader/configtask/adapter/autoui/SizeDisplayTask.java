package com.garralin.cloudquery_leader.configtask.adapter.autoui;

/**
 * Runs on the UI thread and writes the entity's formatted size, set by FileSizeTask, into that
 * task's TextView.
 */
class SizeDisplayTask implements Runnable {

    final FileSizeTask fileSizeTask;

    SizeDisplayTask(FileSizeTask fileSizeTask) {
        this.fileSizeTask = fileSizeTask;
    }

    @Override
    public void run() {
        fileSizeTask.view.setText(this.fileSizeTask.entity.getFormatFileSize());
    }
}
