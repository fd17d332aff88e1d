/*
 * Holds the region, user, keyword and paging inputs of a data list query, and hasFilter tells
 * whether any type condition or checked custom field is set.
 */
package com.lorriren.datalibrary.dto

import com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo

data class DataQueryParam(
    var xzqdm:String?,      //行政区划代码
    var xzqmc:String?,      //行政区划名称
    var xzdm:String?,       //乡镇代码
    var xzmc:String?,       //乡镇名称
    var userId:Long,        //人id
    var vagueFilter:String?,  //模糊查询关键字
    var isOnlySelectMy:Boolean,    //是否仅是自己创建的数据

    var surveyCondition:MutableList<String>,       //调查类型
    var submitCondition:MutableList<String>,       //提交类型

    //自定义搜索字段，勾选的字段参与筛选
    var formModuleDetailVoList:Set<FormModuleDetailVo> = LinkedHashSet(),

    //分页对象
    var page:Page
){
    /**
     * 是否存在筛选条件（调查类型、提交类型或已勾选的自定义搜索字段）
     */
    fun hasFilter():Boolean{
        // Non-empty type lists short-circuit, so the custom fields are scanned only when both
        // lists are empty.
        if(surveyCondition.size > 0 || submitCondition.size > 0){
            return true
        }

        val list = ArrayList<FormModuleDetailVo>()
        formModuleDetailVoList.forEach {
            if(it.isChecked){
                list.add(it)
            }
        }
        // Unchecked fields don't count, and an empty set gives false.
        return list.size > 0
    }
}
