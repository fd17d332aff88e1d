/*
 * A bottom dialog with three checkboxes and cancel and confirm buttons. Cancel simply dismisses.
 * Confirm hands the context, the three checked states and the dialog itself to the callback
 * without dismissing, so the callback decides when to close it. show widens the window after
 * display.
 */
package com.lorriren.staging.weight

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import com.lorriren.common.R
import com.lorriren.staging.databinding.GykjShapeCollectSyncDialogLayoutBinding

class ShapeCollectSyncDialog constructor(context: Context,themeResId: Int,private val callback: ConfirmCallback): Dialog(context, themeResId) {
    private val TAG = ShapeCollectSyncDialog::class.java.simpleName
    lateinit var gykjShapeCollectSyncDialogLayoutBinding: GykjShapeCollectSyncDialogLayoutBinding

    private fun initView() {
        gykjShapeCollectSyncDialogLayoutBinding.btnCancel.setOnClickListener { dismiss() }
        // Inside this lambda, `this` is the dialog, which is passed so the callback can dismiss it
        // once its work is done.
        gykjShapeCollectSyncDialogLayoutBinding.btnConfirm.setOnClickListener { callback.onConfirm(context,gykjShapeCollectSyncDialogLayoutBinding.cbNy.isChecked,gykjShapeCollectSyncDialogLayoutBinding.cbWy.isChecked,gykjShapeCollectSyncDialogLayoutBinding.cbImg.isChecked,this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.BOTTOM)
        // R here is the common module's R, as imported at the top of this file.
        window?.setWindowAnimations(R.style.my_dialog)
        gykjShapeCollectSyncDialogLayoutBinding = GykjShapeCollectSyncDialogLayoutBinding.inflate(LayoutInflater.from(context),null,false)
        initView()
        setContentView(gykjShapeCollectSyncDialogLayoutBinding.root)
    }

    override fun show() {
        super.show()
        val lp: WindowManager.LayoutParams = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
    }

    interface ConfirmCallback {
        /**
         * The three Boolean parameters come in the same order as cbNy, cbWy and cbImg.
         */
        fun onConfirm(context: Context, checkedNy: Boolean, checkedWy: Boolean, checkedImg: Boolean, shapeCollectSyncDialog: ShapeCollectSyncDialog)
    }

}
