/*
 * Fetches the user's task list from the land cloud gateway and hands the result to a TaskCallback.
 * The HTTP call runs on the IO dispatcher through OkHttp's asynchronous callback, bridged into the
 * coroutine, and both success and failure end up in a Result. Parsing, tagging each task with its
 * model enum, and the callback then run in the caller's context.
 */
package com.lorriren.cloudcheck

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

internal suspend fun requestTaskList(
    token: String,
    callback: TaskCallback,
    userId: Long
) {
    val client = OkHttpClient()
    // The server base comes from the system property survey.server, with a built-in default, and
    // the path always asks for page 1 with at most 30 tasks.
    val reqUrl = System.getProperty("survey.server", "https://gtdc.landcloud.org.cn") + "/gateway/landcloud-arableland-quality-service/api/v1/user/getTaskPageListByUserSys?page=1&pageSize=30"
    val request = Request.Builder()
        .url(reqUrl)
        .addHeader("Logintoken", token)
        .build()

    // 所有IO操作都在IO线程执行
    val result: Result<String> = withContext(Dispatchers.IO) {
        // This catches any exception passed to resumeWithException below, so failures reach the
        // else branch as a message instead of propagating.
        runCatching {
            // 用 OkHttp 的 Callback 触发请求并等待结果
            suspendCancellableCoroutine { cont ->
                val call = client.newCall(request)

                // 支持协程取消时取消请求
                cont.invokeOnCancellation { call.cancel() }

                call.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // 原样透出异常，稍后 runCatching 会把它转为 Result.failure
                        cont.resumeWithException(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        response.use {
                            val body: ResponseBody = it.body
                                ?: run {
                                    cont.resumeWithException(
                                        IllegalStateException("HTTP ${it.code}，响应体为空")
                                    )
                                    // This returns from onResponse, so the continuation is resumed
                                    // only once.
                                    return
                                }

                            if (!it.isSuccessful) {
                                // 抛出包含状态码与部分报文的错误（报文截断）
                                val peek = body.string()
                                cont.resumeWithException(
                                    IllegalStateException("HTTP ${it.code}: ${peek.take(800)}")
                                )
                                return
                            }

                            // 读取响应文本也属于 IO，这里用 Callback 线程即可
                            val text = body.string()
                            cont.resume(text)
                        }
                    }
                })
            }
        }
    }

    // 解析与回调在调用方的协程上下文中执行
    if (result.isSuccess) {
        val json = result.getOrThrow()
        val type = object : TypeToken<List<JwTaskInfo>>() {}.type
        // The body is read as a bare JSON array of JwTaskInfo.
        val bean: List<JwTaskInfo> = GsonUtils.fromJson<List<JwTaskInfo>>(json, type)!!

        // 设置枚举并回调
        bean.forEach { item ->
            item.taskModelEnum = TaskModelEnum.getModle(item.taskid)
        }
        callback.onSuccess(bean)
    } else {
        val e = result.exceptionOrNull()
        // If the exception has no message, a generic unknown-error text is sent instead.
        callback.onFailure(e?.message ?: "未知错误")
    }
}
