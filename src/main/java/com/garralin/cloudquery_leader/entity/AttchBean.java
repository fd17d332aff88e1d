package com.garralin.cloudquery_leader.entity;

import java.io.Serializable;

/** An attachment picture: where it can be loaded from. */
public class AttchBean implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
