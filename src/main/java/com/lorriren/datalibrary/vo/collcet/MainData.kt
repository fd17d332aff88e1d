package com.lorriren.datalibrary.vo.collcet

/**
 *
 * @desc    采集提交的数据bean
 */
data class MainData(
    val tableId: String,
    var tableData: MutableMap<String,Any?>,
    val tableName: String,
    val primaryKey: PrimaryKey
)
