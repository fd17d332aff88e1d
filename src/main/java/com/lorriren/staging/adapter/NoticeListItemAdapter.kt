/*
 * Shows NoticeRecord rows in a RecyclerView through data binding. Taps on a row's rlParent view go
 * to an optional listener. Each ViewHolder keeps the listener it was given in onCreateViewHolder,
 * so replacing the adapter's itemClickListener later affects only new holders.
 */
package com.lorriren.staging.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorriren.datalibrary.bean.task.NoticeRecord
import com.lorriren.staging.databinding.GykjItemFromNoticeListBinding

class NoticeListItemAdapter(var itemClickListener: OnItemClickListener?) :
    RecyclerView.Adapter<NoticeListItemAdapter.ViewHolder>() {
    var items: List<NoticeRecord> = emptyList()
        set(value) {
            field = value
            // Any new list redraws every row. Editing the existing list in place triggers no
            // refresh.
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
        val bind = GykjItemFromNoticeListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(bind,itemClickListener)
    }

    class ViewHolder(private val binding: GykjItemFromNoticeListBinding, var itemClickListener: OnItemClickListener?) :
            RecyclerView.ViewHolder(binding.root) {
        fun bind(item: NoticeRecord, position: Int) {
            binding.item = item
            // Pushes the item into the layout now rather than on the next frame.
            binding.executePendingBindings()
            // Only rlParent reacts to taps, and it is passed as the view. The position is the one
            // captured when the row was bound.
            binding.rlParent.setOnClickListener {
                itemClickListener?.itemOnClick(binding.rlParent, position, item)
            }
        }
    }
    interface OnItemClickListener{
        fun itemOnClick(v:View, postion:Int, item:NoticeRecord)
    }
}
