package com.garralin.cloudquery_leader.configtask.db.auto.bean;

/**
 * 字段组关联规则的旧格式(f_connection)，已由 NewConnection 取代。
 */
public class TaskGroupConnection {
}
