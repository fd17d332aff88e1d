package com.garralin.cloudquery_leader.entity;

import java.io.Serializable;

/** A job rank (职级) the user can pick; sel marks the one chosen in the list. */
public class JobRank implements Serializable {
    private String id;
    private String name;
    private boolean sel;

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

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
