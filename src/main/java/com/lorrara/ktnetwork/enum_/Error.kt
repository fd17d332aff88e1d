package com.lorrara.ktnetwork.enum_

/**
 * Categories of a failed request: key is the error code, value the text shown to the user.
 */
enum class Error(val key: Int, val value: String) {
    UNKNOWN(1000, "未知错误"),
    PARSE_ERROR(1001, "解析错误"),
    NETWORK_ERROR(1002, "网络连接错误"),
    SSL_ERROR(1003, "证书出错"),
    TIMEOUT_ERROR(1004, "网络连接超时")
}
