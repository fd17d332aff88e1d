/*
 * A bottom dialog that lets the user pick one of two map layers, reported as "tdt" or "traffic".
 * The constructor flag decides which option starts selected, and any value other than "tdt",
 * including an empty string, starts with traffic selected. Tapping an option updates both image
 * selection states and both label colors, then reports the choice through ConfirmCallback. The
 * dialog stays open after a tap. onCreate inflates the binding before initView so the views exist
 * when the listeners are attached.
 */
package com.lorriren.staging.weight

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.lorriren.common.R
import com.lorriren.staging.databinding.GykjMapLayerSwitchLayoutBinding

class MapLayerSwitchDialog constructor(context: Context,themeResId: Int,private val flag:String,private val callback: ConfirmCallback): Dialog(context, themeResId) {
    private val TAG = MapLayerSwitchDialog::class.java.simpleName
    lateinit var gykjMapLayerSwitchLayoutBinding: GykjMapLayerSwitchLayoutBinding

    private fun initView() {
        // The selected option's label gets themeTextColorNormal and the other gets themeTextColor.
        // Both click listeners below keep this same pairing.
        if("tdt".equals(flag)){
            gykjMapLayerSwitchLayoutBinding.sivTrafficImage.isSelected = false
            gykjMapLayerSwitchLayoutBinding.tvTrafficImage.setTextColor(ContextCompat.getColor(context, R.color.themeTextColor))
            gykjMapLayerSwitchLayoutBinding.tvTdtImage.setTextColor(ContextCompat.getColor(context, R.color.themeTextColorNormal))
            gykjMapLayerSwitchLayoutBinding.sivTdtImage.isSelected = true
        }else{
            gykjMapLayerSwitchLayoutBinding.sivTdtImage.isSelected = false
            gykjMapLayerSwitchLayoutBinding.sivTrafficImage.isSelected = true
            gykjMapLayerSwitchLayoutBinding.tvTrafficImage.setTextColor(ContextCompat.getColor(context, R.color.themeTextColorNormal))
            gykjMapLayerSwitchLayoutBinding.tvTdtImage.setTextColor(ContextCompat.getColor(context, R.color.themeTextColor))
        }
        // A tap calls the callback even when this layer is already selected, so repeated taps
        // report "tdt" repeatedly.
        gykjMapLayerSwitchLayoutBinding.sivTdtImage.setOnClickListener {
            gykjMapLayerSwitchLayoutBinding.sivTrafficImage.isSelected = false
            gykjMapLayerSwitchLayoutBinding.sivTdtImage.isSelected = true
            gykjMapLayerSwitchLayoutBinding.tvTrafficImage.setTextColor(ContextCompat.getColor(context, R.color.themeTextColor))
            gykjMapLayerSwitchLayoutBinding.tvTdtImage.setTextColor(ContextCompat.getColor(context, R.color.themeTextColorNormal))
            callback.onConfirm("tdt")
        }
        // This mirrors the tdt listener with the roles swapped and reports "traffic".
        gykjMapLayerSwitchLayoutBinding.sivTrafficImage.setOnClickListener {
            gykjMapLayerSwitchLayoutBinding.sivTdtImage.isSelected = false
            gykjMapLayerSwitchLayoutBinding.sivTrafficImage.isSelected = true
            gykjMapLayerSwitchLayoutBinding.tvTrafficImage.setTextColor(ContextCompat.getColor(context, R.color.themeTextColorNormal))
            gykjMapLayerSwitchLayoutBinding.tvTdtImage.setTextColor(ContextCompat.getColor(context, R.color.themeTextColor))
            callback.onConfirm("traffic")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.BOTTOM)
        // This fully qualified R refers to the common module, whose import at the top of this file
        // also supplies the colors.
        window?.setWindowAnimations(com.lorriren.common.R.style.my_dialog)
        gykjMapLayerSwitchLayoutBinding = GykjMapLayerSwitchLayoutBinding.inflate(LayoutInflater.from(context),null,false)
        initView()
        setContentView(gykjMapLayerSwitchLayoutBinding.root)
    }

    override fun show() {
        super.show()
        // The width and height are set after super.show() so the sheet spans the screen width and
        // wraps its content.
        val lp: WindowManager.LayoutParams = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
    }


    interface ConfirmCallback {
        /**
         * onConfirm receives only "tdt" or "traffic", the two strings the click listeners pass.
         */
        fun onConfirm(flag:String)
    }
}
