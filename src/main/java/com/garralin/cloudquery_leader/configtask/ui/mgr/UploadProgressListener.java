/*
 * Progress callbacks for downloading one message's data file, linking the download to the import
 * chain. Progress is shown in the activity's dialog. Finishing starts DataImportTask in the
 * background, which later posts ImportResultTask to the UI thread, while an error posts
 * ImportFailedTask instead.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.base.bean.GwMessage;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.download.OnProgressListener;

import java.io.File;

class UploadProgressListener implements OnProgressListener {
    final File file;
    final GwMessage message;
    final ConfigTaskUploadActivity activity;

    UploadProgressListener(ConfigTaskUploadActivity activity, GwMessage gwMessage, File file) {
        this.activity = activity;
        this.message = gwMessage;
        this.file = file;
    }

    @Override
    public void onError(String errorMsg) {
        ThreadUtil2.runOnUiThread(new ImportFailedTask(this));
    }

    @Override
    public void onFinished() {
        this.activity.progressDialog.setMessage("数据导入中...");
        ThreadUtil2.runInBackground(new DataImportTask(this));
    }

    @Override
    public void updateProgress(int method, long total, long current) {
        // The long counters pass through their decimal text into int, which only succeeds while
        // each fits in int range.
        this.activity.progressDialog.setProgress(Integer.parseInt(String.valueOf(current)), Integer.parseInt(String.valueOf(total)));
    }
}
