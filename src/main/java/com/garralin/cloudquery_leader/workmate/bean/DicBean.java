package com.garralin.cloudquery_leader.workmate.bean;

import java.io.Serializable;

/**
 * An entry of a server dictionary (a report or ban reason): its id and its text.
 */
public class DicBean implements Serializable {
    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


}
