/*
 * Bottom dialog with three checkboxes plus cancel and confirm buttons. Cancel only dismisses.
 * Confirm passes the three checked states and the dialog itself to the callback without
 * dismissing, so the callback decides when to close it. The binding is inflated in onCreate before
 * initView wires the buttons.
 */
package com.lorriren.collect.weight

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import com.lorriren.collect.databinding.GykjShapeCollectSyncDialogLayoutV2Binding
import com.lorriren.common.R

class ShapeCollectSyncDialog(
    context: Context,
    themeResId: Int,
    private val callback: ConfirmCallback
) : Dialog(context, themeResId) {

    interface ConfirmCallback {
        /**
         * The booleans arrive in the order cbNy, cbWy, cbImg; the dialog is passed along so the
         * caller can dismiss it.
         */
        fun onConfirm(context: Context,checkedNy: Boolean, checkedWy: Boolean, checkedImg: Boolean, shapeCollectSyncDialog: ShapeCollectSyncDialog)
    }

    private val TAG = ShapeCollectSyncDialog::class.java.simpleName

    lateinit var gykjShapeCollectSyncDialogLayoutBinding: GykjShapeCollectSyncDialogLayoutV2Binding


    private fun initView() {

        gykjShapeCollectSyncDialogLayoutBinding.btnCancel.setOnClickListener {
            dismiss()
        }

        // No selection is required, so all three values may be false and are passed on unchanged.
        gykjShapeCollectSyncDialogLayoutBinding.btnConfirm.setOnClickListener {
            callback.onConfirm(context

                ,gykjShapeCollectSyncDialogLayoutBinding.cbNy.isChecked,
                gykjShapeCollectSyncDialogLayoutBinding.cbWy.isChecked,
                gykjShapeCollectSyncDialogLayoutBinding.cbImg.isChecked,
                this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.my_dialog) // 添加动画

        // Must exist before initView, which attaches listeners to its buttons.
        gykjShapeCollectSyncDialogLayoutBinding = GykjShapeCollectSyncDialogLayoutV2Binding.inflate(LayoutInflater.from(context), null, false)
        initView()
        setContentView(gykjShapeCollectSyncDialogLayoutBinding.root)
    }

    override fun show() {
        super.show()
        // Set after showing, so the width spans the screen and the height fits the content.
        val lp = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT // 设置高度
        window!!.attributes = lp
    }


}
