package com.garralin.base.util;

import java.util.Collection;

/**
 * Null-safe emptiness checks (the callers of this name use collections only).
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }
}
