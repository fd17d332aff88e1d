/*
 * Page number and page size carried by both query parameter classes.
 */
package com.lorriren.datalibrary.dto

data class Page(
    val page:Int,       //第几页
    val pageSize:Int    //每页数量
)
