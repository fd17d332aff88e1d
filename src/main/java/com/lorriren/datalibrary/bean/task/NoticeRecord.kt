/*
 * An immutable value for one notice, the element type of NoticeResponse's records list.
 */
package com.lorriren.datalibrary.bean.task

data class NoticeRecord(
    val id: String,
    val noticeName: String,
    val noticeAttachments: String,
    val noticeContent: String,
    val noticeObjType : Int,
    val noticeUsers: String,
    val bizId: String,
    val createBy: String,
    val sfyd : Int,                // 是否已读
    val orgname : String,       // 创建人的部门
    val createTime: String,
)
