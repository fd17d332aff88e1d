package com.lorrara.ktnetwork

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.GsonBuilder
import java.io.File
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * ==================================
 * The implementation of default network architecture
 * ==================================
 */
class DefaultNetWorkStructure(baseUrl: String) : BaseNetworkStructure(baseUrl) {

    /**
     * A callback function that needs to be returned when a specific value is returned from an interface request return
     */
    interface NetCodeCallback {
        fun process(code: Int): String
    }

    /**
     * API interface request header parameters
     */
    private var mTokenValue: String? = null
    private var mHeaders: MutableMap<String, Any> = mutableMapOf()
    private var mTokenKey: String = "Authorization"

    /**
     * map of callback function when network code is returned
     */
    private val mNetCodeCallbackMap: MutableMap<Int, NetCodeCallback> = mutableMapOf()

    companion object {
        // The first call fixes the instance. A baseUrl passed on later calls is ignored.
        private var instance: DefaultNetWorkStructure? = null
        fun getInstance(baseUrl: String) =
            instance ?: DefaultNetWorkStructure(baseUrl).also { instance = it }
    }

    /**
     * logs insterceptor
     */
    private val mLoggingInterceptor: HttpLoggingInterceptor =
        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)

    /**
     * Adds the token and the global headers to the request, invokes the code callbacks
     * and rewrites the cache control header of the response
     */
    private val mRewriteCacheControlInterceptor: Interceptor = Interceptor { chain ->
        val headers = chain.request().headers.names()
        val requestBuilder = chain.request().newBuilder().apply {
            // Unlike the global headers, the token is added even when the request already has that
            // key, so both values are sent.
            mTokenValue?.let { tokenValue -> addHeader(mTokenKey, tokenValue) }
            // headers already present on the request are not overwritten
            mHeaders.forEach { (key, value) ->
                if (!headers.contains(key)) {
                    this.addHeader(key, value.toString())
                }
            }
        }
        val request = requestBuilder.build()
        var response = chain.proceed(request)

        // Runs for every response whose code has a callback. The returned String is discarded.
        mNetCodeCallbackMap[response.code]?.process(response.code)
        // When the network is available, apply the request's cache control to the response
        if (NetworkUtils.isConnected()) {
            val cacheControl = request.cacheControl.toString()
            response = response.newBuilder()
                .header("Cache-Control", cacheControl)
                .removeHeader("Pragma")
                .build()
        }
        response
    }

    /***
     * the callback you want to add when the network request returns a specific value
     */
    fun callWithCallback(code: Int, callback: NetCodeCallback): DefaultNetWorkStructure {
        // Only one callback per code; a later call replaces the earlier one.
        mNetCodeCallbackMap[code] = callback
        return this
    }

    /**
     * Set the global request header
     */
    fun addHeader(headerKey: String, headerValue: Any): DefaultNetWorkStructure {
        // A later value for the same key replaces the earlier one.
        mHeaders[headerKey] = headerValue
        return this
    }

    /**
     * Set the global token
     */
    fun setToken(tokenKey: String, tokenValue: String): DefaultNetWorkStructure {
        mTokenKey = tokenKey
        mTokenValue = tokenValue
        // keep the token out of the request logs
        mLoggingInterceptor.redactHeader(tokenKey)
        return this
    }

    /**
     * Set timeout
     */
    fun setTimeOutTime(connectTimeout: Long, readTimeout: Long, writeTimeout: Long) {
        // Only takes effect if called before the first getApi, which builds the client.
        this.connectTimeout = connectTimeout
        this.readTimeout = readTimeout
        this.writeTimeout = writeTimeout
    }

    /**
     * Customize the network request.
     * 1. Add the cache;
     * 2. Add the header and cache control interceptor;
     * 3. Add logs
     */
    override fun setHttpClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder {

        // The setting survey.server (scheme, host and port) takes the place of the fixed host of
        // every request; path and query stay. Unset, requests go where the code names.
        System.getProperty("survey.server")?.toHttpUrlOrNull()?.let { to ->
            builder.addInterceptor { c ->
                val u = c.request().url.newBuilder().scheme(to.scheme).host(to.host).port(to.port).build()
                c.proceed(c.request().newBuilder().url(u).build())
            }
        }

        // Set up caching and files that store cached files
        val cacheFile = File(Utils.getApp().cacheDir, "HttpCache")
        // 1024 * 1024 * 100 = 104,857,600 bytes, the largest size the on-disk cache may reach.
        val cache = Cache(cacheFile, (1024 * 1024 * 100).toLong()) /* Cache is 100m, if you feel small, change the parameters to change the size */
        builder.cache(cache)

        // Rewrite the configuration for processing interceptors request and response to customise the header
        builder.addInterceptor(mRewriteCacheControlInterceptor)

        // Set the log
        builder.addNetworkInterceptor(mLoggingInterceptor)

        return builder
    }

    /**
     * 自定义Retrofit
     * - 增加GsonConverter
     */
    override fun setRetrofitBuilder(builder: Retrofit.Builder): Retrofit.Builder {
        // Retrofit uses the first factory that accepts a type, so registration order decides which
        // converter handles each body.
        builder.addConverterFactory(ScalarsConverterFactory.create())// 增加字符串Converter
        builder.addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))//增加GsonConverter
        return builder
    }
}
