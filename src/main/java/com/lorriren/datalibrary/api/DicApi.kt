package com.lorriren.datalibrary.api

import com.lorriren.datalibrary.base.CommonDataResponse
import com.lorriren.datalibrary.bean.DicData
import com.lorriren.datalibrary.bean.TownsBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 字典与行政区划
 */
interface DicApi {
    /**
     * 字典项列表，如 10002 耕地二级地类、10008 样点类型
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/dic/getDicList")
    suspend fun getDicList(@Query("dicno") dicno: String): CommonDataResponse<List<DicData>>

    /**
     * 任务区内的行政区树（到乡级），节点 {xzqdm, xzqmc, hasChildren, children}
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/dic/getAreaDataList")
    suspend fun getAreaDataList(
        @Query("taskid") taskid: String,
        @Query("xzqdm") xzqdm: String
    ): CommonDataResponse<Any>

    /**
     * 任务区内的行政区树（到区县）
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/dic/getAreaList")
    suspend fun getAreaList(
        @Query("taskid") taskid: String,
        @Query("xzqdm") xzqdm: String
    ): CommonDataResponse<Any>

    /**
     * 行政区下的乡镇（街道）
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/dic/getTownList")
    suspend fun getTownList(
        @Query("taskid") taskid: String,
        @Query("xzqdm") xzqdm: String,
        @Query("qhlevel") qhlevel: Int
    ): CommonDataResponse<List<TownsBean>>
}
