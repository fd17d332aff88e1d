package com.lorriren.datalibrary.bean

/**
 * One column of a table, as PRAGMA table_info lists it: its name and declared type.
 */
data class FieldInfo(
    var name: String? = null,
    var type: String? = null
)
