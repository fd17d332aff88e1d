/*
 * Bottom dialog offering two map layer choices, "tdt" and "traffic", that highlights the choice
 * named by flag and reports each tap through ConfirmCallback. Highlighting is always mirrored
 * across the two options. The chosen image gets isSelected true and its label
 * themeTextColorNormal, while the other image gets false and its label themeTextColor. Tapping an
 * option updates the highlight and calls the callback, but the dialog stays open. onCreate builds
 * the binding before initView uses it, and show then widens the window.
 */
package com.lorriren.collect.weight

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.lorriren.collect.databinding.GykjMapLayerSwitchLayoutV2Binding
import com.lorriren.common.R

/**
 * flag sets the initial highlight only; later taps change the views but never this value.
 */
class MapLayerSwitchDialog(context: Context,themeResId: Int,private val flag:String ,private val callback: ConfirmCallback) : Dialog(context,themeResId) {

    /**
     * Receives the literal "tdt" or "traffic", matching the option that was tapped.
     */
    interface ConfirmCallback {
        fun onConfirm(flag: String)
    }

    private val TAG = MapLayerSwitchDialog::class.java.simpleName

    lateinit var gykjMapLayerSwitchLayoutBinding: GykjMapLayerSwitchLayoutV2Binding


    private fun initView() {

        // Only the exact string "tdt" selects that option; any other flag, such as "" or
        // "traffic", falls through to the traffic branch.
        if("tdt" == flag) {
            gykjMapLayerSwitchLayoutBinding.sivTrafficImage.isSelected = false
            gykjMapLayerSwitchLayoutBinding.tvTrafficImage.setTextColor(ContextCompat.getColor(context,
                R.color.themeTextColor))
            gykjMapLayerSwitchLayoutBinding.tvTdtImage.setTextColor(ContextCompat.getColor(context,
                R.color.themeTextColorNormal))
            gykjMapLayerSwitchLayoutBinding.sivTdtImage.isSelected = true
        } else {
            gykjMapLayerSwitchLayoutBinding.sivTdtImage.isSelected = false
            gykjMapLayerSwitchLayoutBinding.sivTrafficImage.isSelected = true
            gykjMapLayerSwitchLayoutBinding.tvTrafficImage.setTextColor(ContextCompat.getColor(context,
                R.color.themeTextColorNormal))
            gykjMapLayerSwitchLayoutBinding.tvTdtImage.setTextColor(ContextCompat.getColor(context,
                R.color.themeTextColor))
        }

        // Fires on every tap, including a repeat tap on the option that is already selected, so
        // the callback can receive the same value twice in a row.
        gykjMapLayerSwitchLayoutBinding.sivTdtImage.setOnClickListener{
            gykjMapLayerSwitchLayoutBinding.sivTrafficImage.isSelected = false
            gykjMapLayerSwitchLayoutBinding.sivTdtImage.isSelected = true
            gykjMapLayerSwitchLayoutBinding.tvTrafficImage.setTextColor(ContextCompat.getColor(context,
                R.color.themeTextColor))
            gykjMapLayerSwitchLayoutBinding.tvTdtImage.setTextColor(ContextCompat.getColor(context,
                R.color.themeTextColorNormal))
            callback.onConfirm("tdt")


        }
        // Mirrors the listener above with the two options swapped, and reports "traffic".
        gykjMapLayerSwitchLayoutBinding.sivTrafficImage.setOnClickListener{
            gykjMapLayerSwitchLayoutBinding.sivTdtImage.isSelected = false
            gykjMapLayerSwitchLayoutBinding.sivTrafficImage.isSelected = true
            gykjMapLayerSwitchLayoutBinding.tvTrafficImage.setTextColor(ContextCompat.getColor(context,
                R.color.themeTextColorNormal))
            gykjMapLayerSwitchLayoutBinding.tvTdtImage.setTextColor(ContextCompat.getColor(context,
                R.color.themeTextColor))
            callback.onConfirm("traffic")

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.my_dialog) // 添加动画

        // Inflated with no parent, then wired by initView, before it becomes the content view.
        gykjMapLayerSwitchLayoutBinding = GykjMapLayerSwitchLayoutV2Binding.inflate(LayoutInflater.from(context), null, false)
        initView()
        setContentView(gykjMapLayerSwitchLayoutBinding.root)
    }

    override fun show() {
        super.show()
        // Done after super.show so the window is already attached; this makes the dialog span the
        // full width.
        val lp = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT // 设置高度
        window!!.attributes = lp
    }


}
