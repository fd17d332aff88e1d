/*
 * Drives a multi-type RecyclerView of MediasGdzlData, where each item's itemType picks one of
 * three cells: a captured photo, a take-photo button, or a cloud entry. getItemViewType and
 * onCreateViewHolder choose the layout, and onBindViewHolder sends each holder to its own bind.
 * The photo cell picks a local file or a preview URL, shows cloud and video badges and colours a
 * dot by category; the take-photo cell labels itself by category. Every cell reports taps to the
 * single listener given to the constructor.
 */
package com.lorriren.staging.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorriren.common.R
import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.staging.databinding.ItemFromMapBottomCamreaBinding
import com.lorriren.staging.databinding.ItemFromMapBottomCloudBinding
import com.lorriren.staging.databinding.ItemFromMapBottomPicsBinding
import java.io.File

/**
 * description:地图底部图片adapter
 */
class BottomPicsAdapter(var itemListener: OnItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning a new list redraws every row; changing the mutable list in place is not shown
     * until the next assignment or notify call.
     */
    var items: MutableList<MediasGdzlData> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        // The itemType becomes the viewType, so 0 yields a photo cell, 1 a take-photo cell, and
        // any other value a cloud cell.
        return items[position].itemType
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // For example, an itemType of 5 falls to the else branch and inflates the cloud layout
        // with ViewHolder2.
        return when (viewType) {
            0 ->                 //照片
                ViewHolder3(
                    ItemFromMapBottomPicsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), itemListener
                )

            1 ->                 //拍照
                ViewHolder1(
                    ItemFromMapBottomCamreaBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), itemListener
                )
            else ->                 //云端照片
                ViewHolder2(
                    ItemFromMapBottomCloudBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), itemListener
                )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast in the else branch holds because onCreateViewHolder only ever builds these
        // three holder classes.
        when (holder) {
            is ViewHolder1 -> {
                holder.bind(items[position], position)
            }
            is ViewHolder2 -> {
                holder.bind(items[position], position)
            }
            else -> {
                (holder as ViewHolder3).bind(items[position], position)
            }
        }
    }


    class ViewHolder3(
        var itemFromMapBottomPicsBinding: ItemFromMapBottomPicsBinding,
        var itemListener: OnItemClickListener
    ) : RecyclerView.ViewHolder(itemFromMapBottomPicsBinding.root) {
        /**
         * Fills the photo cell with its capture time and person, a thumbnail, badges and a
         * category dot.
         */
        fun bind(item: MediasGdzlData, position: Int) {
            val context = itemFromMapBottomPicsBinding.root.context

            itemFromMapBottomPicsBinding.root.apply {
                //赋值
                itemFromMapBottomPicsBinding.tvPicTime.text = item.pssj
                itemFromMapBottomPicsBinding.tvPicName.text = item.psry
                // Each bind logs the whole item as JSON under the tag "pic".
                LogUtils.iTag("pic", GsonUtils.toJson(item))

                // 本地文件存在时加载本地文件，否则加载预览地址
                val options: RequestBuilder<Drawable>
                // A local path wins only when it is non-null and the file still exists; if the
                // path is set but the file is gone, previewUrl is loaded.
                if (item.localpath != null && FileUtils.isFileExists(File(item.localpath))) {
                    options = Glide.with(itemFromMapBottomPicsBinding.root.context)
                        .load(item.localpath)

                } else {
                    options = Glide.with(itemFromMapBottomPicsBinding.root.context)
                        .load(item.previewUrl)
                }
                // Skipping both the memory and disk caches makes every bind reload the image from
                // its source, so new content at the same path shows up.
                options.skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(itemFromMapBottomPicsBinding.ivPic)

                // The cloud badge is shown only when picurl is non-null and contains "medias"; a
                // null picurl hides it.
                if (item.picurl != null && item.picurl.contains("medias")) {
                    itemFromMapBottomPicsBinding.ivCloud.visibility = View.VISIBLE
                } else {
                    itemFromMapBottomPicsBinding.ivCloud.visibility = View.GONE

                }
                // This is a substring test, so "mp4" anywhere in the local path shows the video
                // badge, while a null path hides it.
                if (item.localpath != null && item.localpath.contains("mp4")) {
                    itemFromMapBottomPicsBinding.ivMp4.visibility = View.VISIBLE
                } else {
                    itemFromMapBottomPicsBinding.ivMp4.visibility = View.GONE

                }
                // The dot is a fixed 10dp square, converted to pixels for the device's density.
                itemFromMapBottomPicsBinding.tvDot.height = SizeUtils.dp2px(10f)
                itemFromMapBottomPicsBinding.tvDot.width = SizeUtils.dp2px(10f)
                // Types "0", "1" and "2" each pick a dot colour, and any other type sets no colour
                // here.
                when (item.type) {
                    "0" -> {
                        itemFromMapBottomPicsBinding.tvDot.helper.setBackgroundColorNormal(context.resources.getColor(R.color.hx_blue))

                    }
                    "1" -> {
                        itemFromMapBottomPicsBinding.tvDot.helper.setBackgroundColorNormal(context.resources.getColor(R.color.hx_green_a))

                    }
                    "2" -> {
                        itemFromMapBottomPicsBinding.tvDot.helper.setBackgroundColorNormal(context.resources.getColor(R.color.hx_purple))

                    }


                }


                itemFromMapBottomPicsBinding.rlPic.setOnClickListener {
                    itemListener.itemOnClick(it, position, item)
                }
            }
        }
    }

    /**
     * The take-photo cell shows which category a new capture will belong to.
     */
    class ViewHolder1(
        var itemFromMapBottomCamreaBinding: ItemFromMapBottomCamreaBinding,
        var itemListener: OnItemClickListener
    ) : RecyclerView.ViewHolder(itemFromMapBottomCamreaBinding.root) {
        /**
         * The context is read once, when the holder is built, and is reused on every bind.
         */
        var context = itemFromMapBottomCamreaBinding.root.context

        fun bind(item: MediasGdzlData, position: Int) {
            // The label colours match the dot colours in ViewHolder3 for the same type, while
            // other types leave the label as it was.
            if (item.type == "0") {
                itemFromMapBottomCamreaBinding.tvDot.text = "景观照片"
                itemFromMapBottomCamreaBinding.tvDot.setTextColor(context.resources.getColor(R.color.hx_blue))
            } else if (item.type == "1") {
                itemFromMapBottomCamreaBinding.tvDot.text = "土层厚度"
                itemFromMapBottomCamreaBinding.tvDot.setTextColor(context.resources.getColor(R.color.hx_green_a))
            } else if (item.type == "2") {
                itemFromMapBottomCamreaBinding.tvDot.text = "土壤样品照片"
                itemFromMapBottomCamreaBinding.tvDot.setTextColor(context.resources.getColor(R.color.hx_purple))
            }


            itemFromMapBottomCamreaBinding.rlTakePhoto.setOnClickListener {
                itemListener.itemOnClick(it, position, item)
            }
        }
    }


    /**
     * The cloud cell only wires its tap, and nothing from the item is displayed.
     */
    class ViewHolder2(
        var itemFromMapBottomCloudBinding: ItemFromMapBottomCloudBinding,
        var itemListener: OnItemClickListener
    ) : RecyclerView.ViewHolder(itemFromMapBottomCloudBinding.root) {
        fun bind(item: MediasGdzlData, position: Int) {
            itemFromMapBottomCloudBinding.rlCloudPic.setOnClickListener {
                itemListener.itemOnClick(it, position, item)
            }

        }
    }


    // 接口
    interface OnItemClickListener {
        /**
         * The position passed here is the one captured at the last bind of that row.
         */
        fun itemOnClick(v: View, postion: Int, item: MediasGdzlData)
    }
}
