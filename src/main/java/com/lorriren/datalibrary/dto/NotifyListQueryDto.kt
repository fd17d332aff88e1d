package com.lorriren.datalibrary.dto

/**
 * Paging is carried as flat pageNo and pageSize, not a Page.
 */
data class NotifyListQueryDto(
    var userid:Long,    //登录人id
    var bizId:String,   //期次id
    var pageNo:Int,     //页码
    var pageSize:Int    //每页数量
)
