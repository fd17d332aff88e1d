/*
 * Centered dialog that only displays a fixed success layout, with no controls wired; a touch
 * outside it closes it.
 */
package com.lorriren.collect.weight

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.lorriren.common.R

class SuccessDialog : Dialog {

    /**
     * Holds the constructor's context, which onCreate uses to inflate the layout.
     */
    var mContext: Context

    constructor(context: Context, theme: Int): super(context, theme){
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.CENTER) // 居中显示
        window?.setWindowAnimations(R.style.my_dialog)/// 添加动画
        val view: View = LayoutInflater.from(mContext).inflate(com.lorriren.collect.R.layout.gykj_layout_query_success_v2,null)
        setContentView(view)

    }



}
