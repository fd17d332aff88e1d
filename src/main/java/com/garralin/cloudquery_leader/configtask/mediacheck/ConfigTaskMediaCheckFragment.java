/*
 * Runs the photo check for one config-task record. Photos are read from and soft-deleted in a
 * database file under the config task directory that is named after the task's table.
 */
package com.garralin.cloudquery_leader.configtask.mediacheck;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import config.PathConstants;

public class ConfigTaskMediaCheckFragment extends BaseMediaCheckFragment {

    public ConfigTaskMediaCheckFragment() {}

    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigTaskMediaCheckFragment(boolean repeatMode, ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, ScrollLayout scrollLayout) {
        super(repeatMode, scrollLayout);
        this.taskInfo = taskInfo;
        this.tuban = tuban;
        // Opened once in the constructor. taskInfo.f_tablename names both the .db file and the
        // table, so taskInfo must be non-null here.
        database = ConfigTaskDbFactory.create(getActivity(), PathConstants.CONFIG_TASK_DIR + File.separator + taskInfo.f_tablename + ".db", taskInfo.f_tablename, new ArrayList<>());
    }

    private ConfigTaskInfo taskInfo;
    private ConfigTaskTuban tuban;
    private ConfigTaskDao2 database;

    @Override
    protected List<Media> loadMedia() {
        // Filtered by the record's fid, so the fragment lists only that record's photos.
        return database.queryMedias(tuban.getFid(), queryBuffer);
    }

    /**
     * Soft delete marks every selected id with f_isdel = 1 in one update, using a quoted list such
     * as f_id in ('a','b'). The boolean decides whether the base class reloads.
     */
    @Override
    protected boolean deleteMedia(List<Media> mediaList) {
        StringBuilder sb = new StringBuilder("");
        for (Media m : mediaList) {
            if (sb.length() > 0)
                sb.append(",");
            sb.append("'").append(m.getId()).append("'");
        }
        ContentValues mediaValues = new ContentValues();
        mediaValues.put("f_isdel", 1);
        return database.update(mediaValues, "f_id in (" + sb + ")", null);
    }
}
