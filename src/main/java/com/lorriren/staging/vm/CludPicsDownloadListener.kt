/*
 * Counts finished picture downloads in a shared counter and parses the view model's pictures once
 * every item in the list has completed; failures are only logged.
 */
package com.lorriren.staging.vm

import com.blankj.utilcode.util.LogUtils
import com.example.tool.utils.DownloadItem
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import kotlin.jvm.internal.Ref

class CludPicsDownloadListener(val number: Ref.IntRef, val downLoadList: List<DownloadItem>, val model: ShapeCollectMapViewModel) : FileDownloadSampleListener() {
    override fun completed(task: BaseDownloadTask?) {
        super.completed(task)
        // The error path never increments this count, so after any failed download the total is
        // not reached and parsing never runs. For example, with three items, only the third
        // completion triggers parsing.
        number.element++

        // Parse the pictures once every download has finished
        if (number.element == downLoadList.size) {
            model.parsePics(model.pics)
        }
    }

    override fun error(task: BaseDownloadTask?, e: Throwable?) {
        super.error(task, e)
        LogUtils.e("DownLoad", e.toString())
    }
}
