/*
 * Maps any Throwable from a network call to an AppNetAPiException that carries an Error category
 * and keeps the original as its cause. The branches are tested in order and the first matching
 * type wins. An AppNetAPiException passes through unchanged, and null or unlisted types become
 * UNKNOWN.
 */
package com.lorrara.ktnetwork.exception

import android.net.ParseException
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.lorrara.ktnetwork.enum_.Error
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException
import retrofit2.HttpException

object ExceptionHandle {

    fun handleException(e: Throwable?): AppNetAPiException {
        // A null argument skips this block and reaches the UNKNOWN return with a null cause, so
        // errorLog ends up null.
        e?.run {
            return when (this) {
                is HttpException -> {
                    // HTTP error statuses and refused connections both become NETWORK_ERROR.
                    AppNetAPiException(Error.NETWORK_ERROR, e)
                }
                is JsonParseException
                    , is JSONException
                    , is ParseException
                    , is MalformedJsonException -> {
                    AppNetAPiException(Error.PARSE_ERROR, e)
                }
                is ConnectException -> {
                    AppNetAPiException(Error.NETWORK_ERROR, e)
                }
                is SSLException -> {
                    AppNetAPiException(Error.SSL_ERROR, e)
                }
                is ConnectTimeoutException, is SocketTimeoutException -> {
                    AppNetAPiException(Error.TIMEOUT_ERROR, e)
                }
                is UnknownHostException -> {
                    // An unknown host is reported as TIMEOUT_ERROR, the same category as the
                    // timeout types.
                    AppNetAPiException(Error.TIMEOUT_ERROR, e)
                }
                is AppNetAPiException -> {
                    this
                }
                else -> {
                    AppNetAPiException(Error.UNKNOWN, e)
                }
            }
        }


        return AppNetAPiException(Error.UNKNOWN, e)
    }
}
