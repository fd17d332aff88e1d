/*
 * One download status: finished flag, fraction done, file name.
 */
package com.rennolia.xwebview.util.http

data class DownloadEntity(
        //下载完成状态
        var downloadCompleteState: Boolean,
        //下载进度
        var progress: Double,
        //下载文件名
        var fileName: String
)
