/*
 * Shows FormModuleDetailVo items through data binding and writes each row's check state back onto
 * its item, so callers read the chosen modules from the items themselves.
 */
package com.lorriren.collect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorriren.collect.databinding.GykjItemFromModuleBinding
import com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo

class MoudleAdapter(mContext: Context) : RecyclerView.Adapter<MoudleAdapter.ViewHolder>() {
    /**
     * Assigning a new list redraws every row.
     */
    var items: List<FormModuleDetailVo> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items.get(position)
        holder.bind(data)
        // Replaced on each bind, so a recycled row writes into the item it now shows.
        holder.binding.tvItem.setOnCheckedChangeListener { _, isChecked ->
            data.isChecked=isChecked
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(GykjItemFromModuleBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    class ViewHolder(val binding: GykjItemFromModuleBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(module: FormModuleDetailVo) {
            binding.ifs = module
            binding.executePendingBindings()
        }
    }
}
