package com.garralin.cloudquery_leader.regist;

import java.io.Serializable;

/** A region (行政区) of the region tree: its code, name, parent code and level. */
public class RegionBean implements Serializable {
    private String id;
    private String name;
    private String p_id;
    private int level;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
