package com.rennolia.xwebview.util

/**
 * 日志输出：交给 android.util.Log
 */
object Log {
    fun d(tag: String, msg: String) {
        android.util.Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        android.util.Log.i(tag, msg)
    }

    fun e(tag: String, msg: String) {
        android.util.Log.e(tag, msg)
    }
}
