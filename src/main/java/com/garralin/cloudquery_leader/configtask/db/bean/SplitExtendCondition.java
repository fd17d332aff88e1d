/*
 * Pairs a field name with a JEXL expression.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

/**
 * 拆分条件
 */
public  class SplitExtendCondition {
    public String field;
    public String jexl; //JEXL 条件表达式
}
