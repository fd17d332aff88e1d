/*
 * Immutable record of string codes and names, with the PoiData it links to nested inside.
 */
package com.lorriren.datalibrary.bean

data class PointInfo (
    val xtbbh: String,
    val tbbh: String,
    val xzqdm: String,
    val xzqmc: String,
    val zrqmc: String,
    val zrqdm: String,
    val szmc: String,
    val szdm: String,
    val poiVo: PoiData
)
