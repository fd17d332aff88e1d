/*
 * Shows TaskInfoData rows through a data-binding layout, sets each row's icon from the item's
 * ywlycn code and reports row taps to an OnItemClickListener. The list is always replaced as a
 * whole through items, which redraws every row.
 */
package com.lorriren.staging.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.staging.R
import com.lorriren.staging.databinding.RvTaskListItemBinding

class TaskListItemAdapter(var itemClickListener: OnItemClickListener?): RecyclerView.Adapter<TaskListItemAdapter.ViewHolder>() {
    /**
     * Assigning a new list triggers a full redraw; there is no per-item update.
     */
    var items: List<TaskInfoData> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position],position)

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(RvTaskListItemBinding.inflate(LayoutInflater.from(parent.context),parent,false),itemClickListener)
    }
    /**
     * Keeps the listener it was given when the holder was created.
     */
    class ViewHolder(private val binding:RvTaskListItemBinding, var itemClickListener: OnItemClickListener?): RecyclerView.ViewHolder(binding.root) {
        fun bind(item: TaskInfoData, position: Int) {
            binding.item = item
            // Applies the binding right away, before this item's icon and click handler are set
            // below.
            binding.executePendingBindings()

            // The row icon is picked from the ywlycn code; any other code clears the image
            // here.
            when(item.ywlycn){
                "10001"->binding.imageView.setImageResource(R.mipmap.gykj_icon_protect)
                "10002"->binding.imageView.setImageResource(R.mipmap.gykj_icon_protect2)
                "10003"->binding.imageView.setImageResource(R.mipmap.gykj_icon_protect3)
                "10004"->binding.imageView.setImageResource(R.mipmap.gykj_icon_protect4)
                "10005"->binding.imageView.setImageResource(R.mipmap.gykj_icon_protect5)
                "10006"->binding.imageView.setImageResource(R.mipmap.gykj_icon_protect6)
                "10007"->binding.imageView.setImageResource(R.mipmap.gykj_icon_protect7)
                else ->binding.imageView.setImageDrawable(null)
            }
            // Each bind replaces the handler, so a recycled row reports its current item, the
            // position it was bound at, and rlParent as the view.
            binding.rlParent.setOnClickListener {
                itemClickListener?.itemOnClick(binding.rlParent,position,item)
            }
        }
    }
    interface OnItemClickListener {
        fun itemOnClick(v: View, postion: Int, item: TaskInfoData)
    }
}
