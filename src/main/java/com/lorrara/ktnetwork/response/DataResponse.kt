/*
 * Wraps a code, message and payload as a BaseResponse; it counts as a success only when code
 * equals NetworkCode.SUCCESS.
 */
package com.lorrara.ktnetwork.response

data class DataResponse<out T>(
    val code: Int, val msg: String, val data: T
) : BaseResponse<T>() {
    override val responseCode: Int
        get() = code
    override val responseMsg: String
        get() = msg
    override val responseData: T
        get() = data

    override fun isSucces(): Boolean {
        return code == NetworkCode.SUCCESS

    }
}
