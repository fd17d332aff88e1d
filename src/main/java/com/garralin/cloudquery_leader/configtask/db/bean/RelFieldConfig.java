/*
 * Describes a field tied to a parent field, with extendFields nesting further configs of the same
 * type.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

import java.util.List;

/**
 * 二级字段扩展配置
 */
public class RelFieldConfig {
    public String fieldName;

    public String parentFieldName;
    public List<RelFieldConfig>extendFields;// 扩展字段

    public SplitExtendCondition extendCondition; //拆分条件

}
