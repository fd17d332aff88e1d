package com.lorriren.datalibrary.vo

/**
 * A page of sample points: the records, the count of all points in the area and task, and the
 * count of the current user's among them.
 */
data class RwzxGdzlDataVoList(val allCount: Int, val myCount: Int, val list: List<RwzxGdzlDataVo>?)
