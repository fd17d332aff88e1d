package com.garralin.cloudquery_leader.dailytask.bean;

import java.io.Serializable;

/** One row of the plot list: a project (type 1) or a plot (type 2) with its project. */
public class TaskJflzBean implements Serializable {
    private TaskJflzPrj prj;
    private TaskJflzFw tb;
    private int type;

    public TaskJflzPrj getPrj() {
        return prj;
    }

    public void setPrj(TaskJflzPrj prj) {
        this.prj = prj;
    }

    public TaskJflzFw getTb() {
        return tb;
    }

    public void setTb(TaskJflzFw tb) {
        this.tb = tb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
