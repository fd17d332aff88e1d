/*
 * Form row for image uploads: it shows the bean's label above a four-column grid and creates the
 * grid's adapter, which callers reach through imgAdapter. Only the CompBean constructor inflates
 * the layout and creates the adapter. With the other constructors imgAdapter is never set, and
 * reading it throws.
 */
package com.lorriren.comp.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.lorriren.comp.beans.CompBean
import com.lorriren.comp.views.adapters.GridLayoutRecyclerImgAdapter
import com.lorriren.component.databinding.CompUploadViewBinding

class CompUploadView : LinearLayout {
    private lateinit var inflate: CompUploadViewBinding
    /**
     * Other classes can read it but not replace it; each bean-built view owns its own adapter
     * instance.
     */
    lateinit var imgAdapter: GridLayoutRecyclerImgAdapter
        private set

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
        initView(context,bean)
    }

    private fun initView(context: Context, bean:CompBean) {
        inflate= CompUploadViewBinding.inflate(LayoutInflater.from(context))
        addView(inflate.root)
        inflate.tvLable.text=bean.label
        // Four cells per row, so for example 6 images fill one row and two cells of the next.
        inflate.recycler.layoutManager= GridLayoutManager(context,4)
        imgAdapter= GridLayoutRecyclerImgAdapter()
        inflate.recycler.adapter=imgAdapter
    }

}
