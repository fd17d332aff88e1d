/*
 * Lists FormDataVo records, each row showing one line per record entry styled from its module's
 * configs in SELECTFORMMODULEDETAILLIST, plus either a check icon or a more button chosen by
 * isShowSelect. Checked state lives on the items, so getSelect and clearSelect work on data, not
 * views. Row, more and check taps all go to itemClickListener; a check tap first flips the item's
 * flag and redraws the list.
 */
package com.lorriren.collect.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.lorriren.collect.R
import com.lorriren.collect.databinding.GykjItemFromShapeListV2Binding
import com.lorriren.datalibrary.model.SELECTFORMMODULEDETAILLIST
import com.lorriren.datalibrary.vo.collcet.FormDataVo

class ShapeListItemAdapter(var itemClickListener: OnItemClickListener?) :
    androidx.recyclerview.widget.RecyclerView.Adapter<ShapeListItemAdapter.ViewHolder>() {

    /**
     * Read only while binding; after changing it the caller must redraw for rows to switch mode.
     */
    var isShowSelect = false
    var items: List<FormDataVo> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    fun getSelect(): List<FormDataVo> = items.filter { it.isChecked }

    /**
     * Only resets flags; rows keep their checked icons until bound again.
     */
    fun clearSelect() {
        items.forEach {
            it.isChecked = false
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val shapeData = items[position]
        // Stores a 1-based number on the item, e.g. the first row gets 1.
        shapeData.position = position + 1
        holder.bind(items[position], position)

        if (!isShowSelect) {
            holder.binding.ivSelect.visibility = View.GONE
            holder.binding.tvMore.visibility = View.VISIBLE
        } else {
            holder.binding.ivSelect.visibility = View.VISIBLE
            holder.binding.tvMore.visibility = View.GONE
        }

        if (!isShowSelect) {
            holder.binding.ivSelect.visibility = View.GONE
            holder.binding.tvMore.visibility = View.VISIBLE
        } else {
            holder.binding.tvMore.visibility = View.GONE
            holder.binding.ivSelect.visibility = View.VISIBLE
            holder.binding.ivSelect.setImageResource(if (shapeData.isChecked) R.mipmap.gykj_item_selecte_selected else R.mipmap.gykj_item_selecte_normal)
        }

        holder.binding.ivSelect.setOnClickListener {
            // The flag flips before the callback, so the listener and getSelect already see the
            // new state.
            shapeData.isChecked = !shapeData.isChecked
            notifyDataSetChanged()
            itemClickListener?.itemOnClick(it, position, shapeData)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        binding = GykjItemFromShapeListV2Binding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ),
        itemClickListener
    )

    class ViewHolder(
        val binding: GykjItemFromShapeListV2Binding,
        var itemClickListener: OnItemClickListener?
    ) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: FormDataVo, position: Int) {
            val context = binding.root.context

            binding.llShowContent.removeAllViews() //解决一些回收Item导致的样式错误问题

            item.record?.forEach { entry ->
                SELECTFORMMODULEDETAILLIST.filter { ifs -> ifs.formModule.id == item.formModuleId }
                    .takeIf { it.isNotEmpty() }?.let {
                    val formModuleAppConfigList = it[0].formModuleAppConfigList
                    val filter = formModuleAppConfigList.filter { i -> i.modelId == entry.key }
                    val textView = TextView(context)
                    // Each line is single and cut in the middle when too long, keeping both ends
                    // of the value visible.
                    textView.maxLines=1
                    textView.isSingleLine=true
                    textView.ellipsize= TextUtils.TruncateAt.MIDDLE
                    // Type 5 lines are bold in themeTextColor and type 2 lines plain in
                    // text_color_444444; with several matches the last one sets the look.
                    filter.forEach { fit ->
                        when (fit.type) {
                            5 -> {
                                textView.textSize = SizeUtils.dp2px(4.5f).toFloat()
                                textView.text = entry.value
                                // the created typeface is applied to the view
                                textView.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                                textView.setTextColor(context.getColor(com.lorriren.common.R.color.themeTextColor))
                            }

                            2 -> {
                                textView.textSize = SizeUtils.dp2px(4.5f).toFloat()
                                textView.text = entry.value
                                textView.setTextColor(context.getColor(com.lorriren.common.R.color.text_color_444444))
                            }
                        }
                    }
                    // A line is added only when some config's modelId equals the entry key.
                    if (filter.isNotEmpty()) {
                        val layoutParams =
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        layoutParams.topMargin = SizeUtils.dp2px(1f)
                        binding.llShowContent.addView(textView, layoutParams)
                    }
                }

            }

            binding.ifs = item
            binding.executePendingBindings()
            // Row and more-button taps send the same position and item, so the listener tells them
            // apart only by the view.
            binding.rlParent.setOnClickListener {
                itemClickListener?.itemOnClick(it, position, item)
            }
            binding.tvMore.setOnClickListener {
                itemClickListener?.itemOnClick(it, position, item)
            }
        }
    }

    interface OnItemClickListener {
        fun itemOnClick(v: View, postion: Int, item: FormDataVo)
    }
}
