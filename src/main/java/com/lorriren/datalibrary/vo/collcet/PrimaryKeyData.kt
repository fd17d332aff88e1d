/*
 * Wraps one id string, compared by value as a data class.
 */
package com.lorriren.datalibrary.vo.collcet

data class PrimaryKeyData(
    val id: String
)
