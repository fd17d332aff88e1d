/*
 * Integer device type codes, with -1 for an unknown type, plus an empty marker annotation whose
 * SOURCE retention drops it after compilation.
 */
package com.mitavan.zxjg.common.business.location;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @相关硬件
 */
public interface IGPSDeviceType {
    int DEVICE_TYPE_UNKNOWN = -1;
    int DEVICE_TYPE_1 = 1;
    int DEVICE_TYPE_5 = 5;
    int DEVICE_TYPE_6 = 6;
    int DEVICE_TYPE_7 = 7;
    int DEVICE_TYPE_10 = 10;
    int DEVICE_TYPE_11 = 11;
    int DEVICE_TYPE_34 = 34;

    @Retention(RetentionPolicy.SOURCE)
    @interface DeviceType {
    }
}
