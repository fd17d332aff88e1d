/*
 * Adds level, name, domain and createTime to the counters and codes this class inherits. Its
 * setters return this type so they can be chained, and toString writes every field, including
 * inherited ones, as JSON.
 */
package com.mitavan.landcloud.module.bean;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

public class BizBaseInfoBean extends BizStatisticsBean {
    /**
     * 树节点；单位树对应的单位id ；任务列表项对应的“任务编号”
     */
    private String level;

    /**
     * 树节点; 任务列表项对应的“任务名称”
     */
    private String name;

    private String domain;

    /**
     * 创建时间
     */
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getDomain() {
        return domain;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    /**
     * These setters return BizBaseInfoBean, but inherited setters return their own class. A chain
     * that calls an inherited setter first therefore needs a cast before it can reach these.
     */
    public BizBaseInfoBean setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public BizBaseInfoBean setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public BizBaseInfoBean setLevel(String level) {
        this.level = level;
        return this;
    }

    public BizBaseInfoBean setName(String name) {
        this.name = name;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
