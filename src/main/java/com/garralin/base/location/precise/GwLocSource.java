/*
 * Names the six providers or device sources a location can come from.
 */
package com.garralin.base.location.precise;

public enum GwLocSource {
    AndroidNative,
    Gaode,
    Baidu,
    BeidouProbe,
    ChinaMobile_Device,
    ChinaMobile_Algorithm
}
