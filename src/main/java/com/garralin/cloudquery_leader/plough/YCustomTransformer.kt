/*
 * Shifts each ViewPager2 page sideways in proportion to its offset from the centre and shrinks its
 * height as it moves away, leaving the centred page untouched.
 */
package com.garralin.cloudquery_leader.plough

import android.view.View
import android.view.ViewParent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class YCustomTransformer(private val mMarginPx: Int) : ViewPager2.PageTransformer {
    /**
     * Throws unless the page sits in a RecyclerView whose own parent is a ViewPager2.
     */
    private fun requireViewPager(page: View): ViewPager2 {
        val parent = page.parent
        val parentParent = parent.parent
        if (parent is RecyclerView && parentParent is ViewPager2) {
            return parentParent
        } else {
            throw IllegalStateException("Expected the page view to be managed by a ViewPager2 instance.")
        }
    }

    override fun transformPage(page: View, position: Float) {
        val viewPager = requireViewPager(page)
        page.translationX = -(mMarginPx * position)
        val absPos = Math.abs(position)

        // Height scale falls with the square of the offset: position 0 gives 1.0, 0.5 gives 0.95,
        // and 1 or -1 gives 0.8.
        page.setScaleY(1f - (absPos * absPos *0.2).toFloat())
    }
}
