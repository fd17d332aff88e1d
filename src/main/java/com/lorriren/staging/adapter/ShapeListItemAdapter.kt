/*
 * Shows a list of RwzxGdzlDataVo rows through a data-binding layout, with an optional selection
 * mode. When isShowSelect is true, each row shows a select icon for the item's isChecked flag
 * instead of the more button. Tapping that icon flips the flag and redraws every row. Checked
 * state lives on the items themselves, so clearSelect and getSelect read and write the same
 * objects the rows display.
 */
package com.lorriren.staging.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorriren.datalibrary.vo.RwzxGdzlDataVo
import com.lorriren.staging.R
import com.lorriren.staging.databinding.GykjItemFromShapeListBinding

class ShapeListItemAdapter(var itemClickListener: OnItemClickListener?): RecyclerView.Adapter<ShapeListItemAdapter.ViewHolder>() {
    /**
     * Assigning a new list redraws every row; changing an item in place does not.
     */
    var items: List<RwzxGdzlDataVo> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var isShowSelect = false
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var shapeData = items[position]
        // Stores a 1-based row number on the item, so row 0 gets 1.
        items[position].position = position + 1
        holder.bind(items[position],position)
        if (isShowSelect) {
            holder.binding.ivSelect.visibility = View.VISIBLE
            holder.binding.tvMore.visibility = View.GONE
        } else{
            holder.binding.ivSelect.visibility = View.GONE
            holder.binding.tvMore.visibility = View.VISIBLE
        }
        if (isShowSelect) {
            holder.binding.tvMore.visibility = View.GONE
            holder.binding.ivSelect.visibility = View.VISIBLE
            holder.binding.ivSelect.setImageResource(if (shapeData.isChecked) R.mipmap.gykj_item_selecte_selected else R.mipmap.gykj_item_selecte_normal)
        } else{
            holder.binding.ivSelect.visibility = View.GONE
            holder.binding.tvMore.visibility = View.VISIBLE
        }
        // The handler flips this row's isChecked and rebinds the whole list so the icon shows the
        // new state. Only then is the listener told, with the icon as the view.
        holder.binding.ivSelect.setOnClickListener {
            shapeData.isChecked = !shapeData.isChecked
            notifyDataSetChanged()
            itemClickListener?.itemOnClick(it,position,shapeData)
        }
    }
    /**
     * Only resets the flags; rows keep their old icons until the adapter is refreshed.
     */
    fun clearSelect(){
        items.forEach { it.isChecked = false }
    }
    /**
     * Returns a new list of the checked items in list order, or an empty list when none are
     * checked.
     */
    fun getSelect():List<RwzxGdzlDataVo>{
        var list = arrayListOf<RwzxGdzlDataVo>()
        items.forEach {
            if (it.isChecked) list.add(it)
        }
        return list
    }
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(GykjItemFromShapeListBinding.inflate(LayoutInflater.from(parent.context),parent,false),itemClickListener)
    }
    /**
     * Keeps the listener it was given when created, so a later change to the adapter's
     * itemClickListener reaches only newly created holders.
     */
    class ViewHolder(val binding:GykjItemFromShapeListBinding, var itemClickListener: OnItemClickListener?): RecyclerView.ViewHolder(binding.root) {
        fun bind(item: RwzxGdzlDataVo, position: Int) {
            binding.ifs = item
            binding.executePendingBindings()
            binding.rlParent.setOnClickListener {
                itemClickListener?.itemOnClick(it,position,item)
            }
            // Row taps and more-button taps go to the same callback; the passed view tells them
            // apart.
            binding.tvMore.setOnClickListener{
                itemClickListener?.itemOnClick(it,position,item)
            }
        }
    }
    interface OnItemClickListener {
        fun itemOnClick(v: View, postion: Int, item: RwzxGdzlDataVo)
    }
}
