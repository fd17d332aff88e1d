/*
 * Holds, through plain getters and setters, the parts one task needs together: its field list,
 * task info, a data manager, a group helper and a remark. Nothing is set at construction, so each
 * getter returns null until its setter has run. The list is stored and handed back as the same
 * reference, so a change made through either side is seen by the other.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;

import java.util.List;

public class MultiTableBean {
    private List<TaskField> taskFields;
    private ConfigTaskInfo taskInfo;
    private ConfigTaskDataManager dataManager;
    private ConfigTaskGroupHelper groupHelper;
    private String remark;

    public ConfigTaskDataManager getDataManager() {
        return dataManager;
    }

    public ConfigTaskGroupHelper getGroupHelper() {
        return groupHelper;
    }

    public String getRemark() {
        return remark;
    }

    public List<TaskField> getTaskFields() {
        return taskFields;
    }

    public ConfigTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setDataManager(ConfigTaskDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void setGroupHelper(ConfigTaskGroupHelper groupHelper) {
        this.groupHelper = groupHelper;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTaskFields(List<TaskField> taskFields) {
        this.taskFields = taskFields;
    }

    public void setTaskInfo(ConfigTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
