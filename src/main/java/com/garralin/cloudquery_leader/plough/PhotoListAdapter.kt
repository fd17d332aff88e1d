/*
 * Backs a GridView of 70dp square thumbnails, optionally led by an add tile. The tile is the
 * single placeholder takeNewMedia, kept at index 0 of mPhotos while photos may still be added.
 * getView recognises it by comparison, loads the add drawable and calls onClickAdd. Every other
 * item is loaded by Glide and reports its index in the caller's list through onClickMediaItem.
 * setPhotos rebuilds the list and records canTakePhoto, which getView needs to undo the one-slot
 * shift.
 */
package com.garralin.cloudquery_leader.plough

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.garralin.base.util.DensityUtil
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.configtask.db.bean.Media

class PhotoListAdapter(var mContext: Context,
                       var onClickAdd: () -> Unit,
                       var onClickMediaItem: (i: Int) -> Unit) : BaseAdapter() {
    /**
     * Holds the caller's photos, preceded by takeNewMedia whenever canTakePhoto is true, so
     * getCount is then one more than the photo count.
     */
    private var mPhotos: ArrayList<Media> = arrayListOf()
    private var takeNewMedia: Media = Media()  //用来判断是不是拍摄按钮的对象

    /*
    是否可以添加现场照片
     */
    private var canTakePhoto: Boolean = true

    /**
     * Matches the default canTakePhoto of true, so the grid shows the add tile even before
     * setPhotos is first called.
     */
    init {
        mPhotos.clear()
        mPhotos.add(takeNewMedia)
    }

    override fun getCount() = mPhotos.size

    override fun getItem(position: Int) = if (mPhotos.size > -1) mPhotos[position] else mPhotos

    override fun getItemId(position: Int) = if (position > -1) position.toLong() else -1L



    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = ImageView(mContext)
        val photo = mPhotos[position]
        convertView.layoutParams = ViewGroup.LayoutParams(DensityUtil.dpToPx(mContext, 70f),
                DensityUtil.dpToPx(mContext, 70f))


        /*
        加载拍照按钮
         */
        if (takeNewMedia == photo) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(R.drawable.add_new_pic)
                    .apply(RequestOptions().centerCrop())
                    .into(convertView)
            convertView.setOnClickListener {
                onClickAdd()
            }
        }
        /*
        加载晒图
         */
        else {
            // A local file is preferred over the server copy; with both empty the path handed to
            // Glide is null.
            val path = if (!TextUtils.isEmpty(photo.localPath))
                photo.localPath
            else if (!TextUtils.isEmpty(photo.serverpath))
                photo.serverpath
            else null
            Glide.with(mContext)
                    .asBitmap()
                    .load(path)
                    .apply(RequestOptions().centerCrop())
                    .into(convertView)
            convertView.setOnClickListener {
                // With the add tile at position 0, grid position 2 is the caller's photo 1;
                // without the tile, positions and photo indexes coincide.
                onClickMediaItem(if (canTakePhoto) position - 1 else position)
            }


        }
        return convertView
    }

    fun setPhotos(photos: List<Media>, canTakePhoto: Boolean) {
        mPhotos.clear()
        this.canTakePhoto = canTakePhoto
        if (canTakePhoto) {
            mPhotos.add(takeNewMedia)
            mPhotos.addAll(1, photos)
        } else {
            mPhotos.addAll(photos)
        }
        notifyDataSetChanged()
    }

}
