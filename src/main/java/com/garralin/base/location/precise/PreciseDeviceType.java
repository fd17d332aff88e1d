/*
 * Names the three kinds of precise positioning device.
 */
package com.garralin.base.location.precise;

public enum PreciseDeviceType {
    ChineMobile,
    BeidouFive,
    BeidouThree
}
