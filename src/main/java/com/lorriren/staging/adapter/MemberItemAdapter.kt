/*
 * Shows a list of MemberBean rows in a RecyclerView through data binding and passes row taps to an
 * optional listener. The listener is handed to each ViewHolder in onCreateViewHolder. Reassigning
 * the adapter's itemClickListener later therefore reaches only holders created after that point.
 */
package com.lorriren.staging.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorriren.datalibrary.bean.MemberBean
import com.lorriren.staging.databinding.GykjItemFromMemberListBinding

class MemberItemAdapter(var itemClickListener: OnItemClickListener?) :
    RecyclerView.Adapter<MemberItemAdapter.ViewHolder>() {
    var items: List<MemberBean> = emptyList()
        set(value) {
            field = value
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
        val bind = GykjItemFromMemberListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(bind,itemClickListener)
    }
    class ViewHolder(private val binding: GykjItemFromMemberListBinding, var itemClickListener: OnItemClickListener?) :
            RecyclerView.ViewHolder(binding.root) {
        fun bind(item: MemberBean, position: Int) {
            binding.item =item
            // Applies the bound item at once, so the row is correct before RecyclerView lays it
            // out.
            binding.executePendingBindings()
            // The position is captured at bind time. The tap reports that index together with the
            // item.
            binding.root.setOnClickListener { v ->
                itemClickListener?.itemOnClick(v, position, item)
            }
        }
    }
    interface OnItemClickListener{
        fun itemOnClick(v:View,postion:Int,item:MemberBean)
    }
}
