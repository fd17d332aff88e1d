/*
 * Wraps a list of TaskPrj under a data field; the getter returns the very list reference the
 * setter stored.
 */
package com.garralin.cloudquery_leader.dailytask.netbean;

import com.garralin.base.dailytask.bean.TaskPrj;

import java.util.List;

public class TaskPrjListNetBean {
    private List<TaskPrj> data;

    public List<TaskPrj> getData() {
        return data;
    }

    public void setData(List<TaskPrj> data) {
        this.data = data;
    }
}
