package com.lorrara.ktmvvm.util

import android.app.Activity
import android.view.View

object StatusBarUtils {
    /**
     * Moves the view's content below the status bar, for a title bar whose background reaches
     * behind it: the status bar height is added to its top padding.
     */
    fun adjustLayout(activity: Activity, view: View) {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }
}
