package com.lorriren.datalibrary.bean

//扫码登陆响应
data class  ScanLoginResponse (
    val code: Int,
    val message: String,
    val status: String,
    val data: dataResponse
)

//扫码登陆结果：登录记录的id，成功时非空
data class dataResponse(
    val id: String?
)
