/*
 * Handles the first tuban loaded from the downloaded task data. It reads the tuban's f_id and
 * f_xcid values and stops through MapIdNullRunnable when no map id is found. Otherwise it may set
 * the f_tblx field, creates a media folder for the map id, points GalleryRecordManager at it, and
 * opens the tuban on the UI thread. Loader errors are shown through TaskInfoFailRunnable.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import android.text.TextUtils;

import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.util.XcTaskUtil;
import com.garralin.cloudquery_leader.gallery.record.GalleryRecordManager;

import java.io.File;
import java.util.List;

import config.PathConstants;

class XcTbCallback implements XcTaskUtil.OnGetXcTbCallback {
    final DownloadResultListener downloadResultListener;

    XcTbCallback(DownloadResultListener listener) {
        downloadResultListener = listener;
    }

    @Override
    public void getXcTb(ConfigTaskInfo info, ConfigTaskTuban tuban)
    {
        String mapId = null;
        String xcId = null;
        List<TaskField> fields= tuban.getTaskFields();
        // count reaches 2 once both wanted fields are seen, which ends the scan early. If one name
        // appears twice, its two hits also stop the scan, and the later value is kept.
        int count = 0;
        for(TaskField field:fields)
        {
            if("f_id".equals(field.f_fieldname))
            {
                mapId = field.getStrValue();
                count++;
            }
            else if("f_xcid".equals(field.f_fieldname))
            {
                xcId = field.getStrValue();
                count++;
            }
            if(count >= 2)
            {
                break;
            }
        }
        // mapId also stays null when f_id is present but getStrValue returns null.
        if(mapId == null)
        {
            ThreadUtil2.runOnUiThread(new MapIdNullRunnable(this));
            return;
        }
        //动态初始化图斑类型
        if(info != null && info.allowNewQuery())
        {
            for(TaskField field:fields)
            {
                if("f_tblx".equals(field.f_fieldname))
                {
                    // An empty or missing f_xcid gives "1", otherwise "0"; for example, xcId ""
                    // sets f_tblx to "1".
                    field.setValue(TextUtils.isEmpty(xcId)? "1":"0");
                    break;
                }
            }
        }
        //---------------新建地图ID对应的多媒体文件夹目录------------------------
        File folderMedia = new File(new File(PathConstants.DATA_DIR).getAbsolutePath() + File.separator + ".media" + File.separator + info.f_bizid + File.separator + mapId);
        if (!folderMedia.exists()) {
            folderMedia.mkdirs();
        }

        // Runs after the directories exist, so the gallery records point at this map's folder.
        GalleryRecordManager.init(folderMedia.getAbsolutePath());

        ThreadUtil2.runOnUiThread(new TubanTaskOpenRunnable(this,tuban,info));
    }

    @Override
    public void onError(String errorInfo) {
        ThreadUtil2.runOnUiThread(new TaskInfoFailRunnable(this));
    }
}
