/*
 * RecyclerView adapter for the bottom strip of media items shown from the map. Each item's
 * itemType picks one of three row layouts: view type 0 is a photo or video preview, 1 is a
 * take-photo tile, and any other value is a cloud tile. All three holders send taps to the same
 * OnItemClickListener with the row position and its item.
 */
package com.lorriren.collect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorriren.collect.databinding.ItemFromMapBottomCamreaV2Binding
import com.lorriren.collect.databinding.ItemFromMapBottomCloudV2Binding
import com.lorriren.collect.databinding.ItemFromMapBottomPicsV2Binding
import com.lorriren.datalibrary.bean.MediasGdzlData
import java.io.File

class BottomPicsAdapter(
    var itemListener: OnItemClickListener
) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * Assigning a new list redraws every row. Changes made inside the current list are not
     * announced by this setter.
     */
    var items: MutableList<MediasGdzlData> = ArrayList<MediasGdzlData>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * The item's own itemType becomes the view type, so the data decides which holder
     * onCreateViewHolder builds.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].itemType
    }

    /**
     * Holders are told apart by class. Anything that is neither ViewHolder1 nor ViewHolder2 is
     * cast to ViewHolder3.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is ViewHolder1) {
            holder.bind(items[position], position)
        } else if (holder is ViewHolder2) {
            holder.bind(items[position], position)
        } else {
            (holder as ViewHolder3).bind(items[position], position)
        }
    }

    /**
     * For example, itemType 1 inflates the camera layout, while 5 or -1 fall through to the cloud
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder
        when (viewType) {
            0 -> holder = ViewHolder3(
                ItemFromMapBottomPicsV2Binding.inflate(
                    LayoutInflater.from(parent.getContext()),
                    parent,
                    false
                ), itemListener
            )

            1 -> holder = ViewHolder1(
                ItemFromMapBottomCamreaV2Binding.inflate(
                    LayoutInflater.from(parent.getContext()),
                    parent,
                    false
                ), itemListener
            )

            else -> holder = ViewHolder2(
                ItemFromMapBottomCloudV2Binding.inflate(
                    LayoutInflater.from(parent.getContext()),
                    parent,
                    false
                ), itemListener
            )
        }
        return holder
    }


    /**
     * Shows one media preview with its time, person, cloud, video and type markers.
     */
    class ViewHolder3(
        var itemFromMapBottomPicsBinding: ItemFromMapBottomPicsV2Binding,
        var itemListener: OnItemClickListener
    ) : ViewHolder(
        itemFromMapBottomPicsBinding.root
    ) {
        fun bind(item: MediasGdzlData, position: Int) {
            val context = itemFromMapBottomPicsBinding.getRoot().getContext()
            itemFromMapBottomPicsBinding.tvPicTime.text = item.pssj
            itemFromMapBottomPicsBinding.tvPicName.text = item.psry
            LogUtils.i("pic", GsonUtils.toJson(item))
            // A local file is used only when the path is set and the file still exists; otherwise
            // previewUrl is loaded. Memory and disk caching are both skipped, so each bind loads
            // the image again.
            if (item.localpath != null && FileUtils.isFileExists(File(item.localpath))) {
                Glide.with(itemFromMapBottomPicsBinding.getRoot().getContext())
                    .load(item.localpath).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(
                        itemFromMapBottomPicsBinding.ivPic
                    )
                println("localpath" + item.localpath)
            } else {
                Glide.with(itemFromMapBottomPicsBinding.getRoot().getContext())
                    .load(item.previewUrl).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(
                        itemFromMapBottomPicsBinding.ivPic
                    )
                println("previewUrl" + item.previewUrl)
            }
            if (item.picurl == null) {
                itemFromMapBottomPicsBinding.ivCloud.setVisibility(View.GONE)
            } else {
                if (item.picurl.contains("medias")) {
                    itemFromMapBottomPicsBinding.ivCloud.setVisibility(View.VISIBLE)
                } else {
                    if (item.picurl.contains("http")) {
                        itemFromMapBottomPicsBinding.ivCloud.setVisibility(View.VISIBLE)
                    } else {
                        itemFromMapBottomPicsBinding.ivCloud.setVisibility(View.GONE)
                    }
                }
            }
            //本地路径为mp4时展示视频标识
            if (item.localpath == null) {
                itemFromMapBottomPicsBinding.ivMp4.setVisibility(View.GONE)
            } else {
                // This is a substring test on the whole path, so a path such as "/a/b.mp4" shows
                // the video mark.
                if (item.localpath.contains("mp4")) {
                    itemFromMapBottomPicsBinding.ivMp4.setVisibility(View.VISIBLE)
                } else {
                    itemFromMapBottomPicsBinding.ivMp4.setVisibility(View.GONE)
                }
            }
            // The dot is fixed at 10dp square, converted to pixels for the current screen density.
            itemFromMapBottomPicsBinding.tvDot.setHeight(SizeUtils.dp2px(10f))
            itemFromMapBottomPicsBinding.tvDot.setWidth(SizeUtils.dp2px(10f))
            // Type "0" gives blue, "1" green and "2" purple; any other value sets no color here.
            if (item.type == "0") {
                itemFromMapBottomPicsBinding.tvDot.getHelper().setBackgroundColorNormal(
                    context.resources
                        .getColor(com.lorriren.common.R.color.hx_blue)
                )
            } else if (item.type == "1") {
                itemFromMapBottomPicsBinding.tvDot.getHelper().setBackgroundColorNormal(
                    context.resources
                        .getColor(com.lorriren.common.R.color.hx_green_a)
                )
            } else if (item.type == "2") {
                itemFromMapBottomPicsBinding.tvDot.getHelper().setBackgroundColorNormal(
                    context.resources
                        .getColor(com.lorriren.common.R.color.hx_purple)
                )
            }
            // The listener gets the position and item captured at bind time.
            itemFromMapBottomPicsBinding.rlPic
                .setOnClickListener { v -> itemListener.itemOnClick(v, position, item) }
        }
    }

    /**
     * Cloud tile: it only forwards taps on rlCloudPic.
     */
    class ViewHolder2(
        var itemFromMapBottomCloudBinding: ItemFromMapBottomCloudV2Binding,
        var itemListener: OnItemClickListener
    ) : ViewHolder(
        itemFromMapBottomCloudBinding.root
    ) {
        fun bind(item: MediasGdzlData, position: Int) {
            itemFromMapBottomCloudBinding.rlCloudPic
                .setOnClickListener { v -> itemListener.itemOnClick(v, position, item) }
        }
    }

    /**
     * Take-photo tile: it only forwards taps on rlTakePhoto.
     */
    class ViewHolder1(
        var itemFromMapBottomCamreaBinding: ItemFromMapBottomCamreaV2Binding,
        var itemListener: OnItemClickListener
    ) : ViewHolder(
        itemFromMapBottomCamreaBinding.root
    ) {
        /**
         * This is read once from the inflated root when the holder is created.
         */
        var context: Context = itemFromMapBottomCamreaBinding.getRoot().getContext()

        fun bind(item: MediasGdzlData, position: Int) {
            itemFromMapBottomCamreaBinding.rlTakePhoto
                .setOnClickListener { v -> itemListener.itemOnClick(v, position, item) }
        }
    }


    /**
     * Called from all three holder types, so the clicked view tells which kind of tile was tapped.
     */
    interface OnItemClickListener {
        fun itemOnClick(v: View, postion: Int, item: MediasGdzlData)
    }
}
