package com.example.tool.utils

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader

/**
 * Fetches a batch of files one after another with FileDownloader; the listener hears of each task.
 */
object BatchDownloader {

    @JvmStatic
    fun download(items: List<DownloadItem>, listener: FileDownloadSampleListener) {
        val tasks = items.map { FileDownloader.getImpl().create(it.path).setPath(it.savePath).setTag(it.bsm) }
        FileDownloadQueueSet(listener).downloadSequentially(tasks).start()
    }

    /** As download, calling onCompleted once for each file that arrives. */
    @JvmStatic
    fun download(items: List<DownloadItem>, onCompleted: () -> Unit) {
        download(items, object : FileDownloadSampleListener() {
            override fun completed(task: BaseDownloadTask?) {
                onCompleted()
            }
        })
    }
}
