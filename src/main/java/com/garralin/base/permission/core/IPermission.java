/*
 * Callbacks for the three outcomes of a permission request: granted, denied and cancelled.
 */
package com.garralin.base.permission.core;

public interface IPermission {
    /**
     * 允许权限授权时执行的方法
     */
    void ganted();

    /**
     * 禁止权限授权时执行的方法
     */
    void denied();

    /**
     * 取消授权时执行的方法
     */
    void cancel();
}
