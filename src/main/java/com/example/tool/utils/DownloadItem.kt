package com.example.tool.utils

/** One file to fetch: its record key (bsm), the url to read and the local path to write. */
data class DownloadItem(val bsm: String?, val path: String?, val savePath: String?)
