/*
 * Defines the callbacks passed to the H5Sdk constructor: three getters supply the server path,
 * task ids and token, and four actions handle navigation and list refresh.
 */
package com.garralin.cloudquery_leader.workbench

import org.json.JSONException

interface H5SdkListener {
    /**
     * 获取网络服务地址
     */
    fun getServerPath(): String

    /**
     * 获取当前任务id 代办id
     */
    @Throws(JSONException::class)
    fun getTaskId(): String

    /**
     * 获取token
     */
    fun getToken(): String

    /**
     * The implementations shown set an OK result with a true group flag and then finish.
     */
    fun goWorkGroups()


    /**
     * 打开任务列表
     */
    fun openTaskList(taskId: String, taskBizId: String)


    /**
     * 打开占补平衡界面
     */
    fun openTaskList_zbph()

    /**
     * 刷新其他列表
     */
    fun refreshTaskList(taskBizId: String)
}
