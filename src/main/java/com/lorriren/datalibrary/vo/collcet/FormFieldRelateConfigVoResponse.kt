/*
 * Wraps the config list returned in one response.
 */
package com.lorriren.datalibrary.vo.collcet

data class FormFieldRelateConfigVoResponse(
    val list: List<FormFieldRelateConfigVo>
)
