/*
 * Attaches click listeners to an optional image view that all forward the clicked view to an empty
 * preview method.
 */
package com.garralin.cloudquery_leader.base

import android.view.View
import android.widget.ImageView

class MyTest {
    var img: ImageView?=null

    /**
     * Each setOnClickListener call replaces the previous listener, so only the last one stays
     * attached; if img is null, none are set.
     */
    fun test(){
        img?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                gotoPreview(v)
            }
        })
        img?.setOnClickListener {
            gotoPreview(it)
        }

        img?.setOnClickListener { gotoPreview(it) }

        img?.setOnClickListener { gotoPreview(it) }

        img?.setOnClickListener {
            gotoPreview(it)
        }

        img?.setOnClickListener { gotoPreview(it) }

        img?.setOnClickListener { gotoPreview(it) }

        img?.setOnClickListener { gotoPreview(it) }

    }

    fun gotoPreview(v: View?){

    }
}
