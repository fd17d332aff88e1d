package com.garralin.cloudquery_leader.gallery.bean;

/** The server's answer for one uploaded object: its local id and the id it now has on the server. */
public class OrgNetBackEntity {
    private String oldId;
    private String newId;

    public OrgNetBackEntity(String oldId, String newId) {
        this.oldId = oldId;
        this.newId = newId;
    }

    public String getOldId() { return oldId; }
    public String getNewId() { return newId; }
}
