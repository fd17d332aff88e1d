package com.garralin.cloudquery_leader.entity;

import java.util.List;

/** The details a task message carries in its userData (JSON): the task's name and the ids of the data it names. */
public class GwMassageDetail {
    private String taskBizName;
    private List<String> dataIds;

    public String getTaskBizName() {
        return taskBizName;
    }

    public void setTaskBizName(String taskBizName) {
        this.taskBizName = taskBizName;
    }

    public List<String> getDataIds() {
        return dataIds;
    }

    public void setDataIds(List<String> dataIds) {
        this.dataIds = dataIds;
    }
}
