/*
 * Holds one table's id, name and rows, each row mapping column names to nullable values.
 */
package com.lorriren.datalibrary.vo.collcet

data class Detail (
    val tableId: String,
    val tableData: List<Map<String, Any?>>,
    val tableName: String
)
