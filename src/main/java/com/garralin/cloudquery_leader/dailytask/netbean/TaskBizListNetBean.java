/*
 * Wraps a list of TaskBiz under a data field; the getter returns the very list reference the
 * setter stored.
 */
package com.garralin.cloudquery_leader.dailytask.netbean;

import com.garralin.base.dailytask.bean.TaskBiz;

import java.util.List;

public class TaskBizListNetBean {
    private List<TaskBiz> data;

    public List<TaskBiz> getData() {
        return data;
    }

    public void setData(List<TaskBiz> data) {
        this.data = data;
    }
}
