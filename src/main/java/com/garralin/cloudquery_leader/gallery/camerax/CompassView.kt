package com.garralin.cloudquery_leader.gallery.camerax

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Compass dial of the camera screens: a ring with a north needle turned by the device azimuth
 * (degrees clockwise from north), so the needle keeps pointing north as the phone turns.
 */
class CompassView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** The azimuth last shown, in degrees. */
    private var shown = 0f

    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.WHITE
    }
    private val northPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.RED
    }

    fun setValue(azimuth: Float) {
        shown = azimuth
        invalidate()
    }

    fun updateAzimuthDeg(azimuth: Float) = setValue(azimuth)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val r = minOf(cx, cy) - ringPaint.strokeWidth
        if (r <= 0f) return
        canvas.drawCircle(cx, cy, r, ringPaint)
        canvas.save()
        canvas.rotate(-shown, cx, cy)
        canvas.drawLine(cx, cy, cx, cy - r, northPaint.apply { strokeWidth = 6f })
        canvas.drawCircle(cx, cy - r, 8f, northPaint)
        canvas.restore()
    }
}
