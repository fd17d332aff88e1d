/*
 * Supplies one zoomable PhotoView page per Media to a ViewPager. instantiateItem inflates a fresh
 * page, hides its save and cloud controls, loads the image with Glide and adds the page to the
 * container. It returns the page view itself as the key, which isViewFromObject matches by
 * identity and destroyItem removes. Taps outside the photo are passed to onBgClicked.
 */
package com.garralin.cloudquery_leader.plough

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.configtask.db.bean.Media
import com.github.chrisbanes.photoview.PhotoView

class PhotoPagerAdapter @JvmOverloads constructor(private val photos: List<Media>?,
                        val onBgClicked: () -> Unit = {}) : PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        // A null list counts as zero pages, so instantiateItem is not asked for any page.
        return photos?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val p = photos!![position]
        val inflater = LayoutInflater.from(container.context)
        val view = inflater.inflate(R.layout.item_pager_type_photo_layout, null)
        view.setBackgroundColor(ContextCompat.getColor(container.context, R.color.transparent))
        val pv = view.findViewById<PhotoView>(R.id.photo_view)!!
        pv.setBackgroundColor(ContextCompat.getColor(container.context, R.color.transparent))
        pv.setOnOutsidePhotoTapListener {
            onBgClicked()
        }
        view.findViewById<TextView>(R.id.save_img)!!.visibility = View.GONE

        view.findViewById<ImageView>(R.id.iv_photo_cloud)!!.visibility = View.GONE

        // The local path is tried first, then the server path, the same order the grid thumbnails
        // use; the placeholder drawable shows while loading.
        val url = if (!TextUtils.isEmpty(p.localPath))
            p.localPath
        else if (!TextUtils.isEmpty(p.serverpath))
            p.serverpath
        else null
        Glide.with(container.context)
                .load(url)
                .apply(RequestOptions().placeholder(R.drawable.default_pic_with_tips)
                        .error(R.drawable.error_pic))
                .into(pv)
        container.addView(view)
        return view
    }
}
