package com.garralin.base.util;

import java.util.Map;

/**
 * JEXL conditions under the name some callers use; same behaviour as ConditionEvaluator.
 */
public class ConditionUtils {

    public static boolean evaluate(String condition, Map<String, ?> values) {
        return ConditionEvaluator.evaluate(condition, values);
    }
}
