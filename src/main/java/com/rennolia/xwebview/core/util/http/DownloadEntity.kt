/*
 * Carries one download update: a finished flag, progress fraction and file name.
 */
package com.rennolia.xwebview.core.util.http

data class DownloadEntity(
    var downloadCompleteState:Boolean,
    var progress: Double,
    var fileName: String
)
