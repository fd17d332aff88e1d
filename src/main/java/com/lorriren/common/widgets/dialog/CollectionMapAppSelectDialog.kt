package com.lorriren.common.widgets.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Lets the user pick the map app (Baidu or Gaode) to navigate with to a destination. The choice
 * ("baidu" or "gaode") goes to the listener with the start and destination coordinates given to
 * show (longitude before latitude).
 */
class CollectionMapAppSelectDialog(private val activity: Activity) : Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog) { // a dialog theme with a title bar for setTitle's 选择导航地图 (the app's dialog theme has none)

    private var listener: ((app: String, startLon: String?, startLat: String?, lon: String, lat: String) -> Unit)? = null

    fun setOnItemClickListener(l: (app: String, startLon: String?, startLat: String?, lon: String, lat: String) -> Unit) {
        listener = l
    }

    fun show(startLon: String?, startLat: String?, lon: String, lat: String) {
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        for ((app, name) in listOf("baidu" to "百度地图", "gaode" to "高德地图")) {
            list.addView((layoutInflater.inflate(android.R.layout.simple_list_item_1, list, false) as TextView).apply { // a list row in the dialog's theme: its text size and colour, a row's height
                text = name
                gravity = Gravity.CENTER
                setPadding(pad, pad, pad, pad)
                setOnClickListener { listener?.invoke(app, startLon, startLat, lon, lat) }
            })
        }
        setTitle("选择导航地图")
        setContentView(list)
        show()
    }
}
