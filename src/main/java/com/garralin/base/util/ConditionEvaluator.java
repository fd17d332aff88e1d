package com.garralin.base.util;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;

import java.util.Map;

/**
 * Evaluates a task configuration's JEXL condition (e.g. {@code f_dlbm == '0101' && f_mj > 2})
 * against field values. The condition holds only when it yields true; an empty, malformed or
 * failing condition does not hold.
 */
public class ConditionEvaluator {

    private static final JexlEngine JEXL = new JexlBuilder().strict(false).silent(false).create();

    public static boolean evaluate(String condition, Map<String, ?> values) {
        if (condition == null || condition.trim().isEmpty()) {
            return false;
        }
        try {
            MapContext context = new MapContext();
            if (values != null) {
                for (Map.Entry<String, ?> e : values.entrySet()) {
                    context.set(e.getKey(), e.getValue());
                }
            }
            return Boolean.TRUE.equals(JEXL.createExpression(condition).evaluate(context));
        } catch (RuntimeException e) {
            LogUtil2.error("ConditionEvaluator", "condition " + condition + ": " + e.getMessage());
            return false;
        }
    }
}
