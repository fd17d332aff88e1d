package com.lorriren.datalibrary.vo.collcet

/**
 *
 * @desc    采集提交的数据bean
 */
data class PrimaryKey(
    val id: String
)
