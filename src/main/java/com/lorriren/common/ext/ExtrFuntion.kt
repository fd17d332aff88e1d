/*
 * Extension helpers for a debounced click listener and for turning the string "null" into null.
 */
package com.lorriren.common.ext

import android.view.View

fun View.setOnceClickListener(debounceTime: Long = 1000, action: (view:View) -> Unit) {
    setOnClickListener {
        if(!it.isEnabled){
            return@setOnClickListener
        }
        action(it)
        // The disabled view ignores clicks until it is re-enabled debounceTime milliseconds later.
        it.isEnabled = false
        it.postDelayed({it.isEnabled = true}, debounceTime)
    }
}

fun Any?.strNull2Null():Any?{
    if(this == "null"){
        return null
    }
    return this
}
