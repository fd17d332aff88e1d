package com.garralin.base.camera.camerax

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * The focus frame of the camera preview: a square drawn around the tapped point while the camera
 * focuses, turning green when focus succeeds and red when it fails, then hidden.
 */
class KFocusImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.WHITE
    }
    private val size = (72 * resources.displayMetrics.density).toInt()
    private val hide = Runnable { visibility = View.GONE }

    init {
        visibility = View.GONE
    }

    /** Shows the frame centred on the point (in the parent's coordinates). */
    fun startFocus(point: Point) {
        removeCallbacks(hide)
        paint.color = Color.WHITE
        x = (point.x - size / 2).toFloat()
        y = (point.y - size / 2).toFloat()
        layoutParams?.let {
            it.width = size
            it.height = size
            layoutParams = it
        }
        visibility = View.VISIBLE
        invalidate()
        // A focus that never reports still clears the frame.
        postDelayed(hide, 3000)
    }

    fun onFocusSuccess() = finish(Color.GREEN)

    fun onFocusFailed() = finish(Color.RED)

    private fun finish(color: Int) {
        paint.color = color
        invalidate()
        removeCallbacks(hide)
        postDelayed(hide, 1000)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = paint.strokeWidth / 2
        canvas.drawRect(inset, inset, width - inset, height - inset, paint)
    }
}
