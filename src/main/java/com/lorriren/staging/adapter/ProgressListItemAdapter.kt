/*
 * Shows ProgressBean rows in a RecyclerView through data binding and reports a tap on a whole row
 * to an optional listener. The listener reaches each ViewHolder when it is created, so reassigning
 * the adapter's itemClickListener does not change holders that already exist.
 */
package com.lorriren.staging.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorriren.datalibrary.bean.ProgressBean
import com.lorriren.staging.databinding.GykjItemFromProgressListBinding

class ProgressListItemAdapter(var itemClickListener: OnItemClickListener?) :
    RecyclerView.Adapter<ProgressListItemAdapter.ViewHolder>() {
    var items: List<ProgressBean> = emptyList()
        set(value) {
            field = value
            // Setting items triggers a full refresh. Mutating the current list in place does not.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val bind = GykjItemFromProgressListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(bind,itemClickListener)
    }
    class ViewHolder(private val binding: GykjItemFromProgressListBinding, var itemClickListener: OnItemClickListener?) :
            RecyclerView.ViewHolder(binding.root) {
        fun bind(item:ProgressBean, position: Int) {
            binding.item =item
            // Applies the binding at once, so recycled rows do not briefly show the previous item.
            binding.executePendingBindings()
            // The lambda captures position and item from this bind. A later bind replaces the
            // listener.
            binding.root.setOnClickListener { v -> itemClickListener?.itemOnClick(v, position, item) }
        }
    }
    interface OnItemClickListener{
        fun itemOnClick(v:View,postion:Int,item:ProgressBean)
    }
}
