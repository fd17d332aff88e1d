package com.garralin.cloudquery_leader.configtask.util;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;

import android.content.Context;

import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;

/**
 * 配置任务属性的判断。
 */
public class ConfigTaskUtil2 {

    private ConfigTaskUtil2() {
    }

    public static String getTaskDbPath(ConfigTaskInfo taskInfo) {
        return SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db";
    }

    /**
     * 任务配置了列表显示字段组
     */
    public static boolean hasListGroup(ConfigTaskInfo taskInfo) {
        return !ConfigTaskGroupFactory.getFactory().getConfigTaskGroupHelper(getTaskDbPath(taskInfo), taskInfo.f_tablename)
                .getTaskGroupInfosByGroupCode(GroupCode.LIST).isEmpty();
    }

    public static boolean isDcwyTask(ConfigTaskInfo taskInfo) {
        return taskInfo.isDcwy();
    }

    /**
     * 允许新增图斑的任务
     */
    public static boolean isNewPlotTask(ConfigTaskInfo taskInfo) {
        return taskInfo.allowNewTb();
    }

    public static boolean isTaskEditable(ConfigTaskInfo taskInfo) {
        return taskInfo.f_allownedit == 1;
    }

    public static boolean isReadOnly(ConfigTaskInfo taskInfo) {
        return !isTaskEditable(taskInfo);
    }

    /**
     * 使用自动表单(有详情字段组)的任务，其列表为 ConfigTaskAutoListMgr。
     */
    public static boolean isSpecialTask(ConfigTaskInfo taskInfo) {
        return taskInfo.isUseNewDetail();
    }

    /**
     * 任务包已下载到本地
     */
    public static boolean isTaskInitialized(ConfigTaskInfo taskInfo) {
        return taskInfo.f_tablename != null && new File(getTaskDbPath(taskInfo)).exists();
    }

    /**
     * 任务需要作业范围
     */
    public static boolean isWorkArea(ConfigTaskInfo taskInfo) {
        return taskInfo != null && taskInfo.configWorkArea();
    }

    /**
     * 把上传后服务端返回的图斑数据(一个图斑的 JSON 对象或其数组，键为字段名)写入任务表：f_id 相同的更新，
     * 没有的新增。不是 JSON 的文本(只是图斑编码)没有可导入的数据。
     */
    public static Observable<Boolean> importTaskData(Context context, final ConfigTaskDao2 dao, final String tableName,
                                                     final String bizId, final String text, final boolean replace) {
        return Observable.fromCallable(() -> {
            String trimmed = text == null ? "" : text.trim();
            JSONArray rows;
            if (trimmed.startsWith("[")) {
                rows = new JSONArray(trimmed);
            } else if (trimmed.startsWith("{")) {
                rows = new JSONArray().put(new JSONObject(trimmed));
            } else {
                return true;
            }
            List<ConfigTaskTuban> tubans = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ConfigTaskTuban tuban = new ConfigTaskTuban();
                List<TaskField> fields = new ArrayList<>();
                for (TaskField field : dao.getTaskFields()) {
                    fields.add(field.copyWithoutValue());
                }
                tuban.setTaskFields(fields);
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    tuban.setFieldValue(key, row.isNull(key) ? null : row.get(key));
                }
                tubans.add(tuban);
            }
            StringBuffer err = new StringBuffer();
            if (!dao.insertWithUpadateDatas(tubans, err)) {
                throw new IllegalStateException("导入图斑失败：" + err);
            }
            return true;
        });
    }
}
