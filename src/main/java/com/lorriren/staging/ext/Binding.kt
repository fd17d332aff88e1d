/*
 * Two-way data binding converters: a null Int shows as empty text, and text that won't parse
 * becomes null.
 */
package com.lorriren.staging.ext

import androidx.databinding.InverseMethod

@InverseMethod("stringToInt")
fun intToString(value: Int?): String? {
    return if (value == null) {
        ""
    }else{
        value.toString()
    }
}

fun stringToInt(value: String): Int? {
    return try {
        Integer.parseInt(value)
    } catch (e: NumberFormatException) {
        null

    }
}
