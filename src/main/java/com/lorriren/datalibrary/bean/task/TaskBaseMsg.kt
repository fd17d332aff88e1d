/*
 * Holds one task record and derives two values from it. The attachment getter fills the mutable
 * attchmentList from the JSON text in attchment on first use and keeps the parsed list for later
 * calls.
 */
package com.lorriren.datalibrary.bean.task

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class TaskBaseMsg (
    //项目ID
    val taskid: String,
    //地区
    val regionname: String,
    //工作类型编码
    val tasktype: Int,
    //工作类型
    val tasktypeCN: String,
    //任务名称
    val taskname: String,
    //工作等级编码
    val tasklevel: Int,
    //工作等级
    val tasklevelCN: String,
    //创建时间
    val createtime: String,
    //工作标记编码
    val taskstatus: Int,
    //工作标记
    val taskstatusCN: String,
    //计划开始时间
    val starttime: String,
    //预计竣工时间
    val updatetime: String,
    //竣工时间
    val endtime: String,
    //业务来源编码
    val ywly: String,
    //业务来源
    val ywlyCN: String,
    //需要开放等级标记
    val openlevel: Int,
    //需要开放等级
    val openlevelCN: String,
    //任务描述
    val taskdesc: String,
    //归档 终止
    val isstop: Int,
    //模式编码
    val mode: Int,
    //模式
    val modeCN: String,
    //附件
    val attchment: String,
    //工作模板ID
    val tasktemplateid: String,
    var attchmentList: List<Attachment>
) {
    // 附件列表为空时，从 attchment 的 JSON 解析
    public val attchmentListFrom: List<Attachment>
        get() {
            // Parses only when the list is null or empty and attchment has non-whitespace text, so
            // a non-empty list is returned unchanged even if attchment differs.
            if (this.attchmentList.isNullOrEmpty() && !this.attchment.isBlank()) {
                // The TypeToken keeps the generic element type that Gson needs.
                val type = object : TypeToken<List<Attachment>>() {}.type
                attchmentList = Gson().fromJson(this.attchment, type)
            }

            // Replaces a null parse result so callers never get null.
            if (this.attchmentList == null) attchmentList = ArrayList<Attachment>()
            return attchmentList
        }



    val desc : String
        get(){
            // A taskname of "X" gives "关于展开X工作的通知".
            return "关于展开${this.taskname}工作的通知"
        }

}
