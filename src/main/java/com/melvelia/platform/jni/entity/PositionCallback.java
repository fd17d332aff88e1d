package com.melvelia.platform.jni.entity;

/**
 * Receives each position result as a QXWZGnssLocation.
 */
public interface PositionCallback {
    /**
     * 解算回调
     * @param position 定位解算结果
     */
    void onPosition(QXWZGnssLocation position);
}
