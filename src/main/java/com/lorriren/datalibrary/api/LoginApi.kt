/*
 * Declares the Retrofit suspend endpoints for signing in, either with an SMS verification code or
 * by scanning a QR code.
 */
package com.lorriren.datalibrary.api

import com.lorriren.datalibrary.base.CommonDataCookieResponse
import com.lorriren.datalibrary.base.CommonDataResponse
import com.lorriren.datalibrary.bean.ScanLoginResponse
import com.lorriren.datalibrary.bean.user.UserData
import com.lorriren.datalibrary.dto.ScanLoginDTO
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 登陆相关
 */
interface LoginApi {

    /**
     * Phone number and verification code go as query parameters and the cookie string as a header;
     * the reply uses plain CommonDataResponse, unlike the other two calls.
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/user/smsloginSys")
    suspend fun login(
        @Query("phoneNumber") phoneNumber: String,
        @Query("verifyCode") verifyCode: String,
        @Header("cookie") cookie: String
    ): CommonDataResponse<UserData>

    @POST("https://api.example/gateway/arableland-quality-service/api/v1/user/loginQRCode")
    suspend fun scanLogin(@Body scanLoginDTO: ScanLoginDTO): CommonDataCookieResponse<ScanLoginResponse>

    /**
     * Only the phone number is sent, and the reply wraps a String in CommonDataCookieResponse.
     */
    @GET("https://api.example/gateway/arableland-quality-service/api/v1/user/SendsmscodeSys")
    suspend fun sendsmscode(
        @Query("phoneNumber") phoneNumber: String
    ): CommonDataCookieResponse<String>
}
