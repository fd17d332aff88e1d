/*
 * Serializable holder for an int id, three strings (memo, key and value) and an int init, with a
 * getter and setter for each field.
 */
package com.garralin.cloudquery_leader.entity;

import java.io.Serializable;

public class LocationReportBean implements Serializable {
    private int id;
    private String memo;
    private String key;
    private String value;
    /**
     * A plain int with no range check. It stays 0 until setInit is called, and the same holds for
     * id.
     */
    private int init;

    public int getId() {
        return id;
    }

    public int getInit() {
        return init;
    }

    public String getKey() {
        return key;
    }

    public String getMemo() {
        return memo;
    }

    public String getValue() {
        return value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInit(int init) {
        this.init = init;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
