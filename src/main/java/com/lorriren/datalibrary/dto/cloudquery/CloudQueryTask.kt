/*
 * Immutable request holder for a cloud query: type, tag, coordinates, task id, range text and an
 * area value.
 */
package com.lorriren.datalibrary.dto.cloudquery

data class CloudQueryTask(
    val type: Int,
    val tag: String,
    val lon: Double,
    val lat: Double,
    val taskid: String,
    val rangewkt: String,
    val mj: Double
)
