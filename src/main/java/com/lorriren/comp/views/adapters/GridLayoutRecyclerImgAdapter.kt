package com.lorriren.comp.views.adapters

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lorriren.comp.beans.NetImgInfoBean

/**
 * The images of an upload field in its grid: one square picture per [NetImgInfoBean], loaded from its
 * path or URL, in the order they were added.
 */
class GridLayoutRecyclerImgAdapter : RecyclerView.Adapter<GridLayoutRecyclerImgAdapter.Holder>() {

    val data: MutableList<NetImgInfoBean> = ArrayList()

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    fun addDataItem(bean: NetImgInfoBean) {
        data.add(bean)
        notifyItemInserted(data.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val side = parent.width / 4
        val image = ImageView(parent.context)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (side > 0) side else ViewGroup.LayoutParams.WRAP_CONTENT)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        Glide.with(holder.image).load(data[position].imgUrl).into(holder.image)
    }

    override fun getItemCount(): Int = data.size
}
