/*
 * Defines callbacks for starting, stopping and requesting location, and registering or removing a
 * listener receiving location strings.
 */
package com.rennolia.xwebview

interface OnLocationStateListener {

    /**
     * 启动定位
     */
    fun onStart():Boolean
    /**
     * 停止定位
     */
    fun onStop():Boolean
    /**
     * 请求位置
     */
    fun onRequestLocation():Boolean
    /**
     * 添加位置变化监听器
     */
    fun onAddLocationChangeListener(locationListener: (String) -> Unit):Boolean
    fun onRemoveLocationChangeListener():Boolean

}
