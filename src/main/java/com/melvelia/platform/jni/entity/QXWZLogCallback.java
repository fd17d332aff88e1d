package com.melvelia.platform.jni.entity;

/**
 * 日志回调
 * @param level 日志级别
 * @param module 日志所属模块
 * @param log 日志内容
 * @param size 日志长度
 */
public interface  QXWZLogCallback {
    /**
     * The size argument is passed separately from log.length, and level and module are plain ints
     * with no named values here.
     */
    void onLog(int level, int module, byte[] log, int size);
}
