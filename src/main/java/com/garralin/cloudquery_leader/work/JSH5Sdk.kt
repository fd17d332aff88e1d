package com.garralin.cloudquery_leader.work

import android.webkit.JavascriptInterface

/**
 * The `jsH5Sdk` object of the work web page: each call of the page is handed to the activity's
 * [JsListener] (downloads, opening files, the task list, signing, going back, clearing the cache).
 */
class JSH5Sdk {
    private var listener: JsListener? = null

    fun setBackListener(listener: JsListener) {
        this.listener = listener
    }

    @JavascriptInterface
    fun onDownload(url: String?, fileName: String) {
        listener?.onDownload(url, fileName)
    }

    @JavascriptInterface
    fun getXApiVersion(): Int = listener?.getXApiVersion() ?: 0

    @JavascriptInterface
    fun onOpenTaskDetailList(taskId: String?) {
        listener?.onOpenTaskDetailList(taskId)
    }

    @JavascriptInterface
    fun onClearCache() {
        listener?.onClearCache()
    }

    @JavascriptInterface
    fun onOpenFile(url: String?, fileName: String?) {
        listener?.onOpenFile(url, fileName)
    }

    @JavascriptInterface
    fun checkFileExist(fileName: String?): Boolean = listener?.checkFileExist(fileName) ?: false

    @JavascriptInterface
    fun onBack() {
        listener?.onBack()
    }

    @JavascriptInterface
    fun onBack(path: String?) {
        listener?.onBack(path)
    }

    @JavascriptInterface
    fun toPaint(dataid: String?, datauid: String?, name: String?) {
        listener?.toPaint(dataid, datauid, name)
    }

    @JavascriptInterface
    fun goOldVersion() {
        listener?.goOldVersion()
    }
}
