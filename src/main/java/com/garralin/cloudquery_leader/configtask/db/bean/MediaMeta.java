package com.garralin.cloudquery_leader.configtask.db.bean;

import java.io.Serializable;

/**
 * 证书中的一项信息：名称与填写的值。
 */
public class MediaMeta implements Serializable {
    private String name;
    private String value;

    public MediaMeta(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
