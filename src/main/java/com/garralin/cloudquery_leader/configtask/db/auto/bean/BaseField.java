package com.garralin.cloudquery_leader.configtask.db.auto.bean;

/**
 * 每个任务表都有的基础字段名。
 */
public class BaseField {
    /**
     * 图斑主键
     */
    public static final String fid = "f_id";
}
