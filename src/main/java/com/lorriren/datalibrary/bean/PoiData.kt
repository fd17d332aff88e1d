/*
 * Immutable record of one point of interest, keeping its names, address, distance, type and area
 * codes, and location all as strings, so callers must parse any numbers.
 */
package com.lorriren.datalibrary.bean

data class PoiData (
    val parent: String,
    val address: String,
    val distance: String,
    val pcode: String,
    val adcode: String,
    val pname: String,
    val cityname: String,
    val type: String,
    val typecode: String,
    val adname: String,
    val citycode: String,
    val name: String,
    val location: String,
    val id: String
)
