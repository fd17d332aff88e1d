/*
 * Declares callbacks for downloading, opening and checking files, clearing the cache, going back,
 * opening a task detail list, painting and reporting an integer version.
 */
package com.garralin.cloudquery_leader.work

interface JsListener {

    fun onDownload(
        url: String?,
        fileName: String
    )

    //获取xapi的版本
    fun getXApiVersion(): Int

    fun onOpenTaskDetailList(taskId: String?)

    fun onClearCache()

    fun onOpenFile(
        url: String?,
        fileName: String?
    )

    fun checkFileExist(fileName: String?): Boolean

    fun onBack()
    fun toPaint(dataid: String?, datauid: String?, name: String?)

    fun goOldVersion()

    /**
     * Overloads the no-argument onBack, so implementers must provide both.
     */
    fun onBack(path: String?)
}
