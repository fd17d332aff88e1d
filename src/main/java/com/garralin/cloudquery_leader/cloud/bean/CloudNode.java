/*
 * Plain holder for a node's id, name, region code and list of CloudQueryItem, read and written
 * through accessors.
 */
package com.garralin.cloudquery_leader.cloud.bean;

import java.util.List;

public class CloudNode {

    private String id;
    private String name;
    private String regioncode;
    private String ip;

    private List<CloudQueryItem> items;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegioncode() {
        return regioncode;
    }

    /**
     * Returns the stored list itself, so changes made by callers show up in this node; it is null
     * until setItems is called.
     */
    public List<CloudQueryItem> getItems() {
        return items;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegioncode(String regioncode) {
        this.regioncode = regioncode;
    }

    public void setItems(List<CloudQueryItem> items) {
        this.items = items;
    }
}
