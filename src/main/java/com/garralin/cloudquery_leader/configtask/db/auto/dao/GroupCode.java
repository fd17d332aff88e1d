package com.garralin.cloudquery_leader.configtask.db.auto.dao;

/**
 * 字段组类型，对应任务组表(tbtsk_group)的 f_groupcode。
 */
public enum GroupCode {
    /**
     * 列表显示
     */
    LIST("list"),
    /**
     * 详情表单页签
     */
    TAB("tab"),
    /**
     * 搜索
     */
    SEARCH("search"),
    /**
     * 筛选
     */
    FILTER("filter");

    private final String code;

    GroupCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
