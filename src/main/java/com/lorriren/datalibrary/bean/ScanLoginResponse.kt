package com.lorriren.datalibrary.bean

//扫码登陆响应
data class  ScanLoginResponse (
    val code: Int,
    val message: String,
    val status: String,
    val data: dataResponse
)
