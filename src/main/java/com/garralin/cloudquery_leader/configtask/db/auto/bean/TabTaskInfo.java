/*
 * Plain holder for one tab of a task: its name, codes, field list and grouped field infos, with
 * public fields assigned directly and printed by toString.
 */
package com.garralin.cloudquery_leader.configtask.db.auto.bean;

import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;

import java.util.List;

public class TabTaskInfo {
    public String tabName;
    public String subCode;
    public String f_id;
    public List<TaskField> fields;
    public List<TaskGroupInfo> infos;

    /**
     * Returns the list itself, not a copy, so changes made through it affect this tab; the result
     * is null if fields was never assigned.
     */
    public List<TaskField> getAllTabFields() {
        return fields;
    }

    @Override
    public String toString() {
        return "TabTaskInfo{" +
                "tabName='" + tabName + '\'' +
                ", subCode='" + subCode + '\'' +
                ", f_id='" + f_id + '\'' +
                ", infos=" + infos +
                ", fields=" + fields +
                '}';
    }
}
