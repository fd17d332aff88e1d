/*
 * Generic wrapper that carries one page's items as a list of any type T.
 */
package com.lorriren.datalibrary.bean

data class Page<T> (
        var content: List<T>, // 当前页的内容列表
)
