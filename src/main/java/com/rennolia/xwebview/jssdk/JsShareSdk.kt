package com.rennolia.xwebview.jssdk

import android.content.Context
import android.webkit.JavascriptInterface
import com.rennolia.xwebview.base.JsBaseSdk
import com.rennolia.xwebview.jssdk.listener.JsSdkListener

/**
 * 分享模块
 * 所用到的jssdk方法(*代表比较重要的方法)
 * 1.wxShare
 */
class JsShareSdk(var mContext: Context, mJsListener: JsSdkListener) : JsBaseSdk(mJsListener) {
    /**
     * Null until setShareWeChatListener runs. Until then, share calls from the page do nothing and
     * produce no log.
     */
    private var mShareWeChatListener: ((funKey: String, isTimeLine: Boolean, title: String,  summary: String, targetUrl: String,  imgPath: String) -> Unit)? = null

    /**
     * 微信分享
     * @param funKey js本地方法映射
     * @param isTimeLine 是否是朋友圈
     * @param title 标题
     * @param summary 概要
     * @param targetUrl 目标路径
     * @param imgPath 图片路径
     */
    @JavascriptInterface
    fun wxShare(funKey:String,isTimeLine:Boolean,title:String,summary:String,targetUrl:String,imgPath:String) {
        mShareWeChatListener?.invoke(funKey,isTimeLine,title, summary,targetUrl,imgPath)
    }

    /**
     * Replaces any earlier listener, so only the last one set receives share calls.
     */
    fun setShareWeChatListener(shareWeChatListener: (funKey: String, isTimeLine: Boolean, title: String,  summary: String, targetUrl: String,  imgPath: String) -> Unit) {
        mShareWeChatListener = shareWeChatListener
    }
}
