package com.garralin.cloudquery_leader.util;

import com.garralin.base.util.ConditionEvaluator;
import com.garralin.base.util.LogUtil2;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;

import java.util.Map;

/**
 * JEXL expressions of the auto-UI task configuration: a field group's show/require condition
 * (parseResult) and a computed field's value (calculateResult, e.g. {@code f_mj * 0.0015}).
 */
public final class JEXLUtil {
    private static final JexlEngine JEXL = new JexlBuilder().strict(false).silent(false).create();

    private JEXLUtil() {
    }

    /** True only when the condition evaluates to true with the field values; empty or failing is false. */
    public static boolean parseResult(String condition, Map<String, ?> values) {
        return ConditionEvaluator.evaluate(condition, values);
    }

    /** The expression's value with the field values; null when it is empty or fails. */
    public static Object calculateResult(String expression, Map<String, ?> values) {
        if (expression == null || expression.trim().isEmpty()) {
            return null;
        }
        try {
            MapContext context = new MapContext();
            if (values != null) {
                for (Map.Entry<String, ?> e : values.entrySet()) {
                    context.set(e.getKey(), e.getValue());
                }
            }
            return JEXL.createExpression(expression).evaluate(context);
        } catch (RuntimeException e) {
            LogUtil2.error("JEXLUtil", "expression " + expression + ": " + e.getMessage());
            return null;
        }
    }
}
