/*
 * Declares the Retrofit suspend endpoints for cloud query. Three POST calls create a query, from
 * either a map or a CloudQueryTask body, and one GET call fetches the results by id. Each URL is
 * absolute, so the Retrofit base URL does not apply, and every reply is wrapped in
 * CommonDataResponse.
 */
package com.lorriren.datalibrary.api

import com.lorriren.datalibrary.base.CommonDataResponse
import com.lorriren.datalibrary.dto.cloudquery.CloudQueryTask
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 云智查的相关方法
 */
interface CloudQueryApi {
    /**
     * This shares its path with addCloudNewImage but posts a loose map body instead of a
     * CloudQueryTask.
     */
    @POST("https://api.example/gateway/arableland-quality-service/api/v1/user/addCloudQuery")
    suspend fun getQuaryId(@Body param: Map<String, @JvmSuppressWildcards Any?>): CommonDataResponse<String>


    /**
     * Sends the same kind of untyped map body, but to the cloudQuery/add path, and the data comes
     * back as a string-keyed map rather than a single string.
     */
    @POST("https://api.example/gateway/arableland-quality-service/api/v1/cloudQuery/add")
    suspend fun getOneRequestId(@Body param: Map<String, @JvmSuppressWildcards Any?>): CommonDataResponse<Map<String,Any>>

    /**
     * Reply data is a String, the same type getQuaryId receives from this path.
     */
    @POST("https://api.example/gateway/arableland-quality-service/api/v1/user/addCloudQuery")
    suspend fun addCloudNewImage(@Body cloudQueryTask:CloudQueryTask): CommonDataResponse<String>


    /**
     * 根据id请求云智查列表
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/user/getCloudResultById_v2")
    suspend fun getCloudResultById(@Query("id") id: String):CommonDataResponse<List<Map<String,Any>>>
}
