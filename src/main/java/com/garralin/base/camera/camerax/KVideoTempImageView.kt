/*
 * Image view that shows itself while the tempview_show animation plays, then hides itself with
 * GONE when the animation ends and runs the callback given to startAnimation. The view is its own
 * animation listener, so the start and end hooks below drive its visibility.
 */
package com.garralin.base.camera.camerax

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import com.garralin.mobile.R

class KVideoTempImageView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : AppCompatImageView(context!!, attrs),Animation.AnimationListener {

    private var mOnAnimationEnd: (() -> Unit)? = null
    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        this.visibility = View.GONE
        val bitmapDrawable = drawable
        if (bitmapDrawable is BitmapDrawable) {
            // 视频缩略图
            val bitmap = bitmapDrawable.bitmap
        }

        mOnAnimationEnd?.invoke()
    }

    override fun onAnimationStart(animation: Animation) {
        this.visibility = View.VISIBLE
    }

    /**
     * Each call replaces the stored callback and loads a fresh animation from resources.
     */
    fun startAnimation(onAnimationEnd: () -> Unit) {
        mOnAnimationEnd = onAnimationEnd
        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.tempview_show)
        animation.setAnimationListener(this)
        super.startAnimation(animation)
    }
}
