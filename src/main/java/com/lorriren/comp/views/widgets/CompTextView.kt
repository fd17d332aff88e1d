/*
 * Read-only form row that shows a bean's label as plain text. Only the constructor taking a
 * CompBean inflates the layout and sets the text; the other constructors leave the view empty and
 * the binding unset.
 */
package com.lorriren.comp.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.lorriren.comp.beans.CompBean
import com.lorriren.component.databinding.CompTextViewBinding

class CompTextView : RelativeLayout {
    private lateinit var inflate: CompTextViewBinding

    constructor(context: Context) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, bean: CompBean) : super(context) {
        initView(context, bean)
    }

    private fun initView(context: Context, bean: CompBean) {
        // The binding is inflated with no parent and then added as this view's only child, so it
        // must happen before the label is written into it.
        inflate = CompTextViewBinding.inflate(LayoutInflater.from(context))
        addView(inflate.root)
        inflate.apply {
            tvText.text = bean.label
        }
    }
}
