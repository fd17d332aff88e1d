/*
 * Shows Attachment records as data-bound rows in a RecyclerView and passes row taps to an optional
 * listener. Assigning items replaces the list and redraws every row; each new holder receives the
 * adapter's listener at creation, and bind routes a tap on rlParent to it.
 */
package com.lorriren.staging.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorriren.datalibrary.bean.task.Attachment
import com.lorriren.staging.databinding.GykjItemFromAttachmentListBinding

class AttachmentListItemAdapter(var itemClickListener: OnItemClickListener?) :
    RecyclerView.Adapter<AttachmentListItemAdapter.ViewHolder>() {

    var items: List<Attachment> = listOf()         //属性Items
        set(value) {
            field = value
            // This runs on every assignment, even of the same list, so edits made inside the list
            // without reassigning are not shown until the next redraw.
            notifyDataSetChanged()
        }

    // 接口
    interface OnItemClickListener {
        fun itemOnClick(v: View, postion: Int, item: Attachment)
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            GykjItemFromAttachmentListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ), itemClickListener
        )
    }


    class ViewHolder(
        private val binding: GykjItemFromAttachmentListBinding,
        var itemClickListener: OnItemClickListener?
    ) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Attachment, position: Int) {
            binding.item = item
            // This applies the new item at once, so a recycled row does not show the previous
            // attachment for a frame.
            binding.executePendingBindings()

            binding.rlParent.setOnClickListener {
                // A null listener makes taps do nothing, and a holder keeps the listener it was
                // created with even if the adapter's listener changes later.
                itemClickListener?.itemOnClick(binding.rlParent, position, item)
            }
        }
    }
}
