/*
 * Shows a two-level list where each RwzxDataVo is a group row and its rwzxGdzlDataVos are the
 * child rows, with a select icon on both levels. The ticked state lives in the data objects'
 * isChecked flags, not in the views, so getGroupView and getChildView rebuild each row from those
 * flags every time. A tap on any select icon flips the flags, reports the group's ticked children
 * to listener, and then calls notifyDataSetChanged so every row redraws. Groups with isSubmit set
 * hide their select controls.
 */
package com.lorriren.staging.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import com.lorriren.datalibrary.vo.RwzxDataVo
import com.lorriren.datalibrary.vo.RwzxGdzlDataVo
import com.lorriren.staging.R
import com.lorriren.staging.databinding.GykjItemFromTaskChildBinding
import com.lorriren.staging.databinding.GykjItemFromTaskGroupBinding

class ExpendAdapter(private val context: Context, private val groupData: List<RwzxDataVo>) :
    BaseExpandableListAdapter() {
    /**
     * Optional. When it is null, taps still change the flags and redraw the list, but nothing is
     * reported.
     */
    var listener : OnSelectChangeListener ? =null
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return groupData[groupPosition].rwzxGdzlDataVos[childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // A new binding is inflated on every call and convertView is not used, so everything shown
        // comes from the flags read below.
        val bind =GykjItemFromTaskChildBinding.inflate(LayoutInflater.from(context),parent,false)
        val group = getGroup(groupPosition) as RwzxDataVo
        val data =getChild(groupPosition,childPosition) as RwzxGdzlDataVo
        bind.tvYdbh.text=data.ydbh
        bind.tvSj.text=data.cjsj
        bind.ivSelect.setImageResource(if(data.isChecked) R.mipmap.gykj_item_selecte_selected else R.mipmap.gykj_item_selecte_normal)
        // INVISIBLE keeps the icon's space in the child row, while the group row uses GONE for its
        // controls.
        if(group.isSubmit){
            bind.ivSelect.visibility =View.INVISIBLE
        }
        bind.ivSelect.setOnClickListener {
            // Unticking a child clears the group's flag, but ticking every child does not set it.
            // Example: a ticked group with three children, one unticked, leaves the group unticked
            // and reports two children.
            data.isChecked=!data.isChecked
            if(!data.isChecked&&group.isChecked){
                group.isChecked=false
            }
            // Only this group's ticked children are collected, so selections in other groups are
            // not included in the report.
            val list =ArrayList<RwzxGdzlDataVo>()
            group.rwzxGdzlDataVos.forEach {
                if (it.isChecked){
                    list.add(it)
                }
            }
            listener?.selectChange(list)
            // The group row must redraw too, so its icon shows a flag that was cleared above.
            notifyDataSetChanged()
        }
        return bind.root
    }

    override fun getChildrenCount(groupPosition: Int): Int {
       return groupData[groupPosition].rwzxGdzlDataVos.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return groupData[groupPosition]
    }

    override fun getGroupCount(): Int {
        return groupData.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val bind =GykjItemFromTaskGroupBinding.inflate(LayoutInflater.from(context),parent,false)
        val data = getGroup(groupPosition) as RwzxDataVo
        bind.tvTaskName.text=data.name
        // The label text is chosen by isExpanded, which the list passes in on each redraw.
        bind.tvExpend.text=if(isExpanded) "收起" else "展开"
        bind.ivSelect.setImageResource(if(data.isChecked) R.mipmap.gykj_item_selecte_selected else R.mipmap.gykj_item_selecte_normal)
        if (data.isSubmit){
            bind.ivSelect.visibility =View.GONE
            bind.tvExpend.visibility =View.GONE
            // Swallow clicks so a submitted group cannot be expanded
            bind.root.setOnClickListener {  }
        }
       bind.ivSelect.setOnClickListener {
            // The group's new flag is copied to every child. The listener then gets the group's
            // full child list when ticked, or an empty list (not null) when unticked.
            data.isChecked=!data.isChecked
            data.rwzxGdzlDataVos.forEach {
                it.isChecked=data.isChecked
            }
           if(data.isChecked){
               listener?.selectChange(data.rwzxGdzlDataVos)
           }else{
               listener?.selectChange(ArrayList())
           }
           notifyDataSetChanged()
       }
        return bind.root
    }

    override fun hasStableIds(): Boolean {
       // Ids come from positions (getGroupId and getChildId), so they are not declared stable.
       return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
       return true
    }

    interface OnSelectChangeListener{
        fun selectChange(select:List<RwzxGdzlDataVo>?)
    }

}
