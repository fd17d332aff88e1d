/*
 * Defines the callbacks for H5ZbphSdk: supply a token and open one screen.
 */
package com.garralin.cloudquery_leader.workbench

interface H5ZbphSdkListener {
    fun getToken(): String


    /**
     * 打开占补平衡界面
     */
    fun openTaskList_zbph()
}
