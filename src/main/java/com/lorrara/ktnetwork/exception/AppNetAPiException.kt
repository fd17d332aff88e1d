/*
 * Exception holding a code, user message, log text and cause, built from explicit values or from
 * an Error entry.
 */
package com.lorrara.ktnetwork.exception

import com.lorrara.ktnetwork.enum_.Error

class AppNetAPiException : Exception {
    
    var errCode: Int
    var errorMsg: String
    var errorLog: String?
    var throwable: Throwable? = null

    constructor(errCode: Int, error: String?, errorLog: String? = "", throwable: Throwable? = null) : super(error) {
        this.errCode = errCode
        this.errorMsg = error ?: "请求失败，请稍后再试"
        // errorLog falls back to errorMsg only when null, so the default empty string is kept as
        // it is.
        this.errorLog = errorLog ?: this.errorMsg
        this.throwable = throwable
    }

    /**
     * This constructor calls super() with no message, so message is null and the text lives only
     * in errorMsg.
     */
    constructor(error: Error, e: Throwable?) {
        errCode = error.key
        errorMsg = error.value
        errorLog = e?.message
        throwable = e
    }


}
