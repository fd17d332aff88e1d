/*
 * An immutable value that describes one file by its name, numeric type and path.
 */
package com.lorriren.datalibrary.bean.task

data class Attachment(
    val filename: String,
    val filetype: Int,
    val filepath: String,
)
