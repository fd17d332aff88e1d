/*
 * Pairs a list of Record entries with an Int count in one result.
 */
package com.lorriren.datalibrary.vo.collcet

data class FormDataVoResponse(
        val records: List<Record>,
        val count: Int
)
