package com.mitavan.zxjg.common.safe;

/**
 * Safety settings of the task SDK.
 */
public class SafeConfig {
    /** How long (ms) a location received from an outside device stays valid. */
    public static final long LOCATION_VALID_TIME = 10 * 1000L;
}
