package com.garralin.cloudquery_leader.configtask.db.auto.bean;

import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;

/**
 * 表单中的一个字段与它的组配置。
 */
public class TabTaskField {
    public TaskField taskField;
    public TaskGroupInfo groupInfo;
}
