package com.garralin.cloudquery_leader.workmate.bean;

/**
 * An archive (PDF report) template of the server: by type, for cloud queries (2) or a task's
 * plots (3). selected marks the one the user picks in a list.
 */
public class ArchiveTemplateBean {
    private String id = "";
    private String userid = "";
    private String name = "";
    private String creater = "";
    private long createTime;
    private int type;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
