/*
 * Binds each plough parcel of a shared list to a recycler_item_plough page. Each page shows the
 * project name, the land-class name with its code appended, a fixed time text, and the area
 * followed by the mu unit. The holder finds its four TextViews once, and onBindViewHolder only
 * fills them.
 */
package com.garralin.cloudquery_leader.plough

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.plough.bean.RangeResult

/**
 * The list is kept by reference; PloughDetailUiMgr passes the same list that it indexes in
 * onPageSelected.
 */
class PloughAdapter(var ploughDetailList: ArrayList<RangeResult.DataItem>) :
    RecyclerView.Adapter<PloughAdapter.PloughListViewHolder>() {

    override fun onBindViewHolder(holder: PloughListViewHolder, position: Int) {
        holder.tvXmmc.text = ploughDetailList[position].xmmc.toString()
        // Name and code are concatenated with no separator.
        holder.tvDlMcBm.text =
            ploughDetailList[position].dlmc + ploughDetailList[position].dlbm
        // No field of the item is read for the time; it always shows this placeholder.
        holder.tvTime.text = "暂无"

        holder.tvTbmj.text = ploughDetailList[position].tbmj.toString() + "(亩)"
    }

    override fun getItemCount() = ploughDetailList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PloughListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.recycler_item_plough,
            parent,
            false
        )
        return PloughListViewHolder(view)
    }

    class PloughListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvXmmc: TextView
        lateinit var tvDlMcBm: TextView
        lateinit var tvTime: TextView
        lateinit var tvTbmj: TextView


        init {
            tvXmmc = itemView.findViewById<TextView>(R.id.recycler_plough_item_tv_xmmc)!!
            tvDlMcBm = itemView.findViewById<TextView>(R.id.plough_tv_dl)!!
            tvTime = itemView.findViewById<TextView>(R.id.recycler_plough_item_tv_time)!!
            tvTbmj = itemView.findViewById<TextView>(R.id.recycler_plough_item_tv_tbmj)!!

        }
    }


}
