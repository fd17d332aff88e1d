package com.garralin.cloudquery_leader.dailytask.upload.bean;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import java.util.List;

/** One business group of the upload list, holding its pending projects or plots. */
public class GroupPrj {
    private String groupName;
    private List<Gallery> jflzFwList;
    private int gALLERY_TYPE;
    private boolean select;
    private List<TaskPrj> taskPrjList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Gallery> getJflzFwList() {
        return jflzFwList;
    }

    public void setJflzFwList(List<Gallery> jflzFwList) {
        this.jflzFwList = jflzFwList;
    }

    public int getGALLERY_TYPE() {
        return gALLERY_TYPE;
    }

    public void setGALLERY_TYPE(int gALLERY_TYPE) {
        this.gALLERY_TYPE = gALLERY_TYPE;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<TaskPrj> getTaskPrjList() {
        return taskPrjList;
    }

    public void setTaskPrjList(List<TaskPrj> taskPrjList) {
        this.taskPrjList = taskPrjList;
    }
}
