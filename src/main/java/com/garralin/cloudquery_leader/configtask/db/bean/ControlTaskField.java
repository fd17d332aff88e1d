/*
 * Bundles a task field, an integer uiCommon setting and a task group into one mutable holder with
 * public fields, whose toString lists all three.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;

public class ControlTaskField {
    public TaskField taskField;
    public int uiCommon;
    public TaskGroupInfo taskGroup;

    /**
     * Leaves both references null and uiCommon zero, for callers that then fill the public fields
     * directly.
     */
    public ControlTaskField() {
    }

    public ControlTaskField(TaskField taskField, int uiCommon, TaskGroupInfo taskGroup) {
        this.taskField = taskField;
        this.uiCommon = uiCommon;
        this.taskGroup = taskGroup;
    }

    @Override
    public String toString() {
        return "ControlTaskField{" +
                "taskField=" + taskField +
                ", uiCommon=" + uiCommon +
                ", taskGroup=" + taskGroup +
                '}';
    }
}
