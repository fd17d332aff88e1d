/*
 * Checks a selected value against a field's condition code and the JSON string array in
 * conditionValue. It returns false for any unknown code.
 */
package com.lorriren.comp.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorriren.datalibrary.vo.collcet.FormFieldControlConfigVo

// 验证condition是否符合条件
fun isConditionUsable(selMsg: String, valueVo: FormFieldControlConfigVo):Boolean{
    var usable = false
    val condition = valueVo.condition
    val conditionValue = valueVo.conditionValue
    val type = object : TypeToken<List<String>>() {}.type
    // Gson returns null for a null or empty string, so the list-based codes below need
    // conditionValue to hold a JSON array.
    val listValue: MutableList<String>? = Gson().fromJson(conditionValue, type)
    // Codes 1, 7 and 9 test membership. Codes 2, 8 and 10 test non-membership. Codes 3 to 6
    // compare numbers and pass if any listed value satisfies the comparison.
    when (condition) {
        "1" -> {
            listValue!!.forEach {
                if (it == selMsg) usable = true
            }
        }
        "2" -> {
            // An empty list gives false here, even though no entry matches.
            usable = listValue!!.isNotEmpty() && listValue.all { it != selMsg }
        }
        "3" -> {
            // This parse throws NumberFormatException for a non-numeric selMsg, even when the list
            // is empty.
            selMsg.toDouble()
            listValue!!.forEach {
                // For example, selMsg "15" with ["10","20"] passes because 15 > 10.
                if(selMsg.toDouble() > it.toDouble()) usable = true
            }
        }
        "4" -> {
            listValue!!.forEach {
                if(selMsg.toDouble() >= it.toDouble()) usable = true
            }
        }
        "5" -> {
            listValue!!.forEach {
                if(selMsg.toDouble() < it.toDouble()) usable = true
            }
        }
        "6" -> {
            listValue!!.forEach {
                if(selMsg.toDouble() <= it.toDouble()) usable = true
            }
        }
        "7" -> {
            listValue!!.forEach {
                if(it == selMsg) usable = true
            }
        }
        "8" -> {
            usable = listValue!!.isNotEmpty() && listValue.all { it != selMsg }
        }
        "9" -> {
            listValue!!.forEach {
                if(it == selMsg) usable = true
            }
        }
        "10" -> {
            usable = listValue!!.isNotEmpty() && listValue.all { it != selMsg }
        }
    }
    return usable
}

/** The same check, with the selected value as the receiver. */
@JvmName("isConditionUsableFor")
fun String.isConditionUsable(valueVo: FormFieldControlConfigVo): Boolean = isConditionUsable(this, valueVo)
