/*
 * Holds one material entry; only isChecked is var, so its selection state can change in place.
 */
package com.lorriren.datalibrary.bean

data class ShapeData(
    val position: Int,
    val number: String,  // 材料编号
    val time: String,  // 收件日期或提交时间
    val status: Int,//状态
    val tjfs: String,//提交方式
    var isChecked: Boolean

)
