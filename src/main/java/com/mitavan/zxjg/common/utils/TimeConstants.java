/*
 * Millisecond values for time units, so a count times a constant gives milliseconds, e.g. 2 * MIN
 * = 120000.
 */
package com.mitavan.zxjg.common.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class TimeConstants {

    public static final int MSEC = 1;
    public static final int SEC  = 1000;
    public static final int MIN  = 60000;
    public static final int HOUR = 3600000;
    public static final int DAY  = 86400000;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }
}
