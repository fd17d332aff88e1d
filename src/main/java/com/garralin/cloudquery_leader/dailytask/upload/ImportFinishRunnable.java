package com.garralin.cloudquery_leader.dailytask.upload;

/** Ends an import that had nothing to import: the progress goes straight to its end. */
class ImportFinishRunnable implements Runnable {
    final MessageImportTask task;

    ImportFinishRunnable(MessageImportTask messageImportTask) {
        this.task = messageImportTask;
    }

    @Override
    public void run() {
        task.activity.syncDialogProgress(task.activity.importedNum, task.bizId, task.startTime, task.endTime);
    }
}
