/*
 * Holds the parameters of a paged form-data query. Page and size are var, so they can change after
 * construction, and delFlag defaults to 0 when omitted.
 */
package com.lorriren.datalibrary.vo.collcet

data class FormDataVoRequest(
        val formModuleId: String,
        val appId: String,
        val source: Int,
        var page: Int,
        var size: Int,
        val subTaskId: String,
        val fieldList: List<Field>,
        val delFlag: Int = 0
)

fun main() {}
