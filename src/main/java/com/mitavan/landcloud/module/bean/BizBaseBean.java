/*
 * Holds the fields that the other business beans share: bizCode, taskCode, a KSDK status value and
 * userTag. The string setters return this so calls can be chained, and toString renders the object
 * as JSON with Gson.
 */
package com.mitavan.landcloud.module.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class BizBaseBean implements Serializable {
    /**
     * 所点击的“任务类型”（模块）
     */
    private String bizCode;

    /**
     * 本次任务编号
     */
    private String taskCode;

    // KSDK状态值，默认为 0
    private int ksdkStatus = 0;

    /**
     * 用户表示
     */
    private String userTag;

    public String getBizCode() {
        return bizCode;
    }

    public int getKsdkStatus() {
        return ksdkStatus;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public String getUserTag() {
        return userTag;
    }

    public BizBaseBean setBizCode(String bizCode) {
        this.bizCode = bizCode;
        return this;
    }

    /**
     * This setter returns void, unlike the others, so it cannot appear inside a chain of setter
     * calls.
     */
    public void setKsdkStatus(int ksdkStatus) {
        this.ksdkStatus = ksdkStatus;
    }

    public BizBaseBean setTaskCode(String taskCode) {
        this.taskCode = taskCode;
        return this;
    }

    public BizBaseBean setUserTag(String userTag) {
        this.userTag = userTag;
        return this;
    }

    @Override
    public String toString() {
        // A new Gson instance is built on each call, and Gson's default settings leave null fields
        // out of the output.
        return new Gson().toJson(this);
    }
}
