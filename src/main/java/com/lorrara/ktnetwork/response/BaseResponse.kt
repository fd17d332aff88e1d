package com.lorrara.ktnetwork.response

/**
 * The common shape of a network reply: a code, a message and the data. Each reply type says what
 * success is.
 */
abstract class BaseResponse<out T> {
    abstract val responseCode: Int
    abstract val responseMsg: String
    abstract val responseData: T

    abstract fun isSucces(): Boolean
}
