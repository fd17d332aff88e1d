package com.garralin.cloudquery_leader.workbench

import android.webkit.JavascriptInterface

/** The `h5Sdk` object that the workbench H5 pages call; each call goes to the page's listener. */
class H5Sdk(private val listener: H5SdkListener) {

    @JavascriptInterface
    fun getServerPath(): String = listener.getServerPath()

    @JavascriptInterface
    fun getTaskId(): String = listener.getTaskId()

    @JavascriptInterface
    fun getToken(): String = listener.getToken()

    @JavascriptInterface
    fun goWorkGroups() = listener.goWorkGroups()

    @JavascriptInterface
    fun openTaskList(taskId: String, taskBizId: String) = listener.openTaskList(taskId, taskBizId)

    @JavascriptInterface
    fun openTaskList_zbph() = listener.openTaskList_zbph()

    @JavascriptInterface
    fun refreshTaskList(taskBizId: String) = listener.refreshTaskList(taskBizId)
}
