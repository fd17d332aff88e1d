package com.garralin.cloudquery_leader.configtask.util;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;

import java.io.File;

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
}
