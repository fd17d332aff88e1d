/*
 * Response codes. SUCCESS is an internal var, so code in this module can change it.
 */
package com.lorrara.ktnetwork.response

//返回码
object NetworkCode {
    @JvmField
    internal var SUCCESS = 0

    const val ERROR_401 = 401
}
