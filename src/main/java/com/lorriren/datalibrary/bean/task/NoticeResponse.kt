/*
 * One page of notices: the records, plus the total, size, current and pages counts and the query
 * flags.
 */
package com.lorriren.datalibrary.bean.task

data class NoticeResponse(
    val records: List<NoticeRecord>,
    val total: Int,
    val size: Int,
    val current: Int,
    val optimizeCountSql: Boolean,
    val hitCount: Boolean,
    val searchCount: Boolean,
    val pages: Int
)
