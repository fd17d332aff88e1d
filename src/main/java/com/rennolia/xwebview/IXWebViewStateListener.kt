package com.rennolia.xwebview

/**
 * 用于监听 WebView的状态
 */
interface IXWebViewStateListener {
    /**
     * 页面在加载
     */
    fun onLoad();

    /**
     * 页面正常载入
     */
    fun onComplete();

    /**
     * 页面异常终止
     */
    fun onError(error: Throwable);
}
