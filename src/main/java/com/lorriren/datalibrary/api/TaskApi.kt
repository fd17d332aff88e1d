/*
 * Declares the Retrofit suspend endpoints for tasks: basic task info, paged task lists, managers,
 * jurisdiction regions, progress counts, region shapes, coordinate lookup, deleted-record checks
 * and app notifications. Two calls, getCountryFromWorkSpace and getBizRegion, send the task id
 * twice, once in a Taskid header and once as a query parameter, so both arguments must be given.
 * Every reply is wrapped in CommonDataResponse, and each URL is absolute, so the Retrofit base URL
 * does not apply.
 */
package com.lorriren.datalibrary.api

import com.lorriren.datalibrary.base.CommonDataResponse
import com.lorriren.datalibrary.bean.CountryBean
import com.lorriren.datalibrary.bean.MemberBean
import com.lorriren.datalibrary.bean.PoiData
import com.lorriren.datalibrary.bean.ProgressBean
import com.lorriren.datalibrary.bean.task.NoticeResponse
import com.lorriren.datalibrary.bean.task.TaskBaseMsg
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.bean.task.UserTaskRoleRegionInfo
import com.lorriren.datalibrary.dto.NotifyListQueryDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 关于任务的所有方法
 */
interface TaskApi {
    /**
     * Posts an untyped map body with a per-call Authorization token to the checkdelrecords path.
     * The reply maps string keys to lists of untyped maps, so callers pick fields out by key. It
     * is the only call here that targets the gbcc-module-server-api gateway and the only one that
     * takes an Authorization header.
     */
    @POST("https://api.example/gateway/gbcc-module-server-api/api/v2/xxcj/form-data/checkdelrecords")
    suspend fun getDelDataids(
        @Header("Authorization") authorization: String,
        @Body param: Map<String, @JvmSuppressWildcards Any>
    ): CommonDataResponse<Map<String, List<Map<String, Any>>>>

    /**
     * 获取任务最基础的信息
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/taskInfo/getTaskinfobyId")
    suspend fun getTaskinfobyId(@Query("id") taskid: String): CommonDataResponse<TaskBaseMsg>

    /**
     * 根据行政区域的关系，通过任务id和行政区划代码，获取成员的负责面积
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/regionGdzl/getshapeByRegioncodes")
    suspend fun getCountryFromWorkSpace(
        @Header("Taskid") taskidH: String,
        @Query("taskid") taskid: String,
        @Query("xzqhdms") xzqhdms: String
    ): CommonDataResponse<CountryBean>

    /**
     * 获取任务进度的数量
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/taskInfo/getTaskTbCount")
    suspend fun getTaskPorgress(
        @Query("regionCodes") code: String,
        @Query("regionNames") name: String,
        @Query("roles") role: String,
        @Query("userid") userid: String
    ): CommonDataResponse<List<ProgressBean>>

    /**
     * 根据坐标获取信息
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/regionZrqsz/getZrqszInfoByPoint")
    suspend fun getZrqszInfoByPoint(
        @Query("lon") lon: Double,
        @Query("lat") lat: Double
    ): CommonDataResponse<PoiData>

    /**
     * 分页获取用户的任务列表
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/user/getTaskPageListByUserSys")
    suspend fun getTaskPageListByUser(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): CommonDataResponse<List<TaskInfoData>>

    /**
     * 获取任务的管理人员
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/taskInfo/getAdminUserInfoByTaskId")
    suspend fun getMember(
        @Query("id") id :String,
        @Query("userid") userid: Long
    ): CommonDataResponse<List<MemberBean>>

    /**
     * 获取任务的管辖区域
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/taskInfo/getBizRegion")
    suspend fun getBizRegion(
        @Header("Taskid") taskidH: String,
        @Query("taskid") taskid: String,
        @Query("userid") userid: Int
    ): CommonDataResponse<UserTaskRoleRegionInfo>
    /**
     * The NotifyListQueryDto is sent as the request body, and the reply is a single NoticeResponse
     * rather than a list.
     */
    @POST("https://api.example/gateway/arableland-quality-service/api/v1/sysnotify/appNotify")
    suspend fun appNotifyList(
        @Body notifyListQueryDto: NotifyListQueryDto
    ): CommonDataResponse<NoticeResponse>
}
