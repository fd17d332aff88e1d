/*
 * A bottom menu with three text actions, and every tap dismisses the dialog. Only the delete
 * action reaches the optional listener, passing the delete view's id. Share and the tv_wrj action
 * show a "not yet available" toast. onCreate inflates the layout and passes it to initView, which
 * looks up the views and attaches listeners before the content is set.
 */
package com.lorriren.staging.weight

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.lorriren.staging.R
import com.lorriren.staging.listener.SelectListener

class TaskMoreDialog constructor(context: Context,themeResId: Int) : Dialog(context, themeResId) {
    var mContext: Context
    /**
     * This must be assigned before the user taps delete, otherwise that tap only dismisses the
     * dialog.
     */
    var listener: SelectListener? = null
    var tvShare: TextView? = null
    var tvDel: TextView? = null
    var tvFly: TextView? = null
    private val TAG = TaskMoreDialog::class.java.simpleName

    init {
        mContext = context
    }

    private fun initView(view: View) {
        // These lookups run on the freshly inflated layout, and the !! below throws if any of
        // these ids is absent from it.
        tvShare = view.findViewById(R.id.tv_share)
        tvDel = view.findViewById(R.id.tv_delete)
        tvFly = view.findViewById(R.id.tv_wrj)
        tvShare!!.setOnClickListener {
            ToastUtils.showShort("功能暂未开放")
            dismiss()
        }
        tvDel!!.setOnClickListener {
            // The listener receives R.id.tv_delete, which lets it tell which menu action fired.
            listener?.selectMore(tvDel!!.id)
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
        window?.setWindowAnimations(com.lorriren.common.R.style.my_dialog)
        var view = LayoutInflater.from(mContext).inflate(R.layout.gykj_layout_taskmore, null)
        initView(view)
        setContentView(view)
    }

    override fun show() {
        super.show()
        // The window gets full width and content height after showing, matching the other bottom
        // dialogs.
        val lp: WindowManager.LayoutParams = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
    }


}
