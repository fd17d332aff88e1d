/*
 * Creates Retrofit service proxies that all share one lazily built OkHttpClient with 60-second
 * timeouts, a pass-through interceptor and a body-level logger. Each create call builds a new
 * Retrofit for the given base URL with RxJava2 call adapters, a scalars converter and then a Gson
 * converter.
 */
package com.lorriren.comp.utils.nets;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitUtil {

    private static String mAppId = "";
    private static String mToken = "";
    //设置超时时间等
    private static volatile OkHttpClient mOkHttpClient;

    /**
     * All three timeouts are in seconds, as getOkHttpClient applies them with TimeUnit.SECONDS.
     */
    private static long CONNECT_TIMEOUT = 60, READ_TIMEOUT = 60, WRITE_TIMEOUT = 60;
    /**
     * Gson-converted request and response bodies read and write dates as yyyy-MM-dd.
     */
    private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

    /**
     * Rebuilds the request with no changes and forwards it, so as written it leaves every request
     * as it was.
     */
    private static final Interceptor mRewriteCacheControlInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            Request request = builder.build();
            return chain.proceed(request);
        }
    };
    /**
     * BODY level logs request and response lines, headers and full bodies for every call.
     */
    private static final HttpLoggingInterceptor mLoggingInterceptor = new
            HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

    public static <T> T create(String baseUrl, Class<T> tClass) {

        // Retrofit uses the first converter that accepts a type, so String and primitive types go
        // through the scalars factory as plain text before Gson handles JSON. Retrofit rejects a
        // base URL whose path does not end in a slash.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit.create(tClass);
    }

    private static OkHttpClient getOkHttpClient() {
        // Double-checked locking: the volatile field makes a built client visible to other
        // threads, and the second check inside the lock ensures racing threads build only one
        // client.
        if (mOkHttpClient == null) {
            synchronized (RetrofitUtil.class) {
                if (mOkHttpClient == null) {
                    mOkHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                            .addInterceptor(mRewriteCacheControlInterceptor)
                            .addInterceptor(mLoggingInterceptor)
                            .build();
                }
            }
        }
        return mOkHttpClient;
    }

    public static void setAppId(String appId) {
        mAppId = appId;
    }
}
