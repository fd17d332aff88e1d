/*
 * Bottom menu dialog with three text entries. Only the delete entry reaches the SelectListener,
 * passing its view id; the other two show a toast saying the feature is not available yet. Every
 * entry dismisses the dialog after it is handled. The views are looked up in onCreate.
 */
package com.lorriren.collect.weight

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.lorriren.collect.R
import com.lorriren.collect.listener.SelectListener

class TaskMoreDialog(context: Context,themeResId: Int) : Dialog(context,themeResId) {

    private val TAG = TaskMoreDialog::class.java.simpleName

    var mContext: Context

    /**
     * These stay null until onCreate runs initView.
     */
    var tvShare : TextView? = null
    var tvDel: TextView? = null
    var tvFly: TextView? = null

    /**
     * Optional; when it is null, a delete tap only closes the dialog.
     */
    var listener: SelectListener? = null


    init {
        mContext = context
    }

    private fun initView(view:View) {
        tvShare = view.findViewById(R.id.tv_share)
        tvDel = view.findViewById(R.id.tv_delete)
        tvFly = view.findViewById(R.id.tv_wrj)

        tvShare!!.setOnClickListener {
            ToastUtils.showShort("功能暂未开放")
            dismiss()
        }
        tvDel!!.setOnClickListener {
            // Passes the id of R.id.tv_delete, so a shared listener can tell which entry was
            // chosen.
            if(listener != null) listener!!.selectMore(tvDel!!.id)
            dismiss()
        }
        tvFly!!.setOnClickListener {
            ToastUtils.showShort("功能暂未开放")
            dismiss()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(com.lorriren.common.R.style.my_dialog) // 添加动画

        val view: View = LayoutInflater.from(mContext).inflate(R.layout.gykj_layout_taskmore_v2,null)
        initView(view)
        setContentView(view)
    }

    override fun show() {
        super.show()
        // Applied after super.show so the menu spans the full screen width.
        val lp = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT // 设置高度
        window!!.attributes = lp
    }

}
