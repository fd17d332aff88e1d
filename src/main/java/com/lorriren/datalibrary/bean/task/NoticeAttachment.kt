/*
 * An immutable value that pairs a notice file's name with its url and local path.
 */
package com.lorriren.datalibrary.bean.task

data class NoticeAttachment(
    val name: String,
    val url: String,
    val localpath: String
)
