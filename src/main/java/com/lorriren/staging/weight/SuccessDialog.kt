/*
 * A centered dialog that inflates a fixed success layout and closes on an outside touch. It does
 * not override show, so the window keeps the size its theme gives it.
 */
package com.lorriren.staging.weight

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater

class SuccessDialog constructor(context: Context,themeResId: Int): Dialog(context, themeResId) {


    /**
     * This holds the constructor's context, assigned in init, and is used to inflate the layout.
     */
    var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(com.lorriren.common.R.style.my_dialog)
        var view = LayoutInflater.from(mContext).inflate(com.lorriren.staging.R.layout.gykj_layout_query_success, null)
        setContentView(view)
    }

    init {
        mContext = context

    }

}
