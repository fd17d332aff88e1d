/*
 * Popup that shows the calibrate layout at its own natural size. measure(0, 0) uses UNSPECIFIED
 * specs, so the measured wrap-content size becomes the window's width and height. The window is
 * focusable, and destroy does nothing.
 */
package com.garralin.cloudquery_leader.gallery.camerax

import android.content.Context
import android.view.LayoutInflater
import android.widget.PopupWindow

import com.garralin.cloudquery_leader.R

class CalibratePopWindow(mContext: Context) : PopupWindow(mContext) {
    init {
        // 设置布局
        val inflater = LayoutInflater.from(mContext)
        val contentView = inflater.inflate(R.layout.popwindow_calibrate, null)
        contentView.run {
            measure(0, 0)
            this@CalibratePopWindow.setContentView(this)
            this@CalibratePopWindow.setWidth(measuredWidth)
            this@CalibratePopWindow.setHeight(measuredHeight)
            this@CalibratePopWindow.setFocusable(true)
        }
    }

    fun destroy() {
    }
}
