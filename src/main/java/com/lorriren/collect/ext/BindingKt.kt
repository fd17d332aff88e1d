/*
 * Converts between a nullable Int and a String for two-way data binding; null shows as empty text,
 * and unparsable text becomes null.
 */
package com.lorriren.collect.ext

import androidx.databinding.InverseMethod

@InverseMethod("stringToInt")
fun intToString(value: Int?): String? {
    return value?.toString() ?: ""
}

fun stringToInt(value: String): Int? {
    return try {
        value.toInt()
    } catch (e: NumberFormatException) {
        null
    }
}
