package com.mitavan.zxjg.h5task.uav;

/**
 * The payload that a UAV message carries.
 */
public class UavPayload {
}
