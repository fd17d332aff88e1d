/*
 * Carries one id string; equality and copying come from the data class.
 */
package com.lorriren.datalibrary.vo.collcet

data class FromSubmitResponse(
        val id: String
)
