/*
 * Drives a two-level expandable list in which each group is a TaskDataVo and its children are the
 * FormDataVo entries in its formDataVoList. Both view methods inflate a fresh binding on every
 * call and draw the check icon from the isChecked flags kept on the data objects. A tap flips
 * those flags in place, reports the group's checked children to listener, then calls
 * notifyDataSetChanged so all rows redraw from the new flags. Child rows also build text lines by
 * matching record entries against configs found in SELECTFORMMODULEDETAILLIST.
 */
package com.lorriren.collect.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.BaseExpandableListAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.lorriren.collect.databinding.GykjItemFromTaskChildV2Binding
import com.lorriren.collect.databinding.GykjItemFromTaskGroupV2Binding
import com.lorriren.common.R
import com.lorriren.datalibrary.model.SELECTFORMMODULEDETAILLIST
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.lorriren.datalibrary.vo.collcet.TaskDataVo

class ExpendAdapter(
    private val context: Context,
    private val groupData: List<TaskDataVo>
) : BaseExpandableListAdapter() {
    /**
     * Receives only the children of the tapped group, never a selection gathered across groups;
     * when null, taps still change flags and redraw.
     */
    var listener: OnSelectChangeListener? = null

    override fun hasStableIds(): Boolean = false

    override fun getGroupCount(): Int = groupData.size

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildrenCount(idx: Int): Int = groupData[idx].formDataVoList.size

    override fun getGroup(groupPosition: Int): Any = groupData[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return groupData[groupPosition].formDataVoList[childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var binding = GykjItemFromTaskGroupV2Binding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )

        val taskData = getGroup(groupPosition) as TaskDataVo

        binding.tvTaskName.text = taskData.name
        // The label text follows isExpanded, so it switches each time the list redraws after an
        // expand or collapse.
        binding.tvExpend.text = if (isExpanded) "收起" else "展开"
        binding.ivSelect.setImageResource(
            if (taskData.isChecked) com.lorriren.collect.R.mipmap.gykj_item_selecte_selected else com.lorriren.collect.R.mipmap.gykj_item_selecte_normal
        )
        // Submitted tasks hide the group check icon and the expand label.
        if (taskData.isSubmit) {
            binding.ivSelect.visibility = View.GONE
            binding.tvExpend.visibility = View.GONE

            // swallow clicks on the whole row
            binding.root.setOnClickListener { }
        }
        // Toggling the group copies its new state to every child; e.g. an unchecked group with 3
        // children, 2 checked, becomes checked with all 3 checked and sends all 3, while
        // unchecking clears all and sends an empty list.
        binding.ivSelect.setOnClickListener {
            taskData.isChecked = !taskData.isChecked
            taskData.formDataVoList.forEach {
                it.isChecked = taskData.isChecked
            }

            if (taskData.isChecked) {
                listener?.selectChange(taskData.formDataVoList)
            } else {
                listener?.selectChange(ArrayList())
            }

            notifyDataSetChanged()
        }
        return binding.root
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {

        val binding = GykjItemFromTaskChildV2Binding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )

        val taskData = getGroup(groupPosition) as TaskDataVo
        val formData = getChild(groupPosition, childPosition) as FormDataVo
        val context = binding.root.context

        binding.llShowContent.removeAllViews()

        // For each record entry, the first module whose formModule.id equals formModuleId is used,
        // and its configs whose modelId equals the entry key decide the style; with no such module
        // the entry adds nothing.
        formData.record?.forEach { entry ->
            SELECTFORMMODULEDETAILLIST.filter { ifs -> ifs.formModule.id == formData.formModuleId }.takeIf { it.isNotEmpty() }?.let {
                val formModuleAppConfigList = it[0].formModuleAppConfigList
                val filter = formModuleAppConfigList.filter { i -> i.modelId == entry.key }
                val textView = TextView(context)
                // Several matching configs rewrite the same TextView, so the last type 5 or type 2
                // match decides the look.
                filter.forEach { fit ->
                    when (fit.type) {
                        5 -> {
                            textView.textSize = SizeUtils.dp2px(4f).toFloat()
                            textView.text = entry.value
                            // this type is shown in bold
                            textView.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                            textView.setTextColor(context.getColor(R.color.themeTextColor))
                        }

                        2 -> {
                            textView.textSize = SizeUtils.dp2px(4f).toFloat()
                            textView.text = entry.value
                            textView.setTextColor(context.getColor(R.color.text_color_444444))
                        }
                    }
                }
                // A line is added only when some config matched; e.g. record {"k" to "v"} with a
                // type 2 config for "k" adds one line "v" in text_color_444444.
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

        binding.ivSelect.setImageResource(if (formData.isChecked) com.lorriren.collect.R.mipmap.gykj_item_selecte_selected else com.lorriren.collect.R.mipmap.gykj_item_selecte_normal)

        if (taskData.isSubmit) {
            binding.ivSelect.visibility = View.INVISIBLE
        }

        binding.ivSelect.setOnClickListener(View.OnClickListener {
            formData.isChecked = !formData.isChecked
            // Unchecking any child also unchecks its group; checking every child one by one does
            // not check the group again.
            if (!formData.isChecked && taskData.isChecked) {
                taskData.isChecked = false
            }

            // Sends this group's checked children after the change; e.g. with 2 of 3 checked,
            // tapping the third sends 3.
            val select = taskData.formDataVoList.filter { it.isChecked }
            listener?.selectChange(select)
            notifyDataSetChanged()
        })

        return binding.root
    }

    interface OnSelectChangeListener {
        fun selectChange(select: List<FormDataVo>?)
    }
}
