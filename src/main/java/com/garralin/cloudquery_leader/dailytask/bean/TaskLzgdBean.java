package com.garralin.cloudquery_leader.dailytask.bean;

import java.io.Serializable;

/** One row of the plot list: a project (type 1) or a plot (type 2) with its project. */
public class TaskLzgdBean implements Serializable {
    private TaskLzgdPrj prj;
    private TaskLzgdTb tb;
    private int type;

    public TaskLzgdPrj getPrj() {
        return prj;
    }

    public void setPrj(TaskLzgdPrj prj) {
        this.prj = prj;
    }

    public TaskLzgdTb getTb() {
        return tb;
    }

    public void setTb(TaskLzgdTb tb) {
        this.tb = tb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
