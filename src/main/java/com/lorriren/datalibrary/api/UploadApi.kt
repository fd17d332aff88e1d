package com.lorriren.datalibrary.api

import com.lorriren.datalibrary.base.CommonDataResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 对象存储与取证上链
 */
interface UploadApi {
    /**
     * 获取对象的临时上传地址（PUT）
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/oss/getSignedUrl")
    suspend fun getSignedUrl(
        @Query("key") key: String,
        @Query("zdxlh") zdxlh: String,
        @Query("fileType") fileType: String
    ): CommonDataResponse<String>

    /**
     * 对象的预览地址
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/oss/preview")
    suspend fun preview(
        @Query("bucket") bucket: String,
        @Query("path") path: String
    ): CommonDataResponse<String>

    /**
     * 批量获取照片预览地址：[{bsm, picurl}] -> [{bsm, previewUrl}]
     */
    @POST("https://api.example/gateway/arableland-quality-service/api/v1/oss/getPicRelUrl")
    suspend fun getPicRelUrl(@Body list: List<@JvmSuppressWildcards Map<String, String>>): CommonDataResponse<MutableList<Map<String, String>>>

    /**
     * 照片哈希上链 {hash, certcode, checkcode}，返回回执
     */
    @POST("https://api.example/gateway/arableland-quality-service/api/v1/blockchain/uploadCode")
    suspend fun uploadCode(@Body map: Map<String, String>): CommonDataResponse<String>
}
