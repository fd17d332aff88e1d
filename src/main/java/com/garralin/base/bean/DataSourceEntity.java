package com.garralin.base.bean;

/**
 * An image source offered for cloud queries: code and display name.
 */
public class DataSourceEntity {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
