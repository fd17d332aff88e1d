package com.garralin.cloudquery_leader.util;

import java.util.Collection;

/**
 * Null-safe emptiness tests of lists.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return c != null && !c.isEmpty();
    }
}
