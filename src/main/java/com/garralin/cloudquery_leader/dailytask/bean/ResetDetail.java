package com.garralin.cloudquery_leader.dailytask.bean;

/** Why a submitted plot was sent back: when, the reason and a remark. */
public class ResetDetail {
    private String rejectTime;
    private String description;
    private String remark;

    public String getRejectTime() {
        return rejectTime;
    }

    public void setRejectTime(String rejectTime) {
        this.rejectTime = rejectTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
