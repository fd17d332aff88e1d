/*
 * Stacks form field widgets vertically, one for each bean, in the order of the list given to
 * addChildComp.
 */
package com.lorriren.comp.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorriren.comp.beans.CompBean

class CompRowItemView : LinearLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context)
    }

    /**
     * Every constructor calls this, so the layout is vertical however the view is created.
     */
    private fun initView(context: Context) {
        orientation = VERTICAL
    }

    fun addChildComp(children: MutableList<CompBean>) {
        // Children are appended after any views already present. Calling this twice adds the
        // widgets twice.
        children.forEach {
            var view: ViewGroup? = null
            // "input", "select" and "radio" each receive the bean. "cascader" and unknown tags add nothing.
            when (it.tagIcon) {
                "input" -> view = CompInputTextView(context, it)
                "select" -> view = CompSelectView(context, it)
                "radio" -> view = CompRadioView(context, it)
                "cascader" -> {}
            }
            view?.let {
                addView(it)

            }
        }
    }
}
