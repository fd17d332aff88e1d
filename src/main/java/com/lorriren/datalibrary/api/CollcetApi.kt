/*
 * Declares the Retrofit suspend endpoints behind the collection page. They look up a task's form
 * ids, load the details and field-relation config of those forms, page through form data, preview
 * attachments and batch-save. Every call except formmoduleids takes the token as an explicit
 * Authorization header argument, so callers supply it on each call. Replies come in either
 * CommonDataResponse or CommonDataCookieResponse, depending on the endpoint, and the absolute URLs
 * bypass the Retrofit base URL.
 */
package com.lorriren.datalibrary.api

import com.lorriren.datalibrary.base.CommonDataCookieResponse
import com.lorriren.datalibrary.base.CommonDataResponse
import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.datalibrary.bean.task.TaskChildData
import com.lorriren.datalibrary.dto.collcet.FormDataDto
import com.lorriren.datalibrary.vo.collcet.FormDataVoRequest
import com.lorriren.datalibrary.vo.collcet.FormDataVoResponse
import com.lorriren.datalibrary.vo.collcet.FormFieldRelateConfigVoResponse
import com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo
import com.lorriren.datalibrary.vo.collcet.FromSubmitResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 采集页的所有接口
 */
interface CollcetApi {
    /**
     * 获取多源数据标签和图元一一对应的数据
     */
    @GET("https://api.example/gateway/gbcc-module-server-api/api/v1/xxcj/form-field-relate-config/list")
    suspend fun formFieldRelateConfigList(
        @Header("Authorization") authorization: String,
        @Query("formModuleId") formModuleId: String,
    ): CommonDataResponse<FormFieldRelateConfigVoResponse>


    /**
     * Pages form data for the app, with the FormDataVoRequest as the request body and the token as
     * a header. Unlike formFieldRelateConfigList, its reply wrapper is CommonDataCookieResponse,
     * the same one used by formmoduleids, formModuleDetail and save.
     */
    @POST("https://api.example/gateway/gbcc-module-server-api/api/v1/xxcj/form-module-app/pageDataForApp")
    suspend fun pageDataForApp(
        @Header("Authorization") authorization: String,
        @Body formDataRequest: FormDataVoRequest,
    ): CommonDataCookieResponse<FormDataVoResponse>


    /**
     * 获取任务下所有表单的id
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/user/formmoduleids")
    suspend fun formmoduleids(@Query("taskid") taskid: String): CommonDataCookieResponse<List<TaskChildData>>

    /**
     * 获取所有表单的具体信息
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/xxcj/form-module/details")
    suspend fun formModuleDetail(
        @Header("Authorization") authorization: String,
        @Query("ids") ids: String,
        @Query("appid") appid: String,
    ): CommonDataCookieResponse<List<FormModuleDetailVo>>

    /**
     * 图片预览接口
     */
    @GET("https://api.example/gateway/gbcc-module-server-api/api/v2/xxcj/form-data/fj/preview")
    suspend fun getCloudPics(
        @Header("Authorization") authorization: String,
        @QueryMap map: Map<String, String>
    ): CommonDataResponse<MutableList<MediasGdzlData>>


    /**
     * 列表表单批量保存
     */
    @POST("https://api.example/gateway/gbcc-module-server-api/api/v2/xxcj/form-data/dcy/save")
    suspend fun save(
        @Header("Authorization") authorization: String,
        @Header("appId") appId: String,
        @Header("subtaskid") subtaskid: String,
        @Body formDataDto: FormDataDto
    ): CommonDataCookieResponse<FromSubmitResponse>
}
