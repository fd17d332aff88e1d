/*
 * Pairs a tool type with a params string. The params are kept as raw text and are not parsed here.
 * The setters chain, and toString gives Gson JSON.
 */
package com.mitavan.landcloud.module.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class ToolConfigBean implements Serializable {

    /**
     * 工具类型
     */
    private String type;


    private String params;


    public String getParams() {
        return params;
    }

    public String getType() {
        return type;
    }

    public ToolConfigBean setParams(String params) {
        this.params = params;
        return this;
    }

    public ToolConfigBean setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
