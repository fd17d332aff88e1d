package com.garralin.cloudquery_leader.wyjz.bean;

import java.util.List;

/** One area of a field-evidence task. */
public class TaskAreaEntity {
    private String taskCode;
    private String areaCode;
    private String areaName;
    /** The area's missions, and whether all of them are picked (adapter2's task-area lists). */
    public List<Mission> listMission;
    public boolean isAllChose;

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
