/*
 * Builds a debug line that names the active related control and each control that depends on it.
 * Each key is looked up in CompFormRelateHelper's id-to-name table.
 */
package com.lorriren.collect.ui

import com.lorriren.comp.consts.CompFormRelateHelper

object RelateLogger :  (String, List<String>) -> Unit {

    // 仅拼接调试文本，结果未被使用
    override fun invoke(activeKey: String, underList: List<String>) {
        val tempStringBuilder = StringBuilder()
        val activeName = CompFormRelateHelper.RELATE_CONTROL_ID_NAME[activeKey]
        tempStringBuilder.append(" == 主动 $activeName")
        for (str in underList) {
            val underName = CompFormRelateHelper.RELATE_CONTROL_ID_NAME[str]
            tempStringBuilder.append(" == under $underName")
        }
        tempStringBuilder.toString()
    }
}
