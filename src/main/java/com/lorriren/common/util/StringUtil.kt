/*
 * Trims a string at its last dash or at the last occurrence of a given substring, and encodes text
 * as Base64.
 */
package com.lorriren.common.util

/**
 * With no dash, "abc" yields ""; "a-b-c" yields "a-b".
 */
fun removeLastDashAndAfter(str: String): String {
    // 按 '-' 分割字符串，并丢弃最后一部分
    val parts = str.split('-').dropLast(1)

    // 如果没有剩余的字符，返回空字符串
    return if (parts.isEmpty()) "" else parts.joinToString("-")
}

fun removeLastOccurrenceOfSubstring(input: String, substring: String): String {
    val lastIndex = input.lastIndexOf(substring)
    return if (lastIndex != -1) {
        input.substring(0, lastIndex)
    } else {
        // 如果没有找到子字符串，则返回原字符串
        input
    }
}

fun toBase64(str: String): String {
    val bytes = str.toByteArray()
    // DEFAULT flags wrap long output and add a trailing newline.
    val base64Bytes = android.util.Base64.encode(bytes, android.util.Base64.DEFAULT)
    return String(base64Bytes)
}
