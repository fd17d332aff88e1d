package com.lorriren.staging.weight

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * A map button: an icon over its label. [setIcon] gives the icon for the normal and the pressed
 * state; [getTextView] is the label.
 */
class IconTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    private val text = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        addView(icon)
        addView(text)
    }

    fun getTextView(): TextView = text

    fun setIcon(normal: Int, pressed: Int) {
        val states = StateListDrawable()
        states.addState(intArrayOf(android.R.attr.state_pressed), ContextCompat.getDrawable(context, pressed))
        states.addState(intArrayOf(), ContextCompat.getDrawable(context, normal))
        icon.setImageDrawable(states)
        icon.isDuplicateParentStateEnabled = true
    }
}
