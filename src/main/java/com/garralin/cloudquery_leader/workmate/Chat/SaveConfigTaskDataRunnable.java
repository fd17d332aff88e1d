/*
 * Saves a previewed shared config task: it closes the progress dialog and writes the plot and its
 * media into the task table's database. It then reports the result in a toast and calls
 * afterSaveShare with the share task id and the plot's f_id value.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.io.File;
import java.util.List;

class SaveConfigTaskDataRunnable implements Runnable {
    PreviewShareConfigTaskRunnable preview;

    SaveConfigTaskDataRunnable(PreviewShareConfigTaskRunnable preview) {
        this.preview = preview;
    }

    @Override
    public void run() {
        // Dismissed without a null check, so the activity's progress dialog must exist when this
        // runs.
        preview.activity.mProgressDialog.dismiss();

        //配置任务相关业务
        ConfigTaskDataManager dataManager = ConfigTaskDataManagerFactory
                .getConfigTaskDataManager(
                        preview.activity.mContext,
                        SurveyApp.CONFIG_TASK_PATH + File.separator + preview.info.f_tablename + ".db"
                        , preview.info.f_tablename
                        , preview.tuban.getTaskFields());
        // Stays empty if no field is named f_id, and afterSaveShare then receives an empty id.
        String taskUbid = "";
        for (TaskField field : preview.tuban.getTaskFields()) {
            if ("f_id".equals(field.f_fieldname)) {
                taskUbid = String.valueOf(field.getValue());
                break;
            }
        }
        boolean b = dataManager.insertData(preview.tuban, preview.activity.strErr);
        // A failed plot insert stops here, so afterSaveShare is not called.
        if (!b) {
            ToastUtil.showMsgInCenterLong(preview.activity.mContext, "保存任务失败：" + preview.activity.strErr);
            return;
        }
        b = true;
        if (CollectionUtil.isNotEmpty(preview.mediaList)) {
            //保存附件
            for (Media m : (List<Media>) preview.mediaList) {
                boolean r = dataManager.insertMedia(m, preview.activity.strErr);
                // insertMedia runs before the && test, so every media is inserted even after one
                // fails; b only records whether all succeeded.
                b = b && r;
            }
        }

        if (b) {
            ToastUtil.showMsg(preview.activity.mContext, "保存成功");
        } else {
            ToastUtil.showMsg(preview.activity.mContext, "任务部分保存成功：" + preview.activity.strErr);
        }
        preview.activity.afterSaveShare(preview.shareTaskId, taskUbid);
    }
}
