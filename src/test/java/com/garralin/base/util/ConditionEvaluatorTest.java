package com.garralin.base.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Task-configuration conditions are JEXL over the parcel's field values; a bad one never holds. */
@RunWith(RobolectricTestRunner.class)
public class ConditionEvaluatorTest {

    @Test
    public void conditionsOverFieldValues() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("f_dlbm", "0101");
        fields.put("f_mj", "3.5");

        assertTrue(ConditionEvaluator.evaluate("f_dlbm == '0101' && f_mj > 2", fields));
        assertFalse(ConditionEvaluator.evaluate("f_dlbm == '0102' || f_xzqdm != null", fields));
        // A field the parcel lacks is null, not an error.
        assertTrue(ConditionEvaluator.evaluate("f_xzqdm == null", fields));
        // Malformed, empty and non-boolean conditions do not hold.
        assertFalse(ConditionEvaluator.evaluate("f_dlbm == ", fields));
        assertFalse(ConditionEvaluator.evaluate("", fields));
        assertFalse(ConditionEvaluator.evaluate("f_mj", fields));
    }
}
