package com.lorrara.ktnetwork

import com.lorrara.ktnetwork.response.NetworkCode
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * network basic structure
 * Whether OkHttpClient can intercept or process network interface data before it is returned.
 * 1. When adding interceptors, if the interceptors are repeated, this interceptor will not be added;
 * 2. When you need to add a custom interceptor to the OkHttpClient but the default setting does not meet your needs,
 * you can override the setHttpClientBuilder method and return your configured OkHttpClient.
 */
abstract class BaseNetworkStructure(baseUrl: String) {

    private var retrofit: Retrofit? = null

    /** cached API service instances */
    private val apiServices: MutableMap<Any, Any> = mutableMapOf()

    /** customer net interceptor */
    private var customerInterceptors: MutableList<Interceptor> = mutableListOf()

    /** domains */
    private var mBaseUrl: String = ""

    /** network timeout */
    var connectTimeout = 10L
    var readTimeout = 5L
    var writeTimeout = 5L

    /**
     * Built once, on the first getApi call. Timeouts and interceptors set after that never reach
     * the client.
     */
    private val okHttpClient: OkHttpClient by lazy {
        val builder1 = OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)   // connection timeout
            .readTimeout(readTimeout, TimeUnit.SECONDS)         // read time timeout
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)       // write time timeout
        // The subclass hook runs first, so its interceptors come before the ones from
        // addNetInterceptor in the chain.
        setHttpClientBuilder(builder1).apply {
            customerInterceptors.forEach { interceptor ->
                addInterceptor(interceptor)
            }
        }.build()
    }

    /**
     * Initialise the network layer configuration
     * @param baseUrl domains
     */
    init {
        mBaseUrl = baseUrl
    }

    /**
     * 添加自定义拦截器
     * @param interceptor NetInterceptor
     */
    fun addNetInterceptor(interceptor: Interceptor) {
        // Uses equals, so adding the same interceptor twice keeps a single entry.
        if (!customerInterceptors.contains(interceptor))
            customerInterceptors.add(interceptor)
    }

    /**
     * Get the API service instance, creating and caching it on first use
     */
    fun <T> getApi(serviceClass: Class<T>): T {
        // Retrofit is created only once, so later changes to builder settings are ignored.
        if (retrofit == null) {
            val builder = Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(okHttpClient)
            retrofit = setRetrofitBuilder(builder).build()
        }

        // Keyed by Class, so every call for the same interface returns the same cached proxy.
        return if (apiServices.containsKey(serviceClass)) {
            apiServices[serviceClass] as T
        } else {
            val service: T = retrofit!!.create(serviceClass)
            apiServices[serviceClass] = service!!
            service
        }
    }

    /**
     * Override this to customise some of the Okclient attributes
     * @param builder builder
     * @return OkHttpClient.Builder
     */
    abstract fun setHttpClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder

    /**
     * Override this to customise some of the Retrofit attributes
     * @param builder builder
     * @return Retrofit.Builder
     */
    abstract fun setRetrofitBuilder(builder: Retrofit.Builder): Retrofit.Builder

    /**
     * Set Net Code for Success
     * @param code java.lang.Integer
     */
    fun setNetSuccessCode(code: Int) {
        // Sets a shared global value, so it affects every instance, not only this one.
        NetworkCode.SUCCESS = code
    }
}
