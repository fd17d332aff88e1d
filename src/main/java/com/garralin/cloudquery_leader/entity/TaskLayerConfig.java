package com.garralin.cloudquery_leader.entity;

import java.io.Serializable;

/**
 * How a task layer is drawn on the map: its colour (1001-1005), whether its plots are labelled (isBz 1001 yes,
 * 1002 no; 0 unset) and its fill style (xsxg 1001-1003); select marks it chosen in the layer list.
 */
public class TaskLayerConfig implements Serializable {
    private String taskId;
    private String taskName;
    private int taskType;
    private int color;
    private int isBz;
    private int xsxg;
    private boolean select;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getIsBz() {
        return isBz;
    }

    public void setIsBz(int isBz) {
        this.isBz = isBz;
    }

    public int getXsxg() {
        return xsxg;
    }

    public void setXsxg(int xsxg) {
        this.xsxg = xsxg;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
