/*
 * Runs on a worker thread and asks NetworkUtil for the size of the entity's server path. Only when
 * the result is positive does it store the size on the shared entity and post SizeDisplayTask to
 * the UI thread. The view update is handed to that thread.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import android.widget.TextView;

import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigAttachEntity;
import com.garralin.cloudquery_leader.util.NetworkUtil;

class FileSizeTask implements Runnable {

    final ConfigAttachAdapter adapter;
    final ConfigAttachEntity entity;
    final TextView view;

    FileSizeTask(ConfigAttachAdapter adapter, ConfigAttachEntity entity, TextView view) {
        this.adapter = adapter;
        this.entity = entity;
        this.view = view;
    }

    @Override
    public void run() {
        long fileSize = NetworkUtil.getResourceSize(entity.getServerPath());
        // A zero or negative result leaves the entity's size at 0 and the text at "--", so the
        // adapter tries again on a later bind.
        if (fileSize > 0) {
            entity.setFileSizeInB(fileSize);
            ThreadUtil2.runOnUiThread(new SizeDisplayTask(this));
        }
    }
}
