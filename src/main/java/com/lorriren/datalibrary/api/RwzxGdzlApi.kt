/*
 * Declares the Retrofit suspend endpoints for arable-land quality survey points. They list, fetch,
 * submit and gather image records as RwzxGdzlSubmitDo, look up and verify a point's region info by
 * coordinates, and resolve photo preview URLs. The list, image and verification calls take an
 * untyped map as the body, so the keys the server expects are not checked at compile time. Every
 * reply is wrapped in CommonDataResponse.
 */
package com.lorriren.datalibrary.api

import com.lorriren.datalibrary.base.CommonDataResponse
import com.lorriren.datalibrary.bean.LocationVerification
import com.lorriren.datalibrary.bean.PointInfo
import com.lorriren.datalibrary.dto.RwzxGdzlSubmitDo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 耕地质量的相关方法
 */
interface RwzxGdzlApi {
    /**
     * 根据任务id/测点类型查找提交的测点详情列表
     */
    @POST("https://api.example/gateway/arableland-quality-service/api/v1/rwzxGdzl/alllist")
    suspend fun rwzxGdzlList(@Body param: Map<String, @JvmSuppressWildcards Any>): CommonDataResponse<List<RwzxGdzlSubmitDo>>

    /**
     * 根据id获取提交的测点详情
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/rwzxGdzl/getByid")
    suspend fun getRwzxGdzlByid(@Query("id") id: String): CommonDataResponse<RwzxGdzlSubmitDo>

    /**
     * Posts a full RwzxGdzlSubmitDo as the body, the same type the list and getByid calls return,
     * so a fetched record matches the submit shape; the reply data is a String.
     */
    @POST("https://api.example/gateway/arableland-quality-service/api/v1/rwzxGdzl/add")
    suspend fun rwzxGdzlSubmit(@Body rwzxGdzlSubmitDo: RwzxGdzlSubmitDo): CommonDataResponse<String>

    /**
     * 获取耕地质量的所有影像数据
     */
    @POST("https://api.example/gateway/arableland-quality-service/api/v1/rwzxGdzl/cloudImageList")
    suspend fun getCloudPics(@Body param: Map<String, @JvmSuppressWildcards Any>): CommonDataResponse<List<RwzxGdzlSubmitDo>>

    /**
     * 测点信息
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/regionZrqsz/getZrqszInfoByPoint")
    suspend fun getZrqszInfoByPoint(
        @Query("lon") lon: Double,
        @Query("lat") lat: Double,
        @Query("taskid") taskid: String,
        @Query("isEdit") status: Int
    ): CommonDataResponse<PointInfo>

    /**
     * 测点坐标真实性校验
     */
    @POST("https://api.example/gateway/arableland-quality-service/api/v1/regionZrqsz/checkInfoByPoint")
    suspend fun getPointLocationVerification(@Body param: Map<String, @JvmSuppressWildcards Any>): CommonDataResponse<LocationVerification>

    /**
     * 获取照片的预览地址
     */
    @POST("https://api.example/gateway/arableland-quality-service/api/v1/user/getEviPhotoUrl")
    suspend fun getRealPrviewUrl(@Body param: Map<String, String>): CommonDataResponse<Map<String, String>>
}
