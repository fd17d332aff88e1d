package com.garralin.cloudquery_leader.configtask.util;

import com.garralin.cloudquery_leader.configtask.db.bean.MetaInfoBean;

import java.util.Arrays;

/**
 * 码表触发条件的比较：字段值与条件值按运算符比较，数值可比时按数值比较。
 */
public class ConfigCompareUtil {

    private ConfigCompareUtil() {
    }

    public static boolean compare(Object value, MetaInfoBean.TriggersBean.ConditionBean condition) {
        if (condition == null || condition.getValue() == null) return false;
        String op = condition.getOperator() == null ? "=" : condition.getOperator().trim();
        String left = value == null ? "" : String.valueOf(value);
        String right = condition.getValue();
        if ("in".equalsIgnoreCase(op)) {
            return Arrays.asList(right.split(",")).contains(left);
        }
        int cmp;
        try {
            cmp = Double.compare(Double.parseDouble(left), Double.parseDouble(right));
        } catch (NumberFormatException e) {
            cmp = left.compareTo(right);
        }
        switch (op) {
            case "!=":
                return cmp != 0;
            case ">":
                return cmp > 0;
            case ">=":
                return cmp >= 0;
            case "<":
                return cmp < 0;
            case "<=":
                return cmp <= 0;
            default:
                return cmp == 0;
        }
    }
}
