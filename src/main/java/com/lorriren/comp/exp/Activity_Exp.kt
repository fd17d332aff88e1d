/*
 * Adds FragmentActivity helpers that give several views one click callback, set TextView text and
 * show a short toast; the text and toast helpers do nothing for an empty message.
 */
package com.lorriren.comp.exp

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

/**
 * 设置view点击监听
 */
fun FragmentActivity.setOnViewClicks(
    views: Array<View>,
    click:(View)-> Unit
) {
    views.forEach {
        it.setOnClickListener {
            click(it)
        }
    }
}

/**
 * 设置TextView文本
 */
fun FragmentActivity.setText(view: TextView, msg:String){
    if(!TextUtils.isEmpty(msg))
        view.text = msg
}

/**
 * Toast
 */
fun FragmentActivity.showToast(msg:String){
    if(!TextUtils.isEmpty(msg))
        Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show()
}
