package com.melvelia.platform.jni.entity;

/**
 * length is passed apart from the buffer rather than read from nativeBuffer.length.
 */
public interface RawDataCallback {

    /**
     * 原始数据回调
     * @param nativeBuffer 数据
     * @param length 长度
     */
    void onRawData(byte[] nativeBuffer, int length);
}
