/*
 * Fills a RecyclerView with plough content items. Each row shows the item's update time and passes
 * taps to a callback set by the caller. setDatas swaps in a new list and redraws every row. When a
 * row is tapped, it looks up its item in the current list, using the position it was bound with.
 */
package com.garralin.cloudquery_leader.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.plough.bean.AllPloughList

class SlidePloughAdaper : RecyclerView.Adapter<SlidePloughAdaper.SlidePloughViewHolder>() {

    private var mDatas: List<AllPloughList.Data.ContentItem> = ArrayList()

    /**
     * This stays null until setClickItemListener is called, and taps are ignored until then.
     */
    private var mClickItem:((data:AllPloughList.Data.ContentItem)->Unit)? = null

    fun setClickItemListener(clickItem:(data:AllPloughList.Data.ContentItem)->Unit){
        mClickItem = clickItem
    }

    override fun getItemCount(): Int {

        return mDatas.size
    }

    override fun onBindViewHolder(holder: SlidePloughViewHolder, position: Int) {
        holder.mTvTime.text= mDatas[position].updateTime

        // The position is captured when the row is bound. A list swapped in later without a rebind
        // would give a different item at that index.
        holder.mRl.setOnClickListener {
            mClickItem?.invoke(mDatas[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlidePloughViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.slide_plough_recycler_item, parent, false)
        return SlidePloughViewHolder(view)
    }

    class SlidePloughViewHolder(view: View) :RecyclerView.ViewHolder(view){
        var mTvTime: TextView= view.findViewById<TextView>(R.id.slide_plough_recycler_item_tv_time)!!
        var mRl: RelativeLayout = view.findViewById<RelativeLayout>(R.id.slide_plough_recycler_rl)!!
    }

    fun setDatas(datas: List<AllPloughList.Data.ContentItem>) {
        // The list is kept as given. notifyDataSetChanged rebinds every row because there is no
        // per-item diff.
        mDatas = datas
        notifyDataSetChanged()
    }
}
