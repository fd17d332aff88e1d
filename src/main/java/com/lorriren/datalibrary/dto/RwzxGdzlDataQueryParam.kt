/*
 * Holds the bizId, region, ydbh, user and paging inputs of a query.
 */
package com.lorriren.datalibrary.dto

data class RwzxGdzlDataQueryParam(
    var bizId:String?,        //期次id
    var xzqdm:String?,        //行政区划代码
    var xzqmc:String?,        //行政区划名称
    var userId:Long,          //人id
    var ydbh:String?,         //编号
    var isOnlySelectMy:Boolean,    //是否仅是自己创建的数据

    var surveyCondition:MutableList<String>,       //调查筛选条件
    var submitCondition:MutableList<String>,       //提交筛选条件

    //分页对象
    var page: Page
){
    /**
     * 是否存在筛选条件
     */
    fun hasFilter():Boolean{
        // Only the survey and submit lists count, so ydbh, bizId and isOnlySelectMy never make
        // this true and two empty lists give false.
        return surveyCondition.size > 0 || submitCondition.size > 0
    }
}
