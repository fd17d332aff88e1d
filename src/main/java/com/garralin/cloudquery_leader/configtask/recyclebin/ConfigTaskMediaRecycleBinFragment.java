/*
 * Stores and restores recycled Media for one ConfigTaskTuban in a per-task database file. The
 * three-argument constructor opens a ConfigTaskDao2 for that file. loadMedia reads recycled rows
 * by the tuban's fid, and both delete and restore target rows through an f_id IN clause built from
 * the selected ids.
 */
package com.garralin.cloudquery_leader.configtask.recyclebin;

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

public class ConfigTaskMediaRecycleBinFragment extends BaseMediaRecycleBinFragment {
    /**
     * Set only by the three-argument constructor.
     */
    private ConfigTaskDao2 dbHelper;
    private ConfigTaskTuban tuban;
    private ConfigTaskInfo taskInfo;

    public ConfigTaskMediaRecycleBinFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigTaskMediaRecycleBinFragment(ConfigTaskInfo task, ConfigTaskTuban exTuban, ScrollLayout scrollLayout) {
        super(scrollLayout);
        this.taskInfo = task;
        this.tuban = exTuban;

        // The file name comes from the task's f_tablename plus ".db" under
        // PathConstants.TASK_DB_DIR.
        String dbPath = PathConstants.TASK_DB_DIR + File.separator + taskInfo.f_tablename + ".db";
        this.dbHelper = ConfigTaskDbFactory.getInstance(getActivity(),dbPath,task.f_tablename,new ArrayList<>());
    }


    @Override
    protected boolean doDelete(List<Media> medias) {
        // Builds a quoted, comma-separated id list: ids 5 and 9 give "'5','9'", so the clause
        // reads f_id in ('5','9').
        StringBuilder ids = new StringBuilder("");
        for(Media media: medias){
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append("'").append(media.getId()).append("'");
        }
        String where = "f_id in (" + ids + ")";
        // Removes the rows outright rather than flagging them.
        return dbHelper.deleteMedia(where,null);
    }

    @Override
    protected List<Media> loadMedia() {
        // Passes the shared outputBuffer through to the DAO query.
        return dbHelper.getRecycledMedias(this.tuban.getFid(), this.outputBuffer);
    }

    @Override
    protected boolean doRestore(List<Media> medias) {
        StringBuilder ids = new StringBuilder("");
        for(Media media: medias){
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append("'").append(media.getId()).append("'");
        }
        ContentValues values = new ContentValues();
        // Restoring means setting f_isdel back to 0 on the same id set that doDelete would remove.
        values.put("f_isdel", 0);
        String where = "f_id in (" + ids + ")";
        return dbHelper.updateMedia(values, where,null);
    }
}
