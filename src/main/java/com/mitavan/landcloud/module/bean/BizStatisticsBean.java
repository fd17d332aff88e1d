/*
 * Adds four int counters to the base bean: bizCount, bizMine, bizDone and bizSubmit. Each starts
 * at 0. The setters return this for chaining, and toString produces Gson JSON.
 */
package com.mitavan.landcloud.module.bean;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

public class BizStatisticsBean extends BizBaseBean{
    /**
     * 本级以及所有下级
     */
    private int bizCount;

    /**
     * 本级以及所有下级
     */
    private int bizMine;

    /**
     * 本级以及所有下级
     */
    private int bizDone;

    /**
     * 本级以及所有下级
     */
    private int bizSubmit;

    public int getBizCount() {
        return bizCount;
    }

    public int getBizDone() {
        return bizDone;
    }

    public int getBizMine() {
        return bizMine;
    }

    public int getBizSubmit() {
        return bizSubmit;
    }

    /**
     * The counter setters return BizStatisticsBean. A chain that goes on to a BizBaseInfoBean or
     * BizInfoBean setter therefore needs a cast.
     */
    public BizStatisticsBean setBizCount(int bizCount) {
        this.bizCount = bizCount;
        return this;
    }

    public BizStatisticsBean setBizDone(int bizDone) {
        this.bizDone = bizDone;
        return this;
    }

    public BizStatisticsBean setBizMine(int bizMine) {
        this.bizMine = bizMine;
        return this;
    }

    public BizStatisticsBean setBizSubmit(int bizSubmit) {
        this.bizSubmit = bizSubmit;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
