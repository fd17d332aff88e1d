/*
 * Shows towns as groups and their villages as children in an expandable list, with tick-style
 * selection stored on the TownsBean objects themselves. Both row builders inflate a new binding on
 * every call and ignore convertView. Each wires a select icon that flips the bean's selected flag
 * and then calls notifyDataSetChanged, so all rows redraw from the beans; the caller reads the
 * choices back from groupData.
 */
package com.lorriren.collect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter

import com.lorriren.collect.R
import com.lorriren.collect.databinding.GykjItemFromTwonsBinding
import com.lorriren.collect.databinding.GykjItemFromVillageBinding
import com.lorriren.datalibrary.bean.TownsBean

class TownsAdapter(private val context: Context, val groupData: List<TownsBean>) : BaseExpandableListAdapter() {


    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        var cList: List<TownsBean> = groupData.get(groupPosition).children
        var child = cList.get(childPosition)
        return child
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Ids are the child's index within its group, so children of different groups can share an
        // id.
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var binding = GykjItemFromVillageBinding.inflate(LayoutInflater.from(context), parent, false)
        var group = getGroup(groupPosition) as TownsBean
        var bean = getChild(groupPosition, childPosition) as TownsBean
        binding.tvQhmc.text = bean.xzqmc

        binding.ivSelect.setImageResource(if (bean.selected) R.mipmap.gykj_item_selecte_selected else R.mipmap.gykj_item_selecte_normal)
        // Unticking a child also unticks its group, but ticking every child leaves the group flag
        // unchanged.
        binding.ivSelect.setOnClickListener {
            bean.selected = !bean.selected
            if (!bean.selected && group.selected) {
                group.selected = false
            }
            notifyDataSetChanged()
        }
        return binding.root
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return groupData[groupPosition].getChildren().size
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
        var binding = GykjItemFromTwonsBinding.inflate(LayoutInflater.from(context), parent, false)
        var bean = getGroup(groupPosition) as TownsBean
        binding.tvQhmc.text = bean.xzqmc

        // The expand arrow depends only on hasChildren, while the child count comes from the
        // children list itself.
        if(bean.hasChildren){
            binding.ivExpend.visibility = View.VISIBLE
        }else{
            binding.ivExpend.visibility = View.GONE
        }
        binding.ivSelect.setImageResource(if (bean.selected) R.mipmap.gykj_item_selecte_selected else R.mipmap.gykj_item_selecte_normal)
        // A group tap copies the group's new state onto every child; for example, ticking a town
        // ticks all its villages.
        binding.ivSelect.setOnClickListener {
            bean.selected = !bean.selected
            for (children in bean.children){
                children.selected =  bean.selected
            }
            notifyDataSetChanged()
        }
        return binding.root
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
       return true
    }

    /**
     * Sets every group and every child to select, skipping the child loop where children is null,
     * then redraws once.
     */
    fun selectAll(select:Boolean){
        for(bean in groupData){
            bean.selected = select
            if(bean.children!=null){
                for(b in bean.children){
                    b.selected = select
                }
            }
        }
        notifyDataSetChanged()
    }
}
