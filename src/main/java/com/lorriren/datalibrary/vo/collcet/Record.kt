/*
 * Groups one main record, its detail list and a nullable annex list.
 */
package com.lorriren.datalibrary.vo.collcet

import com.lorriren.datalibrary.bean.MediasGdzlData

data class Record(
    val main: MainData,
    val detail: MutableList<Detail>,
    val annex:  MutableList<MediasGdzlData>?,
)
